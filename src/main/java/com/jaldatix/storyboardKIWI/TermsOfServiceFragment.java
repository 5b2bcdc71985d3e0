/*
 * Shows a terms-of-service menu with three text links and a back button. The subscription-terms
 * link is shown only when CoreConstant.subscriptionTermsShow is set, and the back button only on
 * non-tablet devices. A click on any link goes through webview_call. That method packs the URL and
 * colours into a WebViewFragment's arguments and swaps the fragment into whichever container
 * matches the current pane mode. Each resume may also log a Firebase screen-view event, gated by
 * KIWIConstants.enableRecordScreen.
 */
package com.jaldatix.storyboardKIWI;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.fragments.WebViewFragment;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;

import nl.jaldatix.ReaderConstants;

public class TermsOfServiceFragment extends Fragment {
	View rootView;
	TextView tv_privacy_policy,tv_terms_of_use,tv_terms_of_subscription;
	ImageButton ib_back_tservice;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_terms_of_service, container,false);
		tv_privacy_policy=((TextView) rootView.findViewById(R.id.tv_privacy_policy));
		tv_terms_of_use=((TextView) rootView.findViewById(R.id.tv_terms_of_use));
		tv_terms_of_subscription=((TextView) rootView.findViewById(R.id.tv_terms_of_subscription));
		ib_back_tservice=(ImageButton) rootView.findViewById(R.id.ib_back_tservice);


		// The flag is read only when the view is created, so a later change shows up only after
		// the view is inflated again.
		if(CoreConstant.subscriptionTermsShow)
      tv_terms_of_subscription.setVisibility(View.VISIBLE);
		else
      tv_terms_of_subscription.setVisibility(View.GONE);

		// Tablets get no back button here; on phones it hands off to the activity's own back
		// handling.
		if(CommonUtility.isTablet(getActivity()))
			ib_back_tservice.setVisibility(View.GONE);
		else
			ib_back_tservice.setVisibility(View.VISIBLE);

		tv_privacy_policy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All three links pass the same literal "webview" as the title argument; only the
				// URL constant differs.
				webview_call("webview",CoreConstant.Privacy_url);

			}
		});
		tv_terms_of_use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webview_call("webview",CoreConstant.Term_and_condition_url);

			}
		});
		tv_terms_of_subscription.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webview_call("webview",CoreConstant.Terms_of_subscription_url);

			}
		});

		ib_back_tservice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		return rootView;
	}

	/**
	 * The title parameter goes under the "loadWebUrl" key and the address under "url";
	 * WebViewFragment receives everything through this arguments bundle.
	 */
	private void webview_call(String title, String weburl){
		WebViewFragment details_fm = new WebViewFragment();
		Bundle bun = new Bundle();
		bun.putString("loadWebUrl", title);
		// Colours are resolved from resources at call time and passed as plain ints, so the web
		// view does not need this fragment's context to get them.
		bun.putInt("color", getResources().getColor(R.color.webview_back_color));
		bun.putInt("textcolor", getResources().getColor(R.color.webview_text_color));
		bun.putString("url", weburl);
		bun.putBoolean("showTopbar", true);
		details_fm.setArguments(bun);

		// The static isTwoPane flag is read at click time: in two-pane mode the page fills
		// detailContainer, otherwise it replaces the content of settingsContainer.
		if(ServiceAndSettingActivity.isTwoPane)
			CommonUtilityKIWI.replaceFragments(getActivity(), details_fm, R.id.detailContainer);
		else
			CommonUtilityKIWI.replaceFragments(getActivity(), details_fm, R.id.settingsContainer);

	}


	@Override
	public void onResume() {
		super.onResume();
		// Logging happens on every resume, not just the first, so returning to this screen records
		// another screen view.
		recordScreenView();
	}
	private void recordScreenView(){
		if (KIWIConstants.enableRecordScreen) {
			/** Firebase add screen */
			FirebaseAnalytics mFirebaseAnalytics= ReaderConstants.getFirebaseAnalytics(getActivity());
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Terms of Service Screen");
			// The class name comes from the runtime class, so a subclass would report its own name
			// while keeping the fixed screen name.
			bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());

			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
			Log.d("mytag", "onResume: Screen Recorded");
		/** Firebase end */	}
	}
}
