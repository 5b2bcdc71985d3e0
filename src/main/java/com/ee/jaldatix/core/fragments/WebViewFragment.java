/*
 * Hosts a WebView whose content and surrounding controls depend on the fragment's arguments.
 * onCreateView applies the stored language first, then inflates the layout. It then picks the top
 * bar, the close button label and the background from argument keys. The "loadWebUrl" argument
 * selects a branch that loads a remote URL, a PDF through an online viewer, or an inline HTML
 * string. A progress dialog is shown before loading starts and is dismissed by the WebViewClient's
 * onPageFinished. The close button removes this fragment, while the back arrow hands off to the
 * host activity.
 */
package com.ee.jaldatix.core.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmcore.R;

import java.util.Locale;

public class WebViewFragment extends Fragment {

    private View layout_2;
    /**
     * Created just before the first load; both WebViewClient variants dismiss it in
     * onPageFinished.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Set only by the news, route and about branches.
     */
    private String urlToLoad;
    private String webUrl;
    /**
     * Stays false unless the arguments carry an "isContact" key set to true.
     */
    boolean isContact;

    private WebView webView;
    private Button close_btn;
    private TextView tv_webview_title;
    private LinearLayout web_activity_main;
    private LinearLayout ll_web_topbar;
    ImageButton ib_back_webv;
    /**
     * Copied from CoreConstant when the fragment is constructed; index 0 styles buttons and index
     * 1 styles text views.
     */
    private boolean fontChangeCore = CoreConstant.FontChangeCore;
    private String fontsListCore[] = CoreConstant.FontsListCore;

    /**
     * Loads the second font asset, so the list must hold at least two entries before this is
     * called.
     */
    private void textView( TextView tv) {
        Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), fontsListCore[1]);
        tv.setTypeface(myTypeface);
    }

    /**
     * Loads the first font asset, building a new Typeface from assets on each call.
     */
    private void textButton( Button bt) {
        Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), fontsListCore[0]);
        bt.setTypeface(myTypeface);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflation so that strings resolved while building this view use the stored
        // language.
        setLocale();
        layout_2 = inflater.inflate(R.layout.activity_webview, container, false);

        web_activity_main = layout_2.findViewById(R.id.web_activity_main);
        close_btn = layout_2.findViewById(R.id.close_btnn);
        ll_web_topbar = layout_2.findViewById(R.id.ll_web_topbar);
        ib_back_webv = layout_2.findViewById(R.id.ib_back_webv);
        tv_webview_title = layout_2.findViewById(R.id.tv_webview_title);

        // Both inner branches style only the close button, so only index 0 is read and the length
        // check keeps it in bounds; the title is not restyled here.
        if (fontChangeCore) {
            if (fontsListCore.length > 0) {
                if (fontsListCore.length == 1) {
                    textButton(close_btn);
                } else {
                    textButton(close_btn);
                }
            }
        }

        // Gives the close button wrap-content size with gravity from CoreConstant, replacing the
        // params the layout declared.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = CoreConstant.WebActivityCloseButtonGravity;
        close_btn.setLayoutParams(params);

        // Arguments are required: a null bundle or a missing "loadWebUrl" would throw when webUrl
        // is compared below.
        Bundle bundle = getArguments();

        webUrl = bundle.getString("loadWebUrl");

        // Default background; it is replaced below only when isBaseSecondry is set and no color
        // argument was passed.
        web_activity_main.setBackgroundColor(getResources().getColor(R.color.webview_back_color));
        if (CoreConstant.isBaseSecondry) {
            // A nonzero "color" only switches the close label to the localized close string; its
            // value is never applied as a color.
            int colorResId = bundle.getInt("color", 0);
            if (colorResId != 0) {
                close_btn.setText(getString(R.string.webview_close));
                web_activity_main.setBackgroundColor(getResources().getColor(R.color.webview_back_color));
            } else {
                web_activity_main.setBackgroundColor(getResources().getColor(CoreConstant.defaulteWebBgColor));
            }
        }

        // An explicit "closetext" argument wins over any label set above.
        String closeBtLabel = bundle.getString("closetext", null);
        Log.e("text",  "== " +closeBtLabel);

        if(closeBtLabel!=null){
            close_btn.setText(closeBtLabel);
        }

        // Only the key's presence picks this branch. If "isContact" is true, the contact title is
        // shown; if false, the title is empty. Either way the top bar shows and the close button
        // hides. The back arrow hides on tablets in the true case; in the false case it keeps its
        // layout visibility.
        if (bundle.containsKey("isContact")) {
            isContact = bundle.getBoolean("isContact", false);
            if (isContact) {
                tv_webview_title.setText(getResources().getString(R.string.webview_contact));
                ll_web_topbar.setVisibility(View.VISIBLE);
                close_btn.setVisibility(View.GONE);
                if (CommonUtility.isTablet(getActivity()))
                    ib_back_webv.setVisibility(View.GONE);
                else
                    ib_back_webv.setVisibility(View.VISIBLE);
            } else {
                tv_webview_title.setText("");
                ll_web_topbar.setVisibility(View.VISIBLE);
                close_btn.setVisibility(View.GONE);
            }
        } else if (bundle.containsKey("showTopbar")) {
            tv_webview_title.setText("");
            ll_web_topbar.setVisibility(View.VISIBLE);
            close_btn.setVisibility(View.GONE);
            if (CommonUtility.isTablet(getActivity()))
                ib_back_webv.setVisibility(View.GONE);
            else
                ib_back_webv.setVisibility(View.VISIBLE);
        } else {
            // Without either key, the close button remains the only control.
            ll_web_topbar.setVisibility(View.GONE);
        }
        Log.d("mytag", "onCreateView:isContact: " +isContact);
        webView = layout_2.findViewById(R.id.web_view);
        // Default settings for every branch; the contact branch later turns zoom controls off
        // again.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                Log.d("WEBVIEW-SSL", "ERROR: " + error.getPrimaryError());
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressDialog.dismiss();
            }

        });
        Log.e("WebActivity", "url_type: " + webUrl);

        // Created and shown before any load call, so onPageFinished always has a dialog to
        // dismiss.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getResources().getString(R.string.loading));
        mProgressDialog.show();

        // "register" is matched case-insensitively. Every other key below needs an exact match,
        // and unknown keys fall through to the ArticlesAPI_ForgotPassURL constant.
        if (webUrl.equalsIgnoreCase("register")) {
            webView.loadUrl(CoreConstant.ArticlesAPI_RegisterURL);

        } else if (webUrl.equals("news")) {
            urlToLoad = bundle.getString("newsUrl");
            // Replaces the client set above for news pages only, so its SSL handling and
            // load-everything override no longer apply here.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Block non-http(s) schemes; let the WebView load web links itself
                    if (!url.startsWith("http:") && !url.startsWith("https:")) {
                        return true;
                    }

                    return false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.e("TAG", "Finished loading URL: " + url);
                    mProgressDialog.dismiss();
                }

                // Empty override: load errors for news pages are neither logged nor shown.
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                }

            });
            webView.loadUrl(urlToLoad);
            Log.e("WebActivity", "urlToLoad: " + urlToLoad);
        } else if (webUrl.equals("route")) {
            urlToLoad = bundle.getString("routeurl");
            if (!urlToLoad.startsWith("https://") && !urlToLoad.startsWith("http://")) {
                urlToLoad = "https://" + urlToLoad;
            }

            Log.e("WebActivity", "routeurl: " + urlToLoad);
            webView.loadUrl(urlToLoad);
        } else if (webUrl.equals("webview")) {
            // The webview, dialog_forgot, dialog_register and subscribe keys all pass their "url"
            // argument to webview_call.
            String url = bundle.getString("url");
            webview_call(bundle, url);

        } else if (webUrl.equals("about")) {
            urlToLoad = bundle.getString("url");
            webView.loadUrl(urlToLoad);
        } else if (webUrl.equals("dialog_forgot")) {
            String url = bundle.getString("url");
            webview_call(bundle, url);
        } else if (webUrl.equals("dialog_register")) {
            String url = bundle.getString("url");
            webview_call(bundle, url);
        } else if (webUrl.equals("subscribe")) {
            String url = bundle.getString("url");
            webview_call(bundle, url);
        } else if (webUrl.equals("contact")) {
            String contactDetail = bundle.getString("contact");
            webView.setHorizontalScrollBarEnabled(false);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setBuiltInZoomControls(false);
            // Tablets get 16 and phones 14 as the default font size for the inline HTML.
            if (CommonUtility.isTablet(getActivity()))
                webView.getSettings().setDefaultFontSize(16);
            else
                webView.getSettings().setDefaultFontSize(14);
            webView.getSettings().setSupportZoom(false);
            // Prepends a viewport tag so the HTML fragment lays out at device width.
            String replaceAll = "<meta name=\"viewport\" content=\"width=device-width, target-densityDpi=medium-dpi\"/>";
            replaceAll = replaceAll + contactDetail;
            // Relative references in the contact HTML resolve against the app's bundled assets
            // folder.
            webView.loadDataWithBaseURL("file:///android_asset/", replaceAll, "text/html", "utf-8", null);
            int bgcolor = bundle.getInt("color");
            int textcolor = bundle.getInt("textcolor");
            close_btn.setAllCaps(false);

        } else {
            webView.loadUrl(CoreConstant.ArticlesAPI_ForgotPassURL);
        }
        // Removes this fragment in a new transaction rather than popping the back stack.
        close_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getFragmentManager().beginTransaction()
                        .remove(WebViewFragment.this)
                        .commit();
            }
        });

        // The listener is set even when the arrow is hidden; it defers to the activity's back
        // handling.
        ib_back_webv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return layout_2;
    }

    /**
     * Reads the saved language code, wraps it in a Locale and writes it into the Resources
     * configuration. This changes later resource lookups through this fragment. The locale is set
     * only on API 17 and later; on older versions the configuration is pushed back unchanged. The
     * same update is then applied a second time through a fresh getResources call.
     */
    private void setLocale() {
       String langas = SharedPreferenceManager.get_language(getActivity());
        Log.e("MDFK", "set_language: " + langas);
        Resources res = getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        Locale locale = new Locale(langas);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(locale);
        }
        res.updateConfiguration(conf, dm);
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        }
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Shows document links through an online viewer and loads other pages directly with a larger
     * default font. Any URL containing ".pdf" anywhere, e.g. "x.pdf?dl=1", takes the viewer path;
     * a null url throws.
     */
    private void webview_call(Bundle bundle, String url) {
        close_btn.setAllCaps(false);
        Log.e("WebActivity", "Web Url: " + url);
        boolean is_pdf = url.contains(".pdf");
        if (is_pdf) {
            String pdf_url = "https://docs.google.com/viewer?url=" + url;
            Log.e("WebActivity", "is a pdf " + pdf_url);
            webView.loadUrl(pdf_url);
        } else {
            // Tablets use 20 and phones 25 as the default font size, larger than in the contact
            // branch.
            if (CommonUtility.isTablet(getActivity()))
                webView.getSettings().setDefaultFontSize(20);
            else
                webView.getSettings().setDefaultFontSize(25);
            webView.loadUrl(url);
        }
    }

    /**
     * Public method taking a View, in the shape of an XML onClick handler; it forwards to the
     * activity's back press.
     */
    public void onCloseButtonClicked(View view) {
        this.getActivity().onBackPressed();
    }

}
