/*
 * Builds a login and subscription screen whose sections are shown or hidden by static CoreConstant
 * flags. It then asks the server whether this device already has a session and switches between
 * the credential form and the account panel. Taps go through one connectivity-gated click handler,
 * which dispatches to login, password change, logout, member-code entry or the subscription
 * screen. A successful login stores the credentials, loads the account details and caches them in
 * a file-backed map keyed by the logged-in URL; the startup check reads that map back to fill the
 * account panel. Server callbacks share the dialog field, the isUserLoggedIn flag and the view
 * fields with the click handlers.
 */
package com.jaldatix.storyboard5.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.jaldatix.storyboard5.ForgotPassActivity;
import com.jaldatix.storyboard5.R;
import com.jaldatix.storyboardKIWI.RegisterActivity;
import com.jaldatix.storyboardKIWI.SubscriptionActivity;
import com.ee.jaldatix.core.utility.FileUtility;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.HashMap;

/**
 * The fragment is its own click listener: setListener registers it on views that initView has
 * already bound, so initView must run first or the registration dereferences null fields.
 */
public class SubscribeFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds whichever progress dialog was shown last. isLoggedIn and callLogin each overwrite it,
     * and each callback dismisses the field's current value, so if two requests overlap, the first
     * callback dismisses the newer dialog.
     */
    private ProgressDialog dialog;
    /**
     * Static, so every instance shares the value last written by the id-taking constructor.
     */
    public static int cId;
    /**
     * Kept as fields so the login callback can still read the values and store them after the
     * server replies.
     */
    private String userNameStr, passwordStr;
    private TextView loginTv, registerTv, subscribeViaiTunesTv, subscribeAltTv,
            userNameEt, passwordEt, changePasswordTv, changeTv, logoutTv,
            loggedInUsernameEt, forgotPasswordTv,addSubscriptionTv, memberCodeTv,
            continueTv;
    public static boolean isRegistered;
    private LinearLayout subscriptionLl, credentialLl, urSubscriptionLl,
            changePasswordLl;
    /**
     * Set to true only by the startup check when the server reports output "1". Login sets it back
     * to false. While it is true, callLogin sends no request.
     */
    private boolean isUserLoggedIn = false;
    private TextView currentPasswordEt, newPasswordEt, repeatNewPasswordEt;
    private EditText memberCodeEt;
    private ScrollView mainScrollView;
    /**
     * Account-details URL for this store key and device. It is both the request URL and the key in
     * the cached user-detail map, so the writer and the reader must build it the same way.
     */
    private String getLoggedInUrl;

    public SubscribeFragment() {
    }

    /**
     * Writes the id into the static cId rather than into the instance. A later instance overwrites
     * it, and a no-argument recreation leaves the last value in place.
     */
    public SubscribeFragment(int getCid) {
        this.cId = getCid;
    }

    /**
     * Order matters: widgets are bound first, listeners attached next, and the login check runs
     * last because its callback toggles views that initView looked up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscribe1, container, false);

        initView(view);
        setListener();
        isLoggedIn();
        return view;
    }

    /**
     * Binds each widget to its field, then applies five section flags from CoreConstant. Each flag
     * makes one section GONE when false and VISIBLE when true, whatever the layout declared.
     */
    private void initView(View view) {
        loginTv = (TextView) view.findViewById(R.id.login_tv);
        registerTv = (TextView) view.findViewById(R.id.register_tv);
        subscribeViaiTunesTv = (TextView) view
                .findViewById(R.id.sub_via_itune_tv);
        subscribeAltTv = (TextView) view.findViewById(R.id.sub_alt_tv);
        userNameEt = (TextView) view.findViewById(R.id.username_et);
        passwordEt = (TextView) view.findViewById(R.id.password_et);
        subscriptionLl = (LinearLayout) view
                .findViewById(R.id.subscription_title_ll);
        credentialLl = (LinearLayout) view.findViewById(R.id.credential_ll);
        urSubscriptionLl = (LinearLayout) view
                .findViewById(R.id.ur_subscription_ll);
        changePasswordTv = (TextView) view
                .findViewById(R.id.change_password_tv);
        changePasswordLl = (LinearLayout) view
                .findViewById(R.id.change_password_ll);

        changeTv = (TextView) view.findViewById(R.id.change_tv);
        currentPasswordEt = (EditText) view
                .findViewById(R.id.current_password_et);
        newPasswordEt = (EditText) view.findViewById(R.id.new_password_et);
        repeatNewPasswordEt = (EditText) view
                .findViewById(R.id.repeat_new_password_et);
        logoutTv = (TextView) view.findViewById(R.id.logout_tv);
        loggedInUsernameEt = (TextView) view
                .findViewById(R.id.loggedin_username_et);
        mainScrollView = (ScrollView) view.findViewById(R.id.main_scroll_view);
        forgotPasswordTv = (TextView) view
                .findViewById(R.id.forgot_password_tv);
        addSubscriptionTv = (TextView) view
                .findViewById(R.id.add_subscription_tv);

        memberCodeTv = (TextView) view.findViewById(R.id.member_code_tv);
        memberCodeEt = (EditText)view.findViewById(R.id.member_code_et);
        continueTv = (TextView)view.findViewById(R.id.continue_tv);

        // Section visibility in Login Screen
        LinearLayout llSectionLogin = (LinearLayout) view.findViewById(R.id.section_login_ll);
        if (!CoreConstant.LoginScreen_Showsection_showLogin) {
            llSectionLogin.setVisibility(View.GONE);
        }
        else {
            llSectionLogin.setVisibility(View.VISIBLE);
        }

        LinearLayout llSectionSubscriptions = (LinearLayout) view.findViewById(R.id.ll_section_subscriptions);
        if (!CoreConstant.LoginScreen_Showsection_subscriptions) {
            llSectionSubscriptions.setVisibility(View.GONE);
        }
        else {
            llSectionSubscriptions.setVisibility(View.VISIBLE);
        }

        LinearLayout llSectionAccountCreate = (LinearLayout) view.findViewById(R.id.ll_section_account_create);
        if (!CoreConstant.LoginScreen_Showsection_accountcreate) {
            llSectionAccountCreate.setVisibility(View.GONE);
        }
        else {
            llSectionAccountCreate.setVisibility(View.VISIBLE);
        }

        LinearLayout llSectionSubscriptionAdd = (LinearLayout) view.findViewById(R.id.ll_section_subscription_add);
        if (!CoreConstant.LoginScreen_Showsection_addsubscription) {
            llSectionSubscriptionAdd.setVisibility(View.GONE);
        }
        else {
            llSectionSubscriptionAdd.setVisibility(View.VISIBLE);
        }

        LinearLayout llSectionMemberCode = (LinearLayout) view.findViewById(R.id.section_membercode_ll);
        if (!CoreConstant.LoginScreen_Showsection_membercode) {
            llSectionMemberCode.setVisibility(View.GONE);
        }
        else {
            llSectionMemberCode.setVisibility(View.VISIBLE);
        }


        // Each footer TextView is hidden when its string resource resolves to an empty string, so
        // a footer can be dropped by leaving its text blank.
        HideFooterBlocks(view, R.id.tv_subscribe_footer_3_0, R.string.subscribe_footer_3_0);
        HideFooterBlocks(view, R.id.tv_subscribe_footer_3_1, R.string.subscribe_footer_3_1);
    }

    /**
     * Only ever hides. When the string is non-empty, the view keeps the visibility it was inflated
     * with.
     */
    private void HideFooterBlocks(View view,int resforTextView, int resforTextView2) {
        String strBuffer = getResources().getString(resforTextView2);
        if(strBuffer.isEmpty()){
            TextView tv = (TextView) view.findViewById(resforTextView);
            tv.setVisibility(View.GONE);
        }

    }

    /**
     * Ten views get this fragment as their listener. The input fields and the section layouts are
     * not routed through onClick.
     */
    private void setListener() {
        loginTv.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        subscribeViaiTunesTv.setOnClickListener(this);
        changePasswordTv.setOnClickListener(this);
        changeTv.setOnClickListener(this);
        logoutTv.setOnClickListener(this);
        forgotPasswordTv.setOnClickListener(this);
        addSubscriptionTv.setOnClickListener(this);
        continueTv.setOnClickListener(this);
        subscribeAltTv.setOnClickListener(this);
    }

    /**
     * Shows the loading dialog, then sends the store key and device id to the is-logged-in
     * endpoint. Only output "1" counts as a session. The account details then come solely from the
     * cached map, so if nothing was cached under the URL the panel shows with no user name or
     * subscription rows.
     */
    private void isLoggedIn() {
        dialog = CommonUtility.getProgressDialog(getActivity(), "",
                getString(R.string.loading), false);
        dialog.show();
        String url = CoreApiConstants.getIsLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                CoreApiConstants.getDeviceId(getActivity()));
        CommonUtility.showLog("IsLoggin" + url);
        Subscription.isLoggedin(url, new Subscription.OnLoggedInListener() {
            @Override
            public void onLoggedIn(LoginDto loginDto) {
                dialog.dismiss();
                // A null reply only dismisses the dialog; the form stays as inflated and
                // isUserLoggedIn keeps its value.
                if (loginDto != null) {
                    if (loginDto.output.equals("1")) {
                        isUserLoggedIn = true;
                        credentialLl.setVisibility(View.GONE);
                        mainScrollView.setVisibility(View.GONE);
                        urSubscriptionLl.setVisibility(View.VISIBLE);
                        HashMap<String, UserDetailDto> userDetailDtoHashMap = FileUtility.getUserDetailHashmap(getActivity());
                        if (userDetailDtoHashMap != null) {
                            // Rebuilt here with the same key and device id that getUserDetail used
                            // when it wrote the cache, so the lookup key matches the stored one.
                            getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                                    CoreApiConstants.getDeviceId(getActivity()));
                            if (userDetailDtoHashMap.containsKey(getLoggedInUrl)) {
                                setLoggedInUserDetail(userDetailDtoHashMap.get(getLoggedInUrl));
                            }
                        }
                    } else {
                        isUserLoggedIn = false;
                    }
                }
            }
        });
    }

    /**
     * Every tap is checked for connectivity first. Without a connection, only the no-internet
     * alert appears, whichever view was tapped.
     */
    @Override
    public void onClick(View v) {
        if (InternetUtility.isInternetAvailable(getActivity())) {
            switch (v.getId()) {
                case R.id.login_tv:
                    callLogin();
                    CommonUtility.hideKeyboard(getActivity(),memberCodeEt.getWindowToken());
                    break;

                case R.id.register_tv:
                    Intent registerIntent = new Intent(getActivity(),
                            RegisterActivity.class);
                    // RegisterActivity receives the register URL under the loadWebUrl extra.
                    // callForgetPassword reuses the same extra name with a different value.
                    registerIntent
                            .putExtra("loadWebUrl", CoreConstant.ArticlesAPI_RegisterURL);
                    startActivity(registerIntent);
                    break;

                case R.id.sub_alt_tv:
                    break;

                case R.id.sub_via_itune_tv:
                    // The flag reaches SubscriptionFragment only on tablets; on phones
                    // callSubscription ignores it.
                    callSubscription(false);
                    break;

                case R.id.change_password_tv:
                    Intent changePassIntent = new Intent(getActivity(),
                            ForgotPassActivity.class);
                    startActivity(changePassIntent);
                    break;

                case R.id.change_tv:
                    changePassword();
                    break;

                case R.id.logout_tv:
                    logout();
                    break;

                case R.id.forgot_password_tv:
                    Intent intent = new Intent(getActivity(),
                            ForgotPassActivity.class);
                    startActivity(intent);
                    break;

                case R.id.add_subscription_tv:
                    callSubscription(true);
                    break;

                // This view toggles between two states by its own label. When the label equals
                // continue_btn, the typed code is submitted. Any other label resets the field for
                // new entry. For example, after an accepted code the label becomes enter_code, so
                // the next tap clears and re-shows the field and restores continue_btn.
                case R.id.continue_tv:
                    String buttonText = continueTv.getText().toString();
                    if(!buttonText.isEmpty()) {
                        if(buttonText.equals(getString(R.string.continue_btn))) {
                            if (InternetUtility.isInternetAvailable(getActivity())) {
                                // The URL carries the typed code and the store key. The listener's
                                // string reply is compared to "1" to decide acceptance.
                                String subscribeMemberCodeUrl = CoreApiConstants.getMemberCodeUrl(getActivity(),
                                        memberCodeEt.getText().toString(),
                                        Core.getInstance().getCoreSetup().getVariableStoreMainKey());
                                Subscription.subscribeMemberCode(subscribeMemberCodeUrl, new Subscription.OnMemberCodeSubscribeListener() {
                                    @Override
                                    public void onMemberCodeSubscribed(String res) {
                                        if (res != null) {
                                            // On "1", the code field is hidden, the label flips to
                                            // enter_code and the device subscriptions are
                                            // requested. Any other non-null reply shows a toast,
                                            // and a null reply does nothing.
                                            if(res.equals("1")) {
                                                memberCodeTv.setText(R.string.code_accepted);
                                                memberCodeEt.setVisibility(View.GONE);
                                                continueTv.setText(R.string.enter_code);
                                                getDeviceSubscriptions();
                                            }
                                            else
                                                CommonUtility.showToast(getActivity(), "Code is not accepted...");
                                        }
                                    }
                                });
                            } else
                            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
                        }
                        else {
                            // Reset branch: returns the view to its code-entry state so the next
                            // tap submits again.
                            memberCodeTv.setText(R.string.member_code);
                            memberCodeEt.setVisibility(View.VISIBLE);
                            memberCodeEt.setText("");
                            continueTv.setText(R.string.continue_btn);
                        }
                    }
                    else
                        CommonUtility.showAlert(getActivity(), "Enter code", "Member code can't be empty");

                    break;

            }

        } else {
            CommonUtility.showAlert(getActivity(),
                    getString(R.string.no_internet_title),
                    getString(R.string.no_internet_message));
        }

    }

    // LOGIN call to server
    private void callLogin() {
        // Both values are trimmed, so a field holding only spaces fails the empty check below.
        userNameStr = userNameEt.getText().toString().trim();
        userNameStr.replace(" ", "");
        passwordStr = passwordEt.getText().toString().trim();

        if (userNameStr.length() == 0 || passwordStr.length() == 0) {
            CommonUtility.showAlert(getActivity(),
                    getString(R.string.invalid_data_title),
                    getString(R.string.invalid_data_description));
        } else {
            // When a session already exists, the tap sends nothing and shows no message.
            if (isUserLoggedIn == false) {
                dialog = CommonUtility.getProgressDialog(getActivity(), "",
                        getString(R.string.loading), false);
                dialog.show();

                String loginUrl = CoreApiConstants.getLoginURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                        CoreApiConstants.getDeviceId(getActivity()),userNameStr, passwordStr);
                Subscription.login(loginUrl, new Subscription.OnLoggedInListener() {
                    @Override
                    public void onLoggedIn(LoginDto loginDto) {
                        dialog.dismiss();
                        if (loginDto != null) {
                            // Credentials are persisted only after the server answers "1"; only
                            // then are the account details requested.
                            if (loginDto.output.equals("1")) {
                                SharedPreferenceManager.storeCredentials(getActivity(), userNameStr, passwordStr);
                                getUserDetail();
                            } else {
                                CommonUtility.showAlert(getActivity(), getString(R.string.login_fail_title), getString(R.string.login_fail_description));
                            }
                        }
                    }
                });
            }
        }
    }


    // Get User Account details call to server
    private void getUserDetail() {
        // Connectivity is checked again here because this runs from a callback, some time after
        // the click that passed the first check.
        if (InternetUtility.isInternetAvailable(getActivity())) {
            getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                    CoreApiConstants.getDeviceId(getActivity()));
            Subscription.startLoadingUserDetail(getLoggedInUrl, new Subscription.OnUserDetailListener() {
                @Override
                public void onUserLoaded(UserDetailDto userDetailDto) {
                    // The panels switch even when the details come back null. The cache and the
                    // displayed name and subscriptions update only for a non-null result.
                    credentialLl.setVisibility(View.GONE);
                    urSubscriptionLl.setVisibility(View.VISIBLE);
                    // Reads the existing map and creates an empty one if the file yields none.
                    // Entries under other URLs therefore survive when the map is written back.
                    HashMap<String, UserDetailDto> userDetailDtoHashMap = FileUtility.getUserDetailHashmap(getActivity());
                    if(userDetailDtoHashMap == null){
                        userDetailDtoHashMap = new HashMap<String, UserDetailDto>();
                    }
                    if(userDetailDto != null) {
                        userDetailDtoHashMap.put(getLoggedInUrl, userDetailDto);
                        FileUtility.addUserDetail(getActivity(), userDetailDtoHashMap);
                        setLoggedInUserDetail(userDetailDto);
                    }
                }
            });
        } else {
            CommonUtility.showAlert(getActivity(),
                    getString(R.string.no_internet_title),
                    getString(R.string.no_internet_message));
        }
    }

    // Change password call to server
    private void changePassword() {
        String currentPasswordStr = currentPasswordEt.getText().toString()
                .trim();
        String newPasswordStr = newPasswordEt.getText().toString().trim();
        String rePasswordStr = repeatNewPasswordEt.getText().toString().trim();

        // Any empty field stops here with a toast, before the new and repeated values are
        // compared.
        if (currentPasswordStr.length() == 0 || newPasswordStr.length() == 0
                || rePasswordStr.length() == 0) {
            CommonUtility.showToast(getActivity(), "All fields are mandatory");
        } else {
            if (newPasswordStr.equals(rePasswordStr)) {
                // Re-reads the repeat field; after the equality check, this equals newPasswordStr.
                String newPasswordNew = repeatNewPasswordEt.getText()
                        .toString().trim();
                if (InternetUtility.isInternetAvailable(getActivity())) {
                    String changePasswordUrl = CoreApiConstants.getChangePasswordUrl(Core.getInstance().getCoreSetup()
                            .getVariableStoreMainKey(), "user@mail.example",
                            "PASSWORD_PLACEHOLDER", newPasswordNew);
                    // The reply is not examined, so the screen gives no feedback after the
                    // request.
                    Subscription.startLoadingChangePassword(changePasswordUrl, new Subscription.OnChangePasswordListener() {
                        @Override
                        public void onChangePasswordLoaded(LoginDto loginDto) {
                        }
                    });

                } else {
                    CommonUtility.showAlert(getActivity(),
                            getString(R.string.no_internet_title),
                            getString(R.string.no_internet_message));
                }
            } else {
                CommonUtility.showToast(getActivity(),
                        "Passwords are not matching");
            }
        }
    }

    // Forget Password call to server
    private void callForgetPassword() {

        // In the server branch, the user name field doubles as the email for the reset request.
        String forgetPassEmailStr = userNameEt.getText().toString().trim();

        if (InternetUtility.isInternetAvailable(getActivity())) {
            // When the ArticlesAPI_ForgotWeb flag is set, RegisterActivity opens with
            // forget_password under loadWebUrl instead of a server call, and the field content is
            // not checked.
            if (CoreConstant.ArticlesAPI_ForgotWeb) {
                Intent registerIntent = new Intent(getActivity(),
                        RegisterActivity.class);
                registerIntent.putExtra("loadWebUrl", "forget_password");
                startActivity(registerIntent);

            } else {
                if (forgetPassEmailStr.length() > 0) {
                    String forgetPasswordUrl = CoreApiConstants.getForgetPasswordUrl(Core.getInstance().getCoreSetup()
                            .getVariableStoreMainKey(), forgetPassEmailStr);

                    CommonUtility.showLog("Forget Password :"
                            + forgetPasswordUrl);

                    Subscription.startLoadingForgetPassword(forgetPasswordUrl, new Subscription.OnForgetPasswordListener() {
                        @Override
                        public void onForgetPasswordLoaded(LoginDto loginDto) {
                            if (loginDto != null) {
                                // Output "1" shows nothing. Any other non-null output shows an
                                // alert with an empty message, and a null reply is ignored.
                                if (loginDto.output.equals("1")) {
                                } else {
                                    CommonUtility.showAlert(getActivity(), "Forget Password", "");
                                }
                            }
                        }
                    });

                } else {
                    CommonUtility.showAlert(getActivity(), "Forget Password",
                            "Please enter email");
                }
            }

        }
    }

    /**
     * On tablets, shows SubscriptionFragment as a dialog tagged detail_dialog. Any earlier
     * fragment with that tag is removed in the same transaction, so only one stays attached. On
     * phones, SubscriptionActivity starts with a push-up transition.
     */
    private void callSubscription(boolean flag) {
        if (CommonUtility.isTablet(getActivity())) {
            SubscriptionFragment newFragment = new SubscriptionFragment(flag);
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Fragment prev = fragmentManager.findFragmentByTag("detail_dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            newFragment.show(ft, "detail_dialog");
        } else {
            Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
            startActivity(intent);
            CommonUtility.pushUpActivity(getActivity());
        }

    }

    /**
     * Clears the list before rebuilding, so calls from both startup and login never stack rows.
     * Titles are split on semicolons: "Basic;Premium" gives two rows, and because String.split
     * drops trailing empty strings, "Basic;" gives one row while ";Basic" gives an empty first
     * row. A null subscription yields the single no_subscription row.
     */
    private void setLoggedInUserDetail(UserDetailDto userDetailDto) {
        loggedInUsernameEt.setText(userDetailDto.email);
        subscriptionLl.removeAllViews();
        if (userDetailDto.subscription != null) {
            String strBuffer = userDetailDto.subscription.subscriptionTitle;
            String[] multipleSubscriptionTitle = strBuffer.split(";");
            int size = multipleSubscriptionTitle.length;
            for (int i = 0; i < size; i++) {
                makeTextForsubScription(multipleSubscriptionTitle[i]);
            }
        }
        else{
            makeTextForsubScription(getResources().getString(R.string.no_subscription));
        }
    }

    /**
     * Each title becomes a new TextView styled with normalTextStyle and 20 pixels of top and
     * bottom padding, appended in split order.
     */
    private void makeTextForsubScription(String subscriptionTitle) {
        TextView tv = new TextView(getActivity());
        tv.setText(subscriptionTitle);
        tv.setTextAppearance(getActivity(), R.style.normalTextStyle);
        tv.setPadding(0, 20, 0, 20);
        subscriptionLl.addView(tv);
    }
	
	/**
	 * Public. The member-code flow calls it after an accepted code, and the loaded result is only
	 * written to the log.
	 */
	public void getDeviceSubscriptions(){
		if (InternetUtility.isInternetAvailable(getActivity())) {
			Subscription.getDeviceSubscriptions(CoreApiConstants.getDeviceSubscriptionUrl(getActivity()),
					new Subscription.OnDeviceSubscriptionLoadListener() {
				@Override
				public void onDeviceSubscriptionLoaded(DeviceSubscriptionDto deviceSubscriptionDto) {
					CommonUtility.showLog("Device Subscriptions "+deviceSubscriptionDto);
				}
			});
		} else {
			CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
		}
	}
    // Logout User
    private void logout() {
        // Installing a new CookieManager as the process-wide default gives later java.net
        // connections that consult the default handler an empty cookie store. No server request is
        // made.
        CookieManager manager = new CookieManager();
        CookieHandler.setDefault(manager);
        userNameEt.setText("");
        passwordEt.setText("");

        // Clearing the flag lets the next login tap send a request, and clearing the rows means
        // the next successful login rebuilds the list from fresh details.
        isUserLoggedIn = false;
        subscriptionLl.removeAllViews();
        credentialLl.setVisibility(View.VISIBLE);
        mainScrollView.setVisibility(View.VISIBLE);
        urSubscriptionLl.setVisibility(View.GONE);
        // Stored credentials are cleared last, after the form has been reset to the logged-out
        // layout.
        SharedPreferenceManager.clearCredentails(getActivity());
    }
}
