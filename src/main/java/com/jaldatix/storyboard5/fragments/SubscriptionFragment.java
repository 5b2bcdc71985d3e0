/*
 * Shows, as a dialog, a list of subscriptions followed by one-off products, each fetched from a
 * URL built from the store main key and the device id. onCreateView inflates the layout and wires
 * the close button, and onActivityCreated starts both loads when online and reads the saved user
 * details. onSubscriptionLoaded creates the list adapter and adds the subscription section.
 * onProductsLoaded appends the product section to that same adapter, so it expects the
 * subscription callback to have run first.
 */
package com.jaldatix.storyboard5.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.jaldatix.storyboard5.R;
import com.jaldatix.storyboard5.adapters.ListSectionHeaderAdapter;

import java.util.HashMap;
import java.util.List;

public class SubscriptionFragment extends DialogFragment implements View.OnClickListener,
        Subscription.OnSubscriptionLoadedListener, Subscription.OnProductsLoadedListener {

    private ImageButton closeImgBtn;

    private ListView productLv;

    private ProgressDialog progressDialog;

    private ListSectionHeaderAdapter adapter;

    /**
     * Passed in through the constructor and read only in onSubscriptionLoaded, where it gates the
     * saved user-detail lookup.
     */
    private boolean isLogin;

    /**
     * Filled in onActivityCreated after both loads have started, so onSubscriptionLoaded checks it
     * for null before use.
     */
    private HashMap<String, UserDetailDto> userDetailHash;

    public SubscriptionFragment(boolean isLogin) {
        this.isLogin = isLogin;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = super.onCreateDialog(savedInstanceState);
        // Must be requested before the dialog's content is set; it removes the title bar from the
        // dialog window.
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Keeps the soft keyboard hidden when the dialog opens.
        mDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return mDialog;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_subscriptions, container, false);
		initView(view);
		setListener();
		return view;
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String url = CoreApiConstants.getSubscriptionUrl(Core.getInstance().getCoreSetup()
                .getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getActivity()));
        String productUrl = CoreApiConstants.getProductsUrl(Core.getInstance()
                .getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getActivity()));
        // When offline, only the alert is shown: no progress dialog appears and no adapter is
        // created, so the list stays empty.
        if (InternetUtility.isInternetAvailable(getActivity())) {
            progressDialog.show();
            Subscription.startLoadingSubscriptions(url, this);
            Subscription.startLoadingProdcts(productUrl, this);
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title),
                    getString(R.string.no_internet_message));
        }
        userDetailHash = FileUtility.getUserDetailHashmap(Core.getInstance()
                .getCoreSetup().getAppContext());
    }            

	private void initView(View view) {
		productLv = (ListView) view.findViewById(R.id.product_lv);
		closeImgBtn = (ImageButton) view.findViewById(R.id.close_iv);
		progressDialog = CommonUtility.getProgressDialog(getActivity(), "",
				getString(R.string.loading), false);		
	}

	private void setListener() {
		closeImgBtn.setOnClickListener(this);		
	}			

	@Override
	public void onSubscriptionLoaded(List<SubscriptionDto> document) {
		// Closes the progress dialog opened in onActivityCreated.
		progressDialog.dismiss();
		if (isLogin && userDetailHash != null) {
			String urlLoggedin = CoreApiConstants.getLoggedinUrl(Core.getInstance()
                    .getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getActivity()));
			if (userDetailHash.containsKey(urlLoggedin)) {
				userDetailHash.get(urlLoggedin).subscription.subscriptionTitle
						.split(";");
			}
		}
		// A new adapter replaces any earlier one, so each call rebuilds the list from scratch.
		adapter = new ListSectionHeaderAdapter(getActivity());
		productLv.setAdapter(adapter);
		// The section header is added only for a non-empty list; rows added here pass true, while
		// product rows pass false.
		if (document != null && document.size() > 0) {
			adapter.addSectionHeaderItem(getString(R.string.choose_sub));
			for (int i = 0; i < document.size(); i++) {
				adapter.addSectionRowItem(document.get(i),
						true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_iv:
			// On tablets only the dialog closes; on phones the host activity runs its push-down
			// transition and then finishes.
			if (CommonUtility.isTablet(getActivity())) {
				getDialog().dismiss();
			} else {
				CommonUtility.pushDownActivity(getActivity());
				getActivity().finish();
			}
			break;
		}
	}

	@Override
	public void onProductsLoaded(List<SubscriptionDto> subscriptionDto) {
		if (subscriptionDto != null && subscriptionDto.size() > 0) {
			adapter.addSectionHeaderItem(getString(R.string.choose_purchase));
			for (int i = 0; i < subscriptionDto.size(); i++) {
				adapter.addSectionRowItem(subscriptionDto.get(i),
						false);
			}
		}
	}
}
