/*
 * Holds app-wide reader settings as mutable static fields, plus helpers that build preference
 * keys, ad-view URLs and the storage folder path. The storyboard type is shared static state.
 * setStoryboardType, reached through the singleton, changes the prefix that getFavTag,
 * getHighlightTextTag and getHighlightArticleObj put before their fixed suffixes. Keys built
 * before the type is set therefore use the default prefix. Tablet detection, the folder choice and
 * the analytics instance are worked out from the Context passed in on each call.
 */
package nl.jaldatix;

import android.content.Context;
import android.content.res.Configuration;

import com.example.nmreaderlib.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;

public class ReaderConstants {

    public static final String MAGAZINE_OBJECT_BILLING_TAG = "MAGAZINE_OBJ";
    public static String variableStoreMainKey = null;
    public static int ArticleDetailTitlePhone = 42;
    public static int ArticleDetailTitleTablet = 44;
    public static int ArticleDetailIntroFontSize = 0;
    public static int ArticleDetailDescFontSize = 0;
    public static String ArticleDetailTitleFont = "";
    public static String ArticleDetailDateFont = "";
    public static String ArticleDetailSubTitleFont = "";
    public static String ArticleDetailIntroFont = "";
    public static String ArticleDetailDescFont = "";
    public static String ArticleDetailTitleKickerFont = "";
    public static String ArticleDetailImageCaptionFont = "";

    /**
     * Can be overridden through the kiosk.api system property. The property is read once, when the
     * class initializes, so later changes reach neither this field nor ADS_VIEW_API.
     */
    public static String API_BASE_KIOSK = System.getProperty("kiosk.api", "https://api.publisher.example/");

    /**
     * Format template taking one string store key and two integers, filled in by getViewAdsURL.
     */
    private static final String ADS_VIEW_API = API_BASE_KIOSK + "Articles.ashx?StoreKey=%s&Call=adview&adid=%d&type=%d";
    public static boolean ArticleDetailFontChange = false;
    public static boolean ShowAllCapsReaderArticleDetailTitle = false;
    public static boolean FontChangeReader = false;
    public static String[] FontsListReader = new String[]{};
    public static boolean ShowReaderOptions = false;
    public static boolean enableRecordScreens = false;
    public static boolean showHighlightOptions = false;
    public static boolean defaultArticleImageHide = false;
    /**
     * PDF unless changed; EPUB is the only other choice.
     */
    public static DownloadOptions downloadOption = DownloadOptions.PDF;
    public static boolean setReaderBackgroundColor = false;
    public static boolean showTextToSpeechButtonArticles = true;
    public static boolean showArticleDetailVPImageCaption = false;
    /**
     * Created when the class loads. Its instance methods only touch static fields, so every caller
     * shares the same state.
     */
    private static ReaderConstants singleton = new ReaderConstants();
    private static String StoryboardType = "Kiwi";
    public final static String FAV_TAG = "_FAV";
    public static final String HIGHLIGHT_TEXT_TAG = "HIGHLIGHT_TEXT";
    public static final String HIGHLIGHT_ARTICLE_OBJ = "HIGHLIGHT_ARTICLE_OBJ";
    public static final String CLAIM_EDITIONS = "CLAIM_EDITIONS";
    public static final String FAV_PAGE = "MYF_PAGES";
    public static final String FAV_PAGE_TH = "MYF_PAGES_THUMB";

    public static ReaderConstants getInstance() {
        return singleton;
    }

    public void setStoryboardType(String type) {
        StoryboardType = type;
    }

    public static String getStoryboardType() {
        return StoryboardType;
    }

    /**
     * With the default type this yields Kiwi_FAV. The page favorite keys below are returned
     * without any type prefix.
     */
    public String getFavTag() {
        return getStoryboardType() + FAV_TAG;
    }

    public String getHighlightTextTag() {
        return getStoryboardType() + HIGHLIGHT_TEXT_TAG;
    }

    public static String getHighlightArticleObj() {
        return getStoryboardType() + HIGHLIGHT_ARTICLE_OBJ;
    }

    public String getFavPage() {
        return FAV_PAGE;
    }

    public String getFavPageTh() {
        return FAV_PAGE_TH;
    }


    public static boolean isTablet(Context context) {
        // Size class 4 is the extra-large bucket, so large and extra-large screens count as
        // tablets, and small and normal screens do not.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);

    }

    /**
     * With storeKey abc, adID 7 and adType 2, the query ends in
     * StoreKey=abc&Call=adview&adid=7&type=2 after the base URL.
     */
    public static String getViewAdsURL(String storeKey, int adID, int adType){
        return String.format(ADS_VIEW_API, storeKey, adID, adType);
    }

    public static String getAppFolder(Context context) {
        boolean internal = false;
        File internalStorage = context.getFilesDir();
        //if internal storage has 100MB free space use internal storage
        if (100 * 1024 * 1024 < new File(internalStorage.getAbsoluteFile().toString()).getFreeSpace())
            internal = true;
        String appFolder = "";
        if (internal) {
            // The folder name is a dot plus the hash code of the app_name string, so it stays the
            // same while the app name is unchanged. The trailing separator lets callers append a
            // file name directly.
            appFolder = context.getFilesDir() + File.separator + "." + context.getResources().getString(R.string.app_name).hashCode() + File.separator;
        } else {
            // otherwise use the app's external files directory
            appFolder = context.getExternalFilesDir(null) + File.separator + "." + context.getResources().getString(R.string.app_name).hashCode() + File.separator;
        }
        return appFolder;
    }

    public enum DownloadOptions {
        EPUB,
        PDF
    }

    /**
     * synchronized makes callers take turns here. FirebaseAnalytics.getInstance itself returns one
     * shared instance per app.
     */
    public static synchronized FirebaseAnalytics getFirebaseAnalytics(Context context) {
        return FirebaseAnalytics.getInstance(context);
    }

}
