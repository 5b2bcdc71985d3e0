/*
 * Builds the request URLs the app sends to its kiosk, magazine, magazine-content and
 * authentication back ends, each from a fixed `String.format` template. Every template starts from
 * a base held in `CoreConstant`. Each public static method fills one template with its arguments,
 * and some append more query parameters afterwards. Many builders take a `Context` only to fill
 * the device slot through `getDeviceId`, and a few also read `CoreConstant.storeKey` or the `Core`
 * singleton. Arguments go into the query exactly as given: `String.format` does no URL encoding,
 * so any escaping must happen before the call.
 */
package com.ee.jaldatix.core.constants;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.dto.login.RegisterDTO;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;

public class CoreApiConstants {

    /**
     * Template placeholders in order: app id (`%d`), device id, title, then the push player id in
     * the `OneSignal` slot. Screen sizes, `Rotate` and the `OS`/`TYPE` codes are fixed into the
     * string when the class loads.
     */
    private static final String REGISTER_DEVICE_API = CoreConstant.API_BASE_KIOSK + "Register.ashx?App=%d&OS=" + CoreApiConstants.OS + "&Device=%s&Width_1=768&Height_1=1024&Width_2=1024&Height_2=768&Rotate=True&Title=%s&Type=" + CoreApiConstants.TYPE + "&OneSignal=%s";
    private static final String ARTICLE_API = CoreConstant.API_BASE_KIOSK + "FeedFilter.ashx?StoreKey=%s&magazinesOnly=%d";
    private static final String ARTICLE_CALL_TYPE_API = CoreConstant.API_BASE_KIOSK + "Articles.ashx?StoreKey=%s&Call=%s";
    private static final String ARTICLE_CALL_INTRO_API = CoreConstant.API_BASE_KIOSK + "HelpImages.ashx?StoreKey=%s&istablet=%s";
    /**
     * Only two slots exist here: the store key and the label `text`.
     */
    private static final String ARTICLE_CALL_LABEL = CoreConstant.API_BASE_KIOSK + "Articles.ashx?StoreKey=%s&Call=text&text=%s";
    /**
     * The article id is the fourth and last argument and must be integral because it fills a `%d`
     * slot.
     */
    private static final String ARTICLE_MARK_READ_API = CoreConstant.API_BASE_KIOSK + "Articles.ashx?StoreKey=%s&Call=%s&device=%s&article=%d";
    private static final String LOGIN_API = CoreConstant.BaseAuhenticationDomain + "?StoreKey=%s&Call=login&device=%s&Email=%s&Pass=%s";
    private static final String SOCIAL_LOGIN_API = CoreConstant.BaseAuhenticationDomain + "?StoreKey=%s&Call=registerlogin&device=%s&uid=%s&name=%s&email=%s&provider=%s";
    /**
     * Extends `ARTICLE_API`, so its slots run store key, `magazinesOnly` (`%d`), then
     * `filterContent`. The `_BY_ID_` variant below adds a trailing `%d` for `gt`.
     */
    private static final String CATEGORY_ARTICLE_API = ARTICLE_API + "&sort=90&page=1&filterContent=%s&filterKey=type&filterValue=8";
    private static final String CATEGORY_ARTICLE_BY_ID_API = ARTICLE_API + "&sort=90&page=1&filterContent=%s&filterKey=type&filterValue=8&gt=%d";
    private static final String SEARCH_ARTICLE = CoreConstant.API_BASE_KIOSK + "FeedFilter.ashx?StoreKey=%s&sort=%s&page=1&search=%s";
    private static final String FAVORITE_API = CoreConstant.API_BASE_KIOSK + "Favorites.ashx?UserID=%s&Get=1";
    private static final String ADD_FAVORITE_API = CoreConstant.API_BASE_KIOSK + "Favorites.ashx?EditionID=%s&UserID=%s&Add=1";

    /**
     * Every size is fixed to 0 here, unlike the registration template, and `Title` is filled with
     * the device info string by `getMagazineDownloadUrl`.
     */
    private static final String MAGAZINE_DOWNLOAD_API = CoreConstant.API_BASE_KIOSK + "Download.aspx?Device=%s&Magazine=%d&Width_1=0&Height_1=0&Width_2=0&Height_2=0&Rotate=True&Title=%s&Type=" + CoreApiConstants.TYPE;
    private static final String MAGAZINES_API = CoreConstant.API_BASE_MAGAZINE + "Store/Generate.ashx?Store=%s";
    private static final String MAGAZINES_LISTING_CONTENT = CoreConstant.API_BASE_MAGAZINE_CONTENT + "Magazines/%d/articles_list.txt";
    private static final String MAGAZINE_CONTENT_API = CoreConstant.API_BASE_MAGAZINE_CONTENT + "Magazines/%d/index.xml";
    private static final String MAGAZINE_CHILD_API = CoreConstant.API_BASE_MAGAZINE_CONTENT + "Magazines/%d/children.json";
    /**
     * Both slots take the same magazine id, as `getMagazinePdfUrl` and `getMagazinePdfPreviewUrl`
     * pass it twice.
     */
    private static final String MAGAZINE_PDF_API = CoreConstant.API_BASE_MAGAZINE_CONTENT + "Magazines/%d/Resources/%d.pdf";
    private static final String MAGAZINE_PDFPREVIEW_API = CoreConstant.API_BASE_MAGAZINE_CONTENT + "Magazines/%d/Resources/preview_%d.pdf";
    private static final String MAGAZINE_ARTICLE_API = CoreConstant.API_BASE_MAGAZINE_CONTENT + "Magazines/%d/articles.txt";
    private static final String MAGAZINE_PRICE_API = CoreConstant.API_BASE_KIOSK + "Articles.ashx?StoreKey=%s&Call=price&device=%s&ID=%d";

    private static final String GET_LOGGEDIN_API = CoreConstant.BaseAuhenticationDomain + "?StoreKey=%s&Call=%s&device=%s";
    private static final String GET_PUSH_FILTER_API = CoreConstant.API_BASE_KIOSK + "PushFilters.ashx?Device=%s&AppID=%s";

    private static final String GET_CHANGE_PASSWORD_API = CoreConstant.BaseAuhenticationDomain + "?StoreKey=%s&Call=%s&Email=%s&Pass=%s&Newpass=%s";

    private static final String GET_FORGET_PASSWORD_API = CoreConstant.BaseAuhenticationDomain + "?StoreKey=%s&Call=%s&Email=%s";

    private static final String MAGAZINE_SUBSCRIBE_API = CoreConstant.API_BASE_KIOSK + "Articles.ashx?StoreKey=%s&Call=subscribe&subscribeid=%d&options=%d&transactionid=%s&device=%s&purchasetoken=%s";

    private static final String MEMBER_CODE_API = CoreConstant.API_BASE_KIOSK + "Code.ashx?Code=%s&Device=%s&Store=%s";
    private static final String DEVICE_SUBSCRIPTION_API = CoreConstant.API_BASE_MAGAZINE + "Device/Subscription.ashx?Device=%s";

    private static final String REGISTER_API = CoreConstant.BaseAuhenticationDomain + "?StoreKey=%s&Call=register&Pass=%s&Email=%s&firstname=%s&lastname=%s&postcode=%s&housenumber=%s&aanhef=%s&birthdate=%s&telephone=%s&extra=%s";

    private static final String SEARCH_API = CoreConstant.API_BASE_KIOSK + "Search.ashx?Store=%s&Device=%s&multi=1&Term=%s";
    private static final String FEEDBACK_API = CoreConstant.API_BASE_KIOSK + "AppReview.ashx?Device=%s&StoreKey=%s&AppVersion=%d&Text=%s";
    private static final String MAGAZINES_SEARCH_API = CoreConstant.API_BASE_KIOSK + "Search.ashx?itemByID=%d";

    private static final String MAGAZINES_CATEGORIES_API = CoreConstant.API_BASE_KIOSK + "Categories.ashx?StoreKey=%s&Type=%d&Simple=%d";

    private static final String ADS_VIEW_API = CoreConstant.API_BASE_KIOSK + "Articles.ashx?StoreKey=%s&Call=adview&adid=%d&type=%d";

    /**
     * `LAST_ADDED_LIST` and `PERSONAL_LIST_DATA` hold identical text, so the two builders that use
     * them differ only in what the caller puts in `mode`.
     */
    private static final String LAST_ADDED_LIST = CoreConstant.API_BASE_MAGAZINE + "Store/Generate.ashx?Store=%s&mode=%s";
    private static final String PERSONAL_LIST_DATA = CoreConstant.API_BASE_MAGAZINE + "Store/Generate.ashx?Store=%s&mode=%s";

    private static final String WEBVIEW_LOGIN = CoreConstant.API_BASE_KIOSK + "OAuth/%s&device=%s";
    private static final String LOGOUT = CoreConstant.API_BASE_KIOSK + "Articles.ashx?StoreKey=%s&Call=logout&device=%s";
    private static final String DYNAMIC_PAGE = CoreConstant.API_BASE_KIOSK + "AppContent.ashx?storeKey=%s&apppage=%d";
    /**
     * The `FeedApi` templates share their leading slots: store key, device, feed type (`%d`). The
     * ones with paging add per-page and start index as `%d`, and every builder in this class
     * passes -1 for `Returntypes`.
     */
    private static final String FEED_API = CoreConstant.API_BASE_KIOSK + "FeedApi.ashx?storeKey=%s&device=%s&FeedType=%d&PerPage=%d&StartIndex=%d&Category=%s&Returntypes=%d";
    private static final String FEED_API_NEW = CoreConstant.API_BASE_KIOSK + "FeedApi.ashx?storeKey=%s&device=%s&FeedType=%d&GetCompletePage=%d";
    private static final String FEED_SEARCH = CoreConstant.API_BASE_KIOSK + "FeedApi.ashx?storeKey=%s&device=%s&FeedType=%d&PerPage=%d&StartIndex=%d&Search=%s&Returntypes=%d";
    private static final String FEED_ITEM = CoreConstant.API_BASE_KIOSK + "FeedApi.ashx?storeKey=%s&device=%s&FeedType=%d&PerPage=%d&StartIndex=%d&Items=%s&Returntypes=%d";
    private static final String LATEST_CLUB = CoreConstant.API_BASE_KIOSK + "FeedApi.ashx?storeKey=%s&device=%s&FeedType=%d&PerPage=%d&StartIndex=%d&filterContent=%d&filterType=%d&Returntypes=%d";
    private static final String MAGAZINE_FROM_SEARCH = CoreConstant.API_BASE_KIOSK + "Search.ashx?Store=%s&itemByID=%s";
    private static final String LOCATION_CATEGORIES_API = CoreConstant.API_BASE_KIOSK + "Location.ashx?storeKey=%s&call=get&category=%s";

    private static final String CHECK_VOUCHER = CoreConstant.API_BASE_KIOSK + "Coupons.ashx?storekey=%s&method=%s&device=%s&edition=%s&type=%s";
    private static final String CLAIM_VOUCHER = CoreConstant.API_BASE_KIOSK + "Coupons.ashx?storekey=%s&method=%s&device=%s&couponcode=%s";

    /**
     * `OS` and `TYPE` are compile-time constants, so `REGISTER_DEVICE_API` and the download
     * templates above can read them through the class name before this point. If either were made
     * non-constant, those strings would be built with the default 0.
     */
    private static final int OS = 2;
    private static final int TYPE = 1;
    private static final String SEARCH_MAGAZINE = CoreConstant.API_BASE_KIOSK + "Search.ashx?Store=%s&Device=%s&Term=%s&multi=1";
    private static final String SEARCH_MAGAZINE1 = CoreConstant.API_BASE_KIOSK + "Search.ashx?Store=%s&Device=%s&itemByID=%s";
    private static final String SEARCH_NEW_MAGAZINE = CoreConstant.API_BASE_KIOSK + "Search.ashx?Store=%s&Term=%s&multi=1&Completesearch=1";
    private static final String MEMBERCODE_LOGIN_API = CoreConstant.API_BASE_KIOSK + "Code.ashx?Store=%s&Device=%s&Code=%s";
    /**
     * Holds the same query as `REGISTER_DEVICE_API` without the host and path, with the same four
     * slots in the same order.
     */
    private static final String REGISTER_DOWNLOAD_PARAMS = "App=%d&OS=" + CoreApiConstants.OS + "&Device=%s&Width_1=768&Height_1=1024&Width_2=1024&Height_2=768&Rotate=True&Title=%s&Type=" + CoreApiConstants.TYPE + "&OneSignal=%s";
    /**
     * Public, unlike most templates; both `Authcb` templates take the store key, then the device
     * id.
     */
    public static final String ALTERNATE_LOGIN_URL = CoreConstant.API_BASE_KIOSK + "Authcb/%s/login/?device=%s";
    public static final String ALTERNATE_LOGOUT_URL = CoreConstant.API_BASE_KIOSK + "Authcb/%s/logout/?device=%s";

    private static final String EDITION_CHILDREN_API = CoreConstant.API_BASE_MAGAZINE_CONTENT + "/children.json";

    public static String getEditionChildrenApi() {
        return EDITION_CHILDREN_API;
    }

    /**
     * Returns the platform `ANDROID_ID` for this device. With a null context it returns an empty
     * string, so every builder that calls it yields a URL with an empty device value instead of
     * failing.
     */
    public static String getDeviceId(Context context) {
        return context != null ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : "";
    }

    /**
     * Fills the registration template, then appends the store key twice: once as `PushVariables`
     * and once as `StoreKey`. The finished URL is written to the debug log under the tag
     * `register_url`. Example: app 7 with title `T` gives
     * `...Register.ashx?App=7&OS=2&Device=<id>&...&Title=T&Type=1&OneSignal=<player>&PushVariables=<key>&StoreKey=<key>`.
     */
    public static String getDeviceRegistrationUrl(Context context, int appID, String title) {
        String register_url = String.format(REGISTER_DEVICE_API, appID, getDeviceId(context), title, CoreConstant.PLAYER_ID);
        register_url = register_url + "&PushVariables=" + CoreConstant.storeKey;
        register_url = register_url + "&StoreKey=" + CoreConstant.storeKey;
        Log.d("register_url", "" + register_url);
        return register_url;
    }

    /**
     * Both ids are ints but fill `%s` slots, which `String.format` renders as plain decimal text.
     */
    public static String getAddFavorite(int editionID, int userID) {
        return String.format(ADD_FAVORITE_API, editionID, userID);
    }

    public static String getFavorite(String userID) {
        return String.format(FAVORITE_API, userID);
    }

    /**
     * The template has two slots, store key and call name. `String.format` ignores surplus
     * arguments, so `device` does not appear in the result; the same holds for `getSettingContact`
     * and `getProductsUrl`.
     */
    public static String getSettingFaq(String storeKey, String device) {
        return String.format(ARTICLE_CALL_TYPE_API, storeKey, "faq", device);
    }

    public static String getSettingContact(String storeKey, String device) {
        return String.format(ARTICLE_CALL_TYPE_API, storeKey, "contact", device);
    }

    /**
     * `text` fills the second slot. `device` is a surplus argument and is ignored by
     * `String.format`.
     */
    public static String getTextLabel(String storeKey, String device, String text) {
        return String.format(ARTICLE_CALL_LABEL, storeKey, text, device);
    }

    public static String getIsLoggedinUrl(String storeKey, String device) {
        return String.format(GET_LOGGEDIN_API, storeKey, "isloggedin", device);
    }

    public static String getPushFilterUrl(String deviceID, String appId) {
        return String.format(GET_PUSH_FILTER_API, deviceID, appId);
    }

    /**
     * Picks the template from the stored login state, which needs the `Core` singleton set up with
     * an app context before the call. When logged in, the user id from shared preferences is
     * appended as `UserID`. Example: key `abc`, device `d1`, user 42 gives
     * `...Articles.ashx?StoreKey=abc&Call=subscriptions&device=d1&UserID=42`.
     */
    public static String getSubscriptionUrl(String storeKey, String device) {
        String api_subscription;
        if (SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext())) {
            long userId = SharedPreferenceManager.getUserID(Core.getInstance().getCoreSetup().getAppContext());
            // Adds two slots to the two in `ARTICLE_CALL_TYPE_API`, so the format call below must
            // pass four values in this order.
            api_subscription = ARTICLE_CALL_TYPE_API + "&device=%s&UserID=%s";
            return String.format(api_subscription, storeKey, "subscriptions", device, "" + userId);
        } else {
            api_subscription = ARTICLE_CALL_TYPE_API + "&device=%s";
            return String.format(api_subscription, storeKey, "subscriptions", device);
        }

    }

    /**
     * Same shape as the logged-out subscription URL but with `Call=get`.
     */
    public static String getArticleRemainingTimeURL(String storeKey, String device) {
        String api_article_remaining_time = ARTICLE_CALL_TYPE_API + "&device=%s";
        return String.format(api_article_remaining_time, storeKey, "get", device);
    }

    public static String getMarkArticleReadURL(String storeKey, int articleID, String device) {
        return String.format(ARTICLE_MARK_READ_API, storeKey, "read", device, articleID);
    }

    /**
     * `phone` becomes 1 or 0, and both `deviceos=1` and `isandroid=1` are added after formatting.
     * Example: key `abc`, `phone` true gives
     * `...StoreKey=abc&Call=ads&phone=1&deviceos=1&isandroid=1`.
     */
    public static String getAdsURL(String storeKey, boolean phone) {
        String api_ads = ARTICLE_CALL_TYPE_API + "&phone=%d";
        String url = String.format(api_ads, storeKey, "ads", phone ? 1 : 0) + "&" + "deviceos" + "=" + 1;
        url = url + "&" + "isandroid" + "=" + 1;
        return url;
    }

    /**
     * `by` is appended straight after the `Text` value with no separator, so it must start with
     * `&` to form its own parameter; otherwise it runs into the text. `version` fills a `%d` slot.
     */
    public static String getFeedbackURL(String by, String deviceId, int version, String text) {
        String url = String.format(FEEDBACK_API, deviceId, CoreConstant.storeKey, version, text) + by + "&" + "deviceos" + "=" + 1;
        return url;
    }

    /**
     * Like `getAdsURL`, but it also adds one caller-named parameter, `key`=`userId`, before
     * `deviceos`.
     */
    public static String getAdsURLExtended(String key, String storeKey, boolean phone, String userId) {
        String api_ads = ARTICLE_CALL_TYPE_API + "&phone=%d";
        String url = String.format(api_ads, storeKey, "ads", phone ? 1 : 0) + "&" + key + "=" + userId + "&deviceos=" + 1;
        url = url + "&isandroid=1";
        return url;
    }

    public static String getViewAdsURL(String storeKey, int id, int type) {
        return String.format(ADS_VIEW_API, storeKey, id, type);
    }

    /**
     * Reads `VARIABLE_STORE_API`, declared below; static field initializers finish before any
     * static method can run, so the order of declaration does not matter.
     */
    public static String getVariableStoresURL(String storeKey) {
        return String.format(VARIABLE_STORE_API, storeKey);
    }

    private final static String VARIABLE_STORE_API = CoreConstant.API_BASE_KIOSK + "Stores.ashx?Store=%s";

    /**
     * `CoreConstant.UseArticleType.getValue()` fills the `magazinesOnly` `%d` slot, so it must
     * yield an integral value or `String.format` throws `IllegalFormatConversionException`. The
     * two category builders below depend on the same rule.
     */
    public static String getArticleURL(String storeKey) {
        return String.format(ARTICLE_API, storeKey, CoreConstant.UseArticleType.getValue());
    }


    public static String getCategoryArticleURL(String storeKey, String category) {
        return String.format(CATEGORY_ARTICLE_API, storeKey, CoreConstant.UseArticleType.getValue(), category);
    }

    /**
     * Argument order follows the combined template: store key, article type, category, then `id`
     * for `gt`.
     */
    public static String getCategoryArticleByIDURL(String storeKey, String category, int id) {
        return String.format(CATEGORY_ARTICLE_BY_ID_API, storeKey, CoreConstant.UseArticleType.getValue(), category, id);
    }

    public static String getLoginURL(String storeKey, String device, String user, String password) {
        return String.format(LOGIN_API, storeKey, device, user, password);
    }

    public static String getMemberCodeURL(String store, String device, String code) {
        return String.format(MEMBERCODE_LOGIN_API, store, device, code);
    }

    public static String getSocialLoginURL(String storeKey, String device, String uid, String name, String email, String provider) {
        return String.format(SOCIAL_LOGIN_API, storeKey, device, uid, name, email, provider);
    }

    /**
     * Sends method `check` with a fixed type of `"0"` for the given edition; `getClaimVoucherURL`
     * sends method `claim` with a coupon code instead.
     */
    public static String getCheckVoucherURL(String storeKey, Context context, String edition) {
        return String.format(CHECK_VOUCHER, storeKey, "check", getDeviceId(context), edition, "0");
    }

    public static String getClaimVoucherURL(String storeKey, Context context, String couponCode) {
        return String.format(CLAIM_VOUCHER, storeKey, "claim", getDeviceId(context), couponCode);
    }

    /**
     * The int `device` fills the `%s` `istablet` slot and is rendered as decimal text.
     */
    public static String getIntroUrl(String storeKey, int device) {
        return String.format(ARTICLE_CALL_INTRO_API, storeKey, device);
    }

    public static String getMagazines(String storeKey) {
        return String.format(MAGAZINES_API, storeKey);
    }

    public static String getarticlelist(long magazineID) {
        return String.format(MAGAZINES_LISTING_CONTENT, magazineID);
    }

    /**
     * The third slot is `Title`, which receives `CommonUtility.getDeviceInfo()`; the magazine id
     * fills the `%d` slot.
     */
    public static String getMagazineDownloadUrl(Context context, long magazineID) {
        return String.format(MAGAZINE_DOWNLOAD_API, getDeviceId(context), magazineID, CommonUtility.getDeviceInfo());
    }

    public static String getMagazineContentUrl(long magazineID) {
        return String.format(MAGAZINE_CONTENT_API, magazineID);
    }

    public static String getMagazineChildUrl(long magazineID) {
        return String.format(MAGAZINE_CHILD_API, magazineID);
    }

    /**
     * The id appears twice in the path. Example: id 123 gives
     * `.../Magazines/123/Resources/123.pdf`, and the preview builder below gives
     * `preview_123.pdf`.
     */
    public static String getMagazinePdfUrl(long magazineID) {
        return String.format(MAGAZINE_PDF_API, magazineID, magazineID);
    }

    public static String getMagazinePdfPreviewUrl(long magazineID) {
        return String.format(MAGAZINE_PDFPREVIEW_API, magazineID, magazineID);
    }

    public static String getMagazineArticleUrl(long magazineID) {
        return String.format(MAGAZINE_ARTICLE_API, magazineID);
    }

    public static String getMagazinePriceUrl(Context context, String storeKey, long id) {
        return String.format(MAGAZINE_PRICE_API, storeKey, getDeviceId(context), id);
    }

    /**
     * `search_key` fills the `sort` slot and `search_value` fills `search`.
     */
    public static String getArticleSearchUrl(String storeKey, String search_key, String search_value) {
        return String.format(SEARCH_ARTICLE, storeKey, search_key, search_value);
    }

    public static String getMagazineSearchUrl(String store_key, String device, String search_value) {
        return String.format(SEARCH_MAGAZINE, store_key, device, search_value);
    }

    public static String getMagazineNewSearchUrl(String store_key, String search_value) {
        return String.format(SEARCH_NEW_MAGAZINE, store_key, search_value);
    }

    public static String getMagazineFromSearchUrl(String store_key, String search_value) {
        return String.format(MAGAZINE_FROM_SEARCH, store_key, search_value);
    }

    /**
     * Same as `getMagazineNewSearchUrl`, plus `&Advanced=1` added after formatting.
     */
    public static String getMagazineNewSearchUrlWithAdvanced(String store_key, String search_value) {
        String url = String.format(SEARCH_NEW_MAGAZINE, store_key, search_value) + "&Advanced=1";
        return url;
    }

    /**
     * Fills the `itemByID` slot rather than `Term`.
     */
    public static String getMagazineSearchUrl1(String store_key, String device, String isbn_search_value) {
        return String.format(SEARCH_MAGAZINE1, store_key, device, isbn_search_value);
    }

    public static String getLoggedinUrl(String storeKey, String device) {
        return String.format(GET_LOGGEDIN_API, storeKey, "getloggedin", device);
    }


    public static String getlogoutUrl(String storeKey, Context context) {
        return String.format(LOGOUT, storeKey, getDeviceId(context));
    }

    public static String getChangePasswordUrl(String storeKey, String email, String oldPassword, String newPassword) {
        return String.format(GET_CHANGE_PASSWORD_API, storeKey, "changePassword", email, oldPassword, newPassword);
    }


    public static String getForgetPasswordUrl(String storeKey, String email) {
        return String.format(GET_FORGET_PASSWORD_API, storeKey, "restorePassword", email);
    }


    /**
     * Slot order is store key, subscribe id and option id (both `%d`), transaction id, device id
     * from `context`, then purchase token.
     */
    public static String getMagazineSubscribeUrl(Context context, String storeKey, long subscribeId, long optionId, String transactionId, String purchaseToken) {
        return String.format(MAGAZINE_SUBSCRIBE_API, storeKey, subscribeId, optionId, transactionId, getDeviceId(context), purchaseToken);
    }

    /**
     * Uses the same three values as `getMemberCodeURL` but a different template, which orders them
     * code, device, store.
     */
    public static String getMemberCodeUrl(Context context, String code, String storeKey) {
        return String.format(MEMBER_CODE_API, code, getDeviceId(context), storeKey);
    }

    public static String getDeviceSubscriptionUrl(Context context) {
        return String.format(DEVICE_SUBSCRIPTION_API, getDeviceId(context));
    }


    public static String getProductsUrl(String storeKey, String device) {
        return String.format(ARTICLE_CALL_TYPE_API, storeKey, "products", device);
    }

    /**
     * Fields are read straight from the DTO in the template's order; `salutation` fills the
     * `aanhef` slot.
     */
    public static String getRegisterURL(RegisterDTO dto) {
        return String.format(REGISTER_API, dto.storeKey, dto.password, dto.email, dto.firstname, dto.lastname, dto.postcode, dto.housenumber,
                dto.salutation, dto.birthdate, dto.telephone, dto.extra);
    }

    /**
     * Overload of the three-string `getMagazineSearchUrl`: this one gets the device id from
     * `context` and uses the `Search.ashx` template with `multi` before `Term`.
     */
    public static String getMagazineSearchUrl(Context context, String storeKey, String term) {
        return String.format(SEARCH_API, storeKey, getDeviceId(context), term);
    }

    public static String getMagazineSearchByIdUrl(int currentID) {
        return String.format(MAGAZINES_SEARCH_API, currentID);
    }

    /**
     * Example: `isSimple` true with type 3 gives
     * `...Categories.ashx?StoreKey=<key>&Type=3&Simple=1`.
     */
    public static String getCategoriesUrl(String storeKey, int type, boolean isSimple) {
        return String.format(MAGAZINES_CATEGORIES_API, storeKey, type, (isSimple ? 1 : 0));
    }


    public static String getlocationurl(String storeKey, String category) {
        return String.format(LOCATION_CATEGORIES_API, storeKey, category);
    }

    public static String getLastaddedURL(String Store, String mode) {
        return String.format(LAST_ADDED_LIST, Store, mode);
    }

    /**
     * Uses the same template as `getLastaddedURL`, so the `device` argument lands in the `mode`
     * parameter.
     */
    public static String getPesonlaListData(String Store, String device) {
        return String.format(PERSONAL_LIST_DATA, Store, device);
    }

    public static String getWebviewLogin(String mStoreKey, Context context) {
        return String.format(WEBVIEW_LOGIN, mStoreKey, getDeviceId(context));
    }


    public static String getDynamicSetupPage(String storeKey, int pageID) {
        return String.format(DYNAMIC_PAGE, storeKey, pageID);
    }

    /**
     * The paging values go in the template's order: feed type, per page, start index, then
     * category. Note that the parameter order of this method differs from that.
     */
    public static String feedApiCall(String storeKey, int perPage, int StartIndex, int feedType, String category, Context context) {
        return String.format(FEED_API, storeKey, getDeviceId(context), feedType, perPage, StartIndex, category, -1);
    }

    public static String feedApiCallNew(String storeKey, Context context, int feedType, int count) {
        return String.format(FEED_API_NEW, storeKey, getDeviceId(context), feedType, count);
    }


    /**
     * For the same arguments this gives exactly the URL that `feedApiCallNew` gives.
     */
    public static String feedApiCategoryCallNew(String storeKey, Context context, int feedType, int count) {
        return String.format(FEED_API_NEW, storeKey, getDeviceId(context), feedType, count);
    }

    /**
     * Same as `feedApiCall`, plus `&PageConfigID=0` added after formatting.
     */
    public static String feedApiCategoryHome(String storeKey, int perPage, int StartIndex, int feedType, String category, Context context) {
        return String.format(FEED_API, storeKey, getDeviceId(context), feedType, perPage, StartIndex, category, -1) + "&PageConfigID=0";
    }

    /**
     * `filterContent` and `filterType` are ints in `%d` slots; `Returntypes` is fixed at -1.
     */
    public static String getLatestClub(String storeKey, int perPage, int startIndex, int feedType, int filterContent, int filterType, Context context) {
        return String.format(LATEST_CLUB, storeKey, getDeviceId(context), feedType, perPage, startIndex, filterContent, filterType, -1);
    }


    public static String feedApiSearch(String storeKey, int perPage, int StartIndex, int feedType, String search, Context context) {
        return String.format(FEED_SEARCH, storeKey, getDeviceId(context), feedType, perPage, StartIndex, search, -1);
    }

    /**
     * The search value goes into `Search` as given; `&PageConfigID=0` is added after formatting.
     */
    public static String feedApiSearchWithPageConfigId(String storeKey, int perPage, int StartIndex, int feedType, String search, Context context) {
        return String.format(FEED_SEARCH, storeKey, getDeviceId(context), feedType, perPage, StartIndex, search, -1) + "&PageConfigID=0";
    }

    /**
     * `items` fills the `Items` slot, and `&PageConfigID=0` is added after formatting.
     */
    public static String feedApiItemWithPageConfigId(String storeKey, int perPage, int StartIndex, int feedType, String items, Context context) {
        return String.format(FEED_ITEM, storeKey, getDeviceId(context), feedType, perPage, StartIndex, items, -1) + "&PageConfigID=0";
    }

    /**
     * Takes the store key from `CoreConstant.storeKey`, not from a parameter; the logout builder
     * below does the same.
     */
    public static String getAlternativeLoginURL(Context c) {
        return String.format(ALTERNATE_LOGIN_URL, CoreConstant.storeKey, getDeviceId(c));
    }

    public static String getAlternativeLogoutURL(Context c) {
        return String.format(ALTERNATE_LOGOUT_URL, CoreConstant.storeKey, getDeviceId(c));
    }

}
