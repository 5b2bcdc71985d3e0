/*
 * Builds the coverflow preview of one edition in the background. It fetches the edition's index
 * XML and parses out the page URLs. For each page it reuses a cached file or downloads one, then
 * decodes it. The bitmaps that decode go to the listener on the main thread. If the fetch or the
 * parse fails, the listener gets null, which callers can tell apart from an empty list.
 */
package com.ee.jaldatix.core.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.magazine.MagazineThumbnailPagesDto;
import com.ee.jaldatix.core.parser.CommonXmlParser;
import com.ee.jaldatix.core.utility.InternetUtility;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

/**
 * Loads the page images of an edition for its coverflow preview: the edition's index.xml names them
 * (Pages/Background); each is kept in the edition's folder under the given magazine folder.
 */
public class MagazineCoverflowPagesAsyncTask extends AsyncTask<Void, Void, ArrayList<Bitmap>> {

    public interface OnAsyncTaskComplete {
        void onTaskComplete(ArrayList<Bitmap> result);
    }

    private final OnAsyncTaskComplete listener;
    private final long magazineId;
    private final String magazineFolder;

    public MagazineCoverflowPagesAsyncTask(OnAsyncTaskComplete listener, long magazineId, String magazineFolder) {
        this.listener = listener;
        this.magazineId = magazineId;
        this.magazineFolder = magazineFolder;
    }

    @Override
    protected ArrayList<Bitmap> doInBackground(Void... params) {
        // getServerResponse yields null on failure, and this is checked before parsing.
        String xml = InternetUtility.getServerResponse(CoreApiConstants.getMagazineContentUrl(magazineId));
        MagazineThumbnailPagesDto pages = xml == null ? null : new CommonXmlParser().parseMagazineThumbnailPages(xml);
        if (pages == null) {
            return null;
        }
        // magazineFolder must end with a separator. For example, "/mags/" with id 42 gives
        // "/mags/42/".
        String folder = magazineFolder + magazineId + "/";
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        for (String pageUrl : pages.thumbnailList) {
            // The cache key is the URL's last path part, so "Pages/p1.jpg" is stored as "p1.jpg".
            // Two pages with the same file name share one file.
            File file = new File(folder + FilenameUtils.getName(pageUrl));
            if (!file.exists()) {
                // Downloads only on a cache miss; a null result skips decoding for this page.
                file = InternetUtility.downloadToFile(pageUrl, folder);
            }
            Bitmap bitmap = file == null ? null : BitmapFactory.decodeFile(file.getPath());
            Log.d("mytag", "MagazineCoverflowPagesAsyncTask: " + pageUrl + " " + (bitmap != null));
            // Pages that fail are skipped, so list indices need not match page numbers.
            if (bitmap != null) {
                bitmaps.add(bitmap);
            }
        }
        return bitmaps;
    }

    @Override
    protected void onPostExecute(ArrayList<Bitmap> result) {
        listener.onTaskComplete(result);
    }
}
