/*
 * Saves and reads one integer font-size position in the private preferences file myFontSize under
 * the key FONTSIZE.
 */
package nl.jaldatix.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceManagerReaderMod {
    public static void setFontSize(Context context, int position) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("myFontSize", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("FONTSIZE", position);
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

    public static int getFontSize(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("myFontSize", Context.MODE_PRIVATE);
        // Returns 0 when no position has been saved yet.
        int position = sharedPreferences.getInt("FONTSIZE", 0);
        return position;
    }
}
