/*
 * Base activity for a username and password login prompt. A caller invokes handleLoginPrompt with
 * a listener that supplies the store key and receives onLogin. If credentials are already stored,
 * that callback fires at once. Otherwise the prompt wires the Done key, Enter key and button to
 * callLogin and loads the login text into a WebView. callLogin sends the URL-encoded credentials
 * to the login endpoint and maps the numeric reply to an alert or a successful login. On success
 * it stores credentials, starts a user-detail fetch and calls onLogin.
 */
package com.jaldatix.storyboard3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.dto.settings.Settings;
import com.ee.jaldatix.core.dto.settings.SettingsContactDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmstoryboard3.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class StoryBoard3LoginPromptActivity extends Activity implements Settings.OnSettingContactLoadedListener {

    private Button loginButton;
    private EditText loginEditText;
    private EditText loginNameEditText;
    private WebView loginWeb;
    private LoginPromptSuccessListener LPSL;
    private String userNameStr, passwordStr;
    private ProgressDialog dialog;

    /**
     * onCreate sets no layout; views exist only after handleLoginPrompt calls setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Must be called before any other member that uses the views or the listener field, since
     * those are assigned here.
     */
    protected void handleLoginPrompt(LoginPromptSuccessListener LPSL) {

        // Connectivity is checked once here; the button handler below uses this captured value,
        // not a fresh check.
        final boolean hasInternet = InternetUtility.isInternetAvailable(this);
        this.LPSL = LPSL;
        setContentView(R.layout.activity_loginprompt);
        loginButton = (Button) findViewById(R.id.loginBTN);
        loginEditText = (EditText) findViewById(R.id.loginINPUT);
        loginNameEditText = (EditText) findViewById(R.id.loginNAME);
        loginWeb = (WebView) findViewById(R.id.loginWEB);
        loginWeb.setBackgroundColor(Color.TRANSPARENT);

        if (SharedPreferenceManager.loggedIn(getApplicationContext())) {
            // When already logged in, no input handlers are attached and no login text is loaded.
            this.LPSL.onLogin();
        } else {
            loginEditText.setOnEditorActionListener(new OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Only IME_ACTION_DONE counts as handled; any other editor action returns
                    // false so the default behaviour runs.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        callLogin();
                        handled = true;
                    }
                    return handled;
                }
            });

            loginEditText.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        callLogin();
                    }
                    // Returns false so the key event is not consumed and normal Enter handling
                    // still runs.
                    return false;
                }
            });

            loginButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasInternet) {
                        callLogin();
                    } else {
                        NoInternet();
                    }
                }
            });

            if (hasInternet) {
                // Loads the "login" label text for this store; its HTML arrives later through
                // onSettingContactLoaded.
                String URL = CoreApiConstants.getTextLabel(LPSL.getStoreKey(), "", "login");
                Settings.startLoadingContact(URL, StoryBoard3LoginPromptActivity.this);
            } else {
                NoInternet();
            }
        }
    }

    private void NoInternet() {
        CommonUtility.showAlert(StoryBoard3LoginPromptActivity.this, getString(R.string.no_internet_title), getString(R.string.no_internet_message));
    }

    private void callLogin() {

        userNameStr = loginNameEditText.getText().toString().trim();
        // Both values are trimmed before encoding. For example, the username " a b " becomes "a b"
        // and then "a+b", and the password "p@ss" becomes "p%40ss".
        passwordStr = loginEditText.getText().toString().trim();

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

        // Encoding turns an empty string into an empty string and a non-empty one into a non-empty
        // one, so this check matches checking the trimmed input.
        if (userNameStr.length() == 0 || passwordStr.length() == 0) {
            CommonUtility.showAlert(StoryBoard3LoginPromptActivity.this, getString(R.string.invalid_data_title), getString(R.string.invalid_data_description));
        } else {
            dialog = CommonUtility.getProgressDialog(this, "", getString(R.string.loading), false);
            dialog.show();
            // The URL carries the store key, the device ID and both encoded credentials.
            String URL = CoreApiConstants.getLoginURL(LPSL.getStoreKey(), CoreApiConstants.getDeviceId(getApplicationContext()), userNameStr, passwordStr);
            Subscription.login(URL, new Subscription.OnLoggedInListener() {
                @Override
                public void onLoggedIn(LoginDto loginData) {
                    dialog.dismiss();
                    if (loginData != null) {
                        String custom = loginData.output;
                        // The reply's output must be an integer string; anything else makes
                        // Integer.valueOf throw NumberFormatException.
                        PostLogin(Integer.valueOf(custom));
                    } else {
                        CommonUtility.showLog("No login data");
                    }
                }
            });
        }
    }

    /**
     * Maps the server status to a result: -3, -2 and 0 show their failure alerts, and 1 and -1
     * both count as success. Any other value does nothing.
     */
    private void PostLogin(int statusCode) {
        switch (statusCode) {
            case LoginPromptSuccessListener.statusERROR:
                CommonUtility.showAlert(StoryBoard3LoginPromptActivity.this, getString(R.string.login_fail_title), getString(R.string.login_fail_description));
                break;
            case LoginPromptSuccessListener.statusEXPIRED:
                CommonUtility.showAlert(StoryBoard3LoginPromptActivity.this, getString(R.string.login_fail_title), getString(R.string.login_fail_ExpiredCode));
                break;
            case LoginPromptSuccessListener.statusINVALID:
                CommonUtility.showAlert(StoryBoard3LoginPromptActivity.this, getString(R.string.login_fail_title), getString(R.string.login_fail_InvalidCode));
                break;
            case LoginPromptSuccessListener.statusOK:
            case LoginPromptSuccessListener.statusENDED:
                // SAVE CREDENTIALS
                SharedPreferenceManager.storeCredentials(StoryBoard3LoginPromptActivity.this, userNameStr, passwordStr);
                getUserDetail();
                // NEXT PAGE
                LPSL.onLogin();
                break;
        }
    }

    @Override
    public void onSettingContactLoaded(SettingsContactDto contactData) {

        // The WebView settings are applied every time, but content is loaded only when contactData
        // is not null.
        loginWeb.setHorizontalScrollBarEnabled(false);
        loginWeb.getSettings().setJavaScriptEnabled(true);
        loginWeb.getSettings().setLoadWithOverviewMode(true);
        loginWeb.getSettings().setUseWideViewPort(true);
        loginWeb.getSettings().setBuiltInZoomControls(false);
        loginWeb.setBackgroundColor(Color.TRANSPARENT);
        loginWeb.getSettings().setSupportZoom(false);

        if (contactData != null) {
            // A viewport meta tag is added before the HTML so the page fits the device width. The
            // asset base URL resolves relative references against the app's bundled assets.
            loginWeb.loadDataWithBaseURL("file:///android_asset/", "<meta name=\"viewport\" content=\"width=device-width\"/>" + contactData.contactOutput, "text/html", "utf-8", null);
        }

    }

    /**
     * Runs only when online. The user-detail map is read from storage, or created empty if none
     * exists, and is keyed by the logged-in URL. The updated map is written back as a whole, and a
     * null userDetail leaves storage unchanged.
     */
    private void getUserDetail() {
        if (InternetUtility.isInternetAvailable(this)) {

            String fileName = Core.getInstance().getCoreSetup().getVariableStoreMainKey();

            final String getLoggedInUrl = CoreApiConstants.getLoggedinUrl(fileName, CoreApiConstants.getDeviceId(getApplicationContext()));

            Subscription.startLoadingUserDetail(getLoggedInUrl, new Subscription.OnUserDetailListener() {
                @Override
                public void onUserLoaded(UserDetailDto userDetail) {
                    HashMap<String, UserDetailDto> h = FileUtility.getUserDetailHashmap(getApplicationContext());
                    if (h == null)
                        h = new HashMap<>();
                    if (userDetail != null) {
                        SharedPreferenceManager.storeUserID(getApplicationContext(), userDetail.userId);
                        h.put(getLoggedInUrl, userDetail);
                        FileUtility.addUserDetail(getApplicationContext(), h);
                    }

                }
            });
        }
    }


    /**
     * Status codes sent back by the login endpoint: 1 for OK, -1 for ended, -2 for expired, -3 for
     * error and 0 for invalid.
     */
    public interface LoginPromptSuccessListener {
        int statusOK = 1;
        int statusENDED = -1;
        int statusEXPIRED = -2;
        int statusERROR = -3;
        int statusINVALID = 0;

        void onLogin();

        String getStoreKey();

    }

}
