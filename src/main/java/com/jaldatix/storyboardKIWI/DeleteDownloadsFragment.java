/*
 * Settings panel for choosing when downloads are deleted: never, after a week or after a month.
 * The choice is stored as the matching string resource under the preference key "delete_option".
 * On creation it reads the stored value and puts a tick next to the matching row; tapping a row
 * saves that value at once and moves the tick. The close button is shown only on devices that are
 * not tablets, and each resume logs a screen view when recording is enabled.
 */
package com.jaldatix.storyboardKIWI;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import nl.jaldatix.SPLib;

public class DeleteDownloadsFragment extends Fragment {

    /**
     * Set in onCreateView; onResume comes after it in the fragment lifecycle, so recordScreenView
     * always sees an instance.
     */
    private FirebaseAnalytics mFirebaseAnalyics;
    View layout;
    SPLib spLib;
    ImageButton btn_closee;
    ImageView iv_never, iv_week, iv_month;
    LinearLayout ll_never, ll_week, ll_month;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.activity_delete_downloads, container, false);
        mFirebaseAnalyics = FirebaseAnalytics.getInstance(getActivity());
        btn_closee = (ImageButton) layout.findViewById(R.id.btn_closee);
        ll_never = (LinearLayout) layout.findViewById(R.id.ll_never);
        ll_week = (LinearLayout) layout.findViewById(R.id.ll_week);
        ll_month = (LinearLayout) layout.findViewById(R.id.ll_month);
        iv_never = (ImageView) layout.findViewById(R.id.iv_never);
        iv_week = (ImageView) layout.findViewById(R.id.iv_week);
        iv_month = (ImageView) layout.findViewById(R.id.iv_month);
        spLib = new SPLib(getActivity());

        // On tablets the close button is hidden, so the panel can only be left through the host's
        // own navigation.
        if (CommonUtility.isTablet(getActivity())) {
            btn_closee.setVisibility(View.GONE);
        } else {
            btn_closee.setVisibility(View.VISIBLE);
        }

        // With no stored choice the "never" row is ticked but nothing is saved. A stored value
        // that matches none of the three strings leaves every row unticked.
        if (spLib.checkSharedPrefs("delete_option")) {

            // The stored value is compared with the current string resources, so changing those
            // strings or the locale can stop an old stored value from matching.
            if (spLib.getPref("delete_option").equals(getResources().getString(R.string.str_never))) {
                setImageResource(iv_never, iv_week, iv_month);
            } else if (spLib.getPref("delete_option").equals(getResources().getString(R.string.str_week))) {
                setImageResource(iv_week, iv_never, iv_month);
            } else if (spLib.getPref("delete_option").equals(getResources().getString(R.string.str_month))) {
                setImageResource(iv_month, iv_never, iv_week);
            }
        } else {
            setImageResource(iv_never, iv_week, iv_month);
        }

        btn_closee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the host activity's back handling instead of removing the
                // fragment directly.
                getActivity().onBackPressed();
            }
        });

        ll_never.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // commit() writes the value synchronously before the tick moves.
                spLib.sharedpreferences.edit().putString("delete_option", getResources().getString(R.string.str_never)).commit();
                setImageResource(iv_never, iv_week, iv_month);
            }
        });
        ll_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                spLib.sharedpreferences.edit().putString("delete_option", getResources().getString(R.string.str_week)).commit();
                setImageResource(iv_week, iv_never, iv_month);
            }
        });
        ll_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                spLib.sharedpreferences.edit().putString("delete_option", getResources().getString(R.string.str_month)).commit();
                setImageResource(iv_month, iv_never, iv_week);
            }
        });
        return layout;
    }

    /**
     * The first argument always gets the tick and the other two are cleared, whatever the
     * parameter names say; callers pass the selected row first.
     */
    private void setImageResource(ImageView iv_never, ImageView iv_week, ImageView iv_month) {
        iv_never.setImageResource(R.drawable.tick);
        iv_week.setImageBitmap(null);
        iv_month.setImageBitmap(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();
    }

    private void recordScreenView() {
        if (KIWIConstants.enableRecordScreen) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Delete Downloads Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
            mFirebaseAnalyics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded");
        }
    }
}
