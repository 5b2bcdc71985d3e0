package com.gallelio;

// Stands in for FolioReader-Android's FolioReader singleton (the EPUB reader, renamed com.gallelio here).
// Callers only fetch it; the reader is FolioActivity.
public class GalleLio {

    private static final GalleLio singleton = new GalleLio();

    public static GalleLio get() {
        return singleton;
    }
}
