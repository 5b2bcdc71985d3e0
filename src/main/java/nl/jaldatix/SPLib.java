/*
 * Wraps one private SharedPreferences file with getters that return fixed defaults for absent
 * keys, a presence check and a method that wipes every stored value. Every instance opens the same
 * named file, so instances built from different contexts of the app read and write the same data.
 */
package nl.jaldatix;

import android.content.Context;
import android.content.SharedPreferences;

public class SPLib {

    public SharedPreferences sharedpreferences;
    private static final String SP_FILE_NAME = "my_prefernces";
    Context context;

    public SPLib(Context activity) {
        this.context = activity;
        sharedpreferences = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getPref(String Key) {
        // A missing key gives an empty string here, 0 from getInt and false from getPrefBoolean. A
        // stored value equal to that default cannot be told apart from an absent key without
        // checkSharedPrefs.
        return sharedpreferences.getString(Key, "");
    }

    public int getInt(String Key) {
        return sharedpreferences.getInt(Key, 0);
    }

    public boolean getPrefBoolean(String Key) {
        return sharedpreferences.getBoolean(Key, false);
    }

    public void clearSharedPrefs() {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.clear();
        // commit writes to disk synchronously and blocks the calling thread until the write
        // finishes.
        editor.commit();
    }

    public boolean checkSharedPrefs(String key) {
        return sharedpreferences.contains(key);
    }

    public SharedPreferences getInstance() {
        return sharedpreferences;
    }

    public class Key {
        /**
         * Each string below is the preference key itself, not a default value, so constants with
         * equal strings refer to the same stored entry.
         */
        public static final String SHOW_AD_AFTER_SCREEN = "false";
        public static final String SHOW_REGION_SETTING = "false";
        public static final String REMIND_ME_LATER = "0";
        public static final String APP_OPENING_COUNT = "";
        public static final String DONT_ASK_AGAIN = "false";
        public static final String isFirstTimePDF = "true";
        public static final String isFirstTimeArticle = "true";
        public static final String READING_MODE = "PDF";
        public static final String USER_EMAIL = "user_email";
        public static final String DELETE_DOWNLOADS_OPTION = "delete_option";
    }


}
