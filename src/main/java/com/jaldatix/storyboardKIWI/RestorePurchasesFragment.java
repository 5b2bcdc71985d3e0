/*
 * Shows a restore-purchases screen from its layout. Its only wired control is a back button, shown
 * on phones and hidden on tablets, which delegates to the activity's back handling. Each resume
 * logs an analytics screen view when the record-screen flag is enabled.
 */
package com.jaldatix.storyboardKIWI;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import nl.jaldatix.ReaderConstants;


public class RestorePurchasesFragment extends Fragment {

	View rootView;

    ImageButton btn_back_restore;

    Dialog dialog;
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.restore_purchases_layout, container, false);

        btn_back_restore = (ImageButton) rootView.findViewById(R.id.btn_back_restore);

        boolean tablet = CommonUtility.isTablet(getActivity());

        // Tablets hide the back button, while phones need it to leave this screen.
        if (tablet) {

            btn_back_restore.setVisibility(View.GONE);

        } else {

            btn_back_restore.setVisibility(View.VISIBLE);
        }

        btn_back_restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Lets the activity decide what back means here, such as popping this fragment
                // from the back stack.
                getActivity().onBackPressed();

            }
        });


        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();
    }

    /**
     * Sends a SCREEN_VIEW event named "Restore Purchase Screen" with this class's simple name,
     * once per resume, only when the flag allows it.
     */
    private void recordScreenView() {
        if (KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Restore Purchase Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded");
        }
    }
}
