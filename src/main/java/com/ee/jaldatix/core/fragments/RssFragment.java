/*
 * Hosts the RSS news screen. It reads the feed once, groups the items by category, fills a popup
 * menu with the categories, and swaps child fragments into its layout to show all categories, one
 * category or one article. The child RssCatFragment and RssSingleItemFragment views call back into
 * it for navigation, title shortening and images. Images come from a JPEG file cache keyed by name
 * or, failing that, from an AsyncTask download that checks the reported size, hands the bitmap to
 * the caller's callback and then writes it to the cache. A progress dialog covers loading and is
 * dismissed on each fragment swap.
 */
package com.ee.jaldatix.core.fragments;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.news.NewsItemDTO;
import com.ee.jaldatix.core.dto.news.RssReader;
import com.ee.jaldatix.core.task.AsyncBitmapCallback;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.nmcore.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class RssFragment extends Fragment {
    // ---- views ----
    private ScrollView _scrollView;
    private View _newsView;
    private PopupMenu _popup;
    private CoreChildActivity _activity;
    // ---- var's ----
    private ProgressDialog progressDialog;
    /**
     * Id of the container view that swapFrags replaces child fragments into; it is set in
     * onCreateView.
     */
    int parentID = 0;
    /**
     * Raw feed items. The list stays empty until the first successful read, and showNews uses that
     * to decide whether to fetch.
     */
    private ArrayList<NewsItemDTO> newsList = new ArrayList<NewsItemDTO>();
    private SortedMap<String, ArrayList<NewsItemDTO>> categorizedNews = new TreeMap<String, ArrayList<NewsItemDTO>>();
    /**
     * Maps each popup menu item id back to its category key, since the menu ids are ints built
     * from each category name's hash code.
     */
    private HashMap<Integer, String> categoryTranslations = new HashMap<Integer, String>();
    /**
     * True when a default category name is configured; in that case the first item of each
     * category is also listed under the default category.
     */
    private Boolean addCategory = false;
    private LinearLayout rssLayout;
    /**
     * Holds one of the MODE_ constants, set by the three navigation methods.
     */
    private int CURRENT_MODE = 1;
    private Boolean isNew = true;

    private static final int MODE_ALLCATS = 1;
    private static final int MODE_VIEW = 2;
    private static final int MODE_CAT = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Permits all operations on the UI thread, which lets the feed read in showNews and the
        // cache file I/O run there without StrictMode violations.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        _activity = (CoreChildActivity)getActivity();

        parentID = R.id.rssnews_layout;
        addCategory = !CoreConstant.RSSDefaultCategory.isEmpty();

        _newsView = inflater.inflate(R.layout.fragment_rss, container, false);
        _scrollView = (ScrollView) _newsView.findViewById(R.id.rssnewsscroller);
        // Shown at once, and dismissed by showNews or swapFrags once content is in place.
        progressDialog = CommonUtility.getProgressDialog(_activity, "", getString(R.string.loading), false);
        progressDialog.show();

        RelativeLayout popupMenuTrigger = (RelativeLayout)_newsView.findViewById(R.id.rssmenutrigger);
				_popup = new PopupMenu(_activity, popupMenuTrigger);
				// Selecting a menu entry looks up its id in categoryTranslations and opens that
				// category.
				_popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						public boolean onMenuItemClick(MenuItem item) {
								progressDialog.show();
								String cat = categoryTranslations.get(item.getItemId());
								showCategory(cat);
								return true;
						}
				});

        popupMenuTrigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
							_popup.getMenuInflater().inflate(R.menu.rss_news_menu, _popup.getMenu());
							_popup.show();
            }
        });

        return _newsView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showNews();
    }

    /**
     * When the constant is positive, drops that many characters minus one from the front. For
     * example, a value of 3 turns "01 Sport" into " Sport", and a value of 1 leaves the title
     * unchanged.
     */
    public String cutTitle(String original) {
        if (CoreConstant.RSSStripNewsCategoryTitle > 0) {
            original = original.substring(CoreConstant.RSSStripNewsCategoryTitle - 1);
        }
        return original;
    }

    /**
     * Fetches and groups the feed only while newsList is empty, rebuilds the popup menu from
     * categorizedNews, then shows the all-categories view. Without internet it only shows an alert
     * and carries on with the empty map.
     */
    private void showNews() {
        isNew = false;
        // First time
        if (newsList.size() == 0) {
            isNew = true;
            if (!InternetUtility.isInternetAvailable(getActivity())) {
                CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
            } else {
                // The feed URL resource takes precedence; when it is empty, the URL is built from
                // the API base plus the core setup's variable store key.
                String RSSURL = getResources().getString(R.string.news_feed_url);
                if (RSSURL.isEmpty()) {
                    RSSURL = CoreConstant.API_RSS_NEWS_URL + Core.getInstance().getCoreSetup().getVariableStoreMainKey();
                }
                RssReader rssReader = new RssReader(RSSURL);
                newsList = rssReader.getData();
            }
        }

        // Grouping runs only on a call that found newsList empty, so later calls do not add the
        // same items to the category lists again.
        if (isNew) {
            if (addCategory) {
                categorizedNews.put(CoreConstant.RSSDefaultCategory, new ArrayList<NewsItemDTO>());
            }
            // When a default category is configured, the first item of each newly seen category
            // also goes into it. For example, categories A, A, B give the default list the first A
            // item and the B item, while A holds both A items.
            for (int n = 0, nNum = newsList.size(); n < nNum; n++) {
                String newsCategory = newsList.get(n).category;
                if (!categorizedNews.containsKey(newsCategory)) {
                    if (addCategory) {
                        categorizedNews.get(CoreConstant.RSSDefaultCategory).add(newsList.get(n));
                    }
                    categorizedNews.put(newsCategory, new ArrayList<NewsItemDTO>());
                }
                categorizedNews.get(newsCategory).add(newsList.get(n));
            }
        }

        // The menu is cleared and rebuilt so repeated calls add no duplicate entries; index keeps
        // the entries in the map's sorted order.
        _popup.getMenu().clear();
        if (categorizedNews.size() > 0) {
						int index = 0;
						for (Map.Entry<String, ArrayList<NewsItemDTO>> entry : categorizedNews.entrySet()) {
                String category = entry.getKey();
                int menuID = category.hashCode();
                categoryTranslations.put(menuID, category);
                _popup.getMenu().add(0, menuID, index, cutTitle(category));
                index++;
            }
        }

        showNewsCats();
        progressDialog.dismiss();
    }

    private void resetScroll() {
        _scrollView.scrollTo(0, 0);
    }

    /**
     * Shows every category. This first view is not put on the back stack, while showCategory and
     * showNewsItem views are, so pressing back returns from them.
     */
    public void showNewsCats() {
        CURRENT_MODE = MODE_ALLCATS;
        resetScroll();
        RssCatFragment ntc = new RssCatFragment();
        ntc.setData(this, categorizedNews);
        swapFrags(ntc, false);
    }

    public void showCategory(String title) {
        CURRENT_MODE = MODE_CAT;
        resetScroll();
        RssCatFragment ntc = new RssCatFragment();
        ntc.setData(this, categorizedNews);
        ntc.setSingle(title);
        swapFrags(ntc, true);
    }

    public void showNewsItem(NewsItemDTO itemDTO) {
        CURRENT_MODE = MODE_VIEW;
        resetScroll();
        RssSingleItemFragment ntf = new RssSingleItemFragment();
        ntf.setNewsItem(itemDTO);
        swapFrags(ntf, true);
    }

    /**
     * Dismisses the progress dialog, replaces the content of parentID in the child fragment
     * manager and executes the change at once, so the new fragment's view exists when this method
     * returns.
     */
    private void swapFrags(Fragment tofragment, Boolean addToBackTrack) {
        progressDialog.dismiss();
        FragmentManager fManager = getChildFragmentManager();
        FragmentTransaction fmt = fManager.beginTransaction();
        if (addToBackTrack) {
            fmt.addToBackStack(null);
        }
        fmt.replace(parentID, tofragment);
        fmt.commit();
        fManager.executePendingTransactions();
    }

    /**
     * A cached bitmap is set on the view synchronously. Otherwise the download result reaches only
     * bitmapCallback, so the caller must set the image there. A malformed URL leaves the view
     * untouched.
     */
    public void handleNewsItemImage(String key, String imageURL, final ImageView imageView, final AsyncBitmapCallback bitmapCallback) {
        try {
            URL url = new URL(imageURL);
            Bitmap cachedImage = getCachedImage(key);
            if (cachedImage == null) {
                new ImageDownloader().download(key, url, bitmapCallback);
            } else {
                imageView.setImageBitmap(cachedImage);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 100 in memory, then writes it as key.jpg in the
     * cache folder, creating the folders first. A null bitmap writes nothing, and a file that
     * cannot be opened is skipped.
     */
    public void saveImageToCache(String key, Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            String cachePath = getCachePath();
            File dir = new File(cachePath);
            dir.mkdirs();
            File file = new File(dir, key + ".jpg");
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileOutputStream fileOutput = null;
            try {
                fileOutput = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (fileOutput == null) {
                return;
            }
            try {
                fileOutput.write(stream.toByteArray());
                fileOutput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public Boolean hasCachedImage(String key) {
        File file = new File(getCachePath(), key + ".jpg");
        if (file.exists()) {
            return true;
        }
        return false;
    }
    /**
     * Decodes the cached key.jpg, or returns null when no such file exists; handleNewsItemImage
     * treats null as a cache miss.
     */
    public Bitmap getCachedImage(String key) {
        if (hasCachedImage(key)) {
            File file = new File(getCachePath(), key + ".jpg");
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        return null;
    }
    public String getCachePath() {
        return CoreConstant.getMagazineFolder() + "nm" + File.separator + ".imagecache";
    }

    /**
     * Allows downloads up to 400 KiB (409600 bytes) based on the reported content length; a server
     * that reports no length gives -1, which passes.
     */
    public Boolean shouldDownloadImage(URL imageURL) {
        long maxSize = 400*1024;
        URLConnection ucon = null;
        try {
            ucon = imageURL.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int contentLength = ucon.getContentLength();
        if (contentLength > maxSize) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * Opens the connection and decodes the stream into a bitmap; on an I/O error it logs the error
     * and returns null.
     */
    public Bitmap getRemoteImage(URL url) {
        try {
            URLConnection uConn = url.openConnection();
            uConn.connect();
            BufferedInputStream bfStream = new BufferedInputStream(uConn.getInputStream());
            Bitmap bitmap = BitmapFactory.decodeStream(bfStream);
            bfStream.close();
            return bitmap;
        } catch (IOException e) {
            Log.e("error downloading image:", e.toString());
        }
        return null;
    }

    public class ImageDownloader {
        public void download(String key, URL url, AsyncBitmapCallback bitmapCallback) {
            new BitmapDownloaderTask(bitmapCallback, key).execute(url);
        }
    }

    /**
     * Runs the size check and the download off the UI thread; the result is posted back on the UI
     * thread, where the callback receives it and the cache stores it under _id.
     */
    public class BitmapDownloaderTask extends AsyncTask<URL, Void, Bitmap> {

        private final AsyncBitmapCallback _callback;
        private String _id;

        public BitmapDownloaderTask(AsyncBitmapCallback callback, String id) {
            this._callback = callback;
            _id = id;
        }

        /**
         * Actual download method.
         */
        @Override
        protected Bitmap doInBackground(URL... params) {
            if (shouldDownloadImage(params[0])) {
                return getRemoteImage(params[0]);
            } else {
                // An oversized image cancels the task and yields no bitmap.
                cancel(true);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (isCancelled()) {
                bitmap = null;
            }
            // The caller receives the bitmap first; saveImageToCache then ignores a null bitmap,
            // so a failed download leaves no cache file.
            _callback.onComplete(bitmap);
            saveImageToCache(_id, bitmap);
        }

    }

}
