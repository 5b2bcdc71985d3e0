/*
 * Builds an account screen where a user can log in, log out, change or recover a password, enter a
 * member code, and open subscription, registration or extra web pages. onCreateView inflates one
 * of two layouts, then initView collects the views and hides any section that a CoreConstant flag
 * turns off or whose string resource is empty. Next, every clickable view is routed to the single
 * onClick, and the server is asked whether this device is already logged in. A logged-in state
 * replaces the credential form with a panel that lists the user's subscriptions, filled from a
 * file-backed map of user details keyed by the logged-in URL. The login, user-detail and
 * password-change flows share state through isUserLoggedIn, userNameStr, passwordStr and
 * getLoggedInUrl.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.payment.DeviceSubscriptionDto;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.RegisterActivity;
import com.jaldatix.storyboardKIWI.SubscriptionActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URLEncoder;
import java.util.HashMap;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * Fragment that acts as its own click listener, so each button is handled in onClick by comparing
 * view ids; every view field is filled once in initView and is used later without null checks.
 */
public class SubscribeFragment extends Fragment implements View.OnClickListener {
    private TextView loginTv, registerTv;
    private TextView SubextraA, SubextraB, SubextraC;
    private EditText memberCodeEt;
    private TextView subscribeViaiTunesTv, changePasswordTv, logoutTv;
    private TextView userNameEt, passwordEt, currentPasswordEt, newPasswordEt, repeatNewPasswordEt;
    private LinearLayout changePasswordLl, subscriptionLl, credentialLl, urSubscriptionLl;
    private ProgressDialog dialog;
    /**
     * After callLogin, userNameStr and passwordStr hold URL-encoded values, not the typed text;
     * getLoggedInUrl is both the request URL and the key under which user details are cached.
     */
    private String userNameStr, passwordStr, getLoggedInUrl;
    /**
     * isUserLoggedIn is set by showLoggedIn and cleared by logout or a failed check; while it is
     * true, callLogin sends no request.
     */
    private boolean isUserLoggedIn = false, loggedInLocally;
    /**
     * The container passed to onCreateView, used as the inflate parent for subscription rows so
     * their layout params resolve; it may be null when the fragment has no container.
     */
    private ViewGroup parentView;
    private TextView loggedInUsernameEt;
    private TextView changeTv;
    private ScrollView mainScrollView;
    private TextView forgotPasswordTv, addSubscriptionTv, memberCodeTv, continueTv;
    LinearLayout ll_section_subscription_add;
    /**
     * The order matters: initView must fill the fields before setListener uses them, and
     * isLoggedIn comes last because its result can call showLoggedIn, which changes those views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=null;
        // Both layouts must contain every id that initView looks up, because the lookups are used
        // without null checks.
        if (CoreConstant.isBaseSecondry){
            view = inflater.inflate(R.layout.fragment_subscribe_base_secondry, container, false);
        }else {
            view = inflater.inflate(R.layout.fragment_subscribe, container, false);
        }
        parentView = container;
        initView(view);
        setListener();
        isLoggedIn();
        // Keeps the soft keyboard closed when the screen opens, even though the login fields are
        // editable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "subscribeScreen", "Account");

        return view;
    }

    /**
     * Looks up all views, then applies the configuration: URL constants decide whether the extra
     * links show, boolean flags decide each section, and empty string resources hide header and
     * footer texts.
     */
    private void initView(View view) {
        loginTv = view.findViewById(R.id.login_tv);
        registerTv = view.findViewById(R.id.register_tv);
        subscribeViaiTunesTv = view.findViewById(R.id.sub_via_itune_tv);
        SubextraA=view.findViewById(R.id.extra_a);
        SubextraB=view.findViewById(R.id.extra_b);
        SubextraC=view.findViewById(R.id.extra_c);

        userNameEt = view.findViewById(R.id.username_et);
        passwordEt = view.findViewById(R.id.password_et);

        subscriptionLl = view.findViewById(R.id.subscription_title_ll);
        credentialLl = view.findViewById(R.id.credential_ll);
        urSubscriptionLl = view.findViewById(R.id.ur_subscription_ll);

        changePasswordTv = view.findViewById(R.id.change_password_tv);
        changePasswordLl = view.findViewById(R.id.change_password_ll);
        changeTv = view.findViewById(R.id.change_tv);

        currentPasswordEt = view.findViewById(R.id.current_password_et);
        newPasswordEt = view.findViewById(R.id.new_password_et);
        repeatNewPasswordEt = view.findViewById(R.id.repeat_new_password_et);

        logoutTv = view.findViewById(R.id.logout_tv);
        loggedInUsernameEt = view.findViewById(R.id.loggedin_username_et);

        mainScrollView = view.findViewById(R.id.main_scroll_view);
        forgotPasswordTv = view.findViewById(R.id.forgot_password_tv);
        addSubscriptionTv = view.findViewById(R.id.add_subscription_tv);
        memberCodeTv = view.findViewById(R.id.member_code_tv);
        memberCodeEt = view.findViewById(R.id.member_code_et);
        continueTv = view.findViewById(R.id.continue_tv);
        // An empty URL constant hides the matching link, so the extra_a, extra_b and extra_c
        // branches of onClick can only run when that URL is configured.
        if (CoreConstant.ArticlesAPI_ExtraA_URL.isEmpty()){
            SubextraA.setVisibility(View.GONE);
        }
        if (CoreConstant.ArticlesAPI_ExtraB_URL.isEmpty()){
            SubextraB.setVisibility(View.GONE);
        }
        if (CoreConstant.ArticlesAPI_ExtraC_URL.isEmpty()){
            SubextraC.setVisibility(View.GONE);
        }

        // Each section is set explicitly to VISIBLE or GONE, so the flag overrides whatever
        // visibility the layout declares.
        LinearLayout ll_section_login = view.findViewById(R.id.ll_section_login);
        if (!CoreConstant.LoginScreen_Showsection_showLogin){
            ll_section_login.setVisibility(View.GONE);
        }else {
            ll_section_login.setVisibility(View.VISIBLE);

        }
        LinearLayout ll_section_subscriptions = view.findViewById(R.id.ll_section_subscriptions);
        if (!CoreConstant.LoginScreen_Showsection_subscriptions){
            ll_section_subscriptions.setVisibility(View.GONE);
        }else {
            ll_section_subscriptions.setVisibility(View.VISIBLE);

        }
        LinearLayout ll_section_account_create = view.findViewById(R.id.ll_section_account_create);
        if (!CoreConstant.LoginScreen_Showsection_accountcreate){
            ll_section_account_create.setVisibility(View.GONE);
        }else {
            ll_section_account_create.setVisibility(View.VISIBLE);

        }

         ll_section_subscription_add = view.findViewById(R.id.ll_section_subscription_add);
        if (!CoreConstant.LoginScreen_Showsection_addsubscription){
            ll_section_subscription_add.setVisibility(View.GONE);
        }else {
            ll_section_subscription_add.setVisibility(View.VISIBLE);
        }

        if (!CoreConstant.LoginScreen_Showsection_accountfunctions_showpasswordbutton){
            changePasswordTv.setVisibility(View.GONE);
        }else {
            changePasswordTv.setVisibility(View.VISIBLE);
        }

        LinearLayout ll_section_memberCode = view.findViewById(R.id.ll_section_membercode);
        if (!CoreConstant.LoginScreen_Showsection_membercode){
            ll_section_memberCode.setVisibility(View.GONE);
        }else {
            ll_section_memberCode.setVisibility(View.VISIBLE);

        }
        // Each text is hidden when its string resource resolves to an empty string; for example,
        // an empty subscribe_footer_1_1 makes tv_subscribe_footer_1_1 GONE. This also applies to
        // the store subscription button.
        HideFooterBlocks(view, R.id.sub_via_itune_tv, R.string.appstore_subscription_view);
        HideFooterBlocks(view, R.id.tv_subscribe_footer_1_1, R.string.subscribe_footer_1_1);
        HideFooterBlocks(view, R.id.tv_subscribe_header_1_2, R.string.subscribe_header_1_2);
        HideFooterBlocks(view, R.id.tv_subscribe_footer_1_2, R.string.subscribe_footer_1_2);
        HideFooterBlocks(view, R.id.tv_subscribe_detail_extra_a_text, R.string.subscribe_detail_extra_a_text);
        HideFooterBlocks(view, R.id.tv_subscribe_detail_extra_b_text, R.string.subscribe_detail_extra_b_text);
        HideFooterBlocks(view, R.id.tv_subscribe_footer_3_0, R.string.subscribe_footer_3_0);
        HideFooterBlocks(view, R.id.tv_subscribe_footer_3_1, R.string.subscribe_footer_3_1);
        HideFooterBlocks(view, R.id.tv_subscribe_footer_1_0, R.string.subscribe_footer_1_0);

    }
    /**
     * Only ever hides a view and never shows one again. getResources needs the fragment attached,
     * and ResourceId must exist in the inflated layout or findViewById returns null.
     */
    private void HideFooterBlocks(View rootView, int ResourceId, int stringValid){
        String stringId= "";
        stringId = getResources().getString(stringValid);

        if (stringId.isEmpty()){
            rootView.findViewById(ResourceId).setVisibility(View.GONE);
        }
    }
    /**
     * All clickable views share this fragment as their listener, so each id registered here needs
     * a branch in onClick to have any effect.
     */
    private void setListener() {
        loginTv.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        SubextraA.setOnClickListener(this);
        SubextraB.setOnClickListener(this);
        SubextraC.setOnClickListener(this);
        subscribeViaiTunesTv.setOnClickListener(this);
        changePasswordTv.setOnClickListener(this);
        changeTv.setOnClickListener(this);
        logoutTv.setOnClickListener(this);
        forgotPasswordTv.setOnClickListener(this);
        addSubscriptionTv.setOnClickListener(this);
        continueTv.setOnClickListener(this);
    }

    /**
     * Shows a blocking progress dialog, then decides the logged-in state. When online, the server
     * answer decides it; when offline, a flag kept in shared preferences decides it.
     */
    private void isLoggedIn() {
        dialog = CommonUtility.getProgressDialog(getActivity(), "", getString(R.string.loading), false);
        dialog.show();
        String isLoggedinUrl = CoreApiConstants.getIsLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
        if (InternetUtility.isInternetAvailable(getActivity())) {
            Subscription.isLoggedin(isLoggedinUrl, new Subscription.OnLoggedInListener() {
                @Override
                public void onLoggedIn(LoginDto loginDTO) {
                    // The dialog is dismissed before the result is checked, so a null result
                    // closes it and leaves the credential form in place with no message.
                    dialog.dismiss();
                    if (loginDTO != null) {
                        // Only the output "1" counts as logged in; any other value leaves the form
                        // showing and clears the flag.
                        if (loginDTO.output.equals("1")) {
                            showLoggedIn();
                        } else {
                            isUserLoggedIn = false;
                        }
                    }
                }
            });

        } else {
            // When offline, the cached login state can still show the account panel, and the
            // no-internet alert appears in both cases.
            if (SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext())) {
                showLoggedIn();
            }
            dialog.dismiss();
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }
    }

    /**
     * Swaps the credential form and scroll view for the account panel, then fills the panel from
     * the cached user-detail map. The key is rebuilt from the store key and device id, so it
     * matches only entries that getUserDetail stored under the same URL; without such an entry the
     * panel stays unfilled.
     */
    private void showLoggedIn() {
        isUserLoggedIn = true;
        credentialLl.setVisibility(View.GONE);
        mainScrollView.setVisibility(View.GONE);
        urSubscriptionLl.setVisibility(View.VISIBLE);
        HashMap<String, UserDetailDto> userDetailDtoHashMap = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if (userDetailDtoHashMap != null) {
            getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
            if (userDetailDtoHashMap.containsKey(getLoggedInUrl)) {
                setLoggedInUserDetail(userDetailDtoHashMap.get(getLoggedInUrl));
            }
        }
    }


    /**
     * Dispatches on the clicked view's id through an if-else chain; ids with no branch do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_tv) {
            callLogin();
            // Hides the keyboard after the login request has been started.
            CommonUtility.hideKeyboard(getActivity(), passwordEt.getWindowToken());

        } else if (id == R.id.register_tv) {

            Intent intent = new Intent(getActivity(), RegisterActivity.class);
            // RegisterActivity is opened with a different key under "loadWebUrl" for register,
            // reset_pass, extra_a to extra_c and forget_password, so that extra selects the page.
            intent.putExtra("loadWebUrl", "register");
            startActivity(intent);

        } else if (id == R.id.sub_via_itune_tv) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "websubscriptionsButton", "Subscribe using Store");
            // false marks a new subscription; the flag reaches SubscriptionFragment only on
            // tablets, because the phone path starts SubscriptionActivity without it.
            callSubscription(false);

        } else if (id == R.id.change_password_tv) {

            Intent changePassIntent = new Intent(getActivity(), RegisterActivity.class);
            changePassIntent.putExtra("loadWebUrl", "reset_pass");
            startActivity(changePassIntent);

            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "changepassButton", "Change password");

        } else if (id == R.id.change_tv) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "changepassButton", "Change password");
            // Unlike change_password_tv, which opens a web page, change_tv runs the in-app change
            // using the three password fields.
            changePassword();

        } else if (id == R.id.logout_tv) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "logoutButton", "Logout");
            logout();

        } else if (id == R.id.forgot_password_tv) {
            callForgetPassword();

        } else if (id == R.id.add_subscription_tv) {
            Log.e("here", "here");
            // true asks for the add-subscription variant, with the same tablet-only handling as
            // the store button.
            callSubscription(true);

        } else if (id == R.id.extra_a) {
            Intent extra_aintent = new Intent(getActivity(), RegisterActivity.class);
            extra_aintent.putExtra("loadWebUrl", "extra_a");
            startActivity(extra_aintent);

        } else if (id == R.id.extra_b) {
            Intent extra_bintent = new Intent(getActivity(), RegisterActivity.class);
            extra_bintent.putExtra("loadWebUrl", "extra_b");
            startActivity(extra_bintent);
        } else if (id == R.id.extra_c) {
            Intent extra_cintent = new Intent(getActivity(), RegisterActivity.class);
            extra_cintent.putExtra("loadWebUrl", "extra_c");
            startActivity(extra_cintent);
        } else if (id == R.id.continue_tv) {

            // continue_tv works as a two-state button, and its label decides what a tap does. With
            // the continue_btn label it submits the member code; with any other non-empty label,
            // such as enter_code after a code is accepted, it resets the input for another code.
            // An empty label only shows an alert.
            String btnText = continueTv.getText().toString();
            if (!btnText.isEmpty()) {
                if (btnText.equals(getString(R.string.continue_btn))) {
                    if (InternetUtility.isInternetAvailable(getActivity())) {
                        String memberCodeUrl = CoreApiConstants.getMemberCodeUrl(getActivity(),memberCodeEt.getText().toString(), Core.getInstance().getCoreSetup().getVariableStoreMainKey());

                        Subscription.subscribeMemberCode(memberCodeUrl, new Subscription.OnMemberCodeSubscribeListener() {
                            @Override
                            public void onMemberCodeSubscribed(String output) {

                                if (output != null) {
                                    // An output of "1" means accepted: the field is hidden, the
                                    // label switches to enter_code so the next tap resets the
                                    // form, and the device subscriptions are reloaded.
                                    if (output.equals("1")) {
                                        memberCodeTv.setText(R.string.code_accepted);
                                        memberCodeEt.setVisibility(View.GONE);
                                        continueTv.setText(R.string.enter_code);
                                        getDeviceSubscriptions();
                                        return;
                                    } else {
                                        CommonUtility.showToast(getActivity(), getResources().getString(R.string.code_not_accepted));
                                        return;
                                    }
                                } else {
                                    CommonUtility.showToast(getActivity(), getResources().getString(R.string.odd));
                                    return;
                                }

                            }
                        });
                    } else {
                        CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
                        return;
                    }
                } else {
                    memberCodeTv.setText(R.string.member_code);
                    memberCodeEt.setVisibility(View.VISIBLE);
                    memberCodeEt.setText("");
                    continueTv.setText(R.string.continue_btn);
                    return;
                }
            } else {
                CommonUtility.showAlert(getActivity(),"Enter code", getResources().getString(R.string.member_code_cant_be_empty));
                return;

            }

        }
    }

    private void callLogin() {

        TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "loginButton", "Login");
        if (InternetUtility.isInternetAvailable(getActivity())) {
            userNameStr = userNameEt.getText().toString().trim();
            passwordStr = passwordEt.getText().toString().trim();

            try {
                userNameStr = URLEncoder.encode(userNameStr, "UTF-8");
            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            }

            try {
                passwordStr = URLEncoder.encode(passwordStr, "UTF-8");
            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            }
            // Encoding an empty string gives an empty string, so this check has the same effect as
            // checking the trimmed input.
            if (userNameStr.length() != 0 && passwordStr.length() != 0) {

                // When already logged in, a tap sends no request and shows no message.
                if (!isUserLoggedIn) {
                    dialog = CommonUtility.getProgressDialog(getActivity(), "", getString(R.string.loading), false);
                    dialog.show();
                    String url = CoreApiConstants.getLoginURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()), userNameStr, passwordStr);

                    Subscription.login(url, new Subscription.OnLoggedInListener() {
                        @Override
                        public void onLoggedIn(LoginDto loginDTO) {
                            dialog.dismiss();
                            if (loginDTO != null) {
                                if (loginDTO.output.equals("1")) {
                                    // Credentials are stored in their URL-encoded form; then the
                                    // user detail is fetched to fill and cache the panel.
                                    SharedPreferenceManager.storeCredentials(getActivity(), userNameStr, passwordStr);
                                    getUserDetail();
                                } else {
                                    CommonUtility.showAlert(getActivity(), getString(R.string.login_fail_title), getString(R.string.login_fail_description));
                                }
                            } else {

                                // A null result is only recorded as a failure screen and logged,
                                // and the user sees no alert.
                                TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "loginfailureScreen", "login failed");

                                CommonUtility.showLog("No login data");
                            }
                        }
                    });
                }
            } else {
                CommonUtility.showAlert(getActivity(), getString(R.string.invalid_data_title), getString(R.string.invalid_data_description));
            }
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }
    }

    /**
     * Fetches the user detail, swaps the form for the panel, and caches the detail in the
     * file-backed map under getLoggedInUrl so that showLoggedIn can rebuild the panel later
     * without this request.
     */
    private void getUserDetail() {
        if (InternetUtility.isInternetAvailable(getActivity())) {
            getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));

            Subscription.startLoadingUserDetail(getLoggedInUrl, new Subscription.OnUserDetailListener() {
                @Override
                public void onUserLoaded(UserDetailDto userDetailDto) {
                    // The views are swapped before the null check, so a null detail still shows
                    // the panel, only without user data.
                    credentialLl.setVisibility(View.GONE);
                    urSubscriptionLl.setVisibility(View.VISIBLE);
                    HashMap<String, UserDetailDto> userDetailDtoHashMap = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());
                    // Starts a new map when no cache file exists. put replaces any earlier entry
                    // for the same URL, so there is one entry per store key and device id pair.
                    if (userDetailDtoHashMap == null) {
                        userDetailDtoHashMap = new HashMap<>();
                    }
                    if (userDetailDto != null) {
                        // The user id goes to shared preferences separately from the cached map,
                        // and it is also sent in the success screen name.
                        SharedPreferenceManager.storeUserID(getActivity(), userDetailDto.userId);
                        userDetailDtoHashMap.put(getLoggedInUrl, userDetailDto);
                        FileUtility.addUserDetail(Core.getInstance().getCoreSetup().getAppContext(), userDetailDtoHashMap);

                        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "loginsuccessScreen", "USER" + userDetailDto.userId);

                        setLoggedInUserDetail(userDetailDto);
                    }
                }
            });
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));

        }
    }

    /**
     * Requires all three fields to be non-empty and the new password to equal the repeated one
     * before any request is made.
     */
    private void changePassword() {
        String currentPassword = currentPasswordEt.getText().toString().trim();
        String newPassword = newPasswordEt.getText().toString().trim();
        String repeatNewPassword = repeatNewPasswordEt.getText().toString().trim();

        if (currentPassword.length() != 0 && newPassword.length() != 0 && repeatNewPassword.length() != 0) {
            if (newPassword.equals(repeatNewPassword)) {
                String newPassStr = repeatNewPasswordEt.getText().toString().trim();
                if (InternetUtility.isInternetAvailable(getActivity())) {
                    // userNameStr is only set after a login in this fragment instance and is
                    // already encoded; otherwise the displayed email is encoded here.
                    String userName = userNameStr != null ? userNameStr : encodeParam(loggedInUsernameEt.getText().toString().trim());
                    // The current password is URL-encoded, while the new password is passed as
                    // trimmed text without encoding.
                    String changePassUrl = CoreApiConstants.getChangePasswordUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), userName, encodeParam(currentPassword), newPassStr);
                    Subscription.startLoadingChangePassword(changePassUrl, new Subscription.OnChangePasswordListener() {
                        @Override
                        public void onChangePasswordLoaded(LoginDto loginDTO) {
                            // Only an output of "invalid call", in any letter case, produces an
                            // alert; every other response, including success, shows nothing.
                            if (loginDTO != null && loginDTO.output.equalsIgnoreCase("invalid call")) {
                                CommonUtility.showAlert(getActivity(), getString(R.string.change_password_fail_title), getString(R.string.change_password_fail_message));
                            }
                        }
                    });
                } else {
                    CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
                }
            } else {
                CommonUtility.showAlert(getActivity(), getString(R.string.wrong_password_title), getString(R.string.wrong_password_message));
            }
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.change_password_fail_title), getString(R.string.change_password_fail_message));
        }
    }

    /**
     * Returns the URL-encoded value, or the input unchanged if the encoding throws. UTF-8 is a
     * charset that every Java platform must support, so the fallback is not expected to run.
     */
    private String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return value;
        }
    }

    /**
     * The local userNameStr shadows the field and stays unencoded. With ArticlesAPI_ForgotWeb set,
     * the web page opens whatever was typed; otherwise a non-empty entry is required.
     */
    private void callForgetPassword() {
        String userNameStr = userNameEt.getText().toString().trim();
        if (InternetUtility.isInternetAvailable(getActivity())) {
            if (CoreConstant.ArticlesAPI_ForgotWeb){
                Intent changePassIntent = new Intent(getActivity(), RegisterActivity.class);
                changePassIntent.putExtra("loadWebUrl", "forget_password");
                startActivity(changePassIntent);
            }else {
                if (userNameStr.length() > 0) {
                    String forgetPasswordUrl = CoreApiConstants.getForgetPasswordUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), userNameStr);
                    Subscription.startLoadingForgetPassword(forgetPasswordUrl, new Subscription.OnForgetPasswordListener() {
                        @Override
                        public void onForgetPasswordLoaded(LoginDto loginDTO) {
                            if (loginDTO != null) {
                                // Any output other than "1" shows an alert with an empty message,
                                // and "1" shows nothing.
                                if (!loginDTO.output.equals("1")) {
                                    CommonUtility.showAlert(getActivity(), "Forget Password", "");
                                }
                            }
                        }
                    });
                } else {
                    CommonUtility.showAlert(getActivity(), "Forget Password", getResources().getString(R.string.please_enter_email));

                }
            }
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }
        }

    /**
     * Public, and called after a member code is accepted; its result is only written to the log.
     */
    public void getDeviceSubscriptions() {

            if (InternetUtility.isInternetAvailable(getActivity())) {
                String deviceSubscription = CoreApiConstants.getDeviceSubscriptionUrl(getActivity());
                Subscription.getDeviceSubscriptions(deviceSubscription, new Subscription.OnDeviceSubscriptionLoadListener() {
                    @Override
                    public void onDeviceSubscriptionLoaded(DeviceSubscriptionDto deviceSubscriptionDto) {
                        CommonUtility.showLog("Device Subscriptions " + deviceSubscriptionDto);
                    }
                });
            } else {
                CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
            }
    }

    /**
     * On tablets the subscription screen opens as a dialog tagged "detail_dialog", and an existing
     * one is removed in the same transaction so only one stays open. On phones an activity is
     * started with a push-up transition instead.
     */
    private void callSubscription(boolean addSubscription) {
        if (CommonUtility.isTablet(getActivity())) {
            SubscriptionFragment subscriptionFragment = new SubscriptionFragment(addSubscription);
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            SubscriptionFragment subscriptionFragmentDialogFragment = (SubscriptionFragment) fragmentManager.findFragmentByTag("detail_dialog");
            if (subscriptionFragmentDialogFragment != null) {
                ft.remove(subscriptionFragmentDialogFragment);
            }
            subscriptionFragment.show(ft, "detail_dialog");
        } else {
            Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
            startActivity(intent);
            CommonUtility.pushUpActivity(getActivity());
        }
    }

    /**
     * Shows the email, then rebuilds the subscription list with one row per ';'-separated title.
     * Clearing first keeps rows from piling up when both showLoggedIn and getUserDetail call this
     * method. For example, "Daily;Weekend" gives two rows; "Daily;" gives one, because split drops
     * trailing empty strings; ";Daily" gives an empty row and then "Daily".
     */
    private void setLoggedInUserDetail(UserDetailDto userDetailDto) {
        loggedInUsernameEt.setText(userDetailDto.email);
        subscriptionLl.removeAllViews();
        if(userDetailDto.subscription != null) {
            String[] subArr = userDetailDto.subscription.subscriptionTitle.split(";");
            for (int i = 0; i < subArr.length; i++) {
                // getActivity must be non-null here, so this needs the fragment to still be
                // attached when the callback runs.
                LayoutInflater linf = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View subView = linf.inflate(R.layout.subscrition_content, parentView, false);
                TextView subTv = subView.findViewById(R.id.subscription_tv);
                subTv.setText(subArr[i]);
                subscriptionLl.addView(subView);
            }
        }
    }

    /**
     * Installs a fresh default CookieManager, so cookies held by the previous default handler are
     * no longer sent by connections that use it. It then clears the stored credentials and resets
     * the flag.
     */
    private void logout() {
        CookieHandler.setDefault(new CookieManager());

        SharedPreferenceManager.clearCredentails(getActivity());
        isUserLoggedIn = false;
        // With AlternateLogin set, the activity is closed instead of restoring the empty
        // credential form.
        if (!CoreConstant.AlternateLogin) {
            userNameEt.setText("");
            passwordEt.setText("");
            subscriptionLl.removeAllViews();
            credentialLl.setVisibility(View.VISIBLE);
            mainScrollView.setVisibility(View.VISIBLE);
            urSubscriptionLl.setVisibility(View.GONE);
        } else {
            getActivity().finish();
        }
    }

    /**
     * Records a screen view on every resume, not only on the first creation.
     */
    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();
    }

    private void recordScreenView() {

        // When the flag is on, logs a Firebase SCREEN_VIEW event with a fixed screen name and this
        // class's simple name.
        if (KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Subscribe Screen");
            params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
            Log.d("mytag", "onResume: Screen Recorded");
        }
    }
}
