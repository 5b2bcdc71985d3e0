/*
 * Shows a popup listing subscriptions and one-off products that can be bought. onActivityCreated
 * builds both URLs from the store key and device ID, shows a progress dialog and starts two loads
 * through Subscription, with this fragment as listener for both. When offline it shows an alert
 * instead. onSubscriptionLoaded dismisses the progress dialog and creates the list adapter;
 * onProductsLoaded appends to that same adapter, so product rows need the subscription callback to
 * have run first. The terms and privacy links open WebActivity with their URL and colors.
 */
package com.jaldatix.storyboard3.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.adapters.ListSectionHeaderAdapter;

import java.util.HashMap;
import java.util.List;

import nl.jaldatix.tagmanager.TagManagerUtil;

public class SubscriptionFragment extends DialogFragment implements View.OnClickListener,
		Subscription.OnSubscriptionLoadedListener, Subscription.OnProductsLoadedListener {

	private ListView productLv;
	private ImageButton closeImgBtn;
	private ProgressDialog progressDialog;
	/**
	 * These links become visible only when their flag is set and their URL is not empty.
	 */
	private CustomFontTextView btn_terms_condition,btn_privacy_policy;
	/**
	 * Created in onSubscriptionLoaded; onProductsLoaded writes into this same instance.
	 */
	private ListSectionHeaderAdapter sectionHeaderAdapter;
	/**
	 * Given at construction; decides whether onSubscriptionLoaded looks up the stored user
	 * details.
	 */
	private boolean isLogin;
	/**
	 * Read from FileUtility at the end of onActivityCreated, whether or not the device is online,
	 * and keyed by URL.
	 */
	private HashMap<String, UserDetailDto> userDetailHash;

	public SubscriptionFragment(boolean isLogin) {
		this.isLogin = isLogin;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_subscriptions, container, false);
		initView(rootView);
		setListener();
		TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "subscriptionsScreen", "Subscriptions");
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String subscriptionUrl = CoreApiConstants.getSubscriptionUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
				CoreApiConstants.getDeviceId(getActivity()));
		String productUrl = CoreApiConstants.getProductsUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
				CoreApiConstants.getDeviceId(getActivity()));
		// The progress dialog is shown only online, and both requests are started back to back
		// without waiting for each other.
		if (InternetUtility.isInternetAvailable(getActivity())) {
			progressDialog.show();
			Subscription.startLoadingSubscriptions(subscriptionUrl,this );
			Subscription.startLoadingProdcts(productUrl, this);
		} else
			CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title),
					getString(R.string.no_internet_message));
		userDetailHash=FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());
	}

	private void initView(View rootView) {
		productLv = (ListView) rootView.findViewById(R.id.product_lv);
		closeImgBtn = (ImageButton) rootView.findViewById(R.id.close_iv);
		btn_terms_condition=(CustomFontTextView)rootView.findViewById(R.id.btn_terms_condition);
		btn_privacy_policy=(CustomFontTextView)rootView.findViewById(R.id.btn_privacy_policy);
		// Built here so onActivityCreated, which runs later, can show it.
		progressDialog = CommonUtility.getProgressDialog(getActivity(), "", getString(R.string.loading), false);

		// Both the flag and a non-empty URL are needed; otherwise the layout's own visibility
		// stays.
		if(CoreConstant.isShowPrivacyUrl && !CoreConstant.Privacy_url.equals(""))
			btn_privacy_policy.setVisibility(View.VISIBLE);

		if(CoreConstant.isShowTermsAndCondition && !CoreConstant.Term_and_condition_url.equals(""))
			btn_terms_condition.setVisibility(View.VISIBLE);

		btn_terms_condition.setOnClickListener(this);
		btn_privacy_policy.setOnClickListener(this);
	}

	private void setListener() {
		closeImgBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Tablets close the dialog; phones play the push-down transition and finish the hosting
		// activity.
		if (id == R.id.close_iv) {
			if (CommonUtility.isTablet(getActivity()))
				getDialog().dismiss();
			else {
				CommonUtility.pushDownActivity(getActivity());
				getActivity().finish();
			}
		} else if (id == R.id.btn_terms_condition) {
			webviewCall("webview",CoreConstant.Term_and_condition_url);
		} else if (id == R.id.btn_privacy_policy) {
			webviewCall("webview",CoreConstant.Privacy_url);
		}
	}

	private void webviewCall(String loadWebUrl,String url)
	{
		// WebActivity receives the mode string, the URL and two color values as extras.
		Intent i = new Intent(getActivity(), WebActivity.class);
		i.putExtra("loadWebUrl",loadWebUrl);
		i.putExtra("url",url);
		i.putExtra("color",getResources().getColor(R.color.webview_bg_color));
		i.putExtra("textcolor",getResources().getColor(R.color.webview_text_color));
		startActivity(i);
	}

	@Override
	public void onSubscriptionLoaded(List<SubscriptionDto> subscriptionList) {
		progressDialog.dismiss();
		// Runs only for logged-in users with stored details, and looks them up under the logged-in
		// URL for this store key and device.
		if(isLogin&&userDetailHash!=null) {
			String url = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
					CoreApiConstants.getDeviceId(getActivity()));
			if(userDetailHash.containsKey(url)){
				SubscriptionDto sub=userDetailHash.get(url).subscription;
				if(sub!=null) {
					sub.subscriptionTitle.split(";");
				}
			}
		}
		// A new adapter on each call replaces whatever the list showed before.
		sectionHeaderAdapter = new ListSectionHeaderAdapter(getActivity());
		productLv.setAdapter(sectionHeaderAdapter);
		// The "choose subscription" header is added only when at least one subscription exists;
		// its rows are flagged true.
		if (subscriptionList != null&&subscriptionList.size()>0) {
			sectionHeaderAdapter.addSectionHeaderItem(getString(R.string.choose_sub));
			for (int i = 0; i < subscriptionList.size(); i++) {
				sectionHeaderAdapter.addSectionRowItem(subscriptionList.get(i), true);
			}
		}
	}

	@Override
	public void onProductsLoaded(List<SubscriptionDto> productsList) {
		// Product rows are flagged false and follow the subscription section, if there is one,
		// under their own header.
		if (productsList != null&&productsList.size()>0) {
			sectionHeaderAdapter.addSectionHeaderItem(getString(R.string.choose_purchase));
			for (int i = 0; i < productsList.size(); i++) {
				sectionHeaderAdapter.addSectionRowItem(productsList.get(i), false);
			}
		}
	}
}
