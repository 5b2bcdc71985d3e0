/*
 * A full-screen dialog that shows either an account menu or a service and settings menu of
 * clickable rows. The "isAccount" argument picks the menu, and static feature flags plus the saved
 * login state decide which rows and headers appear; this is recomputed on every resume. Most row
 * clicks are passed as a string key to the hosting activity through OnOptionClickListener, then
 * the clicked row is highlighted. Contact us, info sliders and rate app are handled here by
 * opening an activity or dialog. When the view is created it also downloads the category list into
 * the static pushFilterArray and CoreConstant.categories.
 */
package com.jaldatix.storyboardKIWI;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.settings.Settings;
import com.ee.jaldatix.core.dto.settings.SettingsContactDto;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.Service_Screen_Dialog;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.ReaderConstants;

import org.json.JSONException;

/**
 * The host activity must implement OnOptionClickListener, or onAttach throws. The arguments
 * "isAccount" and "isLoggedIn" are read in onCreateView, so they must be set before the fragment
 * is shown.
 */
public class ServiceAndSettingFragment extends DialogFragment implements View.OnClickListener, Settings.OnSettingContactLoadedListener {
    /**
     * Menu rows. Each clickable row gets this fragment as its click listener in initAllComponents
     * and is highlighted through setCheckedItemService or setCheckedItemAccount. ll_servie_setting
     * and ll_account_menu are the two containers toggled by isAccount.
     */
    private LinearLayout ll_contact_info, ll_faq, ll_contact_us, ll_info_sliders, ll_reading_mode, ll_delete_downloads, ll_setup_push_noti, ll_repair_purchases,
            ll_rate_app, ll_terms_conditions, ll_login_account, ll_my_acc_title, ll_my_downloads, ll_my_fav_editions, ll_my_fav_articles, ll_my_sub,
            ll_claim_menu, ll_highlighted_editions, ll_my_fav_pages, ll_servie_setting, ll_account_menu, ll_account_information, ll_personal_offer;
    /**
     * ll_login_hide is shown only in account mode for a logged-in user, and ll_setting_title is
     * hidden when every settings row is switched off.
     */
    private LinearLayout ll_login_hide, ll_setting_title;
    private TextView tv_service_title, tv_login, tv_version_name;
    ImageView iv_login;
    private View layout_2;
    private CoreSetup setup;
    /**
     * Defaults to false, so the service menu is shown when no arguments are supplied.
     */
    private boolean isAccount = false;
    /**
     * Filled from the arguments, but setComponentsVisibility declares a local of the same name
     * read from shared preferences, so its visibility decisions use that local and not this field.
     */
    private boolean isLoggedIn = false;

    /**
     * Set in onAttach to the host context and used by onClick to pass on the selected option key.
     */
    private OnOptionClickListener mCallback;
    private Button btn_close_services;
    /**
     * Static and shared by every instance and caller; getData clears and refills it on each
     * successful category download.
     */
    public static ArrayList<MagazineFilterDto> pushFilterArray = new ArrayList<>();
    /**
     * Shown while the contact settings load and dismissed in onSettingContactLoaded.
     */
    ProgressDialog progressDialog;
    ImageButton ib_back_service;
    /**
     * Holds the dialog from onCreateDialog, then is replaced by getDialog() in onStart.
     */
    private Dialog dialog;

    public ServiceAndSettingFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the core setup from the Core singleton before the fragment's own creation runs.
        setup = Core.getInstance().getCoreSetup();
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built in onCreateDialog, which is why it sits
        // in onCreate; it gives a title-less dialog with the full_screen_dialog theme.
        setStyle(STYLE_NO_TITLE, R.style.full_screen_dialog);
    }

    /**
     * Callback the host implements. It receives keys such as "faq", "reading_mode", "logout" or
     * "my_subscription" and decides what each one opens.
     */
    interface OnOptionClickListener {
        void onOptionSelected(String value);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails the cast, and the failure is
            // rethrown as a ClassCastException naming the required interface.
            mCallback = (OnOptionClickListener) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + " must implement SettingOptionsFragment.OnOptionClickListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view itself.
        layout_2 = inflater.inflate(R.layout.service_setting_new_layout, container, false);
        // Arguments are optional; missing keys read as false through getBoolean's default.
        if (getArguments() != null) {
            Bundle args = getArguments();
            isAccount = args.getBoolean("isAccount");
            isLoggedIn = args.getBoolean("isLoggedIn");
            Log.d("mytag", "isAccount: " + isAccount);
            Log.d("mytag", "isLoggedIn: " + isLoggedIn);
        }
        // initAllComponents must come first because getVersionDetails writes into tv_version_name,
        // which is bound there. getData only starts a background download and does not depend on
        // the views.
        initAllComponents();
        getVersionDetails();
        getData();

        return layout_2;
    }

    private void getVersionDetails() {
        try {
            PackageInfo packageInfo;
            // Reads this app's own package info with no extra flags. If the name is not found, the
            // exception is printed and the version label keeps its layout text.
            packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String app_version_name = packageInfo.versionName;
            // The version label is the localized "version" string, a space, then versionName; for
            // example a versionName of 2.3 gives that label followed by " 2.3".
            tv_version_name.setText(getResources().getString(R.string.version) + " " + app_version_name);
            Log.d("mytag", "getVersionDetails: " + app_version_name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // The title feature is requested before any content is set on the window, as Android
        // requires. The soft keyboard starts hidden, and touches outside the dialog do not close
        // it.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applies full width and height again once the dialog is started. getDialog() is null when
        // the fragment is not shown as a dialog, hence the check.
        dialog = getDialog();
        if (dialog != null)
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Returns early when the fragment is used as a plain embedded fragment and has no dialog
        // window to size.
        if (getDialog() == null)
            return;
        Window window = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(false);
        // Tablets get a window 1000 pixels wide with wrapped height; phones get full width with
        // wrapped height.
        if (CommonUtility.isTablet(getActivity())) {
            window.setLayout(1000, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Binds every row and label from layout_2, so it must run after inflation. It registers this
     * fragment as the listener for all twenty menu rows, then applies visibility, builds the
     * progress dialog and wires the back button.
     */
    private void initAllComponents() {
        ll_contact_info = (LinearLayout) layout_2.findViewById(R.id.ll_contact_info);
        ll_faq = (LinearLayout) layout_2.findViewById(R.id.ll_faq);
        ll_contact_us = (LinearLayout) layout_2.findViewById(R.id.ll_contact_us);
        ll_info_sliders = (LinearLayout) layout_2.findViewById(R.id.ll_info_sliders);
        ll_reading_mode = (LinearLayout) layout_2.findViewById(R.id.ll_reading_mode);
        ll_delete_downloads = (LinearLayout) layout_2.findViewById(R.id.ll_delete_downloads);
        ll_setup_push_noti = (LinearLayout) layout_2.findViewById(R.id.ll_setup_push_noti);
        ll_repair_purchases = (LinearLayout) layout_2.findViewById(R.id.ll_repair_purchases);
        ll_rate_app = (LinearLayout) layout_2.findViewById(R.id.ll_rate_app);
        ll_terms_conditions = (LinearLayout) layout_2.findViewById(R.id.ll_terms_conditions);

        ll_servie_setting = (LinearLayout) layout_2.findViewById(R.id.ll_servie_setting);
        ll_account_menu = (LinearLayout) layout_2.findViewById(R.id.ll_account_menu);
        ll_login_account = (LinearLayout) layout_2.findViewById(R.id.ll_login_account);
        ll_my_acc_title = (LinearLayout) layout_2.findViewById(R.id.ll_my_acc_title);
        ll_login_hide = (LinearLayout) layout_2.findViewById(R.id.ll_login_hide);
        ll_my_downloads = (LinearLayout) layout_2.findViewById(R.id.ll_my_downloads);
        ll_my_fav_editions = (LinearLayout) layout_2.findViewById(R.id.ll_my_fav_editions);
        ll_highlighted_editions = (LinearLayout) layout_2.findViewById(R.id.ll_highlighted_editions);
        ll_my_fav_articles = (LinearLayout) layout_2.findViewById(R.id.ll_my_fav_articles);
        ll_my_fav_pages = (LinearLayout) layout_2.findViewById(R.id.ll_my_fav_pages);
        ll_personal_offer = (LinearLayout) layout_2.findViewById(R.id.ll_personal_offer);
        ll_my_sub = (LinearLayout) layout_2.findViewById(R.id.ll_my_sub);
        ll_claim_menu = (LinearLayout) layout_2.findViewById(R.id.ll_claim_menu);
        ll_account_information = (LinearLayout) layout_2.findViewById(R.id.ll_account_information);
        tv_login = (TextView) layout_2.findViewById(R.id.tv_login);
        iv_login = (ImageView) layout_2.findViewById(R.id.iv_login);

        ib_back_service = (ImageButton) layout_2.findViewById(R.id.ib_back_service);
        tv_service_title = (TextView) layout_2.findViewById(R.id.tv_service_title);

        tv_version_name = (TextView) layout_2.findViewById(R.id.tv_version_name);
        ll_setting_title = (LinearLayout) layout_2.findViewById(R.id.ll_setting_title);

        // Service and settings rows; each one is handled by a branch in onClick.
        ll_contact_info.setOnClickListener(this);
        ll_faq.setOnClickListener(this);
        ll_contact_us.setOnClickListener(this);
        ll_info_sliders.setOnClickListener(this);
        ll_reading_mode.setOnClickListener(this);
        ll_delete_downloads.setOnClickListener(this);
        ll_setup_push_noti.setOnClickListener(this);
        ll_repair_purchases.setOnClickListener(this);
        ll_rate_app.setOnClickListener(this);
        ll_terms_conditions.setOnClickListener(this);

        // Account rows. The login row always sends "logout" whatever the login state, leaving the
        // host to decide between logging in and logging out.
        ll_login_account.setOnClickListener(this);
        ll_my_downloads.setOnClickListener(this);
        ll_my_fav_editions.setOnClickListener(this);
        ll_highlighted_editions.setOnClickListener(this);
        ll_my_fav_articles.setOnClickListener(this);
        ll_personal_offer.setOnClickListener(this);
        ll_my_sub.setOnClickListener(this);
        ll_claim_menu.setOnClickListener(this);
        ll_my_fav_pages.setOnClickListener(this);
        ll_account_information.setOnClickListener(this);

        // Run here so the first frame already shows the right rows; onResume runs it again to pick
        // up login changes.
        setComponentsVisibility();

        // Not cancelable by back or by an outside touch, so the user waits until the contact data
        // arrives and onSettingContactLoaded dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(getResources().getString(R.string.plese_wait));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        ib_back_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the whole host activity, not just this dialog.
                getActivity().finish();
            }
        });
    }

    /**
     * Recomputes every row's visibility from the KIWIConstants and ReaderConstants flags, the
     * isAccount field and the stored login state. Rows are set both ways, so calling it again
     * after a state change is safe. The settings header is only ever hidden here.
     */
    private void setComponentsVisibility() {

        Log.d("mytag", "setComponentsVisibility: ");

        // Read fresh from shared preferences on each call, so returning from a login screen to
        // onResume updates the login label and icon.
        boolean isLoggedIn = SharedPreferenceManager.loggedIn(getActivity());
        if (isLoggedIn) {
            tv_login.setText(getResources().getString(R.string.log_out));
            iv_login.setImageDrawable(getResources().getDrawable(R.drawable.log_out));
        } else {
            tv_login.setText(getResources().getString(R.string.login_acc));
            iv_login.setImageDrawable(getResources().getDrawable(R.drawable.log_in));
        }

        // A global flag can remove the login or logout row entirely, whatever the login state.
        if (KIWIConstants.disableLoginInAccountMenu) {
            ll_login_account.setVisibility(View.GONE);
        } else {
            ll_login_account.setVisibility(View.VISIBLE);
        }

        Log.d("mytag", "initAllComponents: isAcc " + isAccount);

        if (CommonUtility.isTablet(getActivity())) {
            ib_back_service.setVisibility(View.VISIBLE);
        } else {
            ib_back_service.setVisibility(View.VISIBLE);
        }

        // Account mode shows the account container, hides the service container and uses the
        // account title. For a logged-out user, ll_login_hide is also hidden, so only rows outside
        // it remain.
        if (isAccount) {
            ll_account_menu.setVisibility(View.VISIBLE);
            ll_servie_setting.setVisibility(View.GONE);
            tv_service_title.setText(getResources().getString(R.string.account_menu_alternate));

            if (!isLoggedIn)
                ll_login_hide.setVisibility(View.GONE);
            else
                ll_login_hide.setVisibility(View.VISIBLE);

        } else {
            ll_account_menu.setVisibility(View.GONE);
            ll_servie_setting.setVisibility(View.VISIBLE);
            tv_service_title.setText(getResources().getString(R.string.service_menu_alternate));
        }

        // From here on each row simply follows its own static flag. These rows do not depend on
        // isAccount; their containers were already shown or hidden above.
        if (KIWIConstants.showMyDownloadsAccountMenu)
            ll_my_downloads.setVisibility(View.VISIBLE);
        else
            ll_my_downloads.setVisibility(View.GONE);

        if (KIWIConstants.showMyFavoriteEditionsAccountMenu)
            ll_my_fav_editions.setVisibility(View.VISIBLE);
        else
            ll_my_fav_editions.setVisibility(View.GONE);

        if (KIWIConstants.showMyFavoriteArticlesAccountMenu)
            ll_my_fav_articles.setVisibility(View.VISIBLE);
        else
            ll_my_fav_articles.setVisibility(View.GONE);

        if (KIWIConstants.showMyFavoritePagesAccountMenu)
            ll_my_fav_pages.setVisibility(View.VISIBLE);
        else
            ll_my_fav_pages.setVisibility(View.GONE);

        if (KIWIConstants.showAccountInfoMenu)
            ll_account_information.setVisibility(View.VISIBLE);
        else
            ll_account_information.setVisibility(View.GONE);

        if (KIWIConstants.showMySubscriptionAccountMenu)
            ll_my_sub.setVisibility(View.VISIBLE);
        else
            ll_my_sub.setVisibility(View.GONE);

        if (KIWIConstants.showClaimAccountMenu)
            ll_claim_menu.setVisibility(View.VISIBLE);
        else
            ll_claim_menu.setVisibility(View.GONE);

        if (KIWIConstants.showMyPersonalOffersAccountMenu)
            ll_personal_offer.setVisibility(View.VISIBLE);
        else
            ll_personal_offer.setVisibility(View.GONE);

        //Service Menus

        if (KIWIConstants.showContactInfoServiceMenu)
            ll_contact_info.setVisibility(View.VISIBLE);
        else
            ll_contact_info.setVisibility(View.GONE);

        if (KIWIConstants.showFAQServiceMenu)
            ll_faq.setVisibility(View.VISIBLE);
        else
            ll_faq.setVisibility(View.GONE);

        if (KIWIConstants.showContactUsMenu)
            ll_contact_us.setVisibility(View.VISIBLE);
        else
            ll_contact_us.setVisibility(View.GONE);

        if (KIWIConstants.showInfoSlidersMenu)
            ll_info_sliders.setVisibility(View.VISIBLE);
        else
            ll_info_sliders.setVisibility(View.GONE);

        if (KIWIConstants.showReadingModeSettingMenu)
            ll_reading_mode.setVisibility(View.VISIBLE);
        else
            ll_reading_mode.setVisibility(View.GONE);

        if (KIWIConstants.showDeleteDownloadsSettingMenu)
            ll_delete_downloads.setVisibility(View.VISIBLE);
        else
            ll_delete_downloads.setVisibility(View.GONE);

        if (KIWIConstants.showPushNotificationsSettingMenu)
            ll_setup_push_noti.setVisibility(View.VISIBLE);
        else
            ll_setup_push_noti.setVisibility(View.GONE);

        if (KIWIConstants.showRestorePurchasesSettingMenu)
            ll_repair_purchases.setVisibility(View.VISIBLE);
        else
            ll_repair_purchases.setVisibility(View.GONE);

        if (KIWIConstants.showRateAppsSettingMenu)
            ll_rate_app.setVisibility(View.VISIBLE);
        else
            ll_rate_app.setVisibility(View.GONE);

        if (KIWIConstants.showTermsOfServiceSettingMenu)
            ll_terms_conditions.setVisibility(View.VISIBLE);
        else
            ll_terms_conditions.setVisibility(View.GONE);

        // Highlighted editions is controlled by the ReaderConstants flag, not by a KIWIConstants
        // one like the other rows.
        if (ReaderConstants.showHighlightOptions)
            ll_highlighted_editions.setVisibility(View.VISIBLE);
        else
            ll_highlighted_editions.setVisibility(View.GONE);

        // The settings header is hidden only when all six settings flags are false; if any one is
        // true, this method leaves the header as it already is.
        if (!KIWIConstants.showReadingModeSettingMenu && !KIWIConstants.showDeleteDownloadsSettingMenu
                && !KIWIConstants.showPushNotificationsSettingMenu && !KIWIConstants.showRestorePurchasesSettingMenu
                && !KIWIConstants.showRateAppsSettingMenu && !KIWIConstants.showTermsOfServiceSettingMenu)
            ll_setting_title.setVisibility(View.GONE);

        // The "my account" header depends on four flags. If all four are false it is hidden. If
        // the claim flag is true it is always shown. Otherwise, for example with only the
        // subscription flag true, it is shown only when the stored login state is true.
        if (!KIWIConstants.showAccountInfoMenu && !KIWIConstants.showMySubscriptionAccountMenu
                && !KIWIConstants.showMyPersonalOffersAccountMenu && !KIWIConstants.showClaimAccountMenu) {
            ll_my_acc_title.setVisibility(View.GONE);
            Log.d("mytag", "setComponentsVisibility: ll_my_acc_title GONE");
        } else {


            if (!KIWIConstants.showClaimAccountMenu){
                if (!isLoggedIn)
                    ll_my_acc_title.setVisibility(View.GONE);
                else
                    ll_my_acc_title.setVisibility(View.VISIBLE);
            } else {
                ll_my_acc_title.setVisibility(View.VISIBLE);
            }


            Log.d("mytag", "setComponentsVisibility: ll_my_acc_title VISIBLE");
        }

    }

    /**
     * Matches the clicked view's id against each row. Most branches send a key to mCallback and
     * then highlight that row within its menu. Any exception, including a null callback, is caught
     * and logged, so a failing click never crashes the dialog.
     */
    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            // service menu layout
            if (id == R.id.ll_contact_info) {

                // The callback runs before the highlight, so if the host throws, the row is not
                // highlighted and the exception goes to the catch block.
                mCallback.onOptionSelected("contact_info");

                setCheckedItemService(ll_contact_info, ll_faq, ll_contact_us, ll_info_sliders, ll_reading_mode,
                        ll_delete_downloads, ll_setup_push_noti, ll_repair_purchases, ll_rate_app, ll_terms_conditions);

            } else if (id == R.id.ll_faq) {

                mCallback.onOptionSelected("faq");

                setCheckedItemService(ll_faq, ll_contact_info, ll_contact_us, ll_info_sliders, ll_reading_mode,
                        ll_delete_downloads, ll_setup_push_noti, ll_repair_purchases, ll_rate_app, ll_terms_conditions);

            } else if (id == R.id.ll_contact_us) {

                // Contact us bypasses the host callback and starts ContactUsActivity directly with
                // a left slide animation.
                startActivity(new Intent(getActivity(), ContactUsActivity.class));
                getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);

                setCheckedItemService(ll_contact_us, ll_faq, ll_contact_info, ll_info_sliders, ll_reading_mode,
                        ll_delete_downloads, ll_setup_push_noti, ll_repair_purchases, ll_rate_app, ll_terms_conditions);

            } else if (id == R.id.ll_info_sliders) {

                // Info sliders loads the intro images asynchronously; the onboarding screen opens
                // later from the load callback, while the row is highlighted right away.
                showInfoSliders();
                setCheckedItemService(ll_info_sliders, ll_faq, ll_contact_info, ll_contact_us, ll_reading_mode,
                        ll_delete_downloads, ll_setup_push_noti, ll_repair_purchases, ll_rate_app, ll_terms_conditions);

            } else if (id == R.id.ll_reading_mode) {

                mCallback.onOptionSelected("reading_mode");

                setCheckedItemService(ll_reading_mode, ll_faq, ll_contact_info, ll_contact_us, ll_info_sliders,
                        ll_delete_downloads, ll_setup_push_noti, ll_repair_purchases, ll_rate_app, ll_terms_conditions);

            } else if (id == R.id.ll_delete_downloads) {

                mCallback.onOptionSelected("delete_downloads");

                setCheckedItemService(ll_delete_downloads, ll_faq, ll_contact_info, ll_contact_us, ll_info_sliders,
                        ll_reading_mode, ll_setup_push_noti, ll_repair_purchases, ll_rate_app, ll_terms_conditions);
            } else if (id == R.id.ll_setup_push_noti) {

                mCallback.onOptionSelected("push_filter");

                setCheckedItemService(ll_setup_push_noti, ll_faq, ll_contact_info, ll_contact_us, ll_info_sliders,
                        ll_reading_mode, ll_delete_downloads, ll_repair_purchases, ll_rate_app, ll_terms_conditions);

            } else if (id == R.id.ll_repair_purchases) {

                mCallback.onOptionSelected("restore_purchases");

                setCheckedItemService(ll_repair_purchases, ll_faq, ll_contact_info, ll_contact_us, ll_info_sliders,
                        ll_reading_mode, ll_delete_downloads, ll_setup_push_noti, ll_rate_app, ll_terms_conditions);

            } else if (id == R.id.ll_rate_app) {

                // Shows the rate dialog on the activity's fragment manager under the tag
                // "rate_new_dialog".
                FragmentManager fm = getActivity().getSupportFragmentManager();
                RateAppNewDialog rateNewDialog = new RateAppNewDialog();
                rateNewDialog.show(fm.beginTransaction(), "rate_new_dialog");

                setCheckedItemService(ll_rate_app, ll_faq, ll_contact_info, ll_contact_us, ll_info_sliders,
                        ll_reading_mode, ll_delete_downloads, ll_setup_push_noti, ll_repair_purchases, ll_terms_conditions);

            } else if (id == R.id.ll_terms_conditions) {

                mCallback.onOptionSelected("terms_service");

                setCheckedItemService(ll_terms_conditions, ll_faq, ll_contact_info, ll_contact_us, ll_info_sliders,
                        ll_reading_mode, ll_delete_downloads, ll_setup_push_noti, ll_repair_purchases, ll_rate_app);

            //account menu layout
            } else if (id == R.id.ll_login_account) {

                // Sends "logout" even for a logged-out user, whose row reads as a login action;
                // the host decides what to do with it.
                mCallback.onOptionSelected("logout");

                setCheckedItemAccount(ll_login_account, ll_my_downloads, ll_my_fav_editions, ll_highlighted_editions,
                        ll_my_fav_articles, ll_my_fav_pages, ll_personal_offer, ll_my_sub, ll_account_information,
                        ll_claim_menu);
            } else if (id == R.id.ll_my_downloads) {

                mCallback.onOptionSelected("my_downloads");

                setCheckedItemAccount(ll_my_downloads, ll_login_account, ll_my_fav_editions, ll_highlighted_editions,
                        ll_my_fav_articles, ll_my_fav_pages, ll_personal_offer, ll_my_sub, ll_account_information,
                        ll_claim_menu);
            } else if (id == R.id.ll_my_fav_editions) {

                mCallback.onOptionSelected("my_fav_editions");

                setCheckedItemAccount(ll_my_fav_editions, ll_login_account, ll_my_downloads, ll_highlighted_editions,
                        ll_my_fav_articles, ll_my_fav_pages, ll_personal_offer, ll_my_sub, ll_account_information,
                        ll_claim_menu);
            } else if (id == R.id.ll_highlighted_editions) {

                mCallback.onOptionSelected("highlighted_editions");

                setCheckedItemAccount(ll_highlighted_editions, ll_my_fav_editions, ll_login_account, ll_my_downloads,
                        ll_my_fav_articles, ll_my_fav_pages, ll_personal_offer, ll_my_sub, ll_account_information,
                        ll_claim_menu);
            } else if (id == R.id.ll_my_fav_articles) {

                mCallback.onOptionSelected("my_fav_articles");

                setCheckedItemAccount(ll_my_fav_articles, ll_login_account, ll_my_downloads, ll_highlighted_editions,
                        ll_my_fav_editions, ll_my_fav_pages, ll_personal_offer, ll_my_sub, ll_account_information,
                        ll_claim_menu);
            } else if (id == R.id.ll_my_fav_pages) {

                mCallback.onOptionSelected("my_fav_pages");

                setCheckedItemAccount(ll_my_fav_pages, ll_login_account, ll_my_downloads, ll_my_fav_editions,
                        ll_highlighted_editions, ll_my_fav_articles, ll_personal_offer, ll_my_sub, ll_account_information,
                        ll_claim_menu);

            } else if (id == R.id.ll_personal_offer) {

                mCallback.onOptionSelected("my_personal_offers");

                setCheckedItemAccount(ll_personal_offer, ll_login_account, ll_my_downloads, ll_highlighted_editions,
                        ll_my_fav_editions, ll_my_fav_articles, ll_my_fav_pages, ll_my_sub, ll_account_information,
                        ll_claim_menu);

            } else if (id == R.id.ll_my_sub) {

                mCallback.onOptionSelected("my_subscription");

                setCheckedItemAccount(ll_my_sub, ll_login_account, ll_my_downloads, ll_my_fav_editions,
                        ll_highlighted_editions, ll_my_fav_articles, ll_my_fav_pages, ll_personal_offer,
                        ll_account_information, ll_claim_menu);

            } else if (id == R.id.ll_claim_menu) {

                mCallback.onOptionSelected("claim_edition");

                setCheckedItemAccount(ll_claim_menu, ll_my_sub, ll_login_account, ll_my_downloads, ll_my_fav_editions,
                        ll_highlighted_editions, ll_my_fav_articles, ll_my_fav_pages, ll_personal_offer,
                        ll_account_information);

            } else if (id == R.id.ll_account_information) {

                mCallback.onOptionSelected("account_info");

                setCheckedItemAccount(ll_account_information, ll_login_account, ll_my_downloads, ll_my_fav_editions,
                        ll_highlighted_editions, ll_my_fav_articles, ll_my_fav_pages, ll_personal_offer, ll_my_sub,
                        ll_claim_menu);

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onClick: ServiceSetting EXC: " + e);
        }
    }

    /**
     * Marks the first row as selected with a gray background and gives the other nine the plain
     * bottom border. Callers pass the clicked service row first, then the nine other service rows
     * in any order. All ten arguments must be non-null.
     */
    private void setCheckedItemService(LinearLayout ll_1, LinearLayout ll_2, LinearLayout ll_3,
                                       LinearLayout ll_4, LinearLayout ll_5, LinearLayout ll_6,
                                       LinearLayout ll_7, LinearLayout ll_8, LinearLayout ll_9, LinearLayout ll_10) {

        ll_1.setBackgroundColor(getResources().getColor(R.color.gray));

        ll_2.setBackground(getResources().getDrawable(R.drawable.bottom_border));
        ll_3.setBackground(getResources().getDrawable(R.drawable.bottom_border));
        ll_4.setBackground(getResources().getDrawable(R.drawable.bottom_border));
        ll_5.setBackground(getResources().getDrawable(R.drawable.bottom_border));
        ll_6.setBackground(getResources().getDrawable(R.drawable.bottom_border));
        ll_7.setBackground(getResources().getDrawable(R.drawable.bottom_border));
        ll_8.setBackground(getResources().getDrawable(R.drawable.bottom_border));
        ll_9.setBackground(getResources().getDrawable(R.drawable.bottom_border));
        ll_10.setBackground(getResources().getDrawable(R.drawable.bottom_border));

    }

    /**
     * Same selection rule for the account menu. The clicked row comes first, then the nine other
     * account rows, so exactly one account row ends up gray.
     */
    private void setCheckedItemAccount(LinearLayout ll_1, LinearLayout ll_2, LinearLayout ll_3,
                                       LinearLayout ll_4, LinearLayout ll_5, LinearLayout ll_6,
                                       LinearLayout ll_7, LinearLayout ll_8, LinearLayout ll_9, LinearLayout ll_10) {

        ll_1.setBackgroundColor(getResources().getColor(R.color.gray));

        ll_2.setBackground(getResources().getDrawable(R.drawable.bottom_border));
        ll_3.setBackground(getResources().getDrawable(R.drawable.bottom_border));
        ll_4.setBackground(getResources().getDrawable(R.drawable.bottom_border));
        ll_5.setBackground(getResources().getDrawable(R.drawable.bottom_border));
        ll_6.setBackground(getResources().getDrawable(R.drawable.bottom_border));
        ll_7.setBackground(getResources().getDrawable(R.drawable.bottom_border));
        ll_8.setBackground(getResources().getDrawable(R.drawable.bottom_border));
        ll_9.setBackground(getResources().getDrawable(R.drawable.bottom_border));
        ll_10.setBackground(getResources().getDrawable(R.drawable.bottom_border));

    }

    /**
     * Loads contact details, but only when online; offline it shows the no-internet alert. An
     * empty CoreConstant.Contact, or one pointing at the platform's contact endpoint, starts an
     * asynchronous settings load with this fragment as listener and shows the progress dialog. Any
     * other value is treated as a page URL and opened in WebActivity.
     */
    private void contactInformation() {
        if (InternetUtility.isInternetAvailable(getActivity())) {
            String url = "";
            if (CoreConstant.Contact.isEmpty()) {
                url = CoreApiConstants.getSettingContact(CoreConstant.storeKey,"");
                Settings.startLoadingContact(url, this);
                progressDialog.show();
                Log.e("SSD", "onClick: " + url);

            } else if (CoreConstant.Contact.contains("https://api.reader-platform.example/Articles.ashx?call=contact")) {
                // Same path as the empty case: the contact data is fetched through the settings
                // API for the current store key, not loaded as a page.
                url = CoreApiConstants.getSettingContact(CoreConstant.storeKey,"");
                Settings.startLoadingContact(url, this);
                progressDialog.show();
                Log.e("SSD", "onClick: " + url);
            } else {
                webview_call("webview", CoreConstant.Contact);
            }

        } else {
            CommonUtility.showAlert(getActivity(), getString(com.example.nmcore.R.string.no_internet_title), getString(com.example.nmcore.R.string.no_internet_message));
        }

    }

    /**
     * Builds the intro image URL for the store, using display mode 0 on phones and 1 on tablets.
     * When the URL list arrives, it opens OnboardingActivity with the list as the "images" extra.
     */
    private void showInfoSliders() {

        int displayMode = 0;
        if (CommonUtility.isTablet(getContext())) {
            displayMode = 1;
        }

        String url = CoreApiConstants.getIntroUrl(CoreConstant.storeKey,displayMode);
        Article.startLoadingIntroScreenImages(url, new Article.OnIntroScreenLoaded() {
            @Override
            public void OnIntroScreenLoaded(ArrayList<String> url) {
                // The load finishes asynchronously, and startActivity on a fragment that is no
                // longer added would throw, so late results are dropped.
                if (!isAdded()) return;

                if (url != null) {
                    int totalImages = 1;
                    if (url != null) {
                        totalImages = url.size();
                    }
                }
                Intent intent = new Intent(getContext(), OnboardingActivity.class);
                // The list is passed as received and may be null; OnboardingActivity gets whatever
                // arrived.
                intent.putStringArrayListExtra("images", url);
                startActivity(intent);
            }
        });
    }


    /**
     * Downloads the store's categories when online and does nothing offline. The URL is
     * API_BASE_KIOSK followed by "Categories.ashx?StoreKey=", the store key and "&Type=1"; for a
     * store key abc it ends "Categories.ashx?StoreKey=abc&Type=1".
     */
    public void getData() {
        if (InternetUtility.isInternetAvailable(getActivity())) {
            String url = CoreConstant.API_BASE_KIOSK + "Categories.ashx?StoreKey=" + CoreConstant.storeKey + "&Type=1";
            CommonAsyncTask asyncTask = new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String result) {
                    // A null result or a JSONException leaves pushFilterArray and
                    // CoreConstant.categories as they were, so both keep the last successful load.
                    if (result != null) {
                        try {
                            List<MagazineFilterDto> magazineFilterDtos = Service_Screen_Dialog.parseFilterData(result);
                            if (magazineFilterDtos != null) {
                                // Both arrays are rebuilt in the same order, so categories[i] is
                                // the Name of pushFilterArray.get(i). Three parsed filters give a
                                // categories array of length 3 and a list of three entries.
                                CoreConstant.categories = new String[magazineFilterDtos.size()];
                                // Cleared before refilling so that repeated calls, one per view
                                // creation, do not pile up duplicate filters.
                                pushFilterArray.clear();
                                for (int i = 0; i < magazineFilterDtos.size(); i++) {
                                    pushFilterArray.add(magazineFilterDtos.get(i));
                                    CoreConstant.categories[i] = magazineFilterDtos.get(i).Name;
                                }
                                Log.e("Service PushFilter", "onTaskComplete: pushFilterArray.size() : " + pushFilterArray.size());

                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }
                }
            });
            asyncTask.execute();
        }
    }


    /**
     * Opens WebActivity with the mode string in "loadWebUrl", the page address in "url", and the
     * background and text colours resolved to int values from resources.
     */
    private void webview_call(String function, String url) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("loadWebUrl", function);
        intent.putExtra("url", url);
        intent.putExtra("color", getResources().getColor(CoreConstant.defaulteWebBgColor));
        intent.putExtra("textcolor", getResources().getColor(R.color.webview_text_color));
        startActivity(intent);
    }


    @Override
    public void onSettingContactLoaded(SettingsContactDto settingContactDto) {
        // The progress dialog is dismissed first on every callback, so a failed or empty load
        // still unblocks the screen.
        progressDialog.dismiss();
        // Nothing opens when the dto is null or its contactOutput is an empty string.
        if (settingContactDto != null && !settingContactDto.contactOutput.equals("")) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("loadWebUrl", "contact");
            if (CommonUtility.isTablet(getContext())) {
                // The contact HTML gets a style block appended that sets h2 headings to 22px on
                // tablets and 14px on phones before it is handed to WebActivity under the
                // "contact" key.
                intent.putExtra("contact", settingContactDto.contactOutput + "<style>\n" +
                        "    h2{font-size: 22px;}\n" +
                        "    </style>");
            } else {
                intent.putExtra("contact", settingContactDto.contactOutput + "<style>\n" +
                        "    h2{font-size: 14px;}\n" +
                        "    </style>");
            }
            // Uses the webview background colour resource here, while webview_call uses
            // CoreConstant.defaulteWebBgColor.
            intent.putExtra("color", getResources().getColor(R.color.webview_bg_color));
            intent.putExtra("textcolor", getResources().getColor(R.color.webview_text_color));
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume logs a screen view and then recomputes row visibility, so changes made
        // elsewhere show when the user comes back.
        recordScreenView();
        setComponentsVisibility();
        Log.d("mytag", "onResume: Setting Fragment " + ll_reading_mode.getBackground());
    }

    private void recordScreenView() {

        // Only when the screen-recording flag is on: logs a Firebase SCREEN_VIEW event with the
        // fixed screen name "Service Setting Menu" and this class's simple name as the screen
        // class.
        if (KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Service Setting Menu");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded");
        }
    }
}
