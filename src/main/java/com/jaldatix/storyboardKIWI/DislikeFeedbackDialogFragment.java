/*
 * Shows a full-screen dialog where a user explains a dislike, validates the feedback text and
 * email, and posts them to a feedback endpoint. The post also carries the device id, the main
 * variable-store key, the app version and package, and the logged-in user id. The id comes from
 * the stored user-detail map, or is 0 when no entry is found. The dialog field is set in
 * onCreateDialog and read again in onStart. The close button and a successful submit both dismiss
 * through that field. A screen-view event is logged to Firebase Analytics on each resume.
 */
package com.jaldatix.storyboardKIWI;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import nl.jaldatix.network.APIClient;
import com.jaldatix.storyboardKIWI.service.APIService;
import com.jaldatix.storyboardKIWI.utility.ValidationLib;

import java.util.HashMap;

import nl.jaldatix.ReaderConstants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DislikeFeedbackDialogFragment extends DialogFragment {

    View rootView;

    /**
     * Held so that listeners and the network callback can dismiss the dialog; it is reassigned
     * from getDialog in onStart.
     */
    Dialog dialog;



    ImageButton ib_close;

    ImageView iv_feedback_image;

    TextView tv_feedback;

    EditText  et_feedback_name, et_feedback_email, et_feedback_text;

    Button btn_submit_feedback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before onCreateDialog builds the dialog, or the theme and
        // no-title style would not apply.
        setStyle(STYLE_NO_TITLE, R.style.full_screen_dialog);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment adds the returned view to the dialog
        // itself.
        rootView=inflater.inflate(R.layout.dislike_button_feedback_form,container,false);

        ib_close=rootView.findViewById(R.id.ib_close);

        iv_feedback_image=rootView.findViewById(R.id.iv_feedback_image);
        tv_feedback=rootView.findViewById(R.id.tv_feedback);
        et_feedback_text=rootView.findViewById(R.id.et_feedback_text);
        et_feedback_email=rootView.findViewById(R.id.et_feedback_email);
        et_feedback_name=rootView.findViewById(R.id.et_feedback_name);
        btn_submit_feedback=rootView.findViewById(R.id.btn_submit_feedback);



        ib_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onCreateDialog runs before onCreateView, so the field is already set when this
                // listener can fire.
                dialog.dismiss();
            }
        });

        btn_submit_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The && short-circuits, so the email is validated only after the text passes; the
                // name field is never validated.
                if (ValidationLib.isValidField(et_feedback_text, getResources().
                        getString(R.string.error_please_enter_text)) && ValidationLib.isValidEmail(et_feedback_email)) {
                    submitFeedback();

                }

            }
        });

        return rootView;

    }


    private void submitFeedback() {
        String deviceID = CoreApiConstants.getDeviceId(getActivity().getApplicationContext());
        String encryptKey=Core.getInstance().getCoreSetup().getVariableStoreMainKey();
        // These defaults are sent if the package lookup below fails: version "1.0" and an empty
        // app id.
        String appVersion="1.0";
        PackageManager manager = getActivity().getApplicationContext().getPackageManager();
        PackageInfo info = null;
        String appId="";
        try {
            info = manager.getPackageInfo(getActivity().getApplicationContext().getPackageName(), 0);
            appVersion=info.versionName;
            appId=info.packageName;
            Log.e("test","appid: "+appId);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Stays 0 when the user map is missing or has no entry for the key, so anonymous feedback
        // is sent with user id 0.
        long loggedinUserId=0;
        // The lookup key is derived from the main store key and the device id, the same inputs
        // used for storing logged-in users.
        String loggedinKey=CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
        HashMap<String, UserDetailDto> userDetailDtoHashMap=FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if(userDetailDtoHashMap!=null) {
            UserDetailDto userDetailDto = userDetailDtoHashMap.get(loggedinKey);
            if(userDetailDto!=null){
                loggedinUserId=userDetailDto.userId;
            }
        }


        // With no connection nothing is sent and no message is shown; the dialog simply stays
        // open.
        if (InternetUtility.isInternetAvailable(getActivity().getApplicationContext())) {

            Log.d("mytag", "submitFeedback: ");
            // enqueue runs the call asynchronously, and Retrofit on Android delivers the callbacks
            // on the main thread, where the Toasts and dismiss are allowed.
            APIClient.getRetrofit().create(APIService.class).submitFeedback(deviceID, encryptKey, appVersion, appId,
                    loggedinUserId, et_feedback_text.getText().toString(),
                    et_feedback_name.getText().toString(), et_feedback_email.getText().toString())
                    .enqueue(new Callback<Integer>() {
                        @Override
                        public void onResponse(Call<Integer> call, Response<Integer> response) {
                            // The response can arrive after the fragment is detached, when
                            // getResources would throw, so it is ignored in that case.
                            if (!isAdded()) return;
                            if (response.isSuccessful()) {
                                Integer result = response.body();
                                // Only a non-negative server result counts as success; a negative
                                // value leaves the dialog open with no message.
                                if(result>=0){
                                    Toast.makeText(getActivity(), getResources().getString(R.string.feedback_submit_succes), Toast.LENGTH_SHORT).show();
                                    Log.d("mytag", "Result "+result);
                                    dialog.dismiss();
                                }
                            }
                            else{
                                Log.d("mytag", "Error ");
                            }
                        }

                        @Override
                        public void onFailure(Call<Integer> call, Throwable t) {
                            Log.d("mytag", "onFailure:: "+t);
                            // Logging happens before this guard so failures are recorded even when
                            // the fragment is already gone.
                            if (!isAdded()) return;
                            Toast.makeText(getActivity(), getResources().getString(R.string.failure_please_try_again), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
         // Kept in the field so the close button and submit callback can dismiss it.
         dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Touches outside the window do not close the form, so typed feedback is not lost by
        // accident.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-read in case the framework recreated the dialog since onCreateDialog.
        dialog = getDialog();

        if (dialog != null) {
            // onStart runs after onActivityCreated, so this full-screen size is applied after the
            // size chosen there.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        }
    }


    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);

        Window window = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // setLayout takes pixels, so tablets get a fixed width of 400 pixels, while phones span
        // the full width; both wrap their content in height.
        if (CommonUtility.isTablet(getActivity())) {
            window.setLayout(400, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, so returning to the dialog logs another screen view.
        recordScreenView();

    }

    private void recordScreenView(){
        // When the flag is off, no analytics event is sent at all.
        if (KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Rate Dislike Screen");
            params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
            Log.d("mytag", "onResume: Screen Recorded");
        }

    }
}
