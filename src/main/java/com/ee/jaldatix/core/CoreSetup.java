/*
 * Holds app-wide configuration and callback registrations that other components read back. It
 * covers navigation, notification, analytics, localisation and subscription flags, listener
 * objects, push and store keys, and a layout-plus-orientation pair per screen key. Most members
 * are plain getter/setter pairs that do no validation and keep whatever reference they are given.
 * The storyboard type is forwarded to ReaderConstants, and the login listener is a static field
 * shared by all instances. setLanguage reads the saved language through SharedPreferenceManager
 * and hands the matching locale code to set_language, which rewrites the context's resource
 * configuration.
 */
package com.ee.jaldatix.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.interfaces.LayoutUpdateListner;
import com.ee.jaldatix.core.interfaces.OnArticleUpdateListener;
import com.ee.jaldatix.core.interfaces.OnLoginClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnSearchQueryListner;
import com.ee.jaldatix.core.manager.navigation.OnLoadNavMenusListner;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmcore.R;

import java.util.Locale;

import nl.jaldatix.ReaderConstants;

public class CoreSetup {

	/**
	 * Shared log tag; it is public, static and not final, so any code can reassign it.
	 */
	public static String TAG                                                = "JALDATIX";

	private boolean                       isOptionsEnabled;
	private boolean                       isSegmentedMenuVisible;
	private boolean                       isTabsEnabled;
	private boolean                       isNotification;
	private boolean                       isValuesSetForDrawer;
	private boolean                       isLocalised;
	private boolean                       googleAnalyticsEnable;
	/**
	 * Starts false and changes only through setSetupCompleted.
	 */
	private boolean                       isSetupCompleted                  = false;
	private boolean                       mActionBarVisible;
	/**
	 * Pinpoints start hidden; hidePinPoints stores its argument here unchanged.
	 */
	private boolean                       isPinpointHidden                  = true;
	private boolean                       SubscribeShowAccount              = true;
	private boolean                       SubscribeShowMemberCode           = false;
	private LayoutUpdateListner           mLayoutUpdateListner;
	private OnSearchQueryListner          searchQueryListner;
	private OnArticleUpdateListener       mArticleUpdateListner;
	private OnMagazineContentDownloadListener downloadContentListener;
	private OnMagazineContentDownloadListener kiwidownloadContentListener;
	private Store.OnStoreLoadedListener         storeLoadedListener;
	private Article.OnArticleLoadedListener     articleLoadingListener;
	private Magazine.OnCoverflowLoadedListener  coverPageLoadingListener;
	private OnLoadNavMenusListner         onLoadNavMenusListner;

	/**
	 * Keys for setLayout, getLayoutResource and getLayoutOrientation; they are plain ints, so
	 * other values are accepted as keys too.
	 */
	public static final int                 LAYOUT_INDEX                    = 1;
	public static final int                 LAYOUT_ALLMAGAZINES             = 2;
	public static final int                 LAYOUT_MYMAGAZINES              = 3;
	public static final int                 LAYOUT_WEBNEWS                  = 4;
	public static final int                 LAYOUT_HELP                     = 5;
	public static final int                 LAYOUT_MEMBERCODE               = 6;
	/**
	 * Stays -1 until setSegmentId is called.
	 */
	private int                                  segmentId                      = -1;

	private Bundle                          notificationExtras;
	private String variableStoreMainKey, inAppPublicKey;

	/**
	 * Starts as the string "0" rather than null; the project ID and API key start as null.
	 */
	private String pushNotificationAppID = "0";
	private String pushNotificationProjectID;

	private String   pushNotificationApiKey ;
	/**
	 * Two slots, sort name at index 0 and sort value at index 1; both stay null until
	 * getArticleSortParam fills defaults or the setter replaces the array.
	 */
	private String[]                        articleSort                     = new String[2];
	private Context                               appContext;
	private Class<?> classp[];

	private String                          currentAppName                  = "";
	private String                          googleAnalyticID;
	/**
	 * Maps each layout key to its resource and orientation pair; SparseArray avoids boxing the int
	 * keys.
	 */
	private SparseArray<LayoutResourceOrientationCollection> mLayoutResources = new SparseArray<LayoutResourceOrientationCollection>();

	/**
	 * Static, so every CoreSetup instance sees the same listener; it is written by the static
	 * setOnLoggedInListener.
	 */
	public static OnLoginClickListener loginclickListener;

	/**
	 * Pairs a layout resource ID with the orientation to use for that screen.
	 */
	private class LayoutResourceOrientationCollection{

		public int mResource, mOrientation;

		public LayoutResourceOrientationCollection(int resource, int orientation){
			mResource = resource;
			mOrientation = orientation;
		}
	}

	/**
	 * A second call with the same key replaces the earlier pair.
	 */
	public void setLayout(int whichlayout, int resourceLayout, int ActivityOrientation){
		mLayoutResources.put(whichlayout, new LayoutResourceOrientationCollection(resourceLayout, ActivityOrientation));
	}

	/**
	 * The key must have been registered with setLayout first: SparseArray.get returns null for an
	 * unknown key, and reading mResource from null throws NullPointerException.
	 */
	public int getLayoutResource(int whichlayout){
		return mLayoutResources.get(whichlayout).mResource;
	}

	/**
	 * Same precondition as getLayoutResource: an unregistered key leads to a NullPointerException.
	 */
	public int getLayoutOrientation(int whichlayout){
		return mLayoutResources.get(whichlayout).mOrientation;
	}

	public String getCurrentAppName() {
		return currentAppName;
	}

	public void setCurrentAppName(String currentAppName) {
		this.currentAppName = currentAppName;
	}

	public boolean isSetupCompleted() {
		return isSetupCompleted;
	}

	public void setSetupCompleted(boolean isSetupCompleted) {
		this.isSetupCompleted = isSetupCompleted;
	}
	
	public LayoutUpdateListner getLayoutUpdateListner() {
		return mLayoutUpdateListner;
	}

	public void setLayoutUpdateListner(LayoutUpdateListner mLayoutUpdateListner) {
		this.mLayoutUpdateListner = mLayoutUpdateListner;
	}

	public boolean isActionBarVisible() {
		return mActionBarVisible;
	}

	public void setActionBarVisible(boolean mActionBarVisible) {
		this.mActionBarVisible = mActionBarVisible;
	}

	public Store.OnStoreLoadedListener getStoreLoadedListener() {
		return storeLoadedListener;
	}

	public void setStoreLoadedListener(
			Store.OnStoreLoadedListener storeLoadedListener) {
		this.storeLoadedListener = storeLoadedListener;
	}

	public void setValuesForDrawer(boolean valuesForDrawer){
		isValuesSetForDrawer = valuesForDrawer;
	}

	public boolean isValuesSetForDrawer(){
		return isValuesSetForDrawer;
	}
	
	public String getVariableStoreMainKey() {
		return variableStoreMainKey;
	}

	public void setVariableStoreMainKey(String variableStore) {
		this.variableStoreMainKey = variableStore;
	}

    public String getInAppPurchaseKey() {
        return inAppPublicKey;
    }

    public void setInAppPurchaseKey(String inAppPurchase) {
        this.inAppPublicKey = inAppPurchase;
    }
	
	public Article.OnArticleLoadedListener getArticleLoadingListener() {
		return articleLoadingListener;
	}

	public void setArticleLoadingListener(
			Article.OnArticleLoadedListener articleLoadingListener) {
		this.articleLoadingListener = articleLoadingListener;
	}

	public OnLoadNavMenusListner getOnLoadNavMenusListner() {
		return onLoadNavMenusListner;
	}

	public void setOnLoadNavMenusListner(
			OnLoadNavMenusListner onLoadNavMenusListner) {
		this.onLoadNavMenusListner = onLoadNavMenusListner;
	}

	public Magazine.OnCoverflowLoadedListener getCoverPageLoadingListener() {
		return coverPageLoadingListener;
	}

	public void setCoverPageLoadingListener(
			Magazine.OnCoverflowLoadedListener coverPageLoadingListener) {
		this.coverPageLoadingListener = coverPageLoadingListener;
	}

	public OnMagazineContentDownloadListener getOnMagazineContentDownloadListener(){
		return downloadContentListener;
	}

	public void setOnMagazineContentDownloadListener(OnMagazineContentDownloadListener listener){
		downloadContentListener = listener;
	}
	/**
	 * Stored in its own field, so setting this listener does not replace the one from
	 * setOnMagazineContentDownloadListener.
	 */
	public void setOnMagazineContentDownloadListenerForKiwi(OnMagazineContentDownloadListener listener){
		kiwidownloadContentListener = listener;
	}

	public int getSegmentId() {
		return segmentId;
	}

	public void setSegmentId(int segmentId) {
		this.segmentId = segmentId;
	}

	@Deprecated
	public void setNavigationOptionsMenu(boolean value) {
		isOptionsEnabled = value;
	}

	@Deprecated
	public boolean isNavigationOptionsMenuEnabled() {
		return isOptionsEnabled;
	}

	public void setNavigationOptionsTab(boolean value) {
		isTabsEnabled = value;
	}

	public boolean isNavigationOptionsTabEnabled() {
		return isTabsEnabled;
	}

	/**
	 * Returns the stored array itself, not a copy. Defaults are filled lazily and only when slot 0
	 * is null. Example: after setArticleSortParam(new String[2]), the next call writes index 0 of
	 * CoreConstant.ArticlesAPI_Sort_Name and ArticlesAPI_Sort_Value into the two slots. A non-null
	 * name with a null value is returned as is. A null array, or a one-slot array whose slot 0 is
	 * null, makes this method throw.
	 */
	public String[] getArticleSortParam() {

		// Fall back to the first configured sort option when none was set
		if (articleSort[0] == null) {
			articleSort[0] = CoreConstant.ArticlesAPI_Sort_Name[0];
			articleSort[1] = CoreConstant.ArticlesAPI_Sort_Value[0];
		}
		return articleSort;
	}

	/**
	 * Keeps the caller's array, so later writes by the caller show through getArticleSortParam.
	 */
	public void setArticleSortParam(String[] articleSort) {

		this.articleSort = articleSort;
	}

	public OnSearchQueryListner getSearchQueryListner() {
		return searchQueryListner;
	}

	public void setSearchQueryListner(OnSearchQueryListner searchQueryListner) {
		this.searchQueryListner = searchQueryListner;
	}

	public OnArticleUpdateListener getmArticleUpdateListner() {
		return mArticleUpdateListner;
	}

	public void setmArticleUpdateListner(OnArticleUpdateListener mArticleUpdateListner) {
		this.mArticleUpdateListner = mArticleUpdateListner;
	}

	public String getPushNotificationAppID() {
		return pushNotificationAppID;
	}

	public void setPushNotificationAppID(String pushNotificationAppID) {
		this.pushNotificationAppID = pushNotificationAppID;
	}

	public String getPushNotificationProjectID() {
		return pushNotificationProjectID;
	}

	public void setPushNotificationProjectID(String pushNotificationprojectid) {
		this.pushNotificationProjectID = pushNotificationprojectid;
	}
	
	public String getPushNotificationApiKey() {
		return pushNotificationApiKey;
	}

	public void setPushNotificationApiKey(String pushNotificationApiKey) {
		this.pushNotificationApiKey = pushNotificationApiKey;
	}
	
	public boolean isNotification() {
		return isNotification;
	}

	public void setNotification(boolean isNotification) {
		this.isNotification = isNotification;
	}
	public Context getAppContext() {
		return appContext;
	}

	public void setAppContext(Context appContext) {
		this.appContext = appContext;
	}

	public String getGoogleAnalyticID() {
		return googleAnalyticID;
	}

	public void setGoogleAnalyticID(String id) {
		this.googleAnalyticID = id;
	}

	public boolean isGoogleAnalyticsEnable() {
		return googleAnalyticsEnable;
	}

	public void setGoogleAnalyticsEnable(boolean googleAnalyticsEnable) {
		this.googleAnalyticsEnable = googleAnalyticsEnable;
	}
	
	/**
	 * The value is held by ReaderConstants, not by this class; getInstance() is called first and
	 * its result discarded before the static getter is read.
	 */
	public String getStotryboardType() {
		ReaderConstants.getInstance();
		return ReaderConstants.getStoryboardType();
	}

	/**
	 * Writes through the ReaderConstants instance; no copy is kept in CoreSetup.
	 */
	public void setStotryboardType(String stotryboardType) {
		ReaderConstants object = ReaderConstants.getInstance();
		object.setStoryboardType(stotryboardType);
	}
	
	@Deprecated
	public boolean isSegmentedMenuVisible() {
		return isSegmentedMenuVisible;
	}

	@Deprecated
	public void setSegmentedMenuVisible(boolean isSegmentedMenuVisible) {
		this.isSegmentedMenuVisible = isSegmentedMenuVisible;
	}
	
	public boolean isPinpointHidden() {
		return isPinpointHidden;
	}
	
	public void hidePinPoints(boolean hidePinPoints) {
		this.isPinpointHidden = hidePinPoints;
	}

	/**
	 * SubscribeShowAccount defaults to true and SubscribeShowMemberCode to false until set.
	 */
	public boolean getSubscribeShowAccount() {
		return SubscribeShowAccount;
	}

	public void setSubscribeShowAccount(boolean subscribeShowAccount) {
		SubscribeShowAccount = subscribeShowAccount;
	}

	public boolean getSubscribeShowMemberCode() {
		return SubscribeShowMemberCode;
	}

	public void setSubscribeShowMemberCode(boolean subscribeShowMemberCode) {
		SubscribeShowMemberCode = subscribeShowMemberCode;
	}

	public Class<?>[] getTabLauncherFragmentClass(){
		return classp;
	}
	/**
	 * Keeps the caller's array without copying it.
	 */
	public void setTabLauncherFragmentClass(Class<?> tab[]){
		classp=tab;
	}

	public boolean isMultiLanguageSupport() {
		return isLocalised;
	}

	public void setMultiLanguageSupport(boolean localization) {
		this.isLocalised = localization;
	}

	/**
	 * Does nothing unless CoreConstant.MultiLanguageShow is true. A saved value is matched against
	 * the language display names in R.array.app_language, not against the codes, and the code at
	 * the same index in R.array.app_language_code is applied. Example: a saved value equal to
	 * languages[2] leads to set_language(context, language_codes[2]). If nothing matches, the
	 * locale is left as it was. The loop does not stop at the first match, so every matching entry
	 * is applied in turn and the last one wins.
	 */
	public void setLanguage(Context context){
		if(CoreConstant.MultiLanguageShow) {
			String locale_code = SharedPreferenceManager.get_language(context);
			// An empty stored value falls back to the "en" locale code.
			if (locale_code.equals(""))
				set_language(context, "en");
			else{
				String languages[] = context.getResources().getStringArray(R.array.app_language);
				String language_codes[] = context.getResources().getStringArray(R.array.app_language_code);

				for (int i = 0; i < languages.length; i++) {
					if (languages[i].equals(locale_code)) {
						// Mismatched language resources are a configuration error; the app is closed
						if (languages.length != language_codes.length) {
							// The dialog cannot be cancelled, so its single button is the only way
							// out, and that button ends the process.
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setCancelable(false);
							builder.setTitle(context.getResources().getString(R.string.alert_developer_title));
							builder.setMessage(context.getResources().getString(R.string.alert_developer_msg));
							builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									System.exit(0);
								}
							});
							builder.create().show();
							// Returns without applying any locale, because the name and code
							// arrays cannot be paired by index.
							return;
						} else {
							set_language(context, language_codes[i]);
						}
					}
				}
			}
		}
	}

	/**
	 * Sets the JVM default locale, then copies the context's current Configuration so its other
	 * fields are kept and only the locale changes. Finally it pushes the copy into that context's
	 * Resources, which affects strings resolved from then on.
	 */
	private void set_language(Context context, String language_code){

		Locale loc = new Locale(language_code);
		Locale.setDefault(loc);

		Configuration config = new Configuration(context.getResources().getConfiguration());
		// Configuration.setLocale exists only from API 17; older versions set the public locale
		// field directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			config.setLocale(loc);
		else
			config.locale = loc;

		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}

    /**
     * Replaces any listener set before, for all instances at once.
     */
    public static void setOnLoggedInListener(OnLoginClickListener onLoginClickListener){

        loginclickListener = onLoginClickListener;

    }

    /**
     * An instance method that reads the static field, so every instance returns the same listener.
     */
    public OnLoginClickListener getOnLoggedInListener(){
        return CoreSetup.loginclickListener;
    }

	/**
	 * Keeps the Bundle reference; later changes to it by the caller are visible through
	 * getNotificationExtras.
	 */
	public void setNotificationExtras(Bundle notificationExtras){
		this.notificationExtras = notificationExtras;
	}

	public Bundle getNotificationExtras(){
		return notificationExtras;
	}
}
