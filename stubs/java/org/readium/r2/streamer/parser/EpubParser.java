package org.readium.r2.streamer.parser;

import android.util.Log;

import org.readium.r2.shared.Publication;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

// Stands in for Readium r2-streamer's old EpubParser (only ever on jitpack): reads the package document (OPF)
// that META-INF/container.xml names inside the .epub zip: identifier, title and the spine's chapters.
public class EpubParser {

    private static final String DC = "http://purl.org/dc/elements/1.1/";

    /**
     * Reads only the identifier, the title and the spine's entry paths, unlike Readium's parser,
     * which also builds the manifest, the table of contents and fuller metadata. The css argument
     * is ignored.
     */
    public PubBox parse(String fileAtPath, String css) {
        try (ZipFile zip = new ZipFile(fileAtPath)) {
            Element rootfile = (Element) xml(zip, "META-INF/container.xml").getElementsByTagNameNS("*", "rootfile").item(0);
            String opf = rootfile.getAttribute("full-path");
            Document doc = xml(zip, opf);

            Map<String, String> hrefs = new HashMap<>();
            NodeList items = doc.getElementsByTagNameNS("*", "item");
            for (int i = 0; i < items.getLength(); i++) {
                Element item = (Element) items.item(i);
                hrefs.put(item.getAttribute("id"), opf.substring(0, opf.lastIndexOf('/') + 1) + item.getAttribute("href"));
            }
            List<String> spine = new ArrayList<>();
            NodeList itemrefs = doc.getElementsByTagNameNS("*", "itemref");
            for (int i = 0; i < itemrefs.getLength(); i++) {
                spine.add(hrefs.get(((Element) itemrefs.item(i)).getAttribute("idref")));
            }
            return new PubBox(new Publication(new Publication.Metadata(text(doc, "identifier"), text(doc, "title")), spine));
        } catch (Exception e) {
            Log.d("mytag", "EpubParser parse: EXC:" + e);
            return null;
        }
    }

    private static Document xml(ZipFile zip, String entry) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(zip.getInputStream(zip.getEntry(entry)));
    }

    private static String text(Document doc, String dcElement) {
        NodeList nodes = doc.getElementsByTagNameNS(DC, dcElement);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : "";
    }
}
