/*
 * Holds the app's process-wide settings as public static fields, plus helpers that build storage
 * paths, measure free disk space, assemble server URLs and show a language picker. Most fields are
 * plain mutable defaults that other code reads and overwrites at runtime. The useSDCard flag is
 * shared state: getAppFolder, getFreeDiskSpace and getTotalDiskSpace use it to choose between
 * internal files storage and the external files directory, and getFreeDiskSpaceFromExternalStorage
 * can reset it to false. Several static initializers call Core.getInstance().getCoreSetup(), so
 * that setup must be usable before this class is first touched. Path and URL fields built in
 * initializers are fixed at load time, while the getter methods rebuild their values on every
 * call.
 */
package com.ee.jaldatix.core.constants;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.dto.extra.ExtraButton;
import com.ee.jaldatix.core.interfaces.OnLanguageSelectionListner;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmcore.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CoreConstant {

    /**
     * Non-final statics here are shared across the whole process with no synchronization; the
     * value written last by any caller is the one every other caller sees.
     */
    public static int containerId;
    public static String dataLeftMenu = "";

    public static boolean LoginShowOnkiwiCoreActivity = false;
    public static boolean NewNavigationController = false;
    public static boolean MensenBackgroundColorChange = false;
    public static boolean ArticleFeedApiAdapterFontChange = false;
    public static boolean ArticleFeedApiAdapterTitleChange = false;
    public static boolean ArticleDetailFontChange;
    public static boolean ArticleDetailFontFaceChange;
    public static boolean ArticleDetailHideAuthor = false;
    public static boolean ArticleDetailHideSubtitle = false;
    public static boolean ArticleDetailShowAuthorWebView = false;
    public static String ArticleDetailIsUrlis = "";
    public static boolean RemoveDivider = false;
    public static boolean HideAllMeer = false;
    public static boolean MeerOverHide;
    public static int ArticleAuthorGravity = Gravity.RIGHT;
    public static boolean MainCategoryFont = false;
    public static int deepLine_article_position;
    public static boolean ArticleDetailDateFromApi = false;
    public static boolean MagazineDetailPreviewShow = false;
    /**
     * Read once by the articleCoverUrl initializer at class load, but read again on each call to
     * getArticleCoverUrl, so changing it later affects only the getter.
     */
    public static String MAIN_STOREKEY = "ABC";


    public static boolean showArticleFeedListDescription = false;
    public static boolean DividerColorGerelated = false;
    public static boolean DrawerPadding = false;
    public static boolean feedMoreHide = false;

    public static boolean fullScreenIsAdvancedCompromised = false;
    public static int RegisterActivityCloseButtonGravity;

    public static boolean testDrawerCrash = false;

    public static final String MESSENGER = "messenger";
    public static final String IS_LAST = "isLast";

    /**
     * Built from the "kiosk.api" system property, with the literal as fallback, so it equals
     * API_BASE_KIOSK + "Image.ashx" when the class loads; it does not follow later changes to
     * API_BASE_KIOSK.
     */
    public static String imageUrl = System.getProperty("kiosk.api", "https://api.kiosk-service.example/") + "Image.ashx";
    public static String widthOfCoverImage = "840";

    public static String ttlLocaleString = "nl";
    public static boolean hideUnlimited = false;
    /**
     * Measured in megabytes: hasEnoughSpace and its variants multiply it by 1024 * 1024 before
     * comparing it with free bytes.
     */
    public static final long requiredDiskSpaceCheck = 100L;


    public static final int BILLING_RESPONSE = 101;
    public static final String ACTION_START_DOWNLOAD = "start_download";
    public static final String ACTION_DOWNLOAD = "download";
    public static final String ACTION_SUBSCRIBE = "subscribe";
    public static final String ACTION_CONTENT = "content";


    public static final String MAGAZINE_ID = "magazine_id";
    public static final String MAGAZINE_OBJECT = "download_object";
    public static final String MAGAZINE_POSITION = "magazine_position";
    public static final String MAGAZINE_DOWNLOAD_COUNT = "download_download_count";
    public static final String MAGAZINE_DOWNLOAD_LOCATION = "download_location";
    public static final String MAGAZINE_DOWNLOAD_URL = "download_content_url";
    public static final String MAGAZINE_DOWNLOAD_INDEX = "download_index";
    public static final String MAGAZINE_CONTENT = "magazine_content";
    public static final String MAGAZINE_MODULE_FOLDER = "modules";
    public static final String MAGAZINE_VERSION_FILE = "version.txt";
    public static final String MAGAZINE_PDF_EXTENSION = ".pdf";
    public static final String MAGAZINE_EPUB_EXTENSION = ".epub";
    /**
     * Evaluated during class initialization from the external storage root plus the app name, for
     * example "<root>/MyApp/"; fixFOLDER uses it as the source folder to move.
     */
    public static final String JALDATIX_CORE_DIRECTORY_OLD =
            Environment.getExternalStorageDirectory() + File.separator + Core.getInstance().getCoreSetup().getCurrentAppName() + File.separator;
    public static String PLAYER_ID = "";
    public static boolean downladinProgress = false;


    public static String storeKey = "";
    /**
     * Switches storage for getAppFolder, getFreeDiskSpace and getTotalDiskSpace: false means
     * context.getFilesDir(), true means getExternalFilesDir(null).
     */
    public static boolean useSDCard = false;

    /**
     * Builds "<base>/.<hash>/", where base is the internal or external files directory chosen by
     * useSDCard and hash is String.hashCode() of the app name, which can be negative, giving a
     * folder such as ".-12345". The trailing separator lets callers append names directly, as
     * getMagazineFolder does with "magazines/".
     */
    public static String getAppFolder() {
        String finalPath = "";
        // Any exception is logged and swallowed, so the method then returns the empty string and
        // callers build relative paths such as "magazines/".
        try {
            if (!useSDCard) {
                finalPath = Core.getInstance().getCoreSetup().getAppContext().getFilesDir() + File.separator +
                        "." + Core.getInstance().getCoreSetup().getCurrentAppName().hashCode() + File.separator;
                Log.d("mytag", "getAppFolder: path " + finalPath);
                Log.d("mytag", "getAppFolder:External path " + Core.getInstance().getCoreSetup().getAppContext().getExternalFilesDir(null) + File.separator +
                        "." + Core.getInstance().getCoreSetup().getCurrentAppName().hashCode() + File.separator);
            } else {
                finalPath = Core.getInstance().getCoreSetup().getAppContext().getExternalFilesDir(null) + File.separator +
                        "." + Core.getInstance().getCoreSetup().getCurrentAppName().hashCode() + File.separator;
                Log.d("mytag", "getAppFolder: path " + finalPath);
                Log.d("mytag", "getAppFolder:External path " + Core.getInstance().getCoreSetup().getAppContext().getExternalFilesDir(null) + File.separator +
                        "." + Core.getInstance().getCoreSetup().getCurrentAppName().hashCode() + File.separator);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getAppFolder: Exc:" + e);
        }
        return finalPath;
    }

    /**
     * Fixed at class load from the external storage root, so unlike getAppFolder it ignores
     * useSDCard and does not change when that flag changes.
     */
    public static String JALDATIX_CORE_DIRECTORY = Environment.getExternalStorageDirectory() + File.separator +
            "." + Core.getInstance().getCoreSetup().getCurrentAppName().hashCode() + File.separator;

    /**
     * Derived once from JALDATIX_CORE_DIRECTORY; getMagazineFolder builds its path separately and
     * does not read this field.
     */
    public static String MAGAZINE_FOLDER = JALDATIX_CORE_DIRECTORY + "magazines/";
    /**
     * While empty, getMagazineFolder falls back to the app folder; any non-empty value replaces
     * that base.
     */
    public static String LOCAL_MAGAZINE_FOLDER = "";

    /**
     * Appends the product id with no trailing separator, e.g. base ".../.123/" gives
     * ".../.123/magazines/42" for id 42; the String overload does the same.
     */
    public static String getMagazineFolder(long zbProductId) {
        return getMagazineFolder() + zbProductId;
    }

    public static String getMagazineFolder(String zbProductId) {
        return getMagazineFolder() + zbProductId;
    }

    /**
     * With LOCAL_MAGAZINE_FOLDER set to "/data/x" this returns "/data/x/magazines/"; a separator
     * is added because that field is expected without a trailing one, while getAppFolder already
     * ends in one.
     */
    public static String getMagazineFolder() {
        if (LOCAL_MAGAZINE_FOLDER.isEmpty()) {
            Log.d("magazine", "getMagazineFolder: " + getAppFolder() + "magazines/");
            return getAppFolder() + "magazines/";
        } else {
            return LOCAL_MAGAZINE_FOLDER + File.separator + "magazines/";
        }
    }

    /**
     * Moves the folder at JALDATIX_CORE_DIRECTORY_OLD to the current getAppFolder path with a
     * single File.renameTo, without copying its contents; nothing happens when the old folder is
     * absent.
     */
    public static void fixFOLDER() {

        String finalPath = JALDATIX_CORE_DIRECTORY_OLD;
        Log.d("mytag", "fixFOLDER: " + finalPath);
        File dir = new File(finalPath);
        if (dir.exists()) {
            dir.renameTo(new File(getAppFolder()));
        }
    }

    /**
     * Writes an empty ".nomedia" file, which tells the Android media scanner to skip the folder.
     * createNewFile returns false without error if the file already exists, and throws IOException
     * if the folder does not exist yet, so the app folder must be created before this call for the
     * marker to be written.
     */
    public static void createNOMEDIA() {
        try {
            File file = new File(getAppFolder(), ".nomedia");
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns free bytes on the volume chosen by useSDCard; hasEnoughSpace relies on this, so its
     * answer follows that flag.
     */
    public static long getFreeDiskSpace(Context context) {
        long freespace = 0;
        if (!useSDCard) {
            File path = new File(context.getFilesDir().getAbsoluteFile().toString());
            freespace = path.getFreeSpace();
        } else {
            File path = new File(context.getExternalFilesDir(null).toString());
            freespace = path.getFreeSpace();
        }
        Log.d("mytag", "getFreeDiskSpace: freespace:: " + freespace);
        return freespace;
    }

    /**
     * Always measures the internal files directory, whatever useSDCard holds.
     */
    public static long getFreeDiskSpaceFromInternalStorage(Context context) {
        long freespace = 0;
        File path = new File(context.getFilesDir().getAbsoluteFile().toString());
        freespace = path.getFreeSpace();
        Log.d("mytag", "getFreeDiskSpaceFromInternalStorage: " + freespace);
        return freespace;
    }

    /**
     * Reports free bytes only when external storage is mounted and
     * ContextCompat.getExternalFilesDirs lists at least two volumes; otherwise it returns -1 and
     * also sets useSDCard to false, which moves later getAppFolder and disk-space calls back to
     * internal storage.
     */
    public static long getFreeDiskSpaceFromExternalStorage(Context context) {
        long freespace = 0;

        boolean sdCardAvailable = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        boolean isSecondaryStorageAvailable = ContextCompat.getExternalFilesDirs(context, null).length >= 2;
        boolean isExternalStorageRemovable = Environment.isExternalStorageRemovable();
        Log.d("mytag", "getFreeDiskSpaceFromExternalStorage: getExternalFilesDirs:  " + ContextCompat.getExternalFilesDirs(context, null).length);
        // Both conditions must hold; the space measured is that of getExternalFilesDir(null).
        if (sdCardAvailable && isSecondaryStorageAvailable) {
            File path = new File(context.getExternalFilesDir(null).toString());
            freespace = path.getFreeSpace();
        } else {
            Log.d("mytag", " SDCard Not available: ");
            useSDCard = false;
            // The -1 marker makes hasEnoughSpaceExternal return false, since any positive
            // requirement exceeds it.
            freespace = -1;
        }
        return freespace;
    }

    /**
     * Always measures getExternalFilesDir(null) and skips the mount and volume checks done by
     * getFreeDiskSpaceFromExternalStorage.
     */
    public static long getFreeDiskSpaceNew(Context context) {
        long freespace = 0;
        File path = new File(context.getExternalFilesDir(null).toString());
        freespace = path.getFreeSpace();
        return freespace;
    }


    /**
     * Uses the same volume choice as getFreeDiskSpace, so free and total values from the two refer
     * to one volume while useSDCard stays unchanged.
     */
    public static long getTotalDiskSpace(Context context) {
        long totalspace = 0;
        if (!useSDCard) {
            File path = new File(context.getFilesDir().getAbsoluteFile().toString());
            totalspace = path.getTotalSpace();
        } else {
            File path = new File(context.getExternalFilesDir(null).toString());
            totalspace = path.getTotalSpace();
        }
        return totalspace;
    }

    /**
     * Formatter.formatShortFileSize produces a short, locale-aware size string with units for
     * display.
     */
    public static String formatDiskSpace(Context context, long sizeInBytes) {

        String sizeFormatted = Formatter.formatShortFileSize(context, sizeInBytes);
        return sizeFormatted;
    }

    /**
     * Uses requiredDiskSpaceCheck, so the default threshold is 100 MB.
     */
    public static boolean hasEnoughSpace(Context context) {
        return hasEnoughSpace(context, requiredDiskSpaceCheck);
    }

    /**
     * Converts megabytes to bytes: 100 becomes 100 * 1024 * 1024 = 104,857,600. Inputs above about
     * 8,796,093,022,207 overflow long and wrap around; zero requires only that some space is free.
     */
    public static boolean hasEnoughSpace(Context context, long megaBytesRequired) {
        long freespace = getFreeDiskSpace(context);
        megaBytesRequired = megaBytesRequired * 1024 * 1024;
        Log.d("mytag", "hasEnoughSpace: Required: " + megaBytesRequired);
        // The comparison is strict, so free space exactly equal to the requirement returns false.
        return (megaBytesRequired < freespace);
    }

    /**
     * Same 100 MB threshold as hasEnoughSpace, but always against internal storage, independent of
     * useSDCard.
     */
    public static boolean hasEnoughSpaceInternal(Context context) {
        long freespace = getFreeDiskSpaceFromInternalStorage(context);
        long megaBytesRequired = requiredDiskSpaceCheck * 1024 * 1024;
        Log.d("mytag", "hasEnoughSpaceInternal: Required: " + megaBytesRequired);
        return (megaBytesRequired < freespace);
    }

    /**
     * Calling this can reset useSDCard as a side effect of getFreeDiskSpaceFromExternalStorage.
     */
    public static boolean hasEnoughSpaceExternal(Context context) {
        long freespace = getFreeDiskSpaceFromExternalStorage(context);
        Log.d("mytag", "hasEnoughSpaceExternal: free: " + freespace);
        long megaBytesRequired = requiredDiskSpaceCheck * 1024 * 1024;
        Log.d("mytag", "hasEnoughSpace: Required: " + megaBytesRequired);
        return (megaBytesRequired < freespace);
    }

    public static int WebActivityCloseButtonGravity = Gravity.LEFT;

    public static boolean isOverlayScreenEnabled = true;
    public static boolean categoryListAdv = true;


    /* ROUTES*/
    public static boolean isRouteEnabled = false;
    public static boolean isRouteBannerShow = true;

    /*OVERLAY SCREEN*/
    public static boolean Overlay_ShowLocally = false;
    public static boolean showOverlayForSmallDevice = false;
    public static String OverlayUrl = "";
    public static String OverlayUrlPhone = "";

    /**
     * Built once at class load from the "kiosk.content" property and the MAIN_STOREKEY value at
     * that moment; getArticleCoverUrl gives the same path rebuilt from current values.
     */
    public static String articleCoverUrl =
            System.getProperty("kiosk.content", "https://content.kiosk-service.example/") + "AppAssets/" + CoreConstant.MAIN_STOREKEY + "/overlay/articlecover.png";

    /**
     * Recomputed per call from API_BASE_MAGAZINE_CONTENT and MAIN_STOREKEY, so reassigning either
     * is reflected here.
     */
    public static String getArticleCoverUrl() {
        return API_BASE_MAGAZINE_CONTENT + "AppAssets/" + CoreConstant.MAIN_STOREKEY + "/overlay/articlecover.png";
    }

    /**
     * Starts an ACTION_VIEW intent for the URL in the epublisher_url string resource; if no
     * installed app handles it, startActivity throws ActivityNotFoundException, which is not
     * caught here.
     */
    public static void openEpublisherUrl(Context context) {
        String url = context.getResources().getString(R.string.epublisher_url);
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static boolean Article_ShowCover = false;
    public static boolean loginRequiredForFreeMagazines = false;
    public static boolean loginRequiredForPaidMagazines = false;
    public static boolean showPassForgotBtn = true;

    public static boolean ShadowsDisabled = false;
    public static String ArticlesAPI_ExtraA_URL = "";
    public static String ArticlesAPI_ExtraB_URL = "";
    public static String ArticlesAPI_ExtraC_URL = "";

    public static boolean isFromNavigation = false;
    public static boolean hideSubscriptionsRestoreButton = false;
    public static boolean validateAPIPrices = true;

    public static String RSSDefaultCategory = "";
    public static int RSSpreviewamount = 3;
    public static int RSSStripNewsCategoryTitle = 0;

    public static boolean showSpreadByDefault = false;

    public static boolean showEpublisherLogo = false;
    public static boolean Show_webivew_login = false;
    public static boolean LoginScreen_Showsection_showLogin = true;
    public static boolean LoginScreen_Showsection_subscriptions = true;
    public static boolean LoginScreen_Showsection_addsubscription = true;
    public static boolean LoginScreen_Showsection_accountfunctions_showpasswordbutton = true;
    public static boolean LoginScreen_Showsection_accountcreate = false;
    public static boolean LoginScreen_Showsection_membercode = false;

    public static boolean MultipleStoreCategories = false;
    public static boolean Show_Actionbar_searchview = true;
    public static boolean Show_Actionbar_settingButton = true;
    public static boolean showSearchAsDialog = false;
    public static boolean showSearchFromBottomDialog = false;
    public static String lastEditionStoreName = "";
    public static String lastEditionStoreName2 = "";
    public static boolean showSupportButton = false;
    public static String supportUrl = "";
    public static int magazinePagesPreviewAmount = 10;

    public static String appRedirectUrl = "";
    public static boolean appRedirectShowButton = false;

    public static com.ee.jaldatix.core.utility.FontAssistantUtility ForceCustomFont = null;
    public static com.ee.jaldatix.core.utility.FontAssistantUtility ForceCustomFontExtended = null;
    public static String DefaultArticleFont = "'Times New Roman'";

    public static boolean SingleStore = false;
    public static boolean FirstPublicationFullWidthSingleStore = false;


    /**
     * One shared list for the whole process, empty until other code adds buttons; it is never
     * replaced, only filled.
     */
    public static List<ExtraButton> extraHeaderButtons = new ArrayList<ExtraButton>();

    // Show top menu
    public static boolean ShowTopMenu = false;
    public static boolean ShowTitle = true;

    // Show category list
    public static boolean ShowCategoryMenu = false;

    // Show left menu
    public static boolean ShowLeftMenu = true;
    // left menu features:
    public static boolean LeftMenuDisableLogin = false;
    public static boolean LeftMenuDisableSettings = false;
    public static boolean LeftMenuDisableMyFavourites = false;
    public static boolean LeftMenuDisableDownloads = false;
    public static boolean LeftMenuDisableLoginAndSettings = false;

    public static boolean isBaseSecondry = false;
    public static boolean DetailViewHasLogin = true;
    public static boolean appLogoCenterd = false;
    public static boolean AppLoginRequired = false;
    public static boolean startLoginPrompt = false;
    public static boolean HideFavouriteButton = false;
    public static boolean DisableArticles = false;
    public static boolean HideBottomMenuName = false;
    public static boolean DisableMagazine = false;
    public static boolean isShowLatestClub = false;
    public static boolean isShowRelatedArticle = false;

    // PushNotifications:
    public static String pushAppID = "0000";
    public static String oneSignalPushAppID = "ONESIGNAL_APP_ID_PLACEHOLDER";

    // Advertisments:
    public static boolean BannerLoadArtcileDetailFragment = true;

    public static boolean isDyanamicArticlesList = false;

    // Magazine:s
    public static boolean HidePaidMagazines = false;
    /**
     * Holds a color resource id, not a color value, so it must be resolved through the resources
     * before use.
     */
    public static int defaulteWebBgColor = R.color.webview_bg_color;
    public static boolean HideMagazinePreviewButton = false;
    public static boolean HideMagazineShareButton = false;
    public static boolean EnableMagazineAbboButton = false;

    public static boolean backFinishApp = false;
    public static boolean AlternateLogin = false;

    public static boolean LogoutSetup = false;


    /**
     * Each constant carries an int code, -1, 0 or 1, returned by getValue for code that stores the
     * type as an int.
     */
    public enum ArticleType {
        NONE(-1),
        MAIN(0),
        SUB(1);


        private final int value;

        ArticleType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static ArticleType UseArticleType = ArticleType.SUB;

    /**
     * Copies MAIN's code, 0, at load time; it is a separate int and does not follow later changes
     * to UseArticleType.
     */
    public static int articleFeedType = ArticleType.MAIN.getValue();



    public enum ArticleImageScaleType {
        Fill,
        Fit,
        Scalefill,
        Center
    }

    public static ArticleImageScaleType ArticleImageContentMode = ArticleImageScaleType.Center;

    // Magazine
    public static boolean MagazinesPageCoversEnabled = false;

    // Menimenu
    public static boolean TopMenuEnableRadio = false;
    public static boolean SetPriceNotAvailable = false;
    public static boolean ShowAccountMenuLogin = false;

    // Radio and tv urls:
    public static String RadioUrl = "";
    public static String TVUrl = "";

    /**
     * Zero-length arrays let loops over these links run zero times instead of failing until real
     * values are assigned.
     */
    public static String[] External_Links = new String[0];
    public static String[] External_Links2 = new String[0];


    /*DEEPLINK*/
    public static boolean deepLink = false;
    public static boolean deeplink_second = true;
    public static String deepLine_article_name = "";
    /*DEEPLINK END*/

    /*DYNAMIC LINK*/
    public static int dynamic_page_editionid = 1;
    /*DYNAMIC LINK END*/

    // URL
    public static String Service_url = "";
    public static String Privacy_url = "";
    public static String Term_and_condition_url = "";
    public static String Terms_of_subscription_url = "";
    public static String Subscribe_url = "";
    public static String Additional_subscription = "";
    /**
     * Ends in "=" so a user id can be appended directly after another query string.
     */
    public static String Additional_subscription_userid = "&and_uid=";

    public static String Support = "";
    public static String Contact = "";


    // HOME ITEM SHOW OR NOT
    public static boolean isHome = false;
    public static boolean ishome_click = false;

    public static boolean article_detail_hide_buy_button = false;

    public static boolean about_app = false;

    public static boolean Webview_login = false;
    public static boolean isShowRegion = false;

    public static boolean isShowTermsAndCondition = false;
    public static boolean isShowPrivacyUrl = false;


    public static String[] about_all_link = new String[0];

    // subscriber panel fragments //
    public static boolean hideFaqInsSettingSegmentFragment = false;
    public static boolean hideInstellingenInsSettingSegmentFragment = false;
    public static boolean hideContactInSettingSegmentFragment = false;

    public static boolean showPreViewLastpageDialog = false;
    public static boolean disableSettingsNotificationsSection = false;

    public static boolean hideDividerInArticleFragment = false;

    public static String articleTitle = "";
    public static String articleNotificationDetail = "";

    public static boolean HomeRequired = false;

    public static String defaultLanguageChangesDone = "";

    public static String[] KiwiMenu = {"Home", "Edities", "More"};


    // CUSTOM FONT INTO APIADAPTER
    public static String DefaultArticleDescFontSize = "11px";
    public static String DefaultArticleTitleFontSize = "12px";
    public static String DefaultArticleTitleWeight = "bold";

    public static boolean setArticleContainerToolBarToDefault = true;
    public static boolean showArticleDetailVPImageCaption = false;

    public static boolean KIWICategoryArticleMoreHide = false;

    public static boolean NoNewsDateDash = false;

    public static boolean ArticleTitleRegular = true;

    public static boolean defaultArticleImageHide = false;


    public static boolean subscriptionTermsShow = false;

    public static boolean isPagingFeedDeailPage = false;




    public static String ROUTES = "routes";
    public static String LANGUAGE = "language";
    public static String ABOUT_APP = "aboutapp";
    public static String TAG_REGION = "region";
    public static String WEBVIEW_LOGIN = "webviewlogin";
    public static String INTENT_CLASS = "intent_class_key";
    public static String TAG_EXTERNAL_LINK = "visit_external_link";

    // Server endpoints:
    public static String API_BASE_KIOSK = System.getProperty("kiosk.api", "https://api.kiosk-service.example/");
    public static String API_BASE_MAGAZINE_CONTENT = System.getProperty("kiosk.content", "https://content.kiosk-service.example/");
    public static String BaseAuhenticationDomain = API_BASE_KIOSK + "Articles.ashx";
    /**
     * With the default base this is ".../2.0/", and API_RSS_NEWS_URL extends it to
     * ".../2.0/Store/News.ashx?Store=", to which a store value is appended.
     */
    public static String API_BASE_MAGAZINE = API_BASE_KIOSK + "2.0/";
    public static String API_RSS_NEWS_URL = API_BASE_MAGAZINE + "Store/News.ashx?Store=";

    public static String ArticlesAPI_RegisterURL = "http://CHANGETHIS-registeraccount";
    public static String ArticlesAPI_ForgotPassURL = "http://CHANGETHIS-forgotpass";
    /**
     * Built per call, so it uses the current storeKey; with storeKey "X1" it yields API_BASE_KIOSK
     * + "UserAccount.aspx?StoreKey=X1&step=change", and with an empty storeKey the parameter is
     * sent empty.
     */
    public static String getArticlesAPI_ResetPassURL() {
        return CoreConstant.API_BASE_KIOSK + "UserAccount.aspx?StoreKey=" + CoreConstant.storeKey + "&step=change";
    }

    public static boolean ArticlesAPI_ForgotWeb = false;
    public static boolean Article_First = false;
    public static boolean ArticlesAPI_RegisterWeb = false;

    public static String[] menuItems = new String[]{"Artikelen", "Magazines", "Mijn Account", "Inloggen", ""}; // last string empty
    public static String[] categories = new String[]{"No internet available"};

    public static String[] bundles = new String[]{"No internet available"};
    public static String[] categoriesKiwi = new String[]{"No internet available"};
    public static String[] routes_submenu = {"Overzicht", "Whisky bars", "Whisky shops", "Whisky clubs", "Festivals", "Distilleries Scotland", "Distilleries other"};


    /**
     * Four display names lined up by position with the four entries in ArticlesAPI_Sort_Value, so
     * an index into one matches the same index in the other.
     */
    public static String[] ArticlesAPI_Sort_Name = {"Laatste", "Oudste", "Titel oplopend", "Titel aflopend"};
    public static String[] OakInTheApp = {"90", "09", "az", "za"};


    public static String[] ArticlesAPI_Sort_Value = {"90", "09", "az", "za"};

    public static String[] about_all_link_title = new String[0];


    public static String[] webview_login_sub_title = new String[0];
    public static String[] webview_login_sub_title_link = new String[0];

    public static int ArticlesAPI_StartPage = 1;
    public static int ArticlesAPI_Count = 100;
    public static int ArticlesAPI_DefaultCount = 5;

    public static int ArticlesView_TypeNumber_Title = 1;
    public static int ArticlesView_TypeNumber_Description = 2;
    public static int ArticlesView_TypeNumber_Image = 3;
    public static int ArticlesView_TypeNumber_Date = 4;
    public static int ArticlesView_TypeNumber_Subtitle = 5;
    public static int ArticlesView_TypeNumber_Author = 7;
    public static int ArticlesView_TypeNumber_Category = 8;
    public static int ArticlesView_TypeNumber_Copyright = 10;
    public static int ArticlesView_TypeNumber_Video = 15;
    public static int ArticlesView_TypeNumber_Pubname = 11;

    

    // Magazine banner values:
    public static boolean Magazine_BannerOn = true;
    public static boolean Magazine_ShowBannerLocally = true;
    public static int Magazine_Banner_FilpInterval = 5000;
    public static String Magazine_BannerURL = "http://url.naar.folderzonderslash";

    // All tags:
    public static String TAG_MAGAZINE = "magazine";
    public static String TAG_MAGAZINE_FRAGMENT = "magazine_fragment";
    public static String TAG_MAGAZINE_ACTIVITY = "magazine_activity";
    public static String TAG_NEWS = "news";
    public static String TAG_HELP = "help";
    public static String TAG_SUBSCRIBE = "subscribe";
    public static String TAG_MY_MAGAZINE = "my_favorite";
    public static String TAG_CURRENT_PACKAGE = "current_package";
    public static String TAG_LANGUAGE_CHANGE = "language";
    public static String TAG_SETTINGS = "settings";
    public static String TAG_MYFAVOURITES = "my_favourites";
    public static String TAG_SUBSCRIBER = "subscriber";
    public static String TAG_CATEGORYFILTERS = "categoryfilters";
    public static String TAG_LOGIN = "login";
    public static String TAG_MEMBERLOGIN = "memberlogin";
    public static String TAG_MYACCOUNT = "myAccount";
    public static String TAG_MEDIA_RADIO = "media_radio";
    public static String TAG_MEDIA_TV = "media_tv";
    public static String TAG_LOCATION = "location_overview";
    public static String TAG_LOCATION_INDEX = "location_index";


    public static boolean MultiLanguageShow = false;
    public static boolean MultiLanguageShowInMeerOption = true;
    public static boolean RouteOverview = false;
    public static boolean RouteitemSorting = false;
    public static boolean close_all_caps = false;

    public static boolean KIWISeachShow = false;

    /*Font Change*/
    public static boolean FontChangeCore = false;

    public static String[] FontsListCore = new String[0];

    public static boolean DrawercategoryBold = true;


    /**
     * Stores the flag under "allowspread" in the default SharedPreferences; commit writes
     * synchronously, and a null Boolean throws NullPointerException when unboxed for putBoolean.
     */
    public static void setAllowSpread(Context context, Boolean value) {
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean("allowspread", value);
        editor.commit();
    }

    /**
     * Shows a modal list of the app_language string array only when MultiLanguageShow is set. A
     * tap saves the chosen language string through SharedPreferenceManager.set_language, reports
     * its index to the listener and closes the dialog.
     */
    public static boolean MultiLanguageShow_dialog(final Context ctx, final OnLanguageSelectionListner onLanguageSelectionListner) {
        Log.e("CoreConstant", "MultiLanguageShow_dialog: " + CoreConstant.MultiLanguageShow);
        if (CoreConstant.MultiLanguageShow) {
            final String app_language[] = ctx.getResources().getStringArray(R.array.app_language);
            final Dialog dialog = new Dialog(ctx);

            // Neither outside touches nor back presses close the dialog, so choosing a language is
            // the way out; an empty app_language array shows it with no rows.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.custom_language_layout);
            Window window = dialog.getWindow();
            dialog.setCanceledOnTouchOutside(false);

            // Tablets get a fixed 400 dp width converted to pixels, while phones get the full
            // screen width; height always wraps the rows.
            if (CommonUtility.isTablet(ctx)) {
                window.setLayout(CommonUtility.dpToPx(ctx.getResources(), 400), LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            LinearLayout lnr_language = (LinearLayout) dialog.findViewById(R.id.language_show_layout);
            for (int i = 0; i < app_language.length; i++) {
                View v = LayoutInflater.from(ctx).inflate(R.layout.language_item, null);
                LinearLayout ll_language_text = (LinearLayout) v.findViewById(R.id.ll_language_text);
                TextView text_language = (TextView) v.findViewById(R.id.text_language);
                View view_language = (View) v.findViewById(R.id.view_language);
                text_language.setText(app_language[i]);
                // The row index is stored as the view tag so the single click handler can find
                // which language was tapped.
                ll_language_text.setTag(i);
                ll_language_text.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // With languages ["Nederlands", "English"], tapping the second row gives
                        // tag 1, saves "English" and passes 1 to the listener.
                        int j = (int) view.getTag();
                        SharedPreferenceManager.set_language(ctx, app_language[j]);
                        onLanguageSelectionListner.OnLanguageSelectionListner(j);
                        dialog.dismiss();
                    }
                });
                // Hides the divider under the last row only; INVISIBLE keeps its space in the
                // layout.
                if ((app_language.length - 1) == i) {
                    view_language.setVisibility(View.INVISIBLE);
                }
                lnr_language.addView(v);
            }
            dialog.show();
        }
        // Returns true whether or not the dialog was shown, so the result does not tell callers
        // that MultiLanguageShow was off.
        return true;
    }

    /**
     * Shared static slots with no logic here; the value set last by any caller is what every
     * reader sees.
     */
    public static FragmentTransaction fragTrans;
    public static int count;
}
