package host;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * The host here is the JVM, whose default SAX parser reports no local names; Android's reports them
 * (its parsers process namespaces unless told not to), and the app's handlers read them. Registered
 * through META-INF/services on the test classpath, this gives the app Android's default.
 */
public class AndroidSaxParserFactory extends SAXParserFactory {

    /**
     * newDefaultInstance skips the service lookup. Otherwise creating it would find this class
     * again and recurse.
     */
    private final SAXParserFactory jvm = SAXParserFactory.newDefaultInstance();

    public AndroidSaxParserFactory() {
        // Namespace-aware by default, as Android's is; callers can still turn it off.
        setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        // Copied at each call, so settings made on this factory after construction still reach the
        // parser.
        jvm.setNamespaceAware(isNamespaceAware());
        jvm.setValidating(isValidating());
        return jvm.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        // Features go straight to the wrapped factory; this class keeps none of its own.
        jvm.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return jvm.getFeature(name);
    }
}
