/*
 * Shows a web page inside the activity, picking the address from a keyword in the launching
 * intent's "loadWebUrl" extra and appending the stored user ID as an "and_uid" query parameter.
 * onCreate sets the layout, positions the close button, configures the WebView and its client,
 * then resolves and loads the URL. The client keeps link navigation inside the same view and turns
 * mailto links into an email send intent. The close button handler ends the activity.
 */
package com.jaldatix.storyboardKIWI;

import android.content.Intent;
import android.net.MailTo;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

public class RegisterActivity extends FragmentActivity {

	private WebView webView;
	private String webUrl;
	private Button close_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscriber_webview );

        long userID = SharedPreferenceManager.getUserID(getApplicationContext());
       	// The close button id comes from the core library's resource class, while the layout and
       	// web view ids come from this app's R.
       	close_btn = (Button) findViewById(com.example.nmcore.R.id.close_btn);

				LinearLayout.LayoutParams linParams =new LinearLayout.LayoutParams
				(
						LinearLayout.LayoutParams.WRAP_CONTENT,	LinearLayout.LayoutParams.WRAP_CONTENT
				);

				// New wrap-content params replace the button's own, so its placement comes only
				// from this gravity constant.
				linParams.gravity = KIWIConstants.RegisterActivityCloseButtonGravity;
				close_btn.setLayoutParams(linParams);



        Bundle extras = getIntent().getExtras();
		// The value is either one of the keywords matched below or a full URL, which is loaded as
		// given.
		webUrl = extras.getString("loadWebUrl");
		Log.e("RegisterActivity", "url :" + webUrl);

		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
			// Returning true in both branches means the WebView, not an outside browser, handles
			// every link; non-mail links are loaded into this same view.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("mailto:")) {
					MailTo mt = MailTo.parse(url);
					Intent i = new Intent(Intent.ACTION_SEND);
					// NEW_TASK is required because the intent is started from the application
					// context rather than from the activity.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setType("text/plain");
					i.putExtra(Intent.EXTRA_EMAIL,
							new String[] { mt.getTo() });
					i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
					i.putExtra(Intent.EXTRA_CC, mt.getCc());
					i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
					getApplicationContext().startActivity(i);
					view.reload();
					return true;
				} else {
					view.loadUrl(url);
				}
				return true;

			};
            @Override
            public void onPageFinished(WebView view, String url) {

            }

            // Leave SSL errors to the platform's default handling
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

                Log.d("WEBVIEW-SSL", "ERROR: " + error.getPrimaryError());
                super.onReceivedSslError(view, handler, error);
            }

		});
		String url = webUrl;
        Log.e("here", "Register webUrl:: " + webUrl);

        // Matching ignores case, so "Register" and "register" both pick the register URL; an
        // unmatched value stays as the URL itself.
        if (webUrl.equalsIgnoreCase("register")) {
            url = CoreConstant.ArticlesAPI_RegisterURL;
		} else if (webUrl.equalsIgnoreCase("extra_a")) {
            url = CoreConstant.ArticlesAPI_ExtraA_URL;
		} else if (webUrl.equalsIgnoreCase("extra_b")) {
            url = CoreConstant.ArticlesAPI_ExtraB_URL;
		} else if (webUrl.equalsIgnoreCase("extra_c")) {
            url = CoreConstant.ArticlesAPI_ExtraC_URL;
		} else if (webUrl.equalsIgnoreCase("reset_pass")) {
            url = CoreConstant.getArticlesAPI_ResetPassURL();
		} else if (webUrl.equalsIgnoreCase("change_pass")) {
			// This keyword loads the same reset URL as "reset_pass" but also restyles the close
			// button; a missing "textcolor" extra gives 0.
			int change_password_textcolor = extras.getInt("textcolor");
			close_btn.setAllCaps(false);
			close_btn.setTextColor(change_password_textcolor);
            url = CoreConstant.getArticlesAPI_ResetPassURL();
		} else if (webUrl.equalsIgnoreCase("forget_password")) {
            url = CoreConstant.ArticlesAPI_ForgotPassURL;
		} else if (webUrl.equalsIgnoreCase("webview_login")) {
            url = CoreApiConstants.getWebviewLogin(CoreConstant.storeKey, this);
		}

        char parameterSeparator;
        if (url.contains("?")) {
            parameterSeparator = '&';
        } else {
            parameterSeparator = '?';
        }

        url += parameterSeparator;
        url+="and_uid="+userID;

        Log.e("here", "Register URL:: " + url);

		webView.loadUrl(url);

	}

    /**
     * Closes the activity and returns to the screen that launched it.
     */
    public void onCloseButtonClicked(View view) {
        finish();
    }

}
