/*
 * Shows a no-title dialog that lists subscriptions and one-off purchases in one sectioned list.
 * Once the activity is created, it builds two URLs from the store key and the device id, shows a
 * progress dialog and starts two loads whose callbacks fill the same adapter. onSubscriptionLoaded
 * creates that adapter and adds the subscription section, and onProductsLoaded then appends a
 * purchase section, so it expects the subscription callback to have arrived first. Offline, only
 * an alert is shown and nothing is loaded.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.adapters.ListSectionHeaderAdapter;

import java.util.HashMap;
import java.util.List;

import nl.jaldatix.tagmanager.TagManagerUtil;

public class SubscriptionFragment extends DialogFragment implements View.OnClickListener, Subscription.OnSubscriptionLoadedListener, Subscription.OnProductsLoadedListener {
    private ImageButton closeImgBtn;
    private ListView productLv;
    private ListSectionHeaderAdapter sectionHeaderAdapter;
    private ProgressDialog progressDialog;
    /**
     * User details read from a file and keyed by the logged-in URL; they are consulted only when
     * isLogin is true.
     */
    private HashMap<String, UserDetailDto> userDetailHash;
    /**
     * Decides whether onSubscriptionLoaded looks up the stored subscription of the logged-in user.
     */
    private boolean isLogin;

    public SubscriptionFragment(boolean isLogin) {
        this.isLogin = isLogin;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The no-title feature is requested on the new dialog before any content is set on it;
        // touch outside is disabled, so only the close button ends the screen.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_subscriptions, container, false);
        // initView must run before setListener, because it assigns the close button that
        // setListener wires.
        initView(view);
        setListener();

        // push screen event
        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(),
                "subscriptionsScreen", "Subscriptions");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after onCreateView, because the progress dialog that
        // getAllSubscriptions shows is created in initView.
        getAllSubscriptions();
    }

    private void getAllSubscriptions() {
        String subscriptionUrl = CoreApiConstants.getSubscriptionUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                CoreApiConstants.getDeviceId(getActivity()));

        Log.d("mytag", "Subscription Fragment URL: " + subscriptionUrl);
        String productsUrl = CoreApiConstants.getProductsUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                CoreApiConstants.getDeviceId(getActivity()));

        // Both requests start only when a connection is available; the progress dialog is
        // dismissed only in onSubscriptionLoaded.
        if (InternetUtility.isInternetAvailable(getActivity())) {
            progressDialog.show();
            Log.e("subscriptionUrl", "== " + subscriptionUrl);
            Log.e("productUrl", "== " + productsUrl);

            Subscription.startLoadingSubscriptions(subscriptionUrl, this);
            Subscription.startLoadingProdcts(productsUrl, this);
        } else {
            CommonUtility.showAlert(getActivity(),
                    getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }

        // The user details are read even when offline; a null map makes onSubscriptionLoaded skip
        // the logged-in lookup.
        userDetailHash = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());
    }

    private void initView(View view) {
        productLv = view.findViewById(R.id.product_lv);

        closeImgBtn = view.findViewById(R.id.close_iv);
        // Created once per view and shared by getAllSubscriptions and onSubscriptionLoaded.
        progressDialog = CommonUtility.getProgressDialog(getActivity(), "", getString(R.string.loading), false);

    }

    private void setListener() {
        closeImgBtn.setOnClickListener(this);
    }

    @Override
    public void onSubscriptionLoaded(List<SubscriptionDto> subscriptionDtoList) {
        progressDialog.dismiss();
        if (isLogin) {
            if (userDetailHash != null) {
                // The lookup key is built from the same store key and device id as the request
                // URLs.
                String userDetailHashkey = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                        CoreApiConstants.getDeviceId(getActivity()));

                if (userDetailHash.containsKey(userDetailHashkey)) {
                    SubscriptionDto subscriptionDto = userDetailHash.get(userDetailHashkey).subscription;
                    if(subscriptionDto != null){
                        String items[]= subscriptionDto.subscriptionTitle.split(";");
                    }
                }
            }
        }

        // A fresh adapter replaces the list on each subscription result; the header is added only
        // for a non-empty list, and rows are flagged true as subscriptions, so two entries give
        // one header plus two rows.
        sectionHeaderAdapter = new ListSectionHeaderAdapter(getActivity());
        productLv.setAdapter(sectionHeaderAdapter);
        if (subscriptionDtoList != null && subscriptionDtoList.size() > 0) {
            sectionHeaderAdapter.addSectionHeaderItem(getString(R.string.choose_sub));
            for (int i = 0; i < subscriptionDtoList.size(); i++) {
                sectionHeaderAdapter.addSectionRowItem(subscriptionDtoList.get(i), true);
            }
        }
    }

    @Override
    public void onProductsLoaded(List<SubscriptionDto> productsDtoList) {
        // A null or empty product list adds nothing; product rows are flagged false to tell them
        // apart from subscriptions.
        if (productsDtoList != null && productsDtoList.size() > 0) {
            sectionHeaderAdapter.addSectionHeaderItem(getString(R.string.choose_purchase));
            for (int i = 0; i < productsDtoList.size(); i++) {
                sectionHeaderAdapter.addSectionRowItem(productsDtoList.get(i), false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Closing finishes the whole host activity rather than just dismissing the dialog, after
        // calling pushDownActivity.
        if (view.getId() == R.id.close_iv) {
            CommonUtility.pushDownActivity(getActivity());
            getActivity().finish();
        }
    }
}
