/*
 * Loads an image for a URL through a local cache file in the app folder and hands the decoded
 * bitmap to an AsyncBitmapCallback. Download stores the callback and URL in instance fields. It
 * then either decodes the cached file on the calling thread, or starts a worker thread. The worker
 * first downloads the file when it is missing or more than a day old, decodes it, and posts the
 * result to the main thread. The callback gets null when the file is absent, cannot be decoded, or
 * decoding runs out of memory. Since the worker reads the shared fields, each instance should run
 * one download at a time.
 */
package com.ee.jaldatix.core.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.task.AsyncBitmapCallback;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.io.FilenameUtils;

public class CustomImageDownload {

    private AsyncBitmapCallback _cb;
    private String _url;

    /**
     * With p_inThread false nothing is fetched. Only an already cached file is decoded, and the
     * callback runs synchronously on the caller's thread.
     */
    public void Download(String p_url, boolean p_inThread, AsyncBitmapCallback p_cb) {

        this._cb = p_cb;
        this._url = p_url;
        if (p_inThread) {
            new RetrieveImageTaskInThread(p_url);
        } else {
            doCallBack();
        }
    }

    /**
     * The cache name keeps only the URL's base name and extension, so a URL ending in
     * "/covers/front.jpg" maps to the app folder plus "front.jpg". Two URLs ending in the same
     * file name share one cache file.
     */
    private String getLocalFilename() {
        String baseName = FilenameUtils.getBaseName(this._url);
        String extension = FilenameUtils.getExtension(_url);
        String imgPath = CoreConstant.getAppFolder() + baseName + "." + extension;


        return imgPath;
    }

    private void doCallBack() {

        BitmapFactory.Options options;
        String ImagePath = getLocalFilename();
        try {
            if (new File(ImagePath).exists()) {
                options = new BitmapFactory.Options();

                Bitmap bmp = BitmapFactory.decodeFile(ImagePath, options);
                this._cb.onComplete(bmp);
            }
            else
            {
                Log.e("Out of Memory", "FILE NO EXIST: " + ImagePath);
                this._cb.onComplete(null);
            }

        }
        catch (OutOfMemoryError e) {

            Log.e("Out of Memory", "Just went out of memory for: " + ImagePath);
            this._cb.onComplete(null);

        }
    }

    class RetrieveImageTaskInThread extends Thread {
        String urls;
        Handler handler = new Handler(Looper.getMainLooper());

        /**
         * The constructor calls start() itself, so creating the object launches the thread.
         */
        RetrieveImageTaskInThread(String urls) {
            this.urls = urls;
            start();
        }

        public void run() {
            super.run();

            Log.e("CID", "urll" + urls);
            String Url = urls;
            String SAPath = CoreConstant.getAppFolder();
            String imgPath = getLocalFilename();

            Log.e("CID", "imgPath: " + imgPath);

            File imgFilePath = new File(imgPath);
            Log.e("CID", "imgFilePath: " + imgFilePath.getAbsolutePath());

            File Apppath = new File(CoreConstant.getAppFolder());
            try {
                // Download failures are caught below and do not stop decoding, so a cached copy
                // already on disk is still used.
                if (!imgFilePath.exists()) {
                    // File Does not Exist, should download it
                    Log.e("CID", "File Doesnt Exist");

                    File downloaded = InternetUtility.downloadToFile(Url, SAPath);
                    Log.e("CID", "download finished" + Url + (downloaded == null));
                } else {

                    Log.e("CID", "File Exist");
                    // File exists, check whether it is older than one day
                    Date lastModDate = new Date(imgFilePath.lastModified());
                    // Today
                    Calendar cal = Calendar.getInstance();
                    // One day ago
                    cal.add(Calendar.DATE, -1);
                    // compDate is now minus one day. A file last modified 30 hours ago falls
                    // before it and is fetched again, while one from 5 hours ago is kept.
                    Date compDate = cal.getTime();
                    // Compare last modified date to one day ago
                    if (lastModDate.before(compDate)) {
                        // File is older than one day, download it again
                        Log.e("CID", "Inside Date");
                        File downloaded = InternetUtility.downloadToFile(Url, SAPath);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            BitmapFactory.Options options;

            Bitmap decoded;
            try {
                Log.e("CID", "download bitmap conv started" + urls);
                options = new BitmapFactory.Options();

                decoded = BitmapFactory.decodeFile(imgPath, options);
                Log.e("OutofMemory", "Just went out of memory for decoded: " + imgPath + (decoded == null));

                // decodeFile returns null for a missing or unreadable file. Either way the result
                // is posted through the main-looper handler, so the callback runs on the UI
                // thread.
                handler.post(new Runnable() {

                    public void run() {
                        _cb.onComplete(decoded);
                    }
                });

            } catch (OutOfMemoryError outOfMemory) {
                Log.e("OutofMemory", "Just went out of memory for: " + imgPath);
                handler.post(new Runnable() {

                    public void run() {
                        _cb.onComplete(null);
                    }
                });
                return;
            }
        }
    }
}
