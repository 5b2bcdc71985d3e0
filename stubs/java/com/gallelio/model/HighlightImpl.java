package com.gallelio.model;

// Stands in for FolioReader-Android's HighlightImpl (renamed com.gallelio): one highlighted text of a book and its note.
public class HighlightImpl {

    private final long id;
    private final String content;
    private String note;

    public HighlightImpl(long id, String content, String note) {
        this.id = id;
        this.content = content;
        this.note = note;
    }

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
