/*
 * Shows a single FAQ entry from the "ques" and "answer" arguments, using the question both as the
 * title and above the answer. Whatever object is stored in the static reloadCallback is told to
 * reload when the back button is pressed and whenever this screen pauses. The reload happens
 * before the back press is forwarded to the activity.
 */
package com.jaldatix.storyboardKIWI;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import nl.jaldatix.ReaderConstants;

public class FAQDetailFragment extends Fragment {
    View rootView;
    TextView tv_faq_ans, tv_faq_ques_detail, tv_faqdetail_title;
    ImageButton btn_back_faq_detail;

    /**
     * The field is static, so one listener is shared by every instance, and the last one assigned
     * receives all calls. When it is null, no reload is requested.
     */
    public static ReloadFragment reloadCallback;

    public interface ReloadFragment{
        void onReload();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.faq_detail_fragment,container,false);

        tv_faq_ans=rootView.findViewById(R.id.tv_faq_ans);
        tv_faq_ques_detail=rootView.findViewById(R.id.tv_faq_ques_detail);
        tv_faqdetail_title=rootView.findViewById(R.id.tv_faqdetail_title);
        btn_back_faq_detail=rootView.findViewById(R.id.btn_back_faq_detail);

        // Without arguments, the three text views keep whatever the layout gives them.
        if(getArguments()!=null){
            Bundle args=getArguments();
            String ques=args.getString("ques");
            String ans=args.getString("answer");


            tv_faq_ques_detail.setText(ques);
            tv_faqdetail_title.setText(ques);
            tv_faq_ans.setText(ans);
        }

        btn_back_faq_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(reloadCallback!=null){
                    // The listener is notified before the back press, so the list screen can start
                    // reloading as this fragment leaves.
                    reloadCallback.onReload();
                }
                getActivity().onBackPressed();
            }
        });



        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();

    }

    private void recordScreenView(){
        if (KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "FAQ Detail Screen");
            params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
            Log.d("mytag", "onResume: Screen Recorded");
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("mytag", "onPause: FAQDetail");
        // Pausing also triggers a reload, so the listener is notified on any departure from this
        // screen, not only through the back button.
        if(reloadCallback!=null){
            reloadCallback.onReload();
        }
    }
}
