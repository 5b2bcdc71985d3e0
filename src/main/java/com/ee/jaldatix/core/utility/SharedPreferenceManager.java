/*
 * Persists the app's small settings and login state in Android SharedPreferences. Each static
 * method opens its named preferences file in private mode on every call, then reads or writes one
 * or a few keys. String lists are flattened into a count key plus one indexed key per element, and
 * the matching getter rebuilds the list from that count. Several files are shared by more than one
 * method: "myPrefs" holds credentials, the login flag, user ID and dates; "search_pref" holds
 * search and download options; the language file also holds the key_store value. Clearing or
 * rewriting one file therefore affects every method that reads it.
 */
package com.ee.jaldatix.core.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

import static android.content.Context.MODE_PRIVATE;

public class SharedPreferenceManager {
    /**
     * Name of the file holding the isFirstTime flag used by getIsFirstTime and setIsFirstTime.
     */
    static final String PREFS_NAME = "MyPrefsFile";
    /**
     * File shared by get_language/set_language and get_keystore/set_keystore, which keep different
     * keys within it.
     */
    static final String LANGUAGE_PREFS_NAME = "language_pref";

    /**
     * The constant's value equals its own name; it names the file for the intro flag used by
     * get_ShowIntro and set_ShowIntro.
     */
    static final String INTRO_PREFERNCE_NAME = "INTRO_PREFERNCE_NAME";
    static final String FILTER_PREFERNCE_NAME="FILTER_PREFERNCE_NAME";


    static SharedPreferences loginPreferences;

    static SharedPreferences isFirstTimePref;

    /**
     * Reassigned by setSettingsPref, getSettingsPref and the navigation-list methods to two
     * different files, so it holds whichever file was opened last; each of those methods reopens
     * its file before use and never relies on the earlier value.
     */
    static SharedPreferences settingsSectionPrefs;

    /**
     * Reassigned on every notification-list call and, like the field above, reopened before each
     * use.
     */
    static SharedPreferences settingNotificationPrefs;

    /**
     * Stores the list as a count under "categoryList" and each element under "categoryList" plus
     * its index; for example ["news","sport"] writes categoryList=2, categoryList0="news",
     * categoryList1="sport". An empty list writes only a count of 0. Any exception, such as a null
     * list or a null element reaching toString, is printed and the edit is never committed, so the
     * stored list stays as it was.
     */
    public static void setSettingsPref(Context mContext,ArrayList<String> arrayList){
        try {
            settingsSectionPrefs = mContext.getSharedPreferences("settingSectionPrefs", MODE_PRIVATE);
            SharedPreferences.Editor editSectionPrefs = settingsSectionPrefs.edit();
            // The count is what getSettingsPref loops on; writing a shorter list later leaves
            // older indexed keys in place, but they are ignored because reading stops at the new
            // count.
            editSectionPrefs.putInt("categoryList", arrayList.size());

            for (int i=0;i<arrayList.size();i++){
                editSectionPrefs.putString("categoryList"+i,arrayList.get(i).toString());
            }
            editSectionPrefs.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the list written by setSettingsPref, reading categoryList0 up to the stored count;
     * with no count stored the default 0 yields an empty list. A missing indexed key adds null
     * rather than being skipped, and an exception returns whatever was read so far.
     */
    public static ArrayList<String> getSettingsPref(Context mContext){
        ArrayList<String> arrayList=new ArrayList<String>();

        try {
            settingsSectionPrefs = mContext.getSharedPreferences("settingSectionPrefs", MODE_PRIVATE);

            if(settingsSectionPrefs != null){
                int categSize=settingsSectionPrefs.getInt("categoryList", 0);
                for (int i=0;i<categSize;i++){
                    arrayList.add(settingsSectionPrefs.getString("categoryList"+i, null));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return arrayList;
    }


    /**
     * Same count-plus-indexed-keys layout as setSettingsPref, but in its own file under
     * "uncheckedNotificationList", so it never collides with the category keys.
     */
    public static void setNotificationPref(Context mContext,ArrayList<String> arrayList){
        try {
            settingNotificationPrefs = mContext.getSharedPreferences("settingNotificationPrefs", MODE_PRIVATE);
            SharedPreferences.Editor editSectionPrefs = settingNotificationPrefs.edit();
            editSectionPrefs.putInt("uncheckedNotificationList", arrayList.size());

            for (int i=0;i<arrayList.size();i++){
                editSectionPrefs.putString("uncheckedNotificationList"+i,arrayList.get(i).toString());
            }
            editSectionPrefs.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reverse of setNotificationPref; returns an empty list when nothing was stored, and a partial
     * list if reading throws.
     */
    public static ArrayList<String> getNotificationPref(Context mContext){
        ArrayList<String> arrayList=new ArrayList<String>();

        try {
            settingNotificationPrefs = mContext.getSharedPreferences("settingNotificationPrefs", MODE_PRIVATE);

            int categSize=settingNotificationPrefs.getInt("uncheckedNotificationList", 0);
            for (int i=0;i<categSize;i++){
                arrayList.add(settingNotificationPrefs.getString("uncheckedNotificationList"+i, null));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return arrayList;
    }


    //Nav List
    public static void setNavigationListPref(Context mContext,ArrayList<String> arrayList){
        try {
            settingsSectionPrefs = mContext.getSharedPreferences("setNavigationListPref", MODE_PRIVATE);
            SharedPreferences.Editor editSectionPrefs = settingsSectionPrefs.edit();
            editSectionPrefs.putInt("categoryList", arrayList.size());

            for (int i=0;i<arrayList.size();i++){
                editSectionPrefs.putString("categoryList"+i,arrayList.get(i).toString());
            }
            editSectionPrefs.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the list written by setNavigationListPref, empty if none was stored.
     */
    public static ArrayList<String> getNavigationListPref(Context mContext){
        ArrayList<String> arrayList=new ArrayList<String>();

        try {
            settingsSectionPrefs = mContext.getSharedPreferences("setNavigationListPref", MODE_PRIVATE);

            int categSize=settingsSectionPrefs.getInt("categoryList", 0);
            for (int i=0;i<categSize;i++){
                arrayList.add(settingsSectionPrefs.getString("categoryList"+i, null));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return arrayList;
    }



    /**
     * Returns false until setIsFirstTime has run once, then true from then on; the local variable
     * shadows the static field of the same name, which this method leaves untouched.
     */
    public static boolean getIsFirstTime(Context mContext){
        SharedPreferences isFirstTimePref = mContext.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        if(isFirstTimePref != null){
            return isFirstTimePref.getBoolean("isFirstTime", false);
        }
        return false;
    }


    /**
     * Only ever writes true; nothing in this class sets the flag back to false.
     */
    public static void setIsFirstTime(Context mContext){
        SharedPreferences isFirstTimePref = mContext.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor isFirst = isFirstTimePref.edit();

        isFirst.putBoolean("isFirstTime", true);

        isFirst.commit();
    }

    /**
     * Writes username, password and the loggedIn flag in one commit to "myPrefs", the same file
     * read by getCredentails and loggedIn.
     */
    public static void storeCredentials(Context mContext,String username,String password){
        SharedPreferences loginPreferences = mContext.getSharedPreferences("myPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editCred = loginPreferences.edit();
        editCred.putString("USERNAME", username);
        editCred.putString("PASSWORD", password);
        editCred.putBoolean("loggedIn", true);
        editCred.commit();
    }

    /**
     * Uses apply, which updates the in-memory preferences at once and writes to disk in the
     * background, so the loggedIn call that follows already reads true; that call only logs the
     * flag and its return value is dropped.
     */
    public static void setAlternateLogin(Context mContext){
        SharedPreferences loginPreferences = mContext.getSharedPreferences("myPrefs",MODE_PRIVATE);
        loginPreferences.edit().putBoolean("loggedIn",true).apply();
        loggedIn(mContext);
    }

    /**
     * Keeps its own loggedIn flag in the "memCode" file, separate from the one in "myPrefs", so
     * loggedIn does not see a member-code login and getMemberCodeLoginStatus does not see a
     * credential login.
     */
    public static void storeMemberCodeLogin(Context mContext,String memCode){
        SharedPreferences loginPreferences = mContext.getSharedPreferences("memCode", MODE_PRIVATE);
        SharedPreferences.Editor editCred = loginPreferences.edit();

        editCred.putBoolean("loggedIn", true);
        editCred.putString("code", memCode);
        editCred.commit();

    }

    public static boolean getMemberCodeLoginStatus(Context mContext){
        SharedPreferences loginPreferences = mContext.getSharedPreferences("memCode", MODE_PRIVATE);
        return loginPreferences.getBoolean("loggedIn", false);

    }

    /**
     * Does what storeCredentials does and also stores DATE and remStatus, which getSavedDate and
     * getRemStatus read back.
     */
    public static void storeCredentialsNew(Context mContext,String username,String password,String date,boolean remStatus){
        SharedPreferences loginPreferences = mContext.getSharedPreferences("myPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editCred = loginPreferences.edit();
        editCred.putString("USERNAME", username);
        editCred.putString("PASSWORD", password);
        editCred.putString("DATE", date);
        editCred.putBoolean("remStatus", remStatus);
        editCred.putBoolean("loggedIn", true);
        editCred.commit();

    }

    public static void setFontSize(Context mContext,int fontSize){
        SharedPreferences loginPreferences = mContext.getSharedPreferences("myFontSize", MODE_PRIVATE);
        SharedPreferences.Editor editCred = loginPreferences.edit();
        editCred.putInt("FONTSIZE", fontSize);
        editCred.commit();
    }

    /**
     * Returns 0 when setFontSize has never been called.
     */
    public static int getFontSize(Context mContext){
        SharedPreferences loginPreferences = mContext.getSharedPreferences("myFontSize", MODE_PRIVATE);
        int fontSize = loginPreferences.getInt("FONTSIZE", 0);
        return fontSize;
    }

    /**
     * Stored as a long in "myPrefs", so clearCredentails also removes it and getUserID then falls
     * back to 0.
     */
    public static void storeUserID(Context mContext,long userID){
        SharedPreferences loginPreferences = mContext.getSharedPreferences("myPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editUserID = loginPreferences.edit();
        editUserID.putLong("USERID", userID);
        editUserID.commit();

    }
    public static void storeTimeElapsed(Context mContext, String elapsedTime){
        SharedPreferences loginPreferences = mContext.getSharedPreferences("myPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editElapsedTime = loginPreferences.edit();
        editElapsedTime.putString("elapsed_date", elapsedTime);
        editElapsedTime.commit();

    }

    /**
     * Defaults to an empty string, unlike getSavedDate, which defaults to "empty".
     */
    public static String getElapsedDate(Context mContext){
        SharedPreferences loginPreferences = mContext.getSharedPreferences("myPrefs", MODE_PRIVATE);
        String elapsedDate = loginPreferences.getString("elapsed_date", "");
    return elapsedDate;
    }
    /**
     * Defaults to "normal" until setLoginType stores a type; its file is separate from "myPrefs"
     * and survives clearCredentails.
     */
    public static String getLoginType(Context mContext){

        SharedPreferences loginPreferences = mContext.getSharedPreferences("login_type", MODE_PRIVATE);
        String loginType = loginPreferences.getString("type", "normal");
        return loginType;
    }

    /**
     * False unless storeCredentialsNew stored true.
     */
    public static boolean getRemStatus(Context mContext){
        SharedPreferences loginPreferences = mContext.getSharedPreferences("myPrefs", MODE_PRIVATE);
        boolean savedRemStatus = loginPreferences.getBoolean("remStatus", false);
        return savedRemStatus;
    }

    public static String getSavedDate(Context mContext){
        SharedPreferences loginPreferences = mContext.getSharedPreferences("myPrefs", MODE_PRIVATE);
        String savedDate = loginPreferences.getString("DATE", "empty");
        return savedDate;
    }

    public static void setLoginType(Context mContext,String type){
        SharedPreferences loginPreferences = mContext.getSharedPreferences("login_type", MODE_PRIVATE);
        SharedPreferences.Editor editType= loginPreferences.edit();
        editType.putString("type", type);
        editType.commit();
    }

    public static long getUserID(Context mContext){
        SharedPreferences loginPreferences = mContext.getSharedPreferences("myPrefs", MODE_PRIVATE);
        long userID = loginPreferences.getLong("USERID", 0);
        return userID;
    }

    /**
     * Returns a two-element array with username at index 0 and password at index 1, each an empty
     * string when absent.
     */
    public static String[] getCredentails(Context mContext) {
        SharedPreferences loginPreferences = mContext.getSharedPreferences("myPrefs", MODE_PRIVATE);

        String userName = loginPreferences.getString("USERNAME", "");
        String password = loginPreferences.getString("PASSWORD", "");
        return new String[] { userName, password };
    }

    /**
     * Reads only the flag in "myPrefs": true after storeCredentials, storeCredentialsNew or
     * setAlternateLogin, and false again after clearCredentails. Logs the value on each call.
     */
    public static boolean loggedIn(Context mContext) {
        SharedPreferences loginPreferences = mContext.getSharedPreferences("myPrefs", MODE_PRIVATE);
        boolean loggedIn = loginPreferences.getBoolean("loggedIn", false);
        Log.d("mytag","loggedIn::: "+loggedIn);
        return loggedIn;
    }

    /**
     * Clears every key in "myPrefs", not just the credentials: the loggedIn flag, user ID, DATE,
     * remStatus, elapsed_date and last_logged go too, while login type, member-code status and the
     * other files stay.
     */
    public static void clearCredentails(Context mContext) {
        SharedPreferences loginPreferences = mContext.getSharedPreferences("myPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editCred = loginPreferences.edit();

        editCred.clear().commit();
    }

    public static void setlastlogin(Context mContext, String lastloggedin) {
        SharedPreferences loginPreferences = mContext.getSharedPreferences("myPrefs", MODE_PRIVATE);
        SharedPreferences.Editor lastlogin = loginPreferences.edit();
        lastlogin.putString("last_logged", lastloggedin);
        lastlogin.commit();
    }

    /**
     * Empty string until setlastlogin has run, and again after clearCredentails.
     */
    public static String getlast_logged(Context mContext) {
        SharedPreferences loginPreferences = mContext.getSharedPreferences("myPrefs", MODE_PRIVATE);
        String date = loginPreferences.getString("last_logged", "");
        return date;
    }


    /**
     * Empty string when no language has been stored.
     */
    public static String get_language(Context mContext) {
        SharedPreferences loginPreferences = mContext.getSharedPreferences(LANGUAGE_PREFS_NAME, MODE_PRIVATE);
        String lang = loginPreferences.getString("selected_language", "");
        return lang;
    }

    public static void set_language(Context mContext, String lang) {
        SharedPreferences loginPreferences = mContext.getSharedPreferences(LANGUAGE_PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor langEditor = loginPreferences.edit();
        langEditor.putString("selected_language", lang);
        langEditor.commit();

    }

    /**
     * Reads a boolean under the key "selected_language" in the intro file; that file is separate
     * from the language file holding a string under the same key name, so the two do not clash.
     * Default false.
     */
    public static boolean get_ShowIntro(Context mContext){
        SharedPreferences loginPreferences=mContext.getSharedPreferences(INTRO_PREFERNCE_NAME, MODE_PRIVATE);
        boolean showIntro=loginPreferences.getBoolean("selected_language", false);
        return showIntro;
    }
    /**
     * When the context is null it writes nothing and only logs; the getter below has no such
     * check.
     */
    public static void set_CategoryData(Context mContext,String data){
        if(mContext!=null){
            SharedPreferences loginPreferences=mContext.getSharedPreferences("mag_cat",MODE_PRIVATE);
            SharedPreferences.Editor store=loginPreferences.edit();
            store.putString("category_data", data);
            store.commit();
        }
        else{
            Log.d("mytag","set_CategoryData: "+" Cntext NULL");
        }
    }
    public static String get_CategoryData(Context mContext){
        SharedPreferences loginPreferences=mContext.getSharedPreferences("mag_cat",MODE_PRIVATE);
        String category_data=loginPreferences.getString("category_data","");
        return category_data;
    }

    /**
     * Reads the filter flag, false by default.
     */
    public static boolean get_pushFilterShow(Context mContext){
        SharedPreferences loginPreferences=mContext.getSharedPreferences(FILTER_PREFERNCE_NAME,MODE_PRIVATE);
        boolean isBlocked=loginPreferences.getBoolean("filter_status",false);
        return isBlocked;
    }
    public static void set_pushFilterShow(Context context,boolean status){
        SharedPreferences loginPreferences=context.getSharedPreferences(FILTER_PREFERNCE_NAME,MODE_PRIVATE);
        SharedPreferences.Editor editor=loginPreferences.edit();
        editor.putBoolean("filter_status",status);
        editor.commit();
    }

    public static void set_ShowIntro(Context mContext,boolean show){
        SharedPreferences loginPreferences=mContext.getSharedPreferences(INTRO_PREFERNCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor=loginPreferences.edit();
        editor.putBoolean("selected_language",show);
        editor.commit();
    }

    /**
     * Stored in the language preferences file beside selected_language, under its own key.
     */
    public static void set_keystore(Context mContext, String key) {
        SharedPreferences loginPreferences = mContext.getSharedPreferences(LANGUAGE_PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor langEditor = loginPreferences.edit();
        langEditor.putString("key_store", key);
        langEditor.commit();
    }

    public static String get_keystore(Context mContext) {
        SharedPreferences loginPreferences = mContext.getSharedPreferences(LANGUAGE_PREFS_NAME, MODE_PRIVATE);
        String key = loginPreferences.getString("key_store", "");
        return key;
    }


    /**
     * Returns 0 until setselectionsorting stores another value.
     */
    public static int getselectionsorting(Context mContext) {
        SharedPreferences loginPreferences = mContext.getSharedPreferences("selection_pref", MODE_PRIVATE);
        return loginPreferences.getInt("selection", 0);
    }

    public static void setselectionsorting(Context mContext, int i) {
        SharedPreferences loginPreferences = mContext.getSharedPreferences("selection_pref", MODE_PRIVATE);
        SharedPreferences.Editor selection_pref = loginPreferences.edit();
        selection_pref.putInt("selection", i);
        selection_pref.commit();
    }


    public static void setSearchString(Context mContext, String searchString) {
        SharedPreferences loginPreferences = mContext.getSharedPreferences("search_pref", MODE_PRIVATE);
        SharedPreferences.Editor selection_pref = loginPreferences.edit();
        selection_pref.putString("searchString", searchString);
        selection_pref.commit();
    }

    public static String getSearchString(Context mContext) {
        SharedPreferences loginPreferences = mContext.getSharedPreferences("search_pref", MODE_PRIVATE);
        String searchString = loginPreferences.getString("searchString","");
        return searchString;
    }

    /**
     * The Boolean argument is unboxed for putBoolean, so passing null throws a
     * NullPointerException.
     */
    public static void setSearchIsAdvanced(Context mContext, Boolean isAdvanced) {
        SharedPreferences loginPreferences = mContext.getSharedPreferences("search_pref", MODE_PRIVATE);
        SharedPreferences.Editor selection_pref = loginPreferences.edit();
        selection_pref.putBoolean("isAdvanced", isAdvanced);
        selection_pref.commit();
    }

    /**
     * Defaults to true when never set.
     */
    public static Boolean getSearchIsAdvanced(Context mContext) {
        SharedPreferences loginPreferences = mContext.getSharedPreferences("search_pref", MODE_PRIVATE);
        Boolean isAdvanced = loginPreferences.getBoolean("isAdvanced", true);
        return isAdvanced;
    }

    /**
     * The parameter is named isAdvanced, but its value goes to the separate "isEditites" key; null
     * fails on unboxing here as well.
     */
    public static void setSearchIsEdities(Context mContext, Boolean isAdvanced) {
        SharedPreferences loginPreferences = mContext.getSharedPreferences("search_pref", MODE_PRIVATE);
        SharedPreferences.Editor selection_pref = loginPreferences.edit();
        selection_pref.putBoolean("isEditites", isAdvanced);
        selection_pref.commit();
    }

    /**
     * Also defaults to true when never set.
     */
    public static Boolean getSearchIsEdities(Context mContext) {
        SharedPreferences loginPreferences = mContext.getSharedPreferences("search_pref", MODE_PRIVATE);
        Boolean isAdvanced = loginPreferences.getBoolean("isEditites", true);
        return isAdvanced;
    }

    /**
     * Kept in the search preferences file alongside the search keys, so it shares that file with
     * them.
     */
    public static void setDeleteDownloadsOption(Context mContext,String selectedOption){
        SharedPreferences loginPreferences = mContext.getSharedPreferences("search_pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = loginPreferences.edit();
        editor.putString("deleteDownloadOption", selectedOption);
        editor.commit();
    }

    /**
     * Empty string when no option has been stored.
     */
    public static String getDeleteDownloadsOption(Context mContext){
        SharedPreferences loginPreferences = mContext.getSharedPreferences("search_pref", MODE_PRIVATE);
        String option = loginPreferences.getString("deleteDownloadOption","");
        return option;
    }


}
