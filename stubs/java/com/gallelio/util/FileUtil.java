package com.gallelio.util;

import android.content.Context;

import com.gallelio.ui.activity.FolioActivity;

import org.apache.commons.io.FilenameUtils;

// Stands in for FolioReader-Android's FileUtil (renamed com.gallelio): where a book's .epub is and what it is called.
public class FileUtil {

    public static String getEpubFilename(Context context, FolioActivity.EpubSourceType epubSourceType, String epubFilePath, int epubRawId) {
        // The source type and raw id are ignored here; FolioReader names a RAW book by its
        // resource entry name.
        return FilenameUtils.getBaseName(epubFilePath);
    }

    // the only source here is SD_CARD: the .epub is already a file, nothing to copy
    public static String saveEpubFileAndLoadLazyBook(Context context, FolioActivity.EpubSourceType epubSourceType, String epubFilePath, int epubRawId, String epubFileName) {
        return epubFilePath;
    }

    public static String getExtensionUppercase(String path) {
        return FilenameUtils.getExtension(path).toUpperCase();
    }
}
