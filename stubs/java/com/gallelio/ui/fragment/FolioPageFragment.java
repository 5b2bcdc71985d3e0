package com.gallelio.ui.fragment;

// Stands in for FolioReader-Android's FolioPageFragment (renamed com.gallelio): here only the id of the book
// FolioActivity has open, which CommentDialogFragment reads.
public class FolioPageFragment {

    public static String mBookId;
}
