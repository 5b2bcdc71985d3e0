/*
 * Signs a user in with the typed email and password, saves the session and tells the screens that
 * wait for it. A tap on the login button checks both trimmed fields, shows a progress dialog and
 * sends a request built from the store key, device id and credentials. On a successful reply the
 * callback stores credentials, login time and type, starts a background fetch of the user's
 * details, calls each login-done callback that is set, and closes. The fragment runs as a dialog
 * or as an embedded screen, and on view destruction it reports the outcome to a Mylogin_dialog
 * activity.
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
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.RegisterActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Login with email and password (Articles.ashx?Call=login), with links to the register and
 * forgot password pages and, where the activity offers them, the Facebook, Google and Microsoft logins.
 */
public class Login_Dailog_fragment extends DialogFragment implements View.OnClickListener {

    /**
     * Bound in onCreateView; callLogin reads them, so a login can only start once the view exists.
     */
    private EditText emailEt, passwordEt;
    private CheckBox rememberCb;
    private ProgressDialog progressDialog;
    /**
     * Becomes true only after a reply whose output is "1", and is reported to the activity in
     * onDestroyView; it stays false for a failed login, a plain close and a social login.
     */
    private boolean login_success = false;

    /**
     * Any of the three may be null; notifyLoginDone skips null ones, and the no-argument
     * constructor leaves all three unset.
     */
    CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack magazineDetailFragmentKIWIOnLoginDoneCallBack;
    CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack homeFragmentKIWIOnLoginDoneCallBack;
    CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack editiesFragmentKIWIOnLoginDoneCallBack;

    /**
     * Needed by the fragment framework to recreate the fragment; after such a recreation the
     * fields are null but the restored arguments still carry the loginDoneCallBacks flag.
     */
    public Login_Dailog_fragment() {
    }

    /**
     * Besides keeping the callbacks, marks the arguments so that, after a recreation has lost
     * these fields, the success path re-reads the callbacks from the CoreKIWIActivity instead.
     */
    public Login_Dailog_fragment(CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack magazineDetailFragmentKIWIOnLoginDoneCallBack,
                                 CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack homeFragmentKIWIOnLoginDoneCallBack,
                                 CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack editiesFragmentKIWIOnLoginDoneCallBack) {
        this.magazineDetailFragmentKIWIOnLoginDoneCallBack = magazineDetailFragmentKIWIOnLoginDoneCallBack;
        this.homeFragmentKIWIOnLoginDoneCallBack = homeFragmentKIWIOnLoginDoneCallBack;
        this.editiesFragmentKIWIOnLoginDoneCallBack = editiesFragmentKIWIOnLoginDoneCallBack;
        Bundle arguments = new Bundle();
        arguments.putBoolean("loginDoneCallBacks", true);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme; only the title bar is removed.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.login_dialog_fragment, container, false);
        // getDialog is null when the fragment is embedded in a container rather than shown as a
        // dialog.
        if (getDialog() != null) {
            // A tap outside no longer dismisses the dialog, so only the close button or a finished
            // login ends it.
            getDialog().setCanceledOnTouchOutside(false);
        }
        emailEt = rootView.findViewById(R.id.login_email);
        passwordEt = rootView.findViewById(R.id.login_password);
        rememberCb = rootView.findViewById(R.id.login_remember);
        rootView.findViewById(R.id.login_button).setOnClickListener(this);
        rootView.findViewById(R.id.login_close_btn).setOnClickListener(this);
        showLink(rootView.findViewById(R.id.login_forgot_password), KIWIConstants.forgotPasswordShow);
        showLink(rootView.findViewById(R.id.login_create_account), KIWIConstants.createAccountShow);
        // Each social button shows only when the flag is on and the activity implements the
        // matching interface, so the casts in onClick meet a matching activity, since a GONE view
        // cannot be tapped.
        showLink(rootView.findViewById(R.id.login_facebook), KIWIConstants.SocialLogin && getActivity() instanceof FacebookInterfaceListener);
        showLink(rootView.findViewById(R.id.login_google), KIWIConstants.SocialLogin && getActivity() instanceof GoogleInterfaceListener);
        showLink(rootView.findViewById(R.id.login_microsoft), KIWIConstants.SocialLogin && getActivity() instanceof MicrosoftInterfaceListener);
        return rootView;
    }

    /**
     * Wires the click listener even for hidden links; visibility alone decides whether they can be
     * tapped.
     */
    private void showLink(View link, boolean show) {
        link.setVisibility(show ? View.VISIBLE : View.GONE);
        link.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_button) {
            callLogin();
        } else if (id == R.id.login_close_btn) {
            // With disableLoginClose set the close button does nothing, and the dialog only closes
            // after a successful or social login.
            if (!KIWIConstants.disableLoginClose) {
                close();
            }
        } else if (id == R.id.login_forgot_password) {
            // The page key travels in the loadWebUrl extra; RegisterActivity receives
            // "forget_password" or "register".
            openWebPage("forget_password");
        } else if (id == R.id.login_create_account) {
            openWebPage("register");
        } else if (id == R.id.login_facebook) {
            ((FacebookInterfaceListener) getActivity()).loadfacebook();
            // The activity runs the social login itself; this fragment closes at once without
            // waiting for its result.
            close();
        } else if (id == R.id.login_google) {
            ((GoogleInterfaceListener) getActivity()).loadGoogle();
            close();
        } else if (id == R.id.login_microsoft) {
            ((MicrosoftInterfaceListener) getActivity()).loadMicrosoft();
            close();
        }
    }

    private void openWebPage(String page) {
        Intent intent = new Intent(getActivity(), RegisterActivity.class);
        intent.putExtra("loadWebUrl", page);
        startActivity(intent);
    }

    /**
     * getShowsDialog is false when the fragment sits in a container, where a back press removes it
     * instead of dismiss.
     */
    private void close() {
        if (getShowsDialog()) {
            dismiss();
        } else {
            getActivity().onBackPressed();
        }
    }

    private void callLogin() {
        final String userNameStr = emailEt.getText().toString().trim();
        final String passwordStr = passwordEt.getText().toString().trim();
        // Whitespace-only input counts as empty: an alert appears and no request is sent.
        if (userNameStr.length() == 0 || passwordStr.length() == 0) {
            CommonUtility.showAlert(getActivity(), getString(R.string.invalid_data_title), getString(R.string.invalid_data_description));
            return;
        }
        progressDialog = CommonUtility.getProgressDialog(getActivity(), "", getString(R.string.loading), false);
        progressDialog.show();
        // The trimmed credentials go into the URL, so leading or trailing spaces in the password
        // are never sent.
        String loginUrl = CoreApiConstants.getLoginURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                CoreApiConstants.getDeviceId(getActivity()), userNameStr, passwordStr);
        Subscription.login(loginUrl, new Subscription.OnLoggedInListener() {
            @Override
            public void onLoggedIn(LoginDto loginDto) {
                // Dismissed first on every reply, successful or not, so the wait never lingers.
                progressDialog.dismiss();
                // Only an output exactly equal to "1" counts as success; a null reply or any other
                // value shows the failure alert and leaves the dialog open for another try.
                if (loginDto != null && "1".equals(loginDto.output)) {
                    // Day-month-year with 24-hour hours and minutes, the same string saved as the
                    // credentials' date and the last login.
                    String currentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm").format(Calendar.getInstance().getTime());
                    SharedPreferenceManager.storeCredentials(getActivity(), userNameStr, passwordStr);
                    // The second store also keeps the time and whether Remember was checked.
                    SharedPreferenceManager.storeCredentialsNew(getActivity(), userNameStr, passwordStr, currentDate, rememberCb.isChecked());
                    SharedPreferenceManager.setLoginType(getActivity(), "epub");
                    SharedPreferenceManager.setlastlogin(getActivity(), currentDate);
                    login_success = true;
                    // Called before close, because getUserDetail reads the activity's application
                    // context synchronously.
                    getUserDetail();
                    // Set by the three-callback constructor; the activity's current callbacks
                    // replace the fields, which a recreation would have left null.
                    if (getArguments() != null && getArguments().getBoolean("loginDoneCallBacks")) {
                        // the screens that wait for the login, as the hub holds them now (also after a restore)
                        CoreKIWIActivity activity = (CoreKIWIActivity) getActivity();
                        magazineDetailFragmentKIWIOnLoginDoneCallBack = activity.magazineDetailFragmentKIWIOnLoginDoneCallBack;
                        homeFragmentKIWIOnLoginDoneCallBack = activity.homeFragmentKIWIOnLoginDoneCallBack;
                        editiesFragmentKIWIOnLoginDoneCallBack = activity.editiesFragmentKIWIOnLoginDoneCallBack;
                    }
                    // All three are notified in turn; one that throws does not stop the others.
                    notifyLoginDone(magazineDetailFragmentKIWIOnLoginDoneCallBack);
                    notifyLoginDone(homeFragmentKIWIOnLoginDoneCallBack);
                    notifyLoginDone(editiesFragmentKIWIOnLoginDoneCallBack);
                    // Only when the arguments carry isRefresh as true and a listener is registered
                    // is the article list told it was updated.
                    if (getArguments() != null && getArguments().getBoolean("isRefresh")
                            && Core.getInstance().getCoreSetup().getmArticleUpdateListner() != null) {
                        Core.getInstance().getCoreSetup().getmArticleUpdateListner().onArticleUpdateListner(true);
                    }
                    // Runs last, after storage and notifications, so onDestroyView reports a
                    // login_success already set to true.
                    close();
                } else {
                    CommonUtility.showAlert(getActivity(), getString(R.string.login_fail_title), getString(R.string.login_fail_description));
                }
            }
        });
    }

    // the logged-in user's details (getloggedin), cached per URL as the other logins of the app cache them
    private void getUserDetail() {
        // The application context is taken now, so the later callback does not depend on the
        // fragment still being attached.
        final Context appContext = getActivity().getApplicationContext();
        final String url = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                CoreApiConstants.getDeviceId(appContext));
        Subscription.startLoadingUserDetailThread(url, new Subscription.OnUserDetailListener() {
            @Override
            public void onUserLoaded(UserDetailDto dto) {
                // The cache is read inside the callback, so it reflects the latest stored map;
                // null means none exists yet.
                HashMap<String, UserDetailDto> users = FileUtility.getUserDetailHashmap(appContext);
                // A null reply leaves both the cache and the stored user id untouched.
                if (dto != null) {
                    users = users == null ? new HashMap<String, UserDetailDto>() : users;
                    // Keyed by the URL, which holds the store key and device id, so a new login on
                    // the same device replaces the earlier entry.
                    users.put(url, dto);
                    FileUtility.addUserDetail(appContext, users);
                    SharedPreferenceManager.storeUserID(appContext, dto.userId);
                }
            }
        });
    }

    /**
     * Exceptions from a callback are only logged, so the login flow still reaches close.
     */
    private void notifyLoginDone(CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack callBack) {
        if (callBack != null) {
            try {
                callBack.loginSuccessFull();
            } catch (Exception e) {
                Log.d("mytag", "loginSuccessFull: EXC:" + e);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on every way out, dismiss or back press, so the activity always learns the outcome,
        // false when no email login succeeded.
        if (getActivity() instanceof Mylogin_dialog) {
            ((Mylogin_dialog) getActivity()).OnCloseDialog(login_success);
        }
    }
}
