package com.artifex.mupdfdemo;

import nl.jaldatix.reader.magazine.Edition;

/**
 * Stand-in for MuPDFCore of the customised MuPDF fork (a PDF renderer, not served): the open edition
 * as the reader code asks for it. No PDF is opened; the stand-in shows one page at a time.
 */
public class MuPDFCore {

    public enum DISPLAY_MODE {
        SINGLE, MULTI
    }

    private final String mTargetFolder;
    private final Edition mEdition;
    private final MuPDFReaderView mReaderView;

    public MuPDFCore(String targetFolder, Edition edition, MuPDFReaderView readerView) {
        mTargetFolder = targetFolder;
        mEdition = edition;
        mReaderView = readerView;
    }

    public DISPLAY_MODE getDisplayMode() {
        return DISPLAY_MODE.SINGLE;
    }

    public Edition getMagazineEdition() {
        return mEdition;
    }

    public int getDisplayPages() {
        return 1;
    }

    public int getNumPages() {
        return mEdition.Pages.size();
    }

    public int getRawcountPagesInternal() {
        return mEdition.Pages.size();
    }

    /** The edition folder, ending in "/": page thumbnails and modules/<moduleId>/ are in it. */
    public String getTargetFolder() {
        return mTargetFolder;
    }

    public MuPDFReaderView getReaderView() {
        return mReaderView;
    }
}
