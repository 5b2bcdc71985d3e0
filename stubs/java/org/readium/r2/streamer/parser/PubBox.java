package org.readium.r2.streamer.parser;

import org.readium.r2.shared.Publication;

// Stands in for Readium r2-streamer's old PubBox (only ever on jitpack): what a parser returns.
public class PubBox {

    private final Publication publication;

    public PubBox(Publication publication) {
        this.publication = publication;
    }

    public Publication getPublication() {
        return publication;
    }
}
