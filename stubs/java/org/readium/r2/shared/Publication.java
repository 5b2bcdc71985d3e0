package org.readium.r2.shared;

import java.util.List;

// Stands in for Readium r2-shared's old Publication (only ever on jitpack): a book's identifier and title,
// and for FolioActivity the zip entries of its chapters in reading order.
public class Publication {

    public enum EXTENSION {
        EPUB, CBZ
    }

    public static class Metadata {
        public String identifier;
        private final String title;

        public Metadata(String identifier, String title) {
            this.identifier = identifier;
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    private final Metadata metadata;
    public final List<String> spine;

    public Publication(Metadata metadata, List<String> spine) {
        this.metadata = metadata;
        this.spine = spine;
    }

    public Metadata getMetadata() {
        return metadata;
    }
}
