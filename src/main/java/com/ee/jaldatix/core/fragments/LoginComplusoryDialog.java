/*
 * Collects a username and password in a dialog with no title that a touch outside does not close,
 * and logs in with them. A tap on the login text checks connectivity, reports the button to the
 * tag manager and calls callLogin. callLogin validates the input, shows a progress dialog and
 * sends the login request. A successful reply stores the credentials and finishes the host
 * activity; a failed one dismisses the progress dialog and shows an alert.
 */
package com.ee.jaldatix.core.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.CustomFontEditTextView;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmcore.R;

import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * Normal Login Fragment Dialog
 */

public class LoginComplusoryDialog extends DialogFragment implements View.OnClickListener {

    CustomFontEditTextView userNameEt, passwordEt;
    CustomFontTextView login_tv;
    /**
     * The values are copied from the fields before the request, so the callback stores exactly the
     * values that were sent.
     */
    private String userNameStr, passwordStr;
    private ProgressDialog progressDialog;
    public Fragment currentFragment;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.logincomplusory_fragment_dialog, container, false);

        login_tv = (CustomFontTextView) v.findViewById(R.id.login_tv);
        userNameEt = (CustomFontEditTextView) v.findViewById(R.id.username_et);
        passwordEt = (CustomFontEditTextView) v.findViewById(R.id.password_et);

        login_tv.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {

        // Only the login text is registered with this listener, so any other id falls through with
        // no effect.
        if (v.getId() == R.id.login_tv) {

            if (InternetUtility.isInternetAvailable(getActivity())) {

                // The tag event is pushed before validation, so it counts taps even when the
                // fields are empty.
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "loginButton", "Login");

                callLogin();
            } else {
                CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
            }
        }
    }

    private void callLogin() {

        CommonUtility.hideKeyboard(getActivity(), passwordEt.getWindowToken());

        userNameStr = userNameEt.getText().toString().trim();

        passwordStr = passwordEt.getText().toString().trim();

        // Both values are trimmed first, so input made only of spaces counts as empty and the
        // request is not sent.
        if (userNameStr.length() == 0 || passwordStr.length() == 0) {
            CommonUtility.showAlert(getActivity(), getString(R.string.invalid_data_title), getString(R.string.invalid_data_description));

        } else {

            progressDialog = CommonUtility.getProgressDialog(getActivity(), "", getString(R.string.loading), false);

            progressDialog.show();

            Subscription.login(CoreApiConstants.getLoginURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()), userNameStr, passwordStr), new Subscription.OnLoggedInListener() {
                @Override
                public void onLoggedIn(LoginDto loginDto) {

                    if (loginDto != null) {

                        // Only an output of exactly "1" counts as success; any other value is
                        // treated as a failed login.
                        if (loginDto.output.equals("1")) {
                            SharedPreferenceManager.storeCredentials(getActivity(), userNameStr, passwordStr);
                            getActivity().finish();
                        } else {

                            TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "loginfailureScreen", "login failed");

                            progressDialog.dismiss();

                            CommonUtility.showAlert(getActivity(), getString(R.string.login_fail_title), getString(R.string.login_fail_description));
                        }
                    } else {
                        // A null reply closes the progress dialog without any message and leaves
                        // the form open for another try.
                        progressDialog.dismiss();
                    }

                }
            });

        }

    }
}
