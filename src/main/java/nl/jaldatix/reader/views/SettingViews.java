/*
 * Asks in a blocking yes/no dialog whether to switch the preferred reading mode, and stores the
 * answer in shared preferences through SPLib. The current mode is read from the "PDF" key and
 * falls back to "PDF" when the stored value is empty.
 */
package nl.jaldatix.reader.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.example.nmreaderlib.R;

import nl.jaldatix.SPLib;

public class SettingViews {

    public static void showPreferedSettingPopup(Context mContext){
        final SPLib spLib;
        spLib = new SPLib(mContext);
        String reading_mode = "PDF";

        String setud_pref = spLib.getPref("PDF");
        if(!"".equals(setud_pref)){
            reading_mode = setud_pref;
        }
        Log.d("mytag", "Reading Mode: "+reading_mode);
        // The listeners below can capture only final or effectively final locals, and reading_mode
        // is reassigned above, so a final copy is needed.
        final String finalReading_mode = reading_mode;
        // With setCancelable(false), back presses and outside taps cannot close the dialog, so one
        // of the two buttons always decides.
        new AlertDialog.Builder(mContext, R.style.AlertDialogTheme)
                .setMessage(mContext.getResources().getString(R.string.reader_preferd_setting_dialog))
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    // Yes toggles the stored mode: "Text display" becomes "PDF" and "PDF" becomes
                    // "Text display". Both branches also store false under the "true" key, and any
                    // other mode value leaves preferences unchanged.
                    public void onClick(DialogInterface dialog, int id) {

                        if (finalReading_mode.equals("Text display")) {
                            spLib.sharedpreferences.edit().putString("PDF", "PDF").commit();
                            spLib.sharedpreferences.edit().putBoolean("true", false).commit();
                        } else if (finalReading_mode.equals("PDF")) {
                            spLib.sharedpreferences.edit().putString("PDF", "Text display").commit();
                            spLib.sharedpreferences.edit().putBoolean("true", false).commit();
                        }
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    // No keeps the mode and, for the two known modes, only stores false under the
                    // "true" key before dismissing.
                    public void onClick(DialogInterface dialog, int id) {

                        if (finalReading_mode.equals("Text display")) {
                            spLib.sharedpreferences.edit().putBoolean("true", false).commit();
                        } else if (finalReading_mode.equals("PDF")) {
                            spLib.sharedpreferences.edit().putBoolean("true", false).commit();
                        }

                        dialog.dismiss();
                    }
                })
                .show();
    }


}
