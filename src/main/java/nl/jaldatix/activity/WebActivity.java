/*
 * Shows one web page in a WebView, taken from the "loadWebUrl" intent extra, with a progress
 * dialog until a page finishes loading and a close button that ends the activity. onCreate wires
 * the views and configures the WebView and its client. Only then does it create the progress
 * dialog and start the load, so the client callbacks always find the dialog set. Links followed
 * inside the page stay in the same WebView. A page with a certificate error is cancelled once the
 * user answers a warning dialog.
 */
package nl.jaldatix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.nmreaderlib.R;

public class WebActivity extends Activity {
    private WebView webView;
    private ProgressDialog mProgressDialog;
    private String webUrl;
    private Button close_btn;
    private String urlToLoad;
    private LinearLayout web_activity_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_readerwebview);

        web_activity_main = (LinearLayout) findViewById(R.id.web_activity_main);
        close_btn = (Button) findViewById(R.id.close_btn);

        // getExtras returns null when the intent carries no extras, so callers must always put at
        // least "loadWebUrl". "closetext" is optional; when it is absent the button keeps its
        // layout label.
        Bundle bundle = getIntent().getExtras();
        webUrl = bundle.getString("loadWebUrl");
        String closetext = bundle.getString("closetext",null);
        Log.e("text", "== " + closetext);

        if (closetext != null) {
            close_btn.setText(closetext);
        }
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);

        webView.setWebViewClient(new WebViewClient()
        {
            // Loading the url into the same view and returning true keeps every followed link
            // inside this activity instead of handing it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                Log.d("WEBVIEW-SSL", "ERROR: "+error.getPrimaryError());
                AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
                builder.setMessage(R.string.ssl_warning);
                // Both buttons call cancel, so whichever one the user picks, the page with the
                // certificate error is not loaded; the dialog only informs.
                builder.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        handler.cancel();
                    }
                });
                builder.setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        handler.cancel();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //dismiss the dialog once done
                mProgressDialog.dismiss();
            }
        });
        // Created after setWebViewClient and before loadUrl, so onPageFinished can dismiss it
        // without a null check.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.show(); //show dialog
        webView.loadUrl(webUrl);
    }

    private void webview_call(Bundle bundle, String urlToLoad) {
        // getInt returns 0 for a missing key, and 0 as an ARGB colour is fully transparent, so
        // both colours must be supplied to be visible.
        int bgcolor = bundle.getInt("color");
        int textcolor = bundle.getInt("textcolor");
        close_btn.setAllCaps(false);
        close_btn.setTextColor(textcolor);
        web_activity_main.setBackgroundColor(bgcolor);
        webView.loadUrl(urlToLoad);

    }

    public void onCloseButtonClicked(View v) {
        finish();
    }

}
