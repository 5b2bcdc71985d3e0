/*
 * Shows a rate-the-app prompt as a dialog fragment. The "AutoRate" argument decides which options
 * show. A like opens a confirmation alert that can lead to the app's store page. A dislike opens
 * the feedback dialog fragment. "Remind me later" and "don't show again" write values through
 * SPLib's shared preferences. onCreateDialog stores the created Dialog in the dialog field, which
 * every button listener uses to close the prompt, and onActivityCreated then sizes its window.
 * Each resume logs an analytics screen view.
 */
package com.jaldatix.storyboardKIWI;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.SPLib;

public class RateAppNewDialog extends DialogFragment{

	ImageView iv_rate_close_btn,iv_like,iv_dislike;
	TextView tv_remind_me_later, tv_dont_show_again;
	int x_times;
	LinearLayout ll_expand_layout;
	int app_opening_count;
	SPLib spLib;
    Dialog dialog;
    private CoreSetup setup;
    /**
     * Defaults to false, so a missing arguments bundle or a missing "AutoRate" key means
     * auto-rating is off.
     */
    boolean autoRateEnabled = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fetched before super.onCreate, so the setup is in place before any base-class creation
        // work runs.
        setup = Core.getInstance().getCoreSetup();
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.rate_app_new_layout, container, false);


		iv_rate_close_btn = (ImageView) rootView.findViewById(R.id.iv_rate_close_btn);
		iv_like = (ImageView) rootView.findViewById(R.id.iv_like);
		iv_dislike = (ImageView) rootView.findViewById(R.id.iv_dislike);
		tv_remind_me_later = (TextView) rootView.findViewById(R.id.tv_remind_me_later);
		tv_dont_show_again = (TextView) rootView.findViewById(R.id.tv_dont_show_again);

		ll_expand_layout = (LinearLayout) rootView.findViewById(R.id.ll_expand_layout);

		spLib = new SPLib(getActivity());

        if (getArguments() != null){
            Bundle arguments=getArguments();
            Log.d("mytag", "AutoRate: "+arguments.getBoolean("AutoRate"));
            autoRateEnabled=arguments.getBoolean("AutoRate");
        }
        else{
            Log.d("mytag", "Arguments Null: ");
        }

        if(autoRateEnabled){
            ll_expand_layout.setVisibility(View.VISIBLE);
        }
        else{
            ll_expand_layout.setVisibility(View.GONE);
        }



        iv_rate_close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Guards against a null dialog, since the field is only set in onCreateDialog.
                if (dialog != null) {
                    dialog.dismiss();
                }
			}
		});

		iv_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showConfirmatioDialog();
			}
		});

		iv_dislike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Checks what sits in the main content container first, so a second feedback form
                // is not shown when one already occupies it.
                FragmentManager ff = getActivity().getSupportFragmentManager();
                Fragment someFragment = ff.findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
                if (!(someFragment instanceof DislikeFeedbackDialogFragment)) {
                    new DislikeFeedbackDialogFragment().show(ff.beginTransaction(), "feedback_form");
                }
                // The rating prompt closes whether or not the feedback form was shown.
                dialog.dismiss();
			}
		});

		// Every branch below shows the expand layout. Only the "don't show again" option varies:
		// it appears only when both the constant and the argument enable auto-rating and the int
		// stored under "0" is positive. A negative value leaves its visibility as the layout
		// defines it.
		if(KIWIConstants.EnableAutoRating&&autoRateEnabled){
			x_times = KIWIConstants.appOpeningCount;
			app_opening_count = spLib.getInt("");

			if (spLib.getInt("0") > 0) {
				ll_expand_layout.setVisibility(View.VISIBLE);
				tv_dont_show_again.setVisibility(View.VISIBLE);
			} else if (spLib.getInt("0") == 0){
				ll_expand_layout.setVisibility(View.VISIBLE);
				tv_dont_show_again.setVisibility(View.GONE);
			}
		}else{
				ll_expand_layout.setVisibility(View.VISIBLE);
				tv_dont_show_again.setVisibility(View.GONE);

		}

		tv_remind_me_later.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the int that getInt returns into the "0" key, which the auto-rating
				// branch above checks. A positive copy makes "don't show again" appear the next
				// time. commit() writes synchronously before the dialog closes.
				int i = spLib.getInt("");
				spLib.sharedpreferences.edit().putInt("0", i).commit();
                dialog.dismiss();
			}
		});

		tv_dont_show_again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records the opt-out as boolean true under the "false" key, committed
				// synchronously before the prompt is dismissed.
				spLib.sharedpreferences.edit().putBoolean("false", true).commit();
                dialog.dismiss();
			}
		});
        return rootView;

	}

	/**
	 * Asks the user to confirm before leaving for the store. Positive opens the store page and
	 * leaves this prompt open underneath. Negative closes both the alert and this prompt.
	 */
	private void showConfirmatioDialog(){

		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle(R.string.rate_app_confirm_title).setMessage(R.string.rate_app_confirm_text);


		alert.setPositiveButton(R.string.rate_posititive_btn, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
				openGooglePlay();
				  }
		});

		alert.setNegativeButton(R.string.rate_cancel_button, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The qualified name is needed because the listener parameter named dialog hides
				// the fragment's field. This line closes the rating prompt, and the next closes
				// the alert.
				RateAppNewDialog.this.dialog.dismiss();
				dialog.dismiss();
			}
		});
		alert.show();

	}

	/**
	 * Builds the store details page address from this app's package name and opens it with
	 * ACTION_VIEW. If no installed app can handle it, a long toast is shown instead of crashing.
	 */
	private void openGooglePlay() {
		String packageName = getActivity().getApplicationContext().getPackageName();
		Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + packageName);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);

		try {
			startActivity(intent);

		} catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(), R.string.cant_find_market_app_rate , Toast.LENGTH_LONG).show();
		}
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	   dialog = super.onCreateDialog(savedInstanceState);
	    // The title bar must be removed here, before content is attached to the window, because
	    // requestFeature fails once content exists.
	    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	    dialog.setCanceledOnTouchOutside(false);
	    return dialog;
	  }

	  @Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    Window window = getDialog().getWindow();
	   getDialog().setCanceledOnTouchOutside(false);
	    WindowManager.LayoutParams params = window.getAttributes();
	    // Tablets get a fixed 900-pixel width so the prompt does not stretch across a wide screen.
	    // Phones use the full width. Height always wraps the content.
	    if (CommonUtility.isTablet(getActivity())) {
	      window.setLayout(900, WindowManager.LayoutParams.WRAP_CONTENT);
	    } else {
	      window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	    }
	}


    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();
    }

    /**
     * When the record-screen flag is on, logs a SCREEN_VIEW event with a fixed screen name and
     * this class's simple name, once per resume.
     */
    private void recordScreenView() {
        if (KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Rate App Dialog");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded");
        }
    }
}
