/*
 * Downloads images over HTTP, stores them as PNG files in a ".motorCache" folder and reads them
 * back by name. The Activity overload of SaveToCache hands the work to GetBitmapFromURLAsync,
 * which fetches the bitmap on a worker thread, then writes it on the main thread and reports the
 * outcome through a SavedToCache callback. Every path helper picks internal storage when
 * CoreConstant.hasEnoughSpaceInternal returns true and external app storage otherwise. Each one
 * also bumps the shared CoreConstant.count. Because saves and lookups rerun that space check on
 * their own, a file saved in one location is looked up in the other if the check's answer changes
 * in between.
 */
package com.jaldatix.storyboardKIWI.constants;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PicassoCache {

    /**
     * Decodes the whole response stream into a Bitmap on the calling thread, so it must run off
     * the main thread, as the async task does. An IOException is logged and becomes null.
     * BitmapFactory.decodeStream also returns null for bytes that are not an image, so callers
     * must handle null.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("cache", "getBitmapFromURL: EX:" + e);
            return null;
        }
    }

    /**
     * The execute arguments are read back by position in doInBackground: 0 is the activity, 1 the
     * url, 2 the callback and 3 the name, so their order must not change. The callback fires
     * later, after this method has returned.
     */
    public static void SaveToCache(Activity context, String url, String name, SavedToCache cache) {
        Log.e("TAG", "SaveToCache: " + url);
        try {
            new GetBitmapFromURLAsync().execute(context, url, cache, name);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("cache", "SaveToCache: Exc:" + e);
        }
    }

    public static void SaveToCache(String url, String name) {

        Handler mainHandler = new Handler(Looper.getMainLooper());


        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(in);

                } catch (Exception e) {
                    // log error
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Takes the bare name without ".png" and uses the application context from Core, so it needs
     * no Activity. It returns null when no file exists at the computed path.
     */
    public static Bitmap getFromBitmapCahce(String name) {

        return getSavedBitmap(name);
    }

    /**
     * fileName must already end in ".png", matching the suffix that getFromFileCahce appends. Any
     * existing file with that name is deleted first, so a save overwrites it. The method returns
     * true only if compressing and closing finish without an exception. A null bitmap from a
     * failed download throws inside the try, so the method returns false.
     */
    private static boolean createDirectoryAndSaveFile(Activity context, Bitmap imageToSave, String fileName) {
        boolean save = false;

        CoreConstant.count++;
        Log.d("mytag", "hasEnoughSpaceInternal: count: " + CoreConstant.count);
        File direct;

        if (CoreConstant.hasEnoughSpaceInternal(context)) {
            if (!new File(context.getFilesDir() + "/.motorCache").exists()) {
                new File(context.getFilesDir() + "/.motorCache").mkdirs();
            }
            direct = new File(context.getFilesDir() + "/.motorCache/", fileName);
            Log.d("cache", "createDirectoryAndSaveFile: R: " + context.getFilesDir());
        } else {
            if (!new File(context.getExternalFilesDir(null) + "/.motorCache").exists()) {
                new File(context.getExternalFilesDir(null) + "/.motorCache").mkdirs();
            }
            direct = new File(context.getExternalFilesDir(null) + "/.motorCache/", fileName);
            Log.d("cache", "createDirectoryAndSaveFile: <R: " + direct.exists() + " Path: " + direct.getPath());
        }

        if (direct.exists()) {
            direct.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(direct);
            imageToSave.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            save = true;
            Log.e("cache: ", "createDirectoryAndSaveFile: " + fileName);


        } catch (final Exception e) {

            Log.d("cache", "createDirectoryAndSaveFile: EXC:" + e);
            e.printStackTrace();
        }

        return save;
    }

    private static Bitmap getSavedBitmap(String nameImage) {
        Bitmap b = null;

        // where createDirectoryAndSaveFile saved it
        File file = getFromFileCahce(Core.getInstance().getCoreSetup().getAppContext(), nameImage);
        if (file.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(file.getPath());
            b = myBitmap;
        }
        return b;

    }

    /**
     * Only builds the path and neither checks that the file exists nor creates folders. Example:
     * name "car1" with enough internal space gives filesDir/.motorCache/car1.png.
     */
    public static File getFromFileCahce(Context activity, String name) {

        CoreConstant.count++;
        Log.d("mytag", "getFromFileCahce: count: " + CoreConstant.count);
        File direct;

        if (CoreConstant.hasEnoughSpaceInternal(activity)) {
            direct = new File(activity.getFilesDir() + "/", ".motorCache/" + name + ".png");
        } else {
            direct = new File(activity.getExternalFilesDir(null), ".motorCache/" + name + ".png");

        }


        Log.d("cache", "getFromFileCahce: " + direct);
        return direct;
    }

    /**
     * Uses the same path rule as getFromFileCahce but reports whether the file is present.
     */
    public static boolean ifFileExtists(Activity activity, String name) {
        CoreConstant.count++;
        Log.d("mytag", "ifFileExtists: count: " + CoreConstant.count);
        File direct;
        if (CoreConstant.hasEnoughSpaceInternal(activity)) {
            direct = new File(activity.getFilesDir(), ".motorCache/" + name + ".png");
        } else {
            direct = new File(activity.getExternalFilesDir(null), ".motorCache/" + name + ".png");

        }


        Log.d("cache", "ifFileExtists: " + direct.exists());
        if (direct.exists()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Empties subdirectories depth-first, because File.delete fails on a non-empty directory. The
     * result is whether path itself was deleted, so a missing path gives false.
     */
    public static boolean deleteDirectory(File path) {
        Log.d("cache", "deleteDirectory: ");
        if (path.exists()) {
            File[] files = path.listFiles();
            if (files == null) {
                return true;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (path.delete());

    }

    /**
     * The fields are set in doInBackground on the worker thread and read in onPostExecute on the
     * main thread. AsyncTask runs these in that order, so the values are visible by the time they
     * are read.
     */
    private static class GetBitmapFromURLAsync extends AsyncTask<Object, Void, Bitmap> {

        String name;
        SavedToCache cache;
        Activity context;

        @Override
        protected Bitmap doInBackground(Object... objects) {
            Log.e("TAG", "doInBackground: ");
            name = (String) objects[3];
            cache = (SavedToCache) objects[2];
            context = (Activity) objects[0];
            return getBitmapFromURL((String) objects[1]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            Log.e("TAG", "onPostExecute: ");
            try {
                if (createDirectoryAndSaveFile(context, result, name + ".png")) {
                    cache.onSavedToCahe();
                } else {
                    cache.onFailedSavingCache();
                }
            } catch (Exception e) {
                cache.onFailedSavingCache();
                e.printStackTrace();
                Log.d("cache", "onPostExecute: EXC:" + e);
            }
        }
    }

    /**
     * Implementations receive exactly one of these calls per Activity-based SaveToCache request,
     * on the main thread.
     */
    public interface SavedToCache {
        void onSavedToCahe();

        void onFailedSavingCache();
    }
}
