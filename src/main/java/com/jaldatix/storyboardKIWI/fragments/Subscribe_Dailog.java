/*
 * Presents a full-screen account and subscription dialog: it shows the app version code, device
 * model, logged-in user and last login, loads the store's subscription offers from the server,
 * renders one row per offer, and hands a Google Play subscription purchase to BillingHelper when a
 * row's button is pressed. onCreateView reads the argument flags, binds views in initview, then
 * starts the user-detail and subscription loads, whose callbacks fill the views. A row click goes
 * through checkPurchases, which connects a new BillingClient kept in
 * CoreKIWIActivity.billingClient and remembers the chosen offer in subscriptionDto; Play then
 * reports back to onPurchasesUpdated, which matches, acknowledges and reports purchases through
 * handleSingleSubscription. The result alerts receive this fragment as their click listener, and
 * onSubscribeAlertClicked registers the subscription with the server and refreshes the list.
 * Closing goes through remove_fragment_back, and onDestroyView then tells the host.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.BillingHelper;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnSubscribeAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.facebook.FacebookSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.ServiceAndSettingActivity;
import com.jaldatix.storyboardKIWI.SettingServicesDetailActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.util.HashMap;
import java.util.List;

import nl.jaldatix.ReaderConstants;

public class Subscribe_Dailog extends DialogFragment implements View.OnClickListener, Subscription.OnSubscriptionLoadedListener, OnPurchaseFinishListener, OnSubscribeAlertClickListener, Subscription.OnMagazineSubscribeListener, PurchasesUpdatedListener {

    /**
     * Result codes compared against purchaseResult in onPurchaseFinished; each selects which alert
     * text is shown, and any other value shows nothing.
     */
    public static final int ERROR_CANCELLED = 1;
    public static final int MAGAZINE_PURCHASED = 0;
    public static final int ERROR_ALREADY_OWNED = 7;


    /**
     * Host context, set in onAttach and again in onCreateView; the billing callbacks check it for
     * null and cast it to Activity for handleSingleSubscription.
     */
    private Context context;
    private ProgressDialog progressDialog;
    private TextView x_close;
    private TextView tv_term_of_use, version, login_username;
    /**
     * Host callback notified when the view is destroyed; it stays null for the two settings hosts,
     * so that notification is skipped there.
     */
    private Subscribe_dialog_listner mListener;
    private TextView tv_privacy, tv_active_sub, device_info, last_logged, tv_active_subs_title;
    private View view;
    private LinearLayout ll_login_subscription;
    private MagazineDetailDto purchaseMagazineDTO;
    private OnPurchaseFinishListener purchaseListener;
    private SubscriptionDto magazineSubscription;
    private RelativeLayout rl_subscribe_topbar;
    private boolean isNewSubscriptionUI;
    private boolean isFromSubscribeBottom;
    private boolean isFromAccountPersonalOffer;
    /**
     * Last list delivered to onSubscriptionLoaded, cached so reloadSubsription can redraw the rows
     * without a new request; null until the first load arrives.
     */
    private List<SubscriptionDto> subscriptions_list;
    /**
     * Created in onCreateView before any row exists, and used by checkPurchases to launch the
     * purchase flow once billing setup succeeds.
     */
    BillingHelper billingHelper;
    private final int RC_REQUEST = 10001;
    private boolean back = false;
    /**
     * inAppKey of the offer last sent to billing, written in checkPurchases after a successful
     * connection.
     */
    String PRODUCT_ID = "";
    ImageButton ib_back_sub;
    LinearLayout ll_sub_topbar;
    TextView tv_sub_text1, tv_sub_text2, tv_sub_text3;
    LinearLayout ll_active_sub, ll_extra_abonnement_claim;
    Button btn_claim;
    LinearLayout ll_sub_bottom_title;
    /**
     * Newline-separated titles of in-use offers, built during onSubscriptionLoaded; only rows
     * drawn without a description append to it, so with the described layout tv_active_sub is set
     * to empty text. Example: in-use titles "Basic" and "Plus" give "Basic\nPlus\n".
     */
    private String active_subscriptions = "";
    /**
     * Offer chosen in checkPurchases, read by onPurchasesUpdated to find the matching Play
     * purchase; after an OK result it is replaced by handleSingleSubscription's return value,
     * which is null when no purchased item matched.
     */
    SubscriptionDto subscriptionDto;


    /**
     * Applies the full-screen style here because setStyle only takes effect when called before the
     * fragment's dialog is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    /**
     * Runs whenever the view is torn down, including after remove_fragment_back. It reports
     * closure to the host with true, and when the host is one of the two settings activities it
     * finishes that activity too, so closing the dialog also leaves that screen.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("mytag", "onDestroyView: ");
        if (null != mListener) {
            mListener.OnSubscibeCloseDialog(true);
        }
        if (getActivity() instanceof ServiceAndSettingActivity || getActivity() instanceof SettingServicesDetailActivity) {

            getActivity().finish();
        }

    }

    /**
     * Builds the view in a required order: the argument flags must be read before initview because
     * initview chooses visibilities from them, and initview must run before the version and device
     * text are set because it binds those TextViews. Afterwards two network loads start, and their
     * callbacks fill the user and subscription sections.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_subscribe_dialog, container, false);
        try {
            // Focus is requested so the root view can receive key events; BACK is consumed and
            // routed to remove_fragment_back, and every other key returns false so default
            // handling continues.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        remove_fragment_back();
                        return true;
                    }
                    return false;
                }
            });

        } catch (Exception e) {

            e.printStackTrace();
        }

        context = getActivity();
        if (getActivity() instanceof ServiceAndSettingActivity || getActivity() instanceof SettingServicesDetailActivity) {

        } else {

            // For hosts other than the two settings activities, this cast requires the activity to
            // implement Subscribe_dialog_listner, otherwise it throws ClassCastException.
            mListener = (Subscribe_dialog_listner) getActivity();
        }

        Log.d("mytag", "onCreateView: Device ID:: " + CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
        Bundle Arguments = getArguments();
        // Each flag falls back to false when its key is absent; with no arguments bundle only
        // isNewSubscriptionUI is reset and the other two keep their field default of false.
        if (Arguments != null) {
            if (Arguments.containsKey("isNewSubscriptionUI"))
                isNewSubscriptionUI = Arguments.getBoolean("isNewSubscriptionUI", false);
            else
                isNewSubscriptionUI = false;

            if (Arguments.containsKey("isFromSubscribeBottom"))
                isFromSubscribeBottom = Arguments.getBoolean("isFromSubscribeBottom", false);
            else
                isFromSubscribeBottom = false;

            if (Arguments.containsKey("isFromAccountPersonalOffer"))
                isFromAccountPersonalOffer = Arguments.getBoolean("isFromAccountPersonalOffer", false);
            else
                isFromAccountPersonalOffer = false;


        } else {

            isNewSubscriptionUI = false;
        }
        Log.d("mytag", "initview: isNewSubscriptionUI::" + isNewSubscriptionUI);
        Log.d("mytag", "initview: isFromAccountPersonalOffer::" + isFromAccountPersonalOffer);
        initview();

        /**************Version Code********************************/

        try {
            // Shows the integer versionCode of the installed package; a lookup failure leaves the
            // version text as laid out.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version.setText(String.valueOf(pInfo.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        /**************Device Info********************************/

        String str_manufacturer = android.os.Build.MANUFACTURER;
        String str_model = android.os.Build.MODEL;
        device_info.setText(str_manufacturer + " " + str_model);


        // Click listeners are attached only after initview has bound the views.
        billingHelper = new BillingHelper();
        x_close.setOnClickListener(this);
        tv_privacy.setOnClickListener(this);
        tv_term_of_use.setOnClickListener(this);
        // getUserDetail shows a progress dialog that only its own callback or its offline branch
        // dismisses; set_personal_offer fetches the offers independently.
        getUserDetail();
        set_personal_offer();


        return view;
    }

    /**
     * Requests the offer list for this store key and device id and delivers it to
     * onSubscriptionLoaded; with no connection nothing is requested and the current rows stay as
     * they are.
     */
    private void set_personal_offer() {

        if (InternetUtility.isInternetAvailable(getActivity())) {

            String url = CoreApiConstants.getSubscriptionUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getActivity()));
            Log.d("mytag", "Subscribe URL: " + url);
            Log.d("billing", "set_personal_offer: " + url);
            Subscription.startLoadingSubscriptions(url, this);

        }
    }

    /**
     * Loads the logged-in user's details for this device. On success it stores the user id in
     * shared preferences, where btn_claim later reads it, and caches the details in a map keyed by
     * the request URL that is persisted through FileUtility.
     */
    private void getUserDetail() {
        progressDialog = CommonUtility.getProgressDialog(getActivity(), "", getString(R.string.loading), false);
        progressDialog.show();


        if (InternetUtility.isInternetAvailable(getActivity())) {
            final String getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getActivity()));

            Subscription.startLoadingUserDetail(getLoggedInUrl, new Subscription.OnUserDetailListener() {
                @Override
                public void onUserLoaded(UserDetailDto userDetailDto) {

                    // A missing stored map is replaced by an empty one so the new entry can be
                    // added; a null result skips storing and labelling, but the progress dialog is
                    // still dismissed.
                    HashMap<String, UserDetailDto> userDetail = FileUtility.getUserDetailHashmap(getActivity());
                    if (userDetail == null) {
                        userDetail = new HashMap<>();
                    }

                    if (userDetailDto != null) {

                        SharedPreferenceManager.storeUserID(getActivity(), userDetailDto.userId);
                        userDetail.put(getLoggedInUrl, userDetailDto);
                        FileUtility.addUserDetail(getActivity(), userDetail);


                        // Without an email the username label keeps its laid-out text, while the
                        // last-login text is still refreshed.
                        if (userDetailDto.email != null) {
                            login_username.setText(getResources().getString(R.string.logged_user, userDetailDto.email));

                        }
                        last_logged.setText(SharedPreferenceManager.getlast_logged(getActivity()));
                    }


                    progressDialog.dismiss();

                }
            });
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * Binds all views and then sets visibilities in three blocks whose order matters, since later
     * blocks override earlier ones. For example, with isNewSubscriptionUI and
     * isFromAccountPersonalOffer both false, the first block hides ll_sub_topbar and ll_active_sub
     * and the third shows them again; the final claim block then decides ll_extra_abonnement_claim
     * alone from KIWIConstants.SubscriptionClaimShow.
     */
    private void initview() {
        last_logged = view.findViewById(R.id.last_logged);
        version = view.findViewById(R.id.version);
        device_info = view.findViewById(R.id.device_info);
        x_close = view.findViewById(R.id.x_close);
        login_username = view.findViewById(R.id.login_username);
        tv_privacy = view.findViewById(R.id.tv_privacy);
        tv_active_sub = view.findViewById(R.id.tv_active_sub);
        tv_active_subs_title = view.findViewById(R.id.tv_active_subs_title);
        tv_term_of_use = view.findViewById(R.id.tv_term_of_use);
        ll_login_subscription = view.findViewById(R.id.ll_login_subscription);
        rl_subscribe_topbar = view.findViewById(R.id.rl_subscribe_topbar);
        ib_back_sub = view.findViewById(R.id.ib_back_sub);
        ll_sub_topbar = view.findViewById(R.id.ll_sub_topbar);
        ll_active_sub = view.findViewById(R.id.ll_active_sub);
        ll_extra_abonnement_claim = view.findViewById(R.id.ll_extra_abonnement_claim);
        btn_claim = view.findViewById(R.id.btn_claim);
        ll_sub_bottom_title = view.findViewById(R.id.ll_sub_bottom_title);
        tv_sub_text1 = view.findViewById(R.id.tv_sub_text1);
        tv_sub_text2 = view.findViewById(R.id.tv_sub_text2);
        tv_sub_text3 = view.findViewById(R.id.tv_sub_text3);
        ib_back_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("mytag", "onClick: " + getActivity().getSupportFragmentManager().getBackStackEntryCount());
                remove_fragment_back();
            }
        });


        if (isNewSubscriptionUI) {
            rl_subscribe_topbar.setVisibility(View.GONE);
            ll_sub_topbar.setVisibility(View.VISIBLE);
        } else {
            rl_subscribe_topbar.setVisibility(View.VISIBLE);
            ll_active_sub.setVisibility(View.GONE);
            ll_sub_bottom_title.setVisibility(View.GONE);
            ll_sub_topbar.setVisibility(View.GONE);

        }

        if (isFromSubscribeBottom) {
            ll_active_sub.setOrientation(LinearLayout.VERTICAL);
            ll_extra_abonnement_claim.setVisibility(View.GONE);
            tv_active_subs_title.setText(getResources().getString(R.string.active_subs_title));
            tv_active_sub.setVisibility(View.GONE);
            if (isNewSubscriptionUI) {
                ll_sub_bottom_title.setVisibility(View.VISIBLE);
            }
        }

        // INVISIBLE keeps the back button's space in the layout for personal offers, while on
        // tablets it is GONE and takes no space.
        if (isFromAccountPersonalOffer) {
            ll_sub_topbar.setVisibility(View.GONE);
            ll_active_sub.setVisibility(View.GONE);
            ll_sub_bottom_title.setVisibility(View.GONE);
            ll_extra_abonnement_claim.setVisibility(View.GONE);
            ib_back_sub.setVisibility(View.INVISIBLE);
        } else {
            ll_sub_topbar.setVisibility(View.VISIBLE);
            ll_active_sub.setVisibility(View.VISIBLE);
            ll_extra_abonnement_claim.setVisibility(View.VISIBLE);
            if (CommonUtility.isTablet(getActivity())) {
                ib_back_sub.setVisibility(View.GONE);
            } else
                ib_back_sub.setVisibility(View.VISIBLE);

        }


        if (KIWIConstants.SubscriptionClaimShow) {
            ll_extra_abonnement_claim.setVisibility(View.VISIBLE);
        } else {
            ll_extra_abonnement_claim.setVisibility(View.GONE);
        }

        // The claim URL is the base address alone when the user-id parameter is empty; otherwise
        // base, parameter and stored user id are concatenated, so base "B", parameter "P" and user
        // id "42" give "BP42".
        btn_claim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CoreConstant.Additional_subscription_userid.equals("")) {
                    webview_call("webview", CoreConstant.Additional_subscription + "");

                } else {
                    webview_call("webview", CoreConstant.Additional_subscription + CoreConstant.Additional_subscription_userid + SharedPreferenceManager.getUserID(getActivity().getApplicationContext()));

                }
            }
        });


    }


    /**
     * Handles the close, privacy and terms views registered in onCreateView; clicks from any other
     * view id fall through and do nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.x_close:
                remove_fragment_back();
                break;
            case R.id.tv_privacy:
                webview_call("webview", CoreConstant.Privacy_url);
                break;
            case R.id.tv_term_of_use:
                webview_call("webview", CoreConstant.Term_and_condition_url);
                break;
        }
    }

    /**
     * Removes this fragment with its own transaction instead of dismissing the dialog; the commit
     * runs asynchronously, and removal destroys the view, which triggers the host notification in
     * onDestroyView.
     */
    private void remove_fragment_back() {
        getActivity().getSupportFragmentManager().beginTransaction()
                .remove(this).commit();

    }

    /**
     * Opens WebActivity with a mode string, the target URL and two colour values as extras,
     * resolving the colours from this app's resources.
     */
    private void webview_call(String loadWebUrl, String url) {
        Intent web_intent = new Intent(context, WebActivity.class);
        web_intent.putExtra("loadWebUrl", loadWebUrl);
        web_intent.putExtra("url", url);
        web_intent.putExtra("color", context.getResources().getColor(R.color.webview_bg_color));
        web_intent.putExtra("textcolor", context.getResources().getColor(R.color.webview_text_color));
        startActivity(web_intent);
    }

    /**
     * Captures the context as soon as the fragment is attached; onCreateView later sets the same
     * field again from getActivity.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Redraws rows from the cached list without a new request; before the first load the list is
     * null and onSubscriptionLoaded does nothing.
     */
    void reloadSubsription() {

        Log.d("billing", "reloadSubsription: ");
        onSubscriptionLoaded(subscriptions_list);

    }

    /**
     * A null list is ignored and leaves the current rows. Otherwise the list is cached, all
     * previous rows are removed so repeated loads do not duplicate them, and one row per offer is
     * added with the layout chosen by isNewSubscriptionUI. The whole section is then shown or
     * hidden by CoreConstant.LoginScreen_Showsection_subscriptions.
     */
    @Override
    public void onSubscriptionLoaded(List<SubscriptionDto> subscriptions) {
        if (subscriptions != null) {
            subscriptions_list = subscriptions;
            try {

                ll_login_subscription.removeAllViews();

            } catch (Exception e) {
            }
            Log.d("mytag", "onSubscriptionLoaded: SIZE:" + subscriptions.size());
            // Reset before the loop so titles from a previous load are not kept.
            active_subscriptions = "";
            for (int i = 0; i < subscriptions.size(); i++) {
                if (!isNewSubscriptionUI)
                    SubsciptionUIwithDescription(subscriptions, i);
                else
                    SubsciptionUIwithoutDescription(subscriptions, i);
            }
            tv_active_sub.setText(active_subscriptions);
            Log.d("mytag", "onSubscriptionLoaded:active_subscriptions: " + active_subscriptions + " Subscriptions::" + subscriptions.size());
            if (!CoreConstant.LoginScreen_Showsection_subscriptions) {
                ll_login_subscription.setVisibility(View.GONE);
            } else {
                ll_login_subscription.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Builds a compact row with title, period and a button. Inflating with a null parent means the
     * row root's XML layout parameters are not applied. In-use offers show the active label and
     * colour and are added to active_subscriptions; others show the buy text, currency sign and
     * price, such as "4.99" for 4.99f or "5.0" for 5f, since String.valueOf keeps one decimal for
     * whole floats.
     */
    private void SubsciptionUIwithoutDescription(List<SubscriptionDto> subscriptions, int i) {
        Log.d("mytag", "SubsciptionUIwithoutDescription: ");
        View subscriptionRowView = LayoutInflater.from(getActivity()).inflate(R.layout.subscrption_row_layout_new, null);
        TextView sub_title = subscriptionRowView.findViewById(R.id.tv_subscription_title);
        TextView sub_period = subscriptionRowView.findViewById(R.id.tv_subscription_period);
        Button btn_subscription = subscriptionRowView.findViewById(R.id.btn_subscription);
        float price = subscriptions.get(i).price;
        String sub_term_period = getSubscriptionPeriod(subscriptions.get(i).dateType, subscriptions.get(i).length);
        String buyBy = getResources().getString(R.string.buy) + " " + getResources().getString(R.string.currency_sign) + " " + String.valueOf(price);
        sub_title.setText(subscriptions.get(i).subscriptionTitle);
        sub_period.setText(sub_term_period);
        if (subscriptions.get(i).isInUse) {
            btn_subscription.setText(getResources().getString(R.string.actief));
            btn_subscription.setBackgroundColor(getResources().getColor(R.color.sub_active_color));
            active_subscriptions += subscriptions.get(i).subscriptionTitle + "\n";
            Log.d("mytag", "SubsciptionUIwithoutDescription: active_subscriptions: " + active_subscriptions);
        } else {
            btn_subscription.setText(buyBy);
        }

        // The tag holds the row index; the click checks isInUse through the tag but passes the
        // captured i to checkPurchases, and both carry the same value.
        btn_subscription.setTag(i);
        btn_subscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                Log.e("subscription", "id ==" + subscriptions.get(index).subscriptionId);
                if (!subscriptions.get(index).isInUse) {

                    // subsctiptions billing //
                    checkPurchases(subscriptions, i);


                } else {
                    CommonUtility.showAlert(getContext(), getString(R.string.actief_alert_title), getString(R.string.actief_alert_msg));
                }
            }
        });
        ll_login_subscription.addView(subscriptionRowView);
    }

    /**
     * Maps the date type code to a unit: 0 days, 1 weeks, 2 month, 3 year. Any other code leaves
     * the unit empty, so (2, 6) gives "6 " plus the month text and (9, 6) gives "6 " alone.
     */
    private String getSubscriptionPeriod(int dateType, int length) {

        String dateTypeUnit = "";

        switch (dateType) {
            case 0:
                dateTypeUnit = getResources().getString(R.string.days);
                break;
            case 1:
                dateTypeUnit = getResources().getString((R.string.weeks));
                break;
            case 2:
                dateTypeUnit = getResources().getString(R.string.month);
                break;
            case 3:
                dateTypeUnit = getResources().getString(R.string.year);
                break;

        }
        return (length + " " + dateTypeUnit);
    }

    /**
     * Builds a row with a description; the price goes into the title rather than the button, as "
     * (0.00)" for a zero price, or otherwise as title, space, left bracket string, currency sign,
     * space, price such as "4.99", and right bracket string. Unlike the compact row, it does not
     * add in-use titles to active_subscriptions.
     */
    private void SubsciptionUIwithDescription(List<SubscriptionDto> subscriptions, int i) {
        View subscriptionRowView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_subscription_layout, null);
        TextView sub_title = (TextView) subscriptionRowView.findViewById(R.id.tv_sub_title);
        TextView sub_description = (TextView) subscriptionRowView.findViewById(R.id.tv_subscription_text);
        Button btn_subscription = subscriptionRowView.findViewById(R.id.btn_login_subscription);
        float price = subscriptions.get(i).price;
        // ScrollingMovementMethod lets a long description scroll within its own TextView.
        sub_description.setMovementMethod(new ScrollingMovementMethod());


        if (subscriptions.get(i).isInUse) {
            btn_subscription.setText(getResources().getString(R.string.actief));
            btn_subscription.setBackgroundColor(getResources().getColor(R.color.sub_active_color));

        } else {
            btn_subscription.setText(getResources().getString(R.string.buy));
        }

        if (price == 0)
            sub_title.setText(subscriptions.get(i).subscriptionTitle + " (0.00)");
        else
            sub_title.setText(subscriptions.get(i).subscriptionTitle + " " + getResources().getString(R.string.sub_title_bow_left) + this.getActivity().getString(R.string.currency_sign) + " " + String.valueOf(price) + getResources().getString(R.string.sub_title_bow_right));

        sub_description.setText(subscriptions.get(i).description);

        // Same click rule as the compact row: offers not in use go to billing, and in-use ones
        // only show an alert.
        btn_subscription.setTag(i);
        btn_subscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                Log.e("subscription", "id ==" + subscriptions.get(index).subscriptionId);
                if (!subscriptions.get(index).isInUse) {

                    //subscriptions billing //
                    checkPurchases(subscriptions, i);


                } else {
                    CommonUtility.showAlert(getContext(), getString(R.string.actief_alert_title), getString(R.string.actief_alert_msg));
                }
            }
        });
        ll_login_subscription.addView(subscriptionRowView);
    }

    /**
     * Registers the chosen offer with the server once both names are present; null names make this
     * a no-op. The extension id is the first option's id when options exist, otherwise the
     * subscription id itself. The offer list is requested again right away rather than after the
     * subscribe response, which arrives in onMagazineSubscribed.
     */
    @Override
    public void onSubscribeAlertClicked(SubscriptionDto subscription, String fName, String lName) {
        Log.d("billing", "onSubscribeAlertClicked: ");
        if (fName != null && lName != null) {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                Long extensionId = 0l;
                if (subscription.options != null && subscription.options.size() > 0)
                    extensionId = subscription.options.get(0).id;
                else
                    extensionId = subscription.subscriptionId;
                String url = CoreApiConstants.getMagazineSubscribeUrl(getActivity(), Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                        subscription.subscriptionId, extensionId, fName, lName);
                Log.e("billing", "=====> " + url);
                Subscription.subscribeMagazine(url, this);
                set_personal_offer();

            } else {
                CommonUtility.showAlert(getActivity(), getActivity().getString(R.string.no_internet_title), getActivity().getString(R.string.no_internet_message));
            }
        }
    }

    /**
     * Redraws the cached list whatever the outcome, so it does not fetch fresh state; the success
     * toast appears only for a non-null result whose status is true.
     */
    @Override
    public void onMagazineSubscribed(LoginDto loginDto) {
        reloadSubsription();
        if (loginDto != null) {
            if (loginDto.status) {
                CommonUtility.showToast(getActivity(), getResources().getString(R.string.magazine_is_subscribed));
            }
        }
    }

    /**
     * Builds a new BillingClient on every row click and stores it in the static
     * CoreKIWIActivity.billingClient, which onPurchasesUpdated and the acknowledgment later use.
     * This fragment is its PurchasesUpdatedListener, so purchase results come back to
     * onPurchasesUpdated. enablePendingPurchases is required by the billing library for the client
     * to be built.
     */
    public void checkPurchases(List<SubscriptionDto> subscriptions, int index) {
        CoreKIWIActivity.billingClient = BillingClient.newBuilder(getActivity()).enablePendingPurchases().setListener(this).build();
        CoreKIWIActivity.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {

                // The chosen offer is recorded only after setup succeeds, so a failed connection
                // leaves subscriptionDto from any earlier click; on failure a toast shows the
                // debug message.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {


                    PRODUCT_ID = subscriptions.get(index).inAppKey;
                    subscriptionDto = subscriptions.get(index);

                    Log.d("billing", "onBillingSetupFinished: InAPPKey:: " + subscriptions.get(index).inAppKey);
                    billingHelper.initiateSubsctiptions(getActivity(), CoreKIWIActivity.billingClient, String.valueOf(subscriptions.get(index).inAppKey));
                } else {

                    Toast.makeText(FacebookSdk.getApplicationContext(), getResources().getString(R.string.error) + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            // No reconnection is attempted; the next row click builds a fresh client.
            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }


    /**
     * Dispatches on the Play response code. OK with a list hands the purchases and the remembered
     * offer to handleSingleSubscription and keeps its return value. ITEM_ALREADY_OWNED queries the
     * cached subscription purchases from the shared client, handles them the same way and shows
     * the already-owned alert with the first purchase's order id and token; an empty list makes
     * get(0) throw, which the inner catch logs. Cancellation and other codes only show a toast.
     * Only Resources.NotFoundException is caught around the whole dispatch.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {

        Log.d("billing", "onPurchasesUpdated: Subscribe Dialog ");

        try {

            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {

                if (context != null)
                    if (list != null) {
                        subscriptionDto = handleSingleSubscription((Activity) context, list, subscriptionDto, CoreKIWIActivity.billingClient);

                    }

            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

                List<Purchase> purchases = CoreKIWIActivity.billingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList();
                if (purchases != null) {
                    Log.d("billing", "onPurchasesUpdated: Subscribe Dialog  Result Item Already OWned..");
                    // Dialog and Message... Item already Purchased

                    try {
                        if (context != null) {

                            handleSingleSubscription((Activity) context, purchases, subscriptionDto, CoreKIWIActivity.billingClient);

                            CommonUtility.showAlert(context, context.getString(R.string.purchase_error_title),
                                    context.getString(R.string.already_owned), Subscribe_Dailog.this, null, purchases.get(0).getOrderId(),
                                    purchases.get(0).getPurchaseToken());
                        }
                    } catch (Exception e) {


                        e.printStackTrace();
                        Log.d("billing", "onPurchasesUpdated: EXCC: " + e);
                    }
                }


            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {

                if (context != null)
                    Toast.makeText(context, context.getResources().getString(R.string.purchase_canceled), Toast.LENGTH_SHORT).show();

                Log.d("billing", "onPurchasesUpdated: Subscribe Dialog  Result Cancel..");

            } else {

                if (context != null)
                    Toast.makeText(context, getResources().getString(R.string.error) + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                Log.d("billing", "onPurchasesUpdated: Error..!");

            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            Log.d("billing", "onPurchasesUpdated: EXC:: " + e);
        }


    }


    /**
     * Turns a purchase result code into an alert, passing this fragment as the alert's click
     * listener together with the offer, order id and token; codes other than the three constants
     * show nothing.
     */
    @Override
    public void onPurchaseFinished(Object sender, SubscriptionDto subscriptionDto, int purchaseResult, String orderId, String purchaseToken) {

        switch (purchaseResult) {

            case MAGAZINE_PURCHASED:
                CommonUtility.showAlert(getActivity(), getActivity().getString(R.string.purchase_success_title),
                        getActivity().getString(R.string.purchase_success_message), this, subscriptionDto, orderId, purchaseToken);
                break;

            case ERROR_CANCELLED:
                CommonUtility.showAlert(getActivity(), getActivity().getString(R.string.purchase_error_title),
                        getActivity().getString(R.string.try_again_message), this, subscriptionDto, orderId, purchaseToken);
                break;

            case ERROR_ALREADY_OWNED:
                CommonUtility.showAlert(getActivity(), getActivity().getString(R.string.purchase_error_title),
                        getActivity().getString(R.string.already_owned), this, subscriptionDto, orderId, purchaseToken);
                break;

        }
    }

    /**
     * Scans the purchases in order and compares only the first SKU of each with the offer's
     * inAppKey; a null offer leaves the key as an empty string instead of throwing. The first
     * matching PURCHASED entry ends the scan and returns the offer, before any acknowledgment
     * finishes; matching PENDING or UNSPECIFIED_STATE entries only show a toast and the scan
     * continues. Returns null when no purchased entry matches.
     */
    public SubscriptionDto handleSingleSubscription(Activity context, List<Purchase> purchases, SubscriptionDto subscriptionDto, BillingClient client) {
        Log.d("billing", "handleSinglePurchases: ");
        String InAppKey = "";
        if (subscriptionDto != null)
            InAppKey = subscriptionDto.inAppKey;

        Log.d("billing", "handleSingleSubscription: purchases:" + purchases);

        for (Purchase purchase : purchases) {
            if (InAppKey.equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // Google Play refunds purchases not acknowledged within three days, so an
                // unacknowledged match is acknowledged by its token. On OK, the success alert is
                // posted with runOnUiThread so it shows on the UI thread whatever thread the
                // callback uses; it carries the order id and token of the list's first purchase.
                if (!purchase.isAcknowledged()) {
                    Log.d("billing", "handleSinglePurchases: Not Ack ");
                    client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build(), new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                try {
                                    if (context != null) {
                                        context.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                CommonUtility.showAlert(context, context.getString(R.string.purchase_success_title), context.getString(R.string.purchase_success_message),
                                                        Subscribe_Dailog.this, subscriptionDto, purchases.get(0).getOrderId(),
                                                        purchases.get(0).getPurchaseToken());
                                            }
                                        });
                                    }

                                } catch (Exception e) {

                                    e.printStackTrace();
                                    Log.d("billing", "onAcknowledgePurchaseResponse: EXC:" + e);
                                }

                                Log.d("billing", "onAcknowledgePurchaseResponse: OK..");
                            } else {
                                Log.d("billing", "onAcknowledgePurchaseResponse: Not OK ");
                            }
                        }
                    });

                } else {
                    // An already acknowledged match is reported as owned: a toast, then the
                    // already-owned alert on the UI thread.
                    if (context != null) {
                        Toast.makeText(context, context.getResources().getString(R.string.item_purchased), Toast.LENGTH_SHORT).show();
                        Log.d("billing", "handleSinglePurchases: ITEM SUBSCRIBED... ");

                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtility.showAlert(context, context.getString(R.string.purchase_error_title),
                                        context.getString(R.string.already_owned), Subscribe_Dailog.this, subscriptionDto, purchases.get(0).getOrderId(),
                                        purchases.get(0).getPurchaseToken());

                            }
                        });
                    }
                }
                return subscriptionDto;

            } else if (InAppKey.equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                Toast.makeText(context, context.getResources().getString(R.string.purchase_pending), Toast.LENGTH_SHORT).show();
                Log.d("billing", "Purchase is Pending. Please complete Transaction.. ");
            } else if (InAppKey.equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                Toast.makeText(context, context.getResources().getString(R.string.purchase_status_unknown), Toast.LENGTH_SHORT).show();
                Log.d("billing", "Purchase Status Unknown ");
            }
        }

        return null;
    }


    /**
     * Records a screen view on every resume, so returning from WebActivity counts again.
     */
    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();
    }

    /**
     * Logs SCREEN_VIEW only when KIWIConstants.enableRecordScreen is set, with a fixed screen name
     * and this class's simple name.
     */
    private void recordScreenView() {
        if (KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "My Subscriptions Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded");

        }
    }


}
