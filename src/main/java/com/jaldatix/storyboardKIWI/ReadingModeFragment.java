/*
 * Lets the user pick between text display and PDF display as the reading mode. The choice is saved
 * in SPLib's shared preferences under the "PDF" key as one of two string resources, and a tick
 * image marks the current one. On open, the saved string decides which tick shows, and each row's
 * click handler saves its string and moves the tick. The back button is shown only on phones and
 * delegates to the activity's back handling. Each resume logs an analytics screen view.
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

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.SPLib;


public class ReadingModeFragment extends Fragment {

	View rootView;
	LinearLayout ll_text_display, ll_pdf_display;
    ImageButton btn_back;

    SPLib spLib;

    ImageView iv_text_display, iv_pdf_display;

	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.reading_mode_layout, container, false);

		ll_text_display = (LinearLayout) rootView.findViewById(R.id.ll_text_display);
		ll_pdf_display = (LinearLayout) rootView.findViewById(R.id.ll_pdf_display);
		iv_text_display = (ImageView) rootView.findViewById(R.id.iv_text_display);
		iv_pdf_display = (ImageView) rootView.findViewById(R.id.iv_pdf_display);
         btn_back = (ImageButton) rootView.findViewById(R.id.btn_back);

         spLib = new SPLib(getActivity());

        boolean tablet = CommonUtility.isTablet(getActivity());

        if (tablet) {

            btn_back.setVisibility(View.GONE);

        } else {

            btn_back.setVisibility(View.VISIBLE);
        }

        // With nothing saved, the PDF row gets the tick. A saved value matching neither string
        // leaves both images as the layout defines them.
        if (spLib.checkSharedPrefs("PDF")) {

			if (spLib.getPref("PDF").equals(getResources().getString(R.string.reading_mode_text_display))) {
                setImageResource(iv_text_display, iv_pdf_display);
			} else if(spLib.getPref("PDF").equals(getResources().getString(R.string.reading_mode_pdf))) {
                setImageResource(iv_pdf_display, iv_text_display);
			}
		} else {
            setImageResource(iv_pdf_display, iv_text_display);
		}
		

		ll_text_display.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

                // apply() writes in the background, so the tick moves at once without waiting for
                // the disk write.
                spLib.sharedpreferences.edit().putString("PDF", getResources().getString(R.string.reading_mode_text_display)).apply();
                setImageResource(iv_text_display,iv_pdf_display);
			}
		});
		
		ll_pdf_display.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

                spLib.sharedpreferences.edit().putString("PDF", getResources().getString(R.string.reading_mode_pdf)).apply();
                setImageResource(iv_pdf_display, iv_text_display);

			}
		});

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands back navigation to the activity, which decides whether to pop this
                // fragment or close.
                getActivity().onBackPressed();
            }
        });

		
		return rootView;
	}

    /**
     * Gives the first view the tick and clears the second, whatever mode each one stands for.
     * Callers pass the selected row's image first.
     */
    private void setImageResource(ImageView textDisplay, ImageView iv_pdf_display) {

      textDisplay.setImageResource(R.drawable.tick);
      iv_pdf_display.setImageBitmap(null);

    }


    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();
    }

    /**
     * When the record-screen flag is on, logs a SCREEN_VIEW event named "Reading Mode Screen" with
     * this class's simple name, once per resume.
     */
    private void recordScreenView() {
        if (KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Reading Mode Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded");
        }
    }
}
