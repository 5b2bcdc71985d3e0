/*
 * Static helpers for HTTP requests, file downloads, a connectivity check and sharing content
 * through Android intents. Requests go either through Webb, with retries, or through a plain
 * HttpURLConnection, and most failures are caught and returned as null. The download methods build
 * a URL with getURLFromString and open a connection with getInputStream, then stream the body into
 * a file in the given directory, named after the URL's base name and extension. Sharing starts in
 * share, which fills string resources through shareTextReplace and runs DownloadImageAsyncTask.
 * That task saves the image to a temp folder kept in the static path field, and onPostExecute
 * reads that field back to build the share intent.
 */
package com.ee.jaldatix.core.utility;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.nmcore.R;
import com.goebl.david.Webb;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;

public class InternetUtility {
    /**
     * Holds the temp directory chosen by DownloadImageAsyncTask.doInBackground. onPostExecute
     * rebuilds the saved image's path from it, so it must be set by the background step before the
     * post step runs.
     */
    static String path = "";

    /*
    For post Request
     */
    public static String postMethod(String url, String body) {
        // Stays null when the body cannot be parsed or the request throws; callers must treat null
        // as failure.
        String response = null;
        try {
            // The body must be the text of a JSON object. Text such as "[1]" makes the constructor
            // throw, which lands in the catch below and returns null.
            JSONObject jsonObject = new JSONObject(body);
            Log.e("postMethod", "body:===> " + jsonObject);
            Webb webb = Webb.create();
            // Webb retries the POST once, without an exponential wait, and returns the response
            // body as a string.
            response = webb.post(url)
                    .body(jsonObject)
                    .retry(1, false)
                    .asString()
                    .getBody();
        } catch (Exception e) {
            response = null;
            e.getLocalizedMessage();
        }
        return response;
    }


    public static String getServerResponse(String contentUrl) {
        String response = null;
        Log.d("mytag", "getServerResponse: URL::: " + contentUrl);
        try {
            Webb webb = Webb.create();
            // Up to three retries with caching turned off, so every call reaches the server rather
            // than a cached copy.
            String res = webb.get(contentUrl)
                    .retry(3, false)
                    .useCaches(false)
                    .asString()
                    .getBody();
            Log.d("mytag", "getServerResponse: response:: " + res + "\n contentUrl::: " + contentUrl);
            // The request runs before this check, so an empty contentUrl is handed to Webb first;
            // only if that call returns is an empty string given back instead of the body. A null
            // contentUrl ends in the catch block and yields null.
            if (!contentUrl.isEmpty()) {
                response = res;
            } else {
                response = "";
            }

        } catch (Exception e) {
            response = null;
            e.getLocalizedMessage();
            Log.d("mytag", "getServerResponse: Exception:" + e);
        }
        return response;
    }

    /*
    For Get request
     */
    public static String getServerResponseNew(String contentUrl) {
        String response = null;
        URL url;
        try {
            url = new URL(contentUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // Reading the response code sends the request, so the connection is live from here on.
            int responseCode = urlConnection.getResponseCode();

            // Only status 200 is read; any other code, including other 2xx codes, leaves response
            // null.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // Responses from the server (code 200)
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                InputStreamReader isw = new InputStreamReader(in);
                BufferedReader br = new BufferedReader(isw);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    // readLine strips line endings, so lines are joined with no separator: a body
                    // "a\nb" comes back as "ab".
                    sb.append(line);
                }
                response = sb.toString();
            }
            return response;
        } catch (Exception e) {
        }
        // Any exception, from a malformed URL to a read error, is swallowed and gives null.
        return response;
    }

    /**
     * Reads with the platform default charset and joins lines without their line endings, as
     * getServerResponseNew does.
     */
    public static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;

        // The caller's stream is closed once fully read, so it cannot be reused afterwards.
        if (null != inputStream)
            inputStream.close();
        return result;
    }

    /**
     * Reports true as soon as any network is connected or still connecting, so a link that is
     * still being set up counts as available.
     */
    public static boolean isInternetAvailable(
            Context context) {
        try {
            android.net.ConnectivityManager cm =
                    (android.net.ConnectivityManager) context.getSystemService(
                            Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                android.net.NetworkInfo[] info = cm.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == android.net.NetworkInfo.State.CONNECTED
                                || info[i].getState() == android.net.NetworkInfo.State.CONNECTING) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when there is no connectivity service, no network list, no matching network, or
        // an exception.
        return false;
    }


    /**
     * Passes false, so only png, jpg, jpeg and epub targets get the size comparison in the full
     * overload.
     */
    public static File downloadToFile(final String urlString, final String downloadPath) {
        return downloadToFile(urlString, downloadPath, false);
    }

    public static File downloadToFile(final String urlString, final String downloadPath, final boolean shouldReDownloadIfSizeDiffers) {
        Log.d("InterUtitlity","downloadToFile: urlString: "+urlString);
        URL url = getURLFromString(urlString);
        if (url == null) return null;
        // Returns an unconnected connection; the request itself goes out on the first
        // getInputStream call below.
        HttpURLConnection cn = getInputStream(url);
        InputStream is = null;
        // getInputStream sends the request. An error status from the server makes it throw
        // IOException, which ends the download with null.
        try{
            is = cn.getInputStream();
        }catch (IOException e){
            Log.d("InterUtitlity","downloadToFile: inStream EXC::"+e);
            e.printStackTrace();
            Log.d("InterUtitlity","downloadToFile: EXC: "+e);
            return null;
        }

        byte[] buffer = new byte[8192];
        cn.getContentLength();
        String filename = FilenameUtils.getBaseName(urlString);
        String extension = FilenameUtils.getExtension(urlString);
        // downloadPath is joined to the name directly, so it must end with a separator:
        // "/data/dl/" gives "/data/dl/book.epub".
        String dirPath = downloadPath;
        // A URL with no extension is saved with a ".tmp" suffix.
        if (extension.isEmpty()) {
            extension = "tmp";
        }
        Log.e("InterUtitlity", "inStream: " + is);
        if (is != null) {
            try {
                File file = new File(dirPath + filename + "." + extension);
                file.getParentFile().mkdirs();
                Log.e("InterUtitlity", "path: " + dirPath + filename);
                Log.e("InterUtitlity", "extension:" + extension);
                // Image and epub files, or any file when the flag is set, are compared against the
                // server's Content-Length before writing.
                if (shouldReDownloadIfSizeDiffers || extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("epub")) {
                    if (file.exists()) {
                        // The request was already sent by getInputStream, so connect adds no new
                        // request here; getContentLength returns -1 when the server sends no
                        // length, which never matches, so the file is recreated.
                        cn.connect();
                        if (file.length() != cn.getContentLength()) {
                            file.delete();
                            file.createNewFile();
                        }
                    } else {
                        file.createNewFile();
                    }
                }
                OutputStream os = new FileOutputStream(file);
                int bytesRead;
                try {

                    // Copies the body in chunks of up to 8192 bytes until read returns -1 at end
                    // of stream.
                    while ((bytesRead = is.read(buffer)) != -1) {
                        os.write(buffer, 0, bytesRead);
                    }
                } finally {
                    // Closing in finally releases the file handle even when a read or write fails
                    // partway.
                    os.close();
                }
                // The outer finally still closes the input stream after this return.
                return file;

            } catch (IOException e) {
                Log.d("InterUtitlity","downloadToFile: EXCCCC::: "+e);
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                    Log.d("InterUtitlity","downloadToFile: Success ");
                } catch (Exception e) {
                    Log.d("InterUtitlity","downloadToFile: Exc1"+e);
                }
            }
        } else {
            Log.d("InterUtitlity","downloadToFile: Instream:::NULL ");
        }

        return null;
    }

    /**
     * Same flow as the three-argument overload, but reports progress after each chunk to the
     * listener, scaled to the range 0 to total_progress.
     */
    public static File downloadToFile(final String urlString, final String downloadPath, final boolean shouldReDownloadIfSizeDiffers, final int total_progress, DownlonLoadProgressListner downlonLoadProgressListner) {
        URL url = getURLFromString(urlString);
        Log.d("InterUtitlity","downloadToFile:url: "+url);
        Log.d("InterUtitlity","downloadToFile:downloadPath: "+downloadPath);
        if (url == null) return null;
        HttpURLConnection cn = getInputStream(url);
        InputStream is = null;
        try{
            // A null connection skips opening the stream, so is stays null and the method logs and
            // returns null further down.
            if (cn != null) {
                is = cn.getInputStream();
            }
        }catch (IOException e){
            e.printStackTrace();
            Log.d("InterUtitlity","downloadToFile: EXC e1:: "+e);
            return null;
        }

        byte[] buffer = new byte[8192];
        // Content-Length as reported by the server, or -1 when it is not sent; it is the divisor
        // for the progress value.
        int contentLength = cn.getContentLength();
        long totalRead = 0;
        String filename = FilenameUtils.getBaseName(urlString);
        String extension = FilenameUtils.getExtension(urlString);
        String dirPath = downloadPath;
        if (extension.isEmpty()) {
            extension = "tmp";
        }
        Log.e("InterUtitlity", "inStream: " + is);
        if (is != null) {
            try {
                File file;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    file = new File(dirPath + filename + "." + extension);
                } else {
                    file = new File(dirPath + filename + "." + extension);
                }

                    // The mkdirs call inside this log line already creates the parent folders, so
                    // the mkdirs below usually returns false because they exist.
                    Log.d("InterUtitlity", "downloadToFile: Parent file "+file.getParentFile().mkdirs());
                    Log.d("InterUtitlity", "downloadToFile: Parent file "+file.getParentFile());
                    try {
                        file.getParentFile().mkdirs();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("InterUtitlity", "downloadToFile: Exc Create File "+e);
                    }

                    Log.e("InterUtitlity", "File:isDirectory: "+file.isDirectory()+" isExist: "+file.exists());
                    Log.e("InterUtitlity", "path: " + dirPath + filename);
                    Log.e("InterUtitlity", "extension:" + extension);
                    // Same size-check rule as the three-argument overload: forced by the flag, or
                    // applied to png, jpg, jpeg and epub.
                    if (shouldReDownloadIfSizeDiffers || extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("epub")) {
                        Log.d("InterUtitlity","downloadToFile: alwaysSave "+shouldReDownloadIfSizeDiffers);
                        if (file.exists()) {
                            Log.d("InterUtitlity","downloadToFile: File Exist.. ");
                            cn.connect();
                            if (file.length() != cn.getContentLength()) {
                                Log.d("InterUtitlity","downloadToFile: File len.. "+file.length());
                                file.delete();
                                file.createNewFile();
                            }else{
                                Log.d("InterUtitlity","downloadToFile: file len"+file.length());
                            }

                        } else {
                            Log.d("InterUtitlity","downloadToFile: Not Exist ");
                            try {
                                file.createNewFile();
                            }catch (IOException e){
                                e.printStackTrace();
                                Log.d("InterUtitlity","downloadToFile: Not Exist EX: "+e);
                            }
                        }
                    }else{
                        Log.d("InterUtitlity","downloadToFile: Else alwaysSave:"+shouldReDownloadIfSizeDiffers);
                    }
                    OutputStream os = new FileOutputStream(file);
                    int bytesRead;
                    try {
                        while ((bytesRead = is.read(buffer)) != -1) {
                            Log.d("InterUtitlity", "downloadToFile: bytesRead:" + bytesRead);
                            totalRead += bytesRead;
                            // totalRead is a long, so the product is computed in long before
                            // dividing. With total_progress 100, contentLength 200000 and
                            // totalRead 50000, progress is 100 * 50000 / 200000 = 25.
                            int progress = (int) (total_progress * totalRead / contentLength);
                            // Called before each chunk is written, on the thread running the
                            // download. A null listener throws here, is rethrown below, and the
                            // method returns null.
                            downlonLoadProgressListner.downloadUpdated(progress);
                            os.write(buffer, 0, bytesRead);
                        }
                    } catch (Exception e) {
                        Log.d("InterUtitlity", "downloadToFile: Ex:" + e);
                        // Rethrowing after the log lets the outer catch turn the failure into a
                        // null result once the finally has closed the output.
                        throw e;
                    } finally {
                        os.close();
                    }

                return file;

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("InterUtitlity","downloadToFile: EXCC:::"+e);
            } finally {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        } else {
            Log.d("mytag", "downloadToFile: InputStream Null.. ");
        }
        return null;
    }

    /**
     * Returns null for a malformed string, and every download method stops early on that null.
     */
    public static URL getURLFromString(String urlString) {
        URL url = null;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * openConnection does not send anything; the request goes out on the first connect,
     * getInputStream or getResponseCode call. IOException while opening yields null.
     */
    public static HttpURLConnection getInputStream(URL url) {
        try {
            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
            if (httpConn != null) {
                return httpConn;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * Saves the image at shareUri as a PNG in app storage, then opens a share chooser with it
     * attached. If the image cannot be fetched or saved, it falls back to sharing text only.
     */
    public static class DownloadImageAsyncTask extends AsyncTask<Void, Void, Void> {
        final Context context;
        String shareSubject;
        String shareBody;
        String shareUri;
        /**
         * Set by doInBackground and read by onPostExecute to choose between the image share and
         * the text-only share.
         */
        boolean imagefound = false;
        String name;
        String shareURL;
        private ProgressDialog progressDialog;

        public DownloadImageAsyncTask(Context context, String shareSubject, String shareBody, String shareUri, String name, String shareURL) {
            this.context = context;
            this.shareSubject = shareSubject;
            this.shareBody = shareBody;
            this.shareUri = shareUri;
            this.name = name;
            this.shareURL = shareURL;
            // The dialog is created here and shown in onPreExecute, which runs on the thread that
            // starts the task.
            progressDialog = CommonUtility.getProgressDialog(context, "", context.getString(R.string.loading),
                    false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                URL url = new URL(shareUri);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream returns null for data it cannot decode, so copy then throws. The
                // catch sets imagefound to false and the share falls back to text only. copy
                // yields a mutable ARGB_8888 bitmap.
                Bitmap myBitmap = BitmapFactory.decodeStream(input).
                        copy(Bitmap.Config.ARGB_8888, true);
                // CoreConstant.useSDCard selects the app's external files directory; otherwise
                // internal files storage is used. Both get an "NM-Temp" subfolder.
                if (!CoreConstant.useSDCard) {
                   path = Core.getInstance().getCoreSetup().getAppContext().getFilesDir() + File.separator + "NM-Temp";
                } else {

                    path = Core.getInstance().getCoreSetup().getAppContext().getExternalFilesDir(null).getAbsolutePath() + "/NM-Temp";
                }
                Log.d("mytag","doInBackground: path: "+path);
                // The cleaned name is stored back into the field so onPostExecute rebuilds the
                // same file name. "My Great Book Title For Sharing Today" becomes
                // "My_Great_Book_Title_For_Sharin", capped at 30 characters.
                name = name.replace(" ", "_");
                if (name.length() > 30) {
                    name = name.substring(0, 30);
                }
                Log.d("mytag","doInBackground: name:"+name);
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                    Log.d("mytag","doInBackground: dir created..");
                }else{
                    Log.d("mytag","doInBackground: dir already created..");
                }
                File files = new File(file, name.trim() + ".png");
                FileOutputStream stream = new FileOutputStream(files);
                // PNG is lossless, so the quality value 85 has no effect on the output.
                myBitmap.compress(Bitmap.CompressFormat.PNG, 85, stream);
                stream.flush();
                stream.close();
                imagefound = true;

            } catch (Exception e) {
                e.printStackTrace();
                imagefound = false;
                Log.d("mytag","doInBackground: DownloadImageAsyncTask: EXC::"+e);
            }
            Log.e("mytag", "Share Image " + imagefound);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The dialog is dismissed first, so it closes even when building the share fails
            // below.
            progressDialog.dismiss();
            try {
                Log.e("mytag", "Share Image: " + imagefound + " uri " + shareUri);
                Log.e("mytag", "Share Subject: " + shareSubject + " shareBody: " + shareBody);
                if (imagefound) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path + "/" + name + ".png")));
                    } else {
                        try {
                            Uri ImageURI = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(path + "/" + name + ".png"));
                            Log.d("mytag","onPostExecute: ImageURI: "+ImageURI);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, ImageURI);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("mytag", "onPostExecute: EXC1: " + e);
                            // If the provider lookup fails, the raw shareUri string is attached as
                            // the stream extra instead of a URI.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                        }

                    }

                    // A wildcard type lets both image handlers and text handlers appear in the
                    // chooser.
                    shareIntent.setType("*/*");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                            shareSubject);
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                            shareBody);
                    // Lets the receiving app read the content URI granted by FileProvider.
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Intent chooser = null;
                    chooser = Intent.createChooser(shareIntent, "Share via");
                    // Lists activities that accept the image share, so chosen packages can get a
                    // separate text-only version of the same share.
                    List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(shareIntent, 0);
                    List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
                    Log.d("mytag","onPostExecute: resInfo:: "+resInfo);
                    Log.d("mytag","onPostExecute: resInfo:: "+resInfo.size());
                    for (int i = 0; i < resInfo.size(); i++) {
                        ResolveInfo ri = resInfo.get(i);
                        String packageName = ri.activityInfo.packageName;
                        // Packages whose names contain either substring get a text/plain intent
                        // carrying the body plus the image link. It is shown as an extra labelled
                        // chooser entry with that app's label and icon.
                        if (packageName.contains("skype") || packageName.contains("facebook")) {
                            Log.d("mytag", " Application skype||FB::: ");
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                            intent.putExtra(Intent.EXTRA_TITLE, shareSubject);
                            intent.putExtra(Intent.EXTRA_TEXT, shareBody + " " + shareUri);
                            intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                            intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(context.getPackageManager()), ri.icon));
                        }
                    }
                    LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
                    Log.d("mytag","onPostExecute: extraIntents:"+extraIntents);
                    // EXTRA_INITIAL_INTENTS places the labelled intents in the chooser alongside
                    // the normal targets.
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
                    // A context that is not an Activity throws here without
                    // FLAG_ACTIVITY_NEW_TASK; the catch below only logs it.
                    context.startActivity(chooser);
                } else {
                    shareTextWithoutImage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag","onPostExecute: EXC:"+e);
            }
            super.onPostExecute(result);
        }

        /**
         * Plain-text share with subject and body only, used when no image file was saved.
         */
        private void shareTextWithoutImage() {
            Log.d("mytag","shareTextWithoutImage:: "+shareSubject);
            Log.d("mytag","shareTextWithoutImage:: "+shareBody);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                    shareSubject);
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                    shareBody);
            Intent chooser = Intent.createChooser(shareIntent, "Share via");
            context.startActivity(chooser);
        }
    }


    /*
    * Share Data for APP
     */

    public static void share(Context context, String shareSubject, String shareBody, String shareUri, String name) {
        // Uses the publication templates with no article URL.
        InternetUtility.share(context, shareSubject, shareBody, shareUri, name, false, "");

    }

    /**
     * Fills the publication templates, or the article templates with shareURL appended to the body
     * when isArticleFound is true, then saves the image and shares in the background.
     */
    public static void share(Context context, String shareSubject, String shareBody, String shareUri, String name, boolean isArticleFound, String shareURL) {
        try {
            Log.e("mytag", "share " + shareBody);
            Log.d("mytag", "share Article: " + shareUri);
            Log.d("mytag", "share Article URL: " + shareURL);
            String subject = shareTextReplace(context, R.string.text_share_subject_publications, shareSubject, shareBody);
            String body = shareTextReplace(context, R.string.text_share_publications, shareSubject, shareBody);
            if (isArticleFound) {
                subject = shareTextReplace(context, R.string.text_share_subject_articles, shareSubject, shareBody);
                body = shareTextReplace(context, R.string.text_share_articles, shareSubject, shareBody);
                body = body + " " + shareURL;
            }
            Log.e("mytag", "share " + body);
            // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
            // waiting in the default serial queue.
            new DownloadImageAsyncTask(context, subject, body, shareUri, name, shareURL).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("mytag", "share EXC::" + ex);
        }
    }

    /**
     * Replaces every "[TITLE]" and "[DESCRIPTION]" token in the resource string. A template "Read
     * [TITLE]: [DESCRIPTION]" with "Book" and "Great" gives "Read Book: Great". A null value
     * throws, and share catches it.
     */
    private static String shareTextReplace(Context context, int shareSubjectId, String shareSubject, String shareBody) {
        String replacedText = context.getResources().getString(shareSubjectId);
        replacedText = replacedText.replace("[TITLE]", shareSubject);
        replacedText = replacedText.replace("[DESCRIPTION]", shareBody);
        return replacedText;
    }

    /**
     * Receives the scaled progress value from the progress-reporting downloadToFile overload, once
     * per chunk read.
     */
    interface DownlonLoadProgressListner {
        public void downloadUpdated(int progress);
    }

    /**
     * Requests strUrl and returns the name=value part of the last Set-Cookie header value found.
     * For "id=abc; Path=/" that is "id=abc". The other attributes are parsed only for logging.
     */
    private static String getCookies(String strUrl) {
        URL url = null;
        URLConnection connection = null;
        String cookieValue = null;
        try {
            url = new URL(strUrl);

            connection = url.openConnection();
            // Reading the header fields sends the request; an IOException here returns whatever
            // cookie value has been found, which is still null at this point.
            Map<String, List<String>> headerFields = connection.getHeaderFields();
            Set<String> headerFieldsSet = headerFields.keySet();
            Iterator<String> hearerFieldsIter = headerFieldsSet.iterator();

            while (hearerFieldsIter.hasNext()) {

                String headerFieldKey = hearerFieldsIter.next();

                if ("Set-Cookie".equalsIgnoreCase(headerFieldKey)) {

                    List<String> headerFieldValue = headerFields.get(headerFieldKey);

                    for (String headerValue : headerFieldValue) {
                        CommonUtility.showLog("Cookie Found...");
                        String[] fields = headerValue.split(";");
                        // Each later Set-Cookie value overwrites this one, so only the last one is
                        // returned.
                        cookieValue = fields[0];

                        String expires = null;
                        String path = null;
                        String domain = null;
                        boolean secure = false;

                        for (int j = 1; j < fields.length; j++) {
                            if ("secure".equalsIgnoreCase(fields[j])) {
                                secure = true;
                            } else if (fields[j].indexOf('=') > 0) {
                                // split("=") cuts at every '=', so only the text up to the second
                                // '=' is kept as the attribute value.
                                String[] f = fields[j].split("=");
                                if ("expires".equalsIgnoreCase(f[0])) {
                                    expires = f[1];
                                } else if ("domain".equalsIgnoreCase(f[0])) {
                                    domain = f[1];
                                } else if ("path".equalsIgnoreCase(f[0])) {
                                    path = f[1];
                                }
                            }
                        }
                        CommonUtility.showLog("cookieValue:" + cookieValue);
                        CommonUtility.showLog("expires:" + expires);
                        CommonUtility.showLog("path:" + path);
                        CommonUtility.showLog("domain:" + domain);
                        CommonUtility.showLog("secure:" + secure);
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cookieValue;
    }
}
