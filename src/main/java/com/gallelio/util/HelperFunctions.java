/*
 * Two small Context helpers: a check of the screen-size class, and filling in a share-message
 * template.
 */
package com.gallelio.util;

import android.content.Context;
import android.content.res.Configuration;

public class HelperFunctions {



    /**
     * True only for the large and xlarge size classes; normal and small screens return false. The
     * masked bits hold a single size class, so at most one of the two flags is set.
     */
    public static boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }


    /**
     * Loads the string resource msg_id and replaces every [TITLE] and [DESCRIPTION] placeholder;
     * for example "Read [TITLE]" with title "Ice" becomes "Read Ice".
     */
    public static String shareTextReplace(Context context, int msg_id, String title, String description) {
        String mText=context.getResources().getString(msg_id);
        mText=mText.replace("[TITLE]",title);
        mText=mText.replace("[DESCRIPTION]",description);
        return mText;
    }



}
