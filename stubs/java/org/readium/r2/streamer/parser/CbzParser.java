package org.readium.r2.streamer.parser;

import org.readium.r2.shared.Publication;

import java.util.ArrayList;

// Stands in for Readium r2-streamer's old CbzParser (only ever on jitpack). A comic book zip holds only
// images: no identifier and no title, so callers fall back to the file name.
public class CbzParser {

    public PubBox parse(String fileAtPath, String css) {
        return new PubBox(new Publication(new Publication.Metadata("", ""), new ArrayList<String>()));
    }
}
