/*
 * Builds a tree of XMLObjects from XML with SAX. The constructor parses at once, and the callbacks
 * keep a stack of the elements still open. Each new element becomes the root or a child of the top
 * of the stack. Text builds up in one buffer, and an element keeps it as its value only if it has
 * no children.
 */
package nl.jaldatix.parser;

import android.util.Log;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses an XML document (an edition's index.xml) into a tree of XMLObjects; getXMLResult() is the
 * root element. A document that can't be parsed gives an empty root, whose children and values
 * are all missing.
 */
public class XMLHandler extends DefaultHandler {

    private XMLObject mRoot;
    private final ArrayList<XMLObject> mOpenElements = new ArrayList<XMLObject>();
    private final StringBuilder mText = new StringBuilder();

    public XMLHandler(String xml) {
        this(new InputSource(new StringReader(xml)));
    }

    public XMLHandler(InputSource source) {
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(source, this);
        } catch (Exception e) {
            Log.d("mytag", "XMLHandler: EXC: " + e);
            // On failure the root is replaced by an empty element, even if part of the document
            // was already read.
            mRoot = new XMLObject("");
        }
    }

    public XMLObject getXMLResult() {
        return mRoot;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        XMLObject element = new XMLObject(localName);
        if (mOpenElements.isEmpty()) {
            mRoot = element;
        } else {
            mOpenElements.get(mOpenElements.size() - 1).addChild(element);
        }
        mOpenElements.add(element);
        // Clearing the buffer here and at each end tag means a leaf gets only its own text: <a><b>
        // x </b></a> gives b the value "x" and leaves a with none.
        mText.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        mText.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        XMLObject element = mOpenElements.remove(mOpenElements.size() - 1);
        if (element.getChildren().isEmpty()) {
            element.setValue(mText.toString().trim());
        }
        mText.setLength(0);
    }
}
