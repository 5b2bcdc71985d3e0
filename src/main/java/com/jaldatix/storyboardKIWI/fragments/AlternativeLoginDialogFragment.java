/*
 * Shows a web login or logout page in a WebView, either as a popup dialog or as a page embedded in
 * an activity. onCreateView builds the layout and calls setupWebview, which loads the login URL
 * when SharedPreferenceManager reports no session and the logout URL otherwise. It also registers
 * a JavaScript bridge named "loginInterface" that the page calls with its result. On success the
 * bridge stores or clears credentials, notifies the static listener, and then dismisses the static
 * dialog or finishes the activity. The static fields dialog, mListener and login_success are
 * shared between the fragment and the bridge, and onDestroyView reports login_success to the
 * listener.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.ServiceAndSettingActivity;
import com.jaldatix.storyboardKIWI.SettingServicesDetailActivity;

public class AlternativeLoginDialogFragment extends DialogFragment {


    WebView wv_alternative_login;
    ProgressDialog progressDialog;
    /**
     * Static so the nested bridge class can dismiss it; set in onCreateDialog and cleared in
     * onCreateView when the fragment is embedded rather than shown as a dialog.
     */
    static Dialog dialog;
    View dialogView;

    ImageButton ib_alback;
    ImageView alogin_close_btn;

    /**
     * Read from the "isDialog" argument; it only chooses which header and close controls are
     * visible, independent of getShowsDialog.
     */
    boolean isDialog;


    LinearLayout alter_login_top, ll_allogin_main;

    CustomFontTextView tv_allogin_title, tv_allogin_subtitle;

    TextView tv_allogin_topbar_title;

    /**
     * Reset in onCreateView, set by the bridge on login or by setupWebview when a session already
     * exists, and read by onDestroyView.
     */
    public static boolean login_success;
    boolean isLogout;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // In dialog mode this runs before onCreateView, so setupWebview sees a non-null dialog and
        // passes it to the bridge.
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;


    }

    public AlternativeLoginDialogFragment() {


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        login_success = false;
        // When added as a plain fragment, onCreateDialog is not used, so a dialog left by an
        // earlier instance is cleared here before setupWebview checks it.
        if (!getShowsDialog()) {
            dialog = null;
        }
        dialogView = inflater.inflate(R.layout.alternative_login_dialog, container, false);
        alter_login_top = (LinearLayout) dialogView.findViewById(R.id.alter_login_top);
        ib_alback = dialogView.findViewById(R.id.ib_alback);
        alogin_close_btn = dialogView.findViewById(R.id.alogin_close_btn);

        tv_allogin_title = dialogView.findViewById(R.id.tv_allogin_title);
        tv_allogin_subtitle = dialogView.findViewById(R.id.tv_allogin_subtitle);
        tv_allogin_topbar_title = dialogView.findViewById(R.id.tv_allogin_topbar_title);
        ll_allogin_main = dialogView.findViewById(R.id.ll_allogin_main);
        wv_alternative_login = (WebView) dialogView.findViewById(R.id.wv_alternative_login);

        // Runs before the arguments are read below, so isLogout and isDialog still hold their
        // defaults while the WebView is set up.
        setupWebview();


        if (getArguments() != null) {
            Bundle mBundle = getArguments();
            isDialog = mBundle.getBoolean("isDialog");
            if(mBundle.containsKey("isLogout")) {
                isLogout = mBundle.getBoolean("isLogout");
            }
            Log.d("mytag", "onCreateView: AlternateLogin:" + mBundle);

        }


        try{
            // The listener is taken from the host only outside these two activities; otherwise the
            // static mListener keeps whatever value it already had. A host that does not implement
            // Mylogin_dialog throws ClassCastException, which the catch absorbs.
            if(!(getActivity() instanceof ServiceAndSettingActivity) && !(getActivity() instanceof SettingServicesDetailActivity)){
                Mylogin_dialog login_dialog = (Mylogin_dialog) getActivity();
                mListener = login_dialog;
            }

        }catch (Exception e){
            e.printStackTrace();
        }


        if (isDialog) {
            alter_login_top.setVisibility(View.GONE);
            alogin_close_btn.setVisibility(View.VISIBLE);
            tv_allogin_title.setVisibility(View.VISIBLE);

            // Logout in dialog mode reuses the title line for the logout label and hides the
            // subtitle.
            if(isLogout){
                tv_allogin_subtitle.setVisibility(View.GONE);
                tv_allogin_title.setText(getActivity().getResources().getString(R.string.log_out));
            }
        } else {
            alter_login_top.setVisibility(View.VISIBLE);
            alogin_close_btn.setVisibility(View.GONE);
            tv_allogin_title.setVisibility(View.GONE);


            if(isLogout){
                tv_allogin_topbar_title.setText(getActivity().getResources().getString(R.string.logout));
                ll_allogin_main.setBackgroundColor(Color.WHITE);
                tv_allogin_subtitle.setVisibility(View.GONE);

            }
        }

        // A session already exists and the user did not ask to log out, so the dialog has nothing
        // to show and closes at once.
        if(SharedPreferenceManager.loggedIn(getActivity())){
            if(dialog!=null && !isLogout){
                dialog.dismiss();
            }
        }

        // Tablets hide the back button, leaving only the close button or the host's own
        // navigation.
        if(CommonUtility.isTablet(getActivity())){
            ib_alback.setVisibility(View.GONE);
        }

        alogin_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if(dialog!=null){
                    dialog.dismiss();
                }
            }
        });

        ib_alback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without a dialog the fragment lives inside an activity, so back is forwarded to
                // that activity.
                if(dialog!=null){
                    dialog.dismiss();
                }else {

                    getActivity().onBackPressed();
                }
            }
        });

        return dialogView;

    }

    private void setupWebview() {
        try {

            // The progress spinner is shown only in embedded mode and is dismissed in
            // onPageFinished.
            if(dialog==null){
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getResources().getString(com.example.nmcore.R.string.loading));
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }


            WebSettings webSettings = wv_alternative_login.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setUseWideViewPort(false);
            webSettings.setLoadWithOverviewMode(true);

            // With no dialog the bridge receives the activity, so a successful result finishes
            // that activity; otherwise it receives the dialog and later dismisses it.
            if (dialog == null) {
                wv_alternative_login.addJavascriptInterface(new AlternateLoginInterface(getActivity()), "loginInterface");
            }else{
                Log.d("mytag", "setupWebview: AlternateLoginInterface(dialog)");
                wv_alternative_login.addJavascriptInterface(new AlternateLoginInterface(dialog), "loginInterface");
            }

            wv_alternative_login.setWebViewClient(new WebViewClient() {

                // Loads every navigation in this same WebView and returns true so the system does
                // not hand the URL to another app.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    view.loadUrl(url);

                    return true;
                }


                @Override
                public void onPageFinished(WebView view, String url) {

                    if (progressDialog != null)
                        progressDialog.dismiss();
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                    Log.d("mytag", "onReceivedSslError: "+error);

                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    Log.d("mytag", "onReceivedHttpError: "+errorResponse.getData());
                }
            });

            String login_url =  CoreApiConstants.getAlternativeLoginURL(getActivity());

            String logout_url = CoreApiConstants.getAlternativeLogoutURL(getActivity());

            Log.d("mytag", "setupWebview: login_url::"+login_url);
            Log.d("mytag", "setupWebview: logout_url::"+logout_url);
            if (!SharedPreferenceManager.loggedIn(getActivity())) {

                wv_alternative_login.loadUrl(login_url);

            } else {

                wv_alternative_login.loadUrl(logout_url);
                // Marks success when a session already exists, so onDestroyView reports true even
                // when the page was opened only to log out.
                login_success = true;
                Log.d("mytag", "setupWebview: Already logged in.. ");
                // The isLogout field is not yet populated here because onCreateView parses the
                // arguments after this method returns, so the argument is read directly.
                boolean openedForLogout = getArguments() != null && getArguments().getBoolean("isLogout");
                if(dialog!=null && !openedForLogout){
                    dialog.dismiss();
                }
            }
        }catch (Exception e){

            e.printStackTrace();
            Log.d("mytag", "setupWebview: EXC::"+e);
        }

    }



    /**
     * Holds either an activity or a dialog, never both, depending on which constructor
     * setupWebview chose; mContext being null therefore means dialog mode.
     */
    public static class AlternateLoginInterface {
        Activity mContext;
        Dialog mDialog;

        public AlternateLoginInterface(Activity c) {
            this.mContext = c;
        }

        public AlternateLoginInterface(Dialog mDialog) {
            this.mDialog = mDialog;
        }

        /**
         * Receives the login or logout result from the web page
         */
        @JavascriptInterface
        public void postMessage(String message, boolean isSuccess) {

            try {
                Log.d("mytag", "postMessage: message: " + message);
                Log.d("mytag", "postMessage isSuccess: " + isSuccess);
                if (isSuccess) {
                    // Matching ignores case, so "LOGIN" also counts; a null message throws and is
                    // caught below, leaving the state unchanged.
                    if (message.equalsIgnoreCase("login")) {
                        if (mContext == null) {
                            SharedPreferenceManager.setAlternateLogin(mDialog.getContext());
                        } else {
                            SharedPreferenceManager.setAlternateLogin(mContext);
                        }
                        Log.d("mytag", "postMessage: Login....... ");

                        login_success = true;
                        if(mDialog==null){
                            mContext.finish();
                        }else{

                            if(mListener!=null){
                                mListener.OnCloseDialog(true);
                            }

                            // Dismisses the shared static dialog rather than mDialog; the
                            // dismissal then leads to onDestroyView, which reports to the listener
                            // again using login_success.
                            dialog.dismiss();

                        }

                    } else if (message.equalsIgnoreCase("logout")) {

                        // Logout clears the stored credentials but does not change login_success.
                        if (mContext == null) {
                            SharedPreferenceManager.clearCredentails(mDialog.getContext());
                            Toast.makeText(mDialog.getContext(), "Lagout successfully", Toast.LENGTH_SHORT).show();

                        } else {
                            SharedPreferenceManager.clearCredentails(mContext);
                            Toast.makeText(mContext, "Lagout successfully", Toast.LENGTH_SHORT).show();
                        }
                        Log.d("mytag", "postMessage: Logout....... ");
                        if(mDialog==null){
                            mContext.finish();
                        }else{
                            if(mListener!=null){
                                mListener.OnCloseDialog(true);
                            }

                            dialog.dismiss();

                        }


                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "postMessage: EXC::" + e);
            }


        }


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Embedded mode has no dialog window to size.
        if (getDialog() == null)
            return;


        final Window w = getDialog().getWindow();

        getDialog().setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams attributes = w.getAttributes();
        // Phones use the full screen width; tablets use a fixed 400 dp width, converted to pixels
        // by dpToPx. Both use a wrap-content height.
        if (!CommonUtility.isTablet(getActivity())) {
            w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            w.setLayout(CommonUtility.dpToPx(getActivity().getResources(), 400), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Static so the nested bridge can reach it; set only in onCreateView.
     */
    private static Mylogin_dialog mListener;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mListener != null) {
            // Reports true if login succeeded or a session already existed when the page loaded,
            // and false otherwise, such as when the user closed the page before finishing.
            if (login_success) {
                mListener.OnCloseDialog(true);
            } else {
                mListener.OnCloseDialog(false);
            }
        }
    }


}
