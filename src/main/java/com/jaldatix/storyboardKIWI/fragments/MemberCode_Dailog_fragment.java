/*
 * Shows a member-code entry dialog and checks the entered code with the server through
 * Subscription.memberCodeThread. On a "1" reply it stores the code, calls up to three login-done
 * callbacks and swaps the input for an "active" message. The host activity must implement
 * Mylogin_dialog, because onCreateView casts it and onDestroyView tells it through OnCloseDialog
 * whether a login succeeded. When the "loginDoneCallBacks" argument is set, the callbacks are read
 * again from CoreKIWIActivity at success time, not taken from the constructor fields.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * Acts as its own click listener, so onClick tells the close and login buttons apart by view id.
 */
public class MemberCode_Dailog_fragment extends DialogFragment implements View.OnClickListener {

    private EditText loginEditText;
    private Button login;
    private ImageView login_close;
    private ProgressDialog progressDialog;
    private Dialog dialog;

    private Mylogin_dialog mListener;
    private String getLoggedInUrl;
    private String code;
    /**
     * Both values are copied from KIWIConstants when the fragment is built; textRegular reads
     * fontsList[0] and textBold reads fontsList[1].
     */
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;
    /**
     * Only call_login sets this to true, on a "1" reply; onDestroyView passes it to mListener.
     */
    private boolean login_success = false;
    TextView reg_sugg ;

    /**
     * Any of these three may be null, and each one is checked before it is called.
     */
    CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack magazineDetailFragmentKIWIOnLoginDoneCallBack;
    CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack homeFragmentKIWIOnLoginDoneCallBack;
    CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack editiesFragmentKIWIOnLoginDoneCallBack;


    /**
     * The framework uses this constructor when it recreates the fragment, so the callback fields
     * start out null. Arguments set before are restored with the fragment, so the flag from the
     * other constructor survives.
     */
    public MemberCode_Dailog_fragment()
    {

    }
    public MemberCode_Dailog_fragment(CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack magazineDetailFragmentKIWIOnLoginDoneCallBack,
                                      CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack homeFragmentKIWIOnLoginDoneCallBack,CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack editiesFragmentKIWIOnLoginDoneCallBack )
    {
        this.magazineDetailFragmentKIWIOnLoginDoneCallBack=magazineDetailFragmentKIWIOnLoginDoneCallBack;
        this.homeFragmentKIWIOnLoginDoneCallBack = homeFragmentKIWIOnLoginDoneCallBack;
        this.editiesFragmentKIWIOnLoginDoneCallBack = editiesFragmentKIWIOnLoginDoneCallBack;
        // Tells call_login to take the callbacks from CoreKIWIActivity on success, so a recreated
        // instance still reaches them.
        Bundle arguments = new Bundle();
        arguments.putBoolean("loginDoneCallBacks", true);
        setArguments(arguments);
    }
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Runs before inflation so the layout's strings resolve in the stored language.
        setLocale();
        View rootView = inflater.inflate(R.layout.membercode_dialog_fragment, container, false);
        try {
            // The back key can't close the dialog; only the close button can, and only when
            // KIWIConstants.disableLoginClose is false.
            if (getDialog() != null)
                getDialog().setCancelable(false);


            loginEditText = rootView.findViewById(R.id.code);
            login_close = rootView.findViewById(R.id.login_close_btn);
            login = rootView.findViewById(R.id.login_button);
            TextView membercode_title = rootView.findViewById(R.id.membercode_title);
            reg_sugg = rootView.findViewById(R.id.membercode_sugg);

            // Fonts are applied only when the manual font switch is on and at least one font path
            // exists, since textRegular indexes fontsList[0].
            if (fontChangeManual && fontsList.length > 0) {
                textRegular(membercode_title);
                textRegular(reg_sugg);
                textRegular(login);
                textRegular(loginEditText);

            }





            login_close.setOnClickListener(this);
            login.setOnClickListener(this);

            // The host must implement Mylogin_dialog. If this cast throws, the catch below skips
            // the already-active check that follows.
            mListener = (Mylogin_dialog) getActivity();

            // A stored member-code status hides the field and button. INVISIBLE keeps their space
            // in the layout, and the hint changes to the already-active text.
            if(SharedPreferenceManager.getMemberCodeLoginStatus(getActivity()))
            {
                reg_sugg.setText(R.string.membercode_alreadyactive);
                loginEditText.setVisibility(View.INVISIBLE);
                login.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();

            Log.d("mytag", "onCreateView: EXC::" + e);
        }
        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("Login Dialog", "onStart: ");
    }

    /**
     * Use of Regular type font.
     */
    private void textRegular(TextView text) {
        // fontsList[0] is a path inside the app's assets folder, loaded through the fragment's
        // context.
        text.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[0]));
    }

    /**
     * Use of Bold type font.
     */
    private void textBold(TextView text) {
        // Needs at least two entries in fontsList.
        text.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[1]));
    }


    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        if (dialog != null) {
            try {
                // requestFeature has to run before content is attached to the window, which is why
                // it sits here right after the dialog is created.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                // Keeps the soft keyboard closed when the dialog opens, until the user taps the
                // field.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                dialog.setCanceledOnTouchOutside(false);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dialog;
    }

    @SuppressLint("ResourceAsColor")
    private void call_login() {
        try {
            // Input is trimmed and then URL-encoded as UTF-8 because it becomes part of the
            // request URL; for example "ab 12" is encoded as "ab+12".
            code = loginEditText.getText().toString().trim();

                try {
                    code = URLEncoder.encode(code, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Input that is empty or only spaces trims to "" and stays "" after encoding, so
                // this alert appears. Any non-empty input stays non-empty after encoding.
                if (code.length() == 0) {
                    CommonUtility.showAlert(getActivity(), getString(R.string.membercode_title), getString(R.string.login_fail_description));
                }
                else
                {


                    // Shown before the request and dismissed first thing in the listener below.
                    progressDialog = CommonUtility.getProgressDialog(getActivity(), "", getString(R.string.loading), false);
                    progressDialog.show();
                    // The URL combines the variable-store main key, this device's id and the
                    // encoded code.
                    String getMemberCodeUrl =
                            CoreApiConstants.getMemberCodeURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                                    CoreApiConstants.getDeviceId(getActivity()),
                                   code);
                    Log.e("login","url= "+getMemberCodeUrl);
                    Subscription.memberCodeThread(getMemberCodeUrl, new Subscription.OnMemberCodeInListener() {
                        @Override
                        public void onMemberCodeIn(String response) {
                            // Dismissed for every reply, even null. A null reply then leaves the
                            // dialog open with no message.
                            progressDialog.dismiss();

                            if (response != null) {

                                // Only the exact string "1" counts as success; any other reply
                                // shows the invalid-code alert.
                                if (response.equals("1")) {
                                    //success
                                    login_success=true;
                                    // The stored value is the URL-encoded form of the code, not
                                    // the raw text that was typed.
                                    SharedPreferenceManager.storeMemberCodeLogin(getActivity(),code);
                                    if (getArguments() != null && getArguments().getBoolean("loginDoneCallBacks")) {
                                        // the screens that wait for the login, as the hub holds them now (also after a restore)
                                        CoreKIWIActivity activity = (CoreKIWIActivity) getActivity();
                                        magazineDetailFragmentKIWIOnLoginDoneCallBack = activity.magazineDetailFragmentKIWIOnLoginDoneCallBack;
                                        homeFragmentKIWIOnLoginDoneCallBack = activity.homeFragmentKIWIOnLoginDoneCallBack;
                                        editiesFragmentKIWIOnLoginDoneCallBack = activity.editiesFragmentKIWIOnLoginDoneCallBack;
                                    }

                                    // Each callback gets its own try block, so an exception in one
                                    // still lets the others and the UI change below run.
                                    if (magazineDetailFragmentKIWIOnLoginDoneCallBack != null) {
                                        try
                                        {
                                            magazineDetailFragmentKIWIOnLoginDoneCallBack.loginSuccessFull();
                                        }catch (Exception ex){}
                                    }

                                    if (homeFragmentKIWIOnLoginDoneCallBack != null) {
                                        try
                                        {
                                            homeFragmentKIWIOnLoginDoneCallBack.loginSuccessFull();
                                        }catch (Exception ex){}
                                    }

                                    if (editiesFragmentKIWIOnLoginDoneCallBack != null) {
                                        try
                                        {
                                            editiesFragmentKIWIOnLoginDoneCallBack.loginSuccessFull();
                                        }catch (Exception ex){}
                                    }


                                    // Gives the same hidden-input layout as the already-active
                                    // branch in onCreateView, but with the "just activated" text.
                                    reg_sugg.setText(R.string.membercode_active);
                                    loginEditText.setVisibility(View.INVISIBLE);
                                    login.setVisibility(View.INVISIBLE);





                                }
                                else {
                                    // The field and button stay visible, so the user can correct
                                    // the code and try again.
                                    Log.e("MemberCode", "=======>Invalid");
                                    //// Invalid code
                                    CommonUtility.showAlert(getActivity(), getString(R.string.membercode_title), getString(R.string.error_membercode));

                                }
                            }
                        }
                    });///subscription call
                }
        }
        catch (Exception e) {
            e.printStackTrace();
        }


    }



    /**
     * Get user detail.
     */
    private void getUserDetail() {

        try {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                // Builds the URL from the main key and the device id of the app context. The same
                // string is used as the cache key below.
                getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
                Log.e("logged", "url" + getLoggedInUrl);
                Subscription.startLoadingUserDetailThread(getLoggedInUrl, new Subscription.OnUserDetailListener() {
                    @Override
                    public void onUserLoaded(UserDetailDto userDetail) {

                        // Reads the cached map from file, or starts an empty one, then replaces
                        // this URL's entry and writes the whole map back.
                        HashMap<String, UserDetailDto> hashMap = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());
                        if (hashMap == null)
                            hashMap = new HashMap<>();
                        if (userDetail != null) {
                            hashMap.put(getLoggedInUrl, userDetail);
                            FileUtility.addUserDetail(Core.getInstance().getCoreSetup().getAppContext(), hashMap);
                            // Sends a "loginsuccessScreen" event labelled "USER" followed by the
                            // user id, e.g. "USER42" for id 42.
                            TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "loginsuccessScreen", "" + "USER" + userDetail.userId);

                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            if (getDialog() != null) {
                Window window = getDialog().getWindow();
                getDialog().setCanceledOnTouchOutside(false);
                WindowManager.LayoutParams windowParams = window.getAttributes();
                // Tablets get a fixed width of 400dp, converted to pixels; phones get the full
                // screen width. Height always wraps the content.
                if (CommonUtility.isTablet(getActivity())) {
                    window.setLayout(CommonUtility.dpToPx(getActivity().getResources(), 400), WindowManager.LayoutParams.WRAP_CONTENT);
                } else
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_close_btn) {
            // With this flag set, the close button does nothing. Since the dialog is also not
            // cancelable, this class then has no path by which the user can close it.
            if (!KIWIConstants.disableLoginClose){
                try {
                    if (getDialog() != null)
                        getDialog().dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (id == R.id.login_button) {
            call_login();
        }
    }

    /**
     * Set locale.
     */
    private void setLocale() {
        try {
            // The stored language code becomes the Locale used for both resource sets below.
            String lang = SharedPreferenceManager.get_language(getActivity());
            Log.e("MDFK", "set_language: " + lang);
            Resources resources = getResources();
            Configuration configuration = resources.getConfiguration();
            Locale locale = new Locale(lang);
            // Configuration.setLocale exists only from API 17. On older versions the configuration
            // is passed on without the new locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(locale);
            }
            // Both the fragment's and the activity's resources are updated, so getString calls
            // through either one use the chosen language.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            Resources activityResources = getActivity().getResources();
            Configuration activityConfiguration = activityResources.getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                activityConfiguration.setLocale(locale);
            }
            activityResources.updateConfiguration(activityConfiguration, activityResources.getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs each time the dialog's view is torn down, however it was closed, and reports the
     * outcome to the host.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (mListener != null) {

                // This is true only if this instance received a "1" reply; a cancelled or failed
                // attempt reports false.
                if(login_success)
                {
                    mListener.OnCloseDialog(true);
                }
                else
                {
                    mListener.OnCloseDialog(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
