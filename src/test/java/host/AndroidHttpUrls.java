package host;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * The host here is the JVM, whose HttpURLConnection sends a URL's spaces raw in the request line, which ends the
 * request's address at the first space; Android's (OkHttp inside) sends them percent-encoded. The app builds URLs
 * with spaces in their query (names, titles), so http URLs get Android's encoding here.
 */
final class AndroidHttpUrls extends URLStreamHandler {

    private final URL jvmHttp; // a URL made before this handler is installed: it carries the JVM's own http handler

    private AndroidHttpUrls(URL jvmHttp) {
        this.jvmHttp = jvmHttp;
    }

    static void install() {
        try {
            // Built before the factory is installed, so it keeps the JVM's handler. A URL made
            // after the install would come back to this handler and never reach the network.
            URL jvmHttp = new URL("http://localhost/");
            // A JVM takes only one factory: a second call throws an Error, so install() must run
            // once per run.
            URL.setURLStreamHandlerFactory(protocol -> "http".equals(protocol) ? new AndroidHttpUrls(jvmHttp) : null);
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        // Only spaces are encoded; "a b" goes out as "a%20b". Resolving against jvmHttp hands the
        // copy the JVM's handler.
        return new URL(jvmHttp, url.toExternalForm().replace(" ", "%20")).openConnection();
    }
}
