/*
 * Starts a system DownloadManager download as soon as the object is constructed, with roaming
 * disallowed. The file goes into the app's external files directory under the given subfolder and
 * is named after the URL's base name and extension.
 */
package com.ee.jaldatix.core.utility;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import org.apache.commons.io.FilenameUtils;

public class DownloadMagazineManager {
    private String downloadUrl, downloadPath;
    private Context mContext;
    private DownloadManager downloadManager;
    private long downloadReference;

    public DownloadMagazineManager(Context context, String downloadUrl, String downloadPath) {
        this.mContext = context;
        this.downloadUrl = downloadUrl;
        this.downloadPath = downloadPath;

        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);

        Uri uri = Uri.parse(this.downloadUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedOverRoaming(false);
        request.setTitle("My Data Download");
        request.setDestinationInExternalFilesDir(mContext, this.downloadPath, FilenameUtils.getBaseName(this.downloadUrl) + "." + FilenameUtils.getExtension(this.downloadUrl));
        // The returned id identifies the queued request to DownloadManager and is kept only in
        // this instance.
        downloadReference = downloadManager.enqueue(request);
    }
}
