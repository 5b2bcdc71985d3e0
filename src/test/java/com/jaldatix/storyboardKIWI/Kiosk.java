package com.jaldatix.storyboardKIWI;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** What the kiosk stand-in answers to a request (path and query after its API base), as another client sees it. */
final class Kiosk {

    private Kiosk() {
    }

    static String get(String pathAndQuery) throws IOException {
        try (InputStream in = new URL(System.getProperty("kiosk.api") + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
