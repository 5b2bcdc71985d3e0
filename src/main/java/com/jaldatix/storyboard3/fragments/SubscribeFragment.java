/*
 * Account screen for signing in, viewing subscriptions and managing a member code. onCreateView
 * inflates one of two layouts, binds every view in initView, hides sections according to
 * CoreConstant flags and empty string resources, wires clicks to onClick, and then asks the server
 * whether this device is logged in. A successful login or status check leads to getUserDetail,
 * which caches the returned user detail in a map keyed by the logged-in URL and renders the email
 * and subscription titles. The methods share the isUserLoggedIn flag, the single progress dialog
 * field and getLoggedInUrl, so initView must run before anything touches the views.
 */
package com.jaldatix.storyboard3.fragments;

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
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboardKIWI.RegisterActivity;
import com.jaldatix.storyboard3.SubscriptionActivity;

import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URLEncoder;
import java.util.HashMap;

import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * Handles every registered click itself, so onClick tells buttons apart by view id instead of
 * using separate listeners.
 */
public class SubscribeFragment extends Fragment implements View.OnClickListener
{

    /**
     * Cache key for user details, built from the variable store main key and the device id;
     * showLoggedIn reads with it and getUserDetail writes with it, and the getUserDetail callback
     * reads it after the request returns.
     */
    private String getLoggedInUrl;
    private TextView loginTv, registerTv, SubextraA, SubextraB, SubextraC, subscribeViaiTunesTv, changePasswordTv,
            changeTv, logoutTv, forgotPasswordTv, addSubscriptionTv, memberCodeTv;
    /**
     * Credential inputs, read as plain text by callLogin; callForgetPassword also reads the
     * username field as the email to reset.
     */
    private TextView userNameEt, passwordEt;
    private TextView loggedInUsernameEt;
    private EditText currentPasswordEt, newPasswordEt, repeatNewPasswordEt, memberCodeEt;
    private LinearLayout subscriptionLl, credentialLl, urSubscriptionLl, changePasswordLl;
    /**
     * Holds one progress dialog at a time; isLoggedIn and callLogin each replace it, and their
     * callbacks dismiss whichever dialog is current.
     */
    private ProgressDialog dialog;
    private ScrollView mainScrollView;
    private TextView continueTv, txt_login_sugg, txt_member_sugg;
    private LinearLayout normal_login;

    /**
     * URL-encoded credentials kept in fields so the asynchronous login callback can store the same
     * values it sent.
     */
    private String userNameStr, passwordStr;
    /**
     * Container from onCreateView, used only as the layout-params parent when subscription rows
     * are inflated.
     */
    private ViewGroup parentView;
    private boolean loggedInLocally;

    /**
     * True after showLoggedIn and false after a negative status check or logout; while it is true,
     * callLogin sends no request.
     */
    private boolean isUserLoggedIn = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view;

        // The base-secondary flag picks an alternate layout; both layouts must contain every id
        // looked up in initView.
        if (CoreConstant.isBaseSecondry) {
            view = inflater.inflate(R.layout.fragment_subscribe_base_secondry, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_subscribe, container, false);
        }

        parentView = container;
        // initView binds the fields that setListener and isLoggedIn use, so this order must hold.
        initView(view);
        setListener();
        isLoggedIn();
        // Keeps the soft keyboard hidden when the screen opens, even though it has text inputs.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // TAG MANAGER
        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "subscribeScreen", "Account");
        return view;
    }

    private void initView(View view)
    {
        loginTv = (TextView) view.findViewById(R.id.login_tv);
        registerTv = (TextView) view.findViewById(R.id.register_tv);
        subscribeViaiTunesTv = (TextView) view.findViewById(R.id.sub_via_itune_tv);

        SubextraA = (TextView) view.findViewById(R.id.extra_a);
        SubextraB = (TextView) view.findViewById(R.id.extra_b);
        SubextraC = (TextView) view.findViewById(R.id.extra_c);

        userNameEt = (TextView) view.findViewById(R.id.username_et);
        passwordEt = (TextView) view.findViewById(R.id.password_et);
        subscriptionLl = (LinearLayout) view.findViewById(R.id.subscription_title_ll);
        credentialLl = (LinearLayout) view.findViewById(R.id.credential_ll);
        urSubscriptionLl = (LinearLayout) view.findViewById(R.id.ur_subscription_ll);
        this.changePasswordTv = (TextView) view.findViewById(R.id.change_password_tv);
        changePasswordLl = (LinearLayout) view.findViewById(R.id.change_password_ll);
        changeTv = (TextView) view.findViewById(R.id.change_tv);
        currentPasswordEt = (EditText) view.findViewById(R.id.current_password_et);
        newPasswordEt = (EditText) view.findViewById(R.id.new_password_et);
        repeatNewPasswordEt = (EditText) view.findViewById(R.id.repeat_new_password_et);
        logoutTv = (TextView) view.findViewById(R.id.logout_tv);
        loggedInUsernameEt = (TextView) view.findViewById(R.id.loggedin_username_et);
        mainScrollView = (ScrollView) view.findViewById(R.id.main_scroll_view);
        forgotPasswordTv = (TextView) view.findViewById(R.id.forgot_password_tv);
        addSubscriptionTv = (TextView) view.findViewById(R.id.add_subscription_tv);
        memberCodeTv = (TextView) view.findViewById(R.id.member_code_tv);
        memberCodeEt = (EditText) view.findViewById(R.id.member_code_et);
        continueTv = (TextView) view.findViewById(R.id.continue_tv);
        normal_login = (LinearLayout) view.findViewById(R.id.normal_login);
        txt_login_sugg = (TextView) view.findViewById(R.id.txt_login_sugg);
        txt_member_sugg = (TextView) view.findViewById(R.id.txt_member_sugg);

        // Each extra link is hidden when its configured URL is empty, so users never see a button
        // without a target page.
        if (CoreConstant.ArticlesAPI_ExtraA_URL.isEmpty())
            SubextraA.setVisibility(View.GONE);

        if (CoreConstant.ArticlesAPI_ExtraB_URL.isEmpty())
            SubextraB.setVisibility(View.GONE);

        if (CoreConstant.ArticlesAPI_ExtraC_URL.isEmpty())
            SubextraC.setVisibility(View.GONE);

        // Top level login visibility.
        LinearLayout ll_section_login= (LinearLayout)view.findViewById(R.id.ll_section_login);
        // When the login section is shown, the web-login flag hides the native username and
        // password form; without it the form shows and both suggestion texts are hidden.
        if (CoreConstant.LoginScreen_Showsection_showLogin==false)
        {
            ll_section_login.setVisibility(View.GONE);
        }
        else{
            ll_section_login.setVisibility(View.VISIBLE);

            if (CoreConstant.Show_webivew_login)
            {
                normal_login.setVisibility(View.GONE);
            }else {
                normal_login.setVisibility(View.VISIBLE);
                txt_login_sugg.setVisibility(View.GONE);
                txt_member_sugg.setVisibility(View.GONE);
            }
        }

        // The subscriptions, account-creation, add-subscription and member-code sections each
        // follow their own show flag in the same way.
        LinearLayout ll_section_subscriptions= (LinearLayout)view.findViewById(R.id.ll_section_subscriptions);
        if (CoreConstant.LoginScreen_Showsection_subscriptions==false)
        {
            ll_section_subscriptions.setVisibility(View.GONE);
        }
        else{
            ll_section_subscriptions.setVisibility(View.VISIBLE);
        }

        LinearLayout ll_section_account_create= (LinearLayout)view.findViewById(R.id.ll_section_account_create);
        if (CoreConstant.LoginScreen_Showsection_accountcreate==false)
        {
            ll_section_account_create.setVisibility(View.GONE);
        }else {
            ll_section_account_create.setVisibility(View.VISIBLE);
        }

        LinearLayout ll_section_subscription_add= (LinearLayout)view.findViewById(R.id.ll_section_subscription_add);
        if (CoreConstant.LoginScreen_Showsection_addsubscription==false)
        {
            ll_section_subscription_add.setVisibility(View.GONE);
        }else {
            ll_section_subscription_add.setVisibility(View.VISIBLE);
        }


        // The change-password and forgot-password buttons are toggled on their own, separate from
        // the sections that contain them.
        if (CoreConstant.LoginScreen_Showsection_accountfunctions_showpasswordbutton==false)
        {
            changePasswordTv.setVisibility(View.GONE);
        }else {
            changePasswordTv.setVisibility(View.VISIBLE);
        }




        if (CoreConstant.showPassForgotBtn==false)
        {
            forgotPasswordTv.setVisibility(View.GONE);
        }else {
            forgotPasswordTv.setVisibility(View.VISIBLE);
        }


      LinearLayout ll_section_membercode= (LinearLayout)view.findViewById(R.id.ll_section_membercode);
        if (CoreConstant.LoginScreen_Showsection_membercode==false)
        {
            ll_section_membercode.setVisibility(View.GONE);
        }else {
            ll_section_membercode.setVisibility(View.VISIBLE);
        }




        // Footer and header text blocks are hidden when their string resource is empty, so a blank
        // string in resources removes the block from the layout.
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
     * Only ever hides the view; a non-empty string leaves the visibility set by the layout. The id
     * must exist in the inflated view.
     */
    private void HideFooterBlocks(View view, int viewId, int textId)
    {
        final String footer = getResources().getString(textId);
        if (footer.isEmpty())
        {
            view.findViewById(viewId).setVisibility(View.GONE);
        }
    }

    /**
     * Every actionable control goes to onClick; the member code label and the input fields get no
     * click handling.
     */
    private void setListener()
    {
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
     * Shows the loading dialog, then builds the status URL from the variable store main key and
     * the device id. Online, a server output of "1" switches to the logged-in panel and, with
     * Webview_login, also refreshes user details; any other output clears the flag. Offline, the
     * stored login flag decides the panel and the no-internet alert is still shown.
     */
    private void isLoggedIn()
    {
        dialog = CommonUtility.getProgressDialog(getActivity(), "", getString(R.string.loading), false);
        dialog.show();
        String loggedInUrl = CoreApiConstants.getIsLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
        if (InternetUtility.isInternetAvailable(getActivity())) {
            Subscription.isLoggedin(loggedInUrl, new Subscription.OnLoggedInListener() {
                @Override
                public void onLoggedIn(LoginDto loginDto)
                {
                    dialog.dismiss();
                    // A null response leaves the credential form as it is and does not change the
                    // flag.
                    if (loginDto != null) {
                        if (loginDto.output.equals("1"))
                        {
                            showLoggedIn();

                            if (CoreConstant.Webview_login) {
                               getUserDetail();
                            }
                        } else {
                            isUserLoggedIn = false;
                        }
                    }
                }
            });
        } else {

            // Falling back to the locally stored login state
            if (SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext())) {
                showLoggedIn();
            }

            // The dialog is dismissed before the alert so the two never overlap.
            dialog.dismiss();
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }
    }

    /**
     * Swaps the credential form for the subscription panel first, then fills it only if the cache
     * has an entry for the current logged-in URL; with no cache the panel keeps its previous
     * content.
     */
    private void showLoggedIn()
    {
        isUserLoggedIn = true;
        credentialLl.setVisibility(View.GONE);
        mainScrollView.setVisibility(View.GONE);
        urSubscriptionLl.setVisibility(View.VISIBLE);

        // Getting user detail
        HashMap<String, UserDetailDto> userDetailHashmap = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if (userDetailHashmap != null) {

            // Must be built the same way as in getUserDetail, or the cached entry written there
            // would never be found here.
            getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
            if (userDetailHashmap.containsKey(getLoggedInUrl)) {
                setLoggedInUserDetail(userDetailHashmap.get(getLoggedInUrl));
            }
        }
    }

    /**
     * Runs after any launched activity returns, including the web login started with request code
     * 100, and rechecks login state whatever the request or result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        isLoggedIn();
    }


    /**
     * Web destinations all open RegisterActivity, with the "loadWebUrl" extra naming the page to
     * load.
     */
    @Override
    public void onClick(View view)
    {
        int id = view.getId();

        if (id == R.id.login_tv) {
            // Web login is started for a result so that onActivityResult can recheck status when
            // it closes; the native path logs in directly.
            if (CoreConstant.Webview_login == true) {
                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                intent.putExtra("loadWebUrl", "webview_login");
                startActivityForResult(intent, 100);
            } else {
                callLogin();
                CommonUtility.hideKeyboard(getActivity(), passwordEt.getWindowToken());
            }

        } else if (id == R.id.register_tv) {
            Intent intent = new Intent(getActivity(), RegisterActivity.class);
            intent.putExtra("loadWebUrl", "register");
            startActivity(intent);

        } else if (id == R.id.sub_via_itune_tv) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "websubscriptionsButton", "Subscribe using Store");
            // false opens the ordinary subscription flow, while the add-subscription button passes
            // true.
            callSubscription(false);

        } else if (id == R.id.change_password_tv) {
            Intent intentResetPass = new Intent(getActivity(), RegisterActivity.class);
            intentResetPass.putExtra("loadWebUrl", "reset_pass");
            startActivity(intentResetPass);

            // TAG MANAGER
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "changepassButton", "Change password");

        } else if (id == R.id.change_tv) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "changepassButton", "Change password");
            changePassword();

        } else if (id == R.id.logout_tv) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "logoutButton", "Logout");
            logout();

        } else if (id == R.id.forgot_password_tv) {
            callForgetPassword();

        } else if (id == R.id.add_subscription_tv) {
            Log.e("here", "here");
            callSubscription(true);

        } else if (id == R.id.extra_a) {
            // Opens the webview with articles url
            Intent intentextraA = new Intent(getActivity(), RegisterActivity.class);
            intentextraA.putExtra("loadWebUrl", "extra_a");
            startActivity(intentextraA);

        } else if (id == R.id.extra_b) {
            // Opens the webview with articles url
            Intent intentextraB = new Intent(getActivity(), RegisterActivity.class);
            intentextraB.putExtra("loadWebUrl", "extra_b");
            startActivity(intentextraB);

        } else if (id == R.id.extra_c) {
            // Opens the webview with articles url
            Intent intentextraC = new Intent(getActivity(), RegisterActivity.class);
            intentextraC.putExtra("loadWebUrl", "extra_c");
            startActivity(intentextraC);

        } else if (id == R.id.continue_tv) {
            // The continue button works as a two-state toggle chosen by its label. With the
            // continue_btn label the code is submitted; after an accepted "1" the label becomes
            // enter_code, and the next tap resets the input for another code.
            String text = continueTv.getText().toString();
            if (!text.isEmpty())
            {
                if (text.equals(getString(R.string.continue_btn)))
                {
                    if (InternetUtility.isInternetAvailable(getActivity())) {
                        Subscription.subscribeMemberCode(CoreApiConstants.getMemberCodeUrl(getActivity(), memberCodeEt.getText().toString(),
                                Core.getInstance().getCoreSetup().getVariableStoreMainKey()), new Subscription.OnMemberCodeSubscribeListener() {
                            @Override
                            public void onMemberCodeSubscribed(String output)
                            {
                                if (output != null) {
                                    if (output.equals("1")) {
                                        memberCodeTv.setText(R.string.code_accepted);
                                        memberCodeEt.setVisibility(View.GONE);
                                        continueTv.setText(R.string.enter_code);
                                        // An accepted code is followed by a fetch of this device's
                                        // subscriptions.
                                        getDeviceSubscriptions();
                                    } else {
                                        CommonUtility.showToast(getActivity(), "Code is not accepted...");
                                    }
                                } else {
                                    CommonUtility.showToast(getActivity(), "Odd");
                                }
                            }
                        });
                    } else {
                        CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
                    }
                }
                else
                {
                    // Restores the code-entry state: label, visible empty input and continue
                    // label.
                    memberCodeTv.setText(R.string.member_code);
                    memberCodeEt.setVisibility(View.VISIBLE);
                    memberCodeEt.setText("");
                    continueTv.setText(R.string.continue_btn);
                }
            }
            else
            {
                CommonUtility.showAlert(getActivity(), "Enter code", "Member code can't be empty");
            }
        }
    }

    /**
     * Trims both inputs and URL-encodes them with UTF-8 so reserved characters survive in the
     * query string, for example "a b&c" becomes "a+b%26c". Empty input shows the login-failure
     * alert, an existing login does nothing, and offline shows the no-internet alert.
     */
    private void callLogin()
    {
        // TAG MANAGER
        TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "loginButton", "Login");

        if (InternetUtility.isInternetAvailable(getActivity())) {
            userNameStr = userNameEt.getText().toString().trim();
            passwordStr = passwordEt.getText().toString().trim();
            try {
                // UTF-8 is a required charset in Java, so the catch would only leave the trimmed,
                // unencoded value in place.
                userNameStr = URLEncoder.encode(userNameStr, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            try {
                passwordStr = URLEncoder.encode(passwordStr, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Encoding keeps an empty string empty, so checking after encoding has the same result
            // as checking the raw input.
            if (userNameStr.length() != 0 && passwordStr.length() != 0) {
                if(!isUserLoggedIn) {
                    dialog = CommonUtility.getProgressDialog(getActivity(), "", getString(R.string.loading), false);
                    dialog.show();

                    Subscription.login(CoreApiConstants.getLoginURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()), userNameStr, passwordStr), new Subscription.OnLoggedInListener() {
                        @Override
                        public void onLoggedIn(LoginDto loginDto) {
                            dialog.dismiss();
                            if (loginDto != null) {
                                if (loginDto.output.equals("1")) {
                                    // The encoded forms are what get stored, then getUserDetail
                                    // switches the panel and fills it.
                                    SharedPreferenceManager.storeCredentials(getActivity(), userNameStr, passwordStr);
                                    getUserDetail();
                                } else {
                                    CommonUtility.showAlert(getActivity(), getString(R.string.login_fail_title), getString(R.string.login_fail_description));
                                }
                            } else {
                                // TAG MANAGER
                                TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "loginfailureScreen", "login failed");
                                CommonUtility.showLog("No login data");
                            }
                        }
                    });


                }
            } else {
                CommonUtility.showAlert(getActivity(), getString(R.string.login_fail_title), getString(R.string.login_fail_description));
            }
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }
    }

    // Get user detail
    private void getUserDetail()
    {
        // Fetches the logged-in user's details and shows the subscription panel as soon as any
        // response arrives, null included. A non-null detail updates the stored user id, the
        // cached map and the displayed email and titles.
        if (InternetUtility.isInternetAvailable(getActivity())) {
            getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
            Subscription.startLoadingUserDetail(getLoggedInUrl, new Subscription.OnUserDetailListener()
            {
                @Override
                public void onUserLoaded(UserDetailDto userDetailDto)
                {
                    credentialLl.setVisibility(View.GONE);
                    urSubscriptionLl.setVisibility(View.VISIBLE);
                    // Loads the whole cached map so that only the entry for this URL is replaced
                    // before the full map is written back.
                    HashMap<String, UserDetailDto> userDetailHashmap = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());
                    // With web login the credentials come from the server's detail response
                    // instead of the form, because the native form is hidden in that mode.
                    if (CoreConstant.Show_webivew_login && userDetailDto != null)
                    {
                        SharedPreferenceManager.storeCredentials(getActivity(), userDetailDto.email , String.valueOf(userDetailDto.password));
                    }

                    if (userDetailHashmap == null)
                        userDetailHashmap = new HashMap<>();

                    if (userDetailDto != null)
                    {
                        // Storing the user id for future use
                        SharedPreferenceManager.storeUserID(getActivity(), userDetailDto.userId);
                        userDetailHashmap.put(getLoggedInUrl, userDetailDto);
                        FileUtility.addUserDetail(Core.getInstance().getCoreSetup().getAppContext(), userDetailHashmap);

                        // TAG MANAGER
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
     * Needs all three fields non-empty after trimming and the new password equal to its repeat, so
     * "abc" and "abc " count as equal. The username is the email shown in the logged-in panel.
     */
    private void changePassword()
    {
        String currentPassword = currentPasswordEt.getText().toString().trim();
        String newPassword = newPasswordEt.getText().toString().trim();
        String repeatNewPassword = repeatNewPasswordEt.getText().toString().trim();

        if (currentPassword.length() != 0 && newPassword.length() != 0 && repeatNewPassword.length() != 0) {

            // New password must match its repetition
            if (newPassword.equals(repeatNewPassword)) {

                // Same value as newPassword, since the two fields were just checked as equal.
                String newPasswordStr = repeatNewPasswordEt.getText().toString().trim();
                String loggedInUserStr = loggedInUsernameEt.getText().toString().trim();
                String currentPasswordStr = currentPassword;
                try {
                    // The username and current password are URL-encoded before they go into the
                    // change-password URL.
                    loggedInUserStr = URLEncoder.encode(loggedInUserStr, "UTF-8");
                    currentPasswordStr = URLEncoder.encode(currentPassword, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (InternetUtility.isInternetAvailable(getActivity())) {

                    Subscription.startLoadingChangePassword(CoreApiConstants.getChangePasswordUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), loggedInUserStr, currentPasswordStr, newPasswordStr), new Subscription.OnChangePasswordListener() {
                        @Override
                        public void onChangePasswordLoaded(LoginDto loginDto) {
                            // Only an "invalid call" output, in any letter case, shows the failure
                            // alert; other outputs give no feedback.
                            if (loginDto.output.equalsIgnoreCase("invalid call")) {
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
     * Every branch needs a connection, the web ones included. Webview_login is checked first, then
     * ArticlesAPI_ForgotWeb, and both open the same forget_password page; otherwise the username
     * field must hold the email to send.
     */
    private void callForgetPassword()
    {
        String emailStr = userNameEt.getText().toString().trim();

        // Checking the internet connection
        if (InternetUtility.isInternetAvailable(getActivity())) {

            if (CoreConstant.Webview_login == true) {
                Intent Forget_password = new Intent(getActivity(), RegisterActivity.class);
                Forget_password.putExtra("loadWebUrl", "forget_password");
                startActivity(Forget_password);
            } else if (CoreConstant.ArticlesAPI_ForgotWeb == true) {
                // Opens the webview with articles url
                Intent ForgotWeb = new Intent(getActivity(), RegisterActivity.class);
                ForgotWeb.putExtra("loadWebUrl", "forget_password");
                startActivity(ForgotWeb);
            } else {


                if (emailStr.length() > 0) {

                    String url = CoreApiConstants.getForgetPasswordUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), emailStr);
                    Subscription.startLoadingForgetPassword(url, new Subscription.OnForgetPasswordListener() {
                        @Override
                        public void onForgetPasswordLoaded(LoginDto loginDto) {
                            if (loginDto != null) {
                                // A "1" output is silent success; any other output shows an alert
                                // with an empty message.
                                if (!loginDto.output.equals("1")) {
                                    // Show failure alert.
                                    CommonUtility.showAlert(getActivity(), "Forget Password", "");
                                }
                            }
                        }
                    });
                } else {
                    CommonUtility.showAlert(getActivity(), "Forget Password", "Please enter email");
                }
            }
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }
    }

    /**
     * The loaded device subscriptions are only written to the log and change nothing on screen.
     */
    public void getDeviceSubscriptions()
    {
        if (InternetUtility.isInternetAvailable(getActivity())) {
            String url = CoreApiConstants.getDeviceSubscriptionUrl(getActivity());
            Subscription.getDeviceSubscriptions(url, new Subscription.OnDeviceSubscriptionLoadListener() {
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
     * On tablets it shows a dialog fragment tagged "detail_dialog", removing any existing one in
     * the same transaction so that only one is shown. On phones it opens SubscriptionActivity, and
     * the add-subscription flag is not passed there.
     */
    private void callSubscription(boolean isAddSubscription)
    {
        if (CommonUtility.isTablet(getActivity())) {
            SubscriptionFragment newFragment = new SubscriptionFragment(isAddSubscription);
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            SubscriptionFragment fragment = (SubscriptionFragment) fm.findFragmentByTag("detail_dialog");

            if (fragment != null)
                ft.remove(fragment);

            newFragment.show(ft, "detail_dialog");
        } else {
            startActivity(new Intent(getActivity(), SubscriptionActivity.class));
            CommonUtility.pushUpActivity(getActivity());
        }
    }

    /**
     * Clears the previous rows first so repeated calls do not duplicate entries, then adds one row
     * per semicolon-separated title; for example "Gold;Digital" gives two rows. Without a
     * subscription only the email is set.
     */
    private void setLoggedInUserDetail(UserDetailDto userDetails)
    {
        loggedInUsernameEt.setText(userDetails.email);
        subscriptionLl.removeAllViews();

        if (userDetails.subscription != null)
        {
            String[] subscriptionTitle = userDetails.subscription.subscriptionTitle.split(";");
            for (int i = 0; i < subscriptionTitle.length; i++)
            {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Passing the parent with attach set to false resolves the row's layout params
                // without adding it to that parent; the row is added to subscriptionLl on the next
                // lines.
                View subscriptionContentView = inflater.inflate(R.layout.subscrition_content, parentView, false);
                TextView subscriptionContentTv = subscriptionContentView.findViewById(R.id.subscription_tv);
                subscriptionContentTv.setText(subscriptionTitle[i]);
                subscriptionLl.addView(subscriptionContentView);
            }
        }
    }

    /**
     * With web login a server logout request is sent; otherwise the code installs a fresh default
     * cookie handler. In both cases the stored credentials and the flag are cleared. With
     * AlternateLogin the host activity is closed; otherwise the credential form is reset and shown
     * again.
     */
    private void logout()
    {
        if (CoreConstant.Webview_login == true)
        {

            Subscription.logoutcalling(CoreApiConstants.getlogoutUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), getActivity()), new Subscription.OnlogoutListener() {
                @Override
                public void onlogout() {

                }
            });
        }
        else
        {
            // Clearing the cookie manager
            CookieHandler cookieHandler = new CookieManager();
            CookieHandler.setDefault(cookieHandler);
        }




        // Clearing the stored credentials
        SharedPreferenceManager.clearCredentails(getActivity());

        isUserLoggedIn = false;

        if (CoreConstant.AlternateLogin) {
            getActivity().finish();
        } else {

            userNameEt.setText("");
            passwordEt.setText("");
            // Removes the last user's subscription rows so they are not shown to the next person
            // who logs in.
            subscriptionLl.removeAllViews();
            credentialLl.setVisibility(View.VISIBLE);
            mainScrollView.setVisibility(View.VISIBLE);
            urSubscriptionLl.setVisibility(View.GONE);
        }
    }
}
