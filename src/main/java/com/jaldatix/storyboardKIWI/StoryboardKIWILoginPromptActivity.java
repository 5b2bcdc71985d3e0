/*
 * Shows a login prompt whose layout is set only when a subclass calls handleLoginPrompt with a
 * listener that supplies the store key and the login callback. If credentials are already stored,
 * the callback runs at once. Otherwise the Done key, the Enter key and the button all lead to
 * callLogin, and a login text label is loaded into the web view. callLogin URL-encodes the inputs
 * and calls Subscription.login, and PostLogin maps the numeric reply to a status. On success it
 * stores the credentials, requests user details and calls onLogin.
 */
package com.jaldatix.storyboardKIWI;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
import com.example.KIWI.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class StoryboardKIWILoginPromptActivity extends Activity implements Settings.OnSettingContactLoadedListener{

	private Button loginButton;
	private WebView loginWeb;
	private EditText loginEditText, loginNameEditText;

	private ProgressDialog dialog;

	private String passwordStr, userNameStr;
	private LoginPromptSuccessListener LPSL;

	/**
	 * Status codes that match the numeric output of the login reply; PostLogin handles statusENDED
	 * the same way as statusOK.
	 */
	public interface LoginPromptSuccessListener {

		public static final int statusINVALID = 0;
		public static final int statusOK = 1;
		public static final int statusENDED = -1;
		public static final int statusEXPIRED = -2;
		public static final int statusERROR = -3;

		public void onLogin();

		public String getStoreKey();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * The layout and view fields exist only after this call, because onCreate sets no content
	 * view. Connectivity is checked once here, so the button keeps the same behavior even if the
	 * network changes later.
	 */
	protected void handleLoginPrompt(LoginPromptSuccessListener listener) {
		final boolean hasInternet = InternetUtility.isInternetAvailable(this);

		LPSL = listener;
		setContentView(R.layout.activity_loginprompt);
		loginButton = (Button) findViewById(R.id.loginBTN);
		loginEditText = (EditText) findViewById(R.id.loginINPUT);
		loginNameEditText = (EditText) findViewById(R.id.loginNAME);
		loginWeb = (WebView) findViewById(R.id.loginWEB);
		loginWeb.setBackgroundColor(0);

		// An already logged-in user skips all listener wiring, so the input fields never trigger a
		// login.
		if (SharedPreferenceManager.loggedIn(getApplicationContext())) {
			LPSL.onLogin();
		} else {
			loginEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						// Call for login...
						callLogin();
						handled = true;
					}
					return handled;
				}
			});
			// Enter on key-down starts a login without the connectivity check the button does. It
			// returns false, so the key event still reaches default handling.
			loginEditText.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
						// Call for login...
						callLogin();
					}
					return false;
				}
			});
			loginButton.setOnClickListener(new View.OnClickListener()     {
			@Override
			public void onClick(View v)
			{
				// Call for login...
				if (hasInternet) {
					callLogin();
				} else {
					NoInternet();
				}
			}
		});

			if (hasInternet) {
				// Requests the login text label; the result arrives asynchronously in
				// onSettingContactLoaded.
				Settings.startLoadingContact(CoreApiConstants.getTextLabel(LPSL.getStoreKey(), "", "login"), StoryboardKIWILoginPromptActivity.this);
			} else {
				NoInternet();
			}
		}
	}

	private void NoInternet() {
		CommonUtility.showAlert(this, getString(R.string.no_internet_title), getString(R.string.no_internet_message));
	}

	/**
	 * Trims both fields and URL-encodes them in place; for example, "a b&c" becomes "a+b%26c". An
	 * empty field stays empty after encoding, so the empty check still rejects blank input. The
	 * progress dialog is dismissed when the login callback fires, whether or not data came back.
	 */
	private void callLogin() {
		userNameStr = loginNameEditText.getText().toString().trim();
		passwordStr = loginEditText.getText().toString().trim();

		try {
			userNameStr = URLEncoder.encode(userNameStr,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			passwordStr = URLEncoder.encode(passwordStr, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (userNameStr.length() == 0 || passwordStr.length() == 0) {
			CommonUtility.showAlert(this, getString(R.string.invalid_data_title), getString(R.string.invalid_data_description));
		} else {
			dialog = CommonUtility.getProgressDialog(StoryboardKIWILoginPromptActivity.this, "", getString(R.string.loading),
					Boolean.FALSE);
			dialog.show();
			Subscription.login(CoreApiConstants.getLoginURL(LPSL.getStoreKey(), CoreApiConstants.getDeviceId(getApplicationContext()),userNameStr, passwordStr), new Subscription.OnLoggedInListener() {
				@Override
				public void onLoggedIn(LoginDto loginDto) {
					dialog.dismiss();
					if (loginDto != null) {
						String output = loginDto.output;
						// The output must be numeric text; anything else makes Integer.valueOf
						// throw NumberFormatException.
						PostLogin(Integer.valueOf(output));
					} else {
						CommonUtility.showLog("No login data");
					}
				}
			});
		}
	}

	/**
	 * For example, "-2" maps to statusEXPIRED and shows the expired-code alert. "1" and "-1" both
	 * log the user in. Any value outside the five statuses, such as 5, does nothing.
	 */
	private void PostLogin(int value) {
		switch (value) {
		case LoginPromptSuccessListener.statusINVALID:
			CommonUtility.showAlert(this, getString(R.string.login_fail_title), getString(R.string.login_fail_InvalidCode));
			break;
		case LoginPromptSuccessListener.statusEXPIRED:
			CommonUtility.showAlert(this, getString(R.string.login_fail_title), getString(R.string.login_fail_ExpiredCode));
			break;
		case LoginPromptSuccessListener.statusENDED:
		case LoginPromptSuccessListener.statusOK:
				
				// The stored credentials are the URL-encoded forms, because callLogin replaced the
				// raw text. getUserDetail is asynchronous, so onLogin runs before the user details
				// arrive.
				SharedPreferenceManager.storeCredentials(this, userNameStr, passwordStr);
				getUserDetail();
				LPSL.onLogin();
			break;
		case LoginPromptSuccessListener.statusERROR:
			CommonUtility.showAlert(this, getString(R.string.login_fail_title), getString(R.string.login_fail_description));
			break;
		default:
			break;
		}
	}

	@Override
	public void onSettingContactLoaded(SettingsContactDto contactDto) {
		loginWeb.setHorizontalScrollBarEnabled(false);
		loginWeb.getSettings().setJavaScriptEnabled(true);
		loginWeb.getSettings().setLoadWithOverviewMode(true);
		loginWeb.getSettings().setUseWideViewPort(true);
		loginWeb.getSettings().setBuiltInZoomControls(false);
		loginWeb.setBackgroundColor(0);
		loginWeb.getSettings().setSupportZoom(false);
		if (contactDto != null) {
			loginWeb.loadDataWithBaseURL("file:///android_asset/","<meta name=\"viewport\" content=\"width=device-width\"/>" + contactDto.contactOutput, "text/html", "utf-8", null);
		}
	}

	/**
	 * Runs only when the device is online. It keeps a file-backed map of user details keyed by
	 * request URL, creating the map if the file holds none. A new result replaces the entry for
	 * the same URL, the user ID is stored, and the whole map is written back. A null reply leaves
	 * everything unchanged.
	 */
	private void getUserDetail() {
		String url = "";
		if (InternetUtility.isInternetAvailable(this)) {
			url = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getApplicationContext()));
			final String finalUrl = url;
			Subscription.startLoadingUserDetail(url, new Subscription.OnUserDetailListener() {
				@Override
				public void onUserLoaded(UserDetailDto mUserDetailDto) {

					HashMap<String, UserDetailDto> mDetailHashMap = FileUtility.getUserDetailHashmap(StoryboardKIWILoginPromptActivity.this.getApplicationContext());
					if(mDetailHashMap == null){
						mDetailHashMap = new HashMap< String, UserDetailDto>();
					}

					if (mUserDetailDto != null) {
						SharedPreferenceManager.storeUserID(StoryboardKIWILoginPromptActivity.this.getApplicationContext(), mUserDetailDto.userId);
						mDetailHashMap.put(finalUrl, mUserDetailDto);
						FileUtility.addUserDetail(StoryboardKIWILoginPromptActivity.this.getApplicationContext(), mDetailHashMap);
					}
				}
			});
		}
	}

}
