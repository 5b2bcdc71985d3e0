/*
 * Shows the list of FAQs fetched from the service, using the "faq" type, the store key and the
 * device id, and binds them through FAQAdapter with this fragment as the reload listener. The
 * views are held in static fields, so they are shared across instances and point at the views of
 * the last fragment whose view was created. getAllFAQ runs from onCreateView, from onResume and
 * from onReload, so the list is requested on creation and again on each resume. onResume and
 * onReload also show the list area and hide the other container before fetching.
 */
package com.jaldatix.storyboardKIWI;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.adapters.FAQAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.model.FAQModel;
import nl.jaldatix.network.APIClient;
import com.jaldatix.storyboardKIWI.service.APIService;

import java.util.List;

import nl.jaldatix.ReaderConstants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FAQFragmentServices extends Fragment implements FAQDetailFragment.ReloadFragment {
    View rootView;

    /**
     * Static view references are replaced each time onCreateView runs for any instance of this
     * fragment.
     */
    public static ImageButton btn_back_faq;
    public static TextView tv_faq_title;
    public static RecyclerView rv_faq;


    public static LinearLayout ll_faq_container, ll_ffaq;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_faq_services,container,false);
        rv_faq=rootView.findViewById(R.id.rv_faq);
        btn_back_faq=rootView.findViewById(R.id.btn_back_faq);
        tv_faq_title=rootView.findViewById(R.id.tv_faq_title);
        ll_faq_container=rootView.findViewById(R.id.ll_faq_container);
        ll_ffaq=rootView.findViewById(R.id.ll_ffaq);

        // The layout manager is set before any adapter arrives from the asynchronous request,
        // because RecyclerView lays out no items without one.
        rv_faq.setLayoutManager(new LinearLayoutManager(getActivity()));
        getAllFAQ();

        // On tablets the back button is hidden. On phones it forwards the press to the activity.
        if (CommonUtility.isTablet(getActivity())){
            btn_back_faq.setVisibility(View.GONE);
        }else {
            btn_back_faq.setVisibility(View.VISIBLE);
        }

        btn_back_faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        return rootView;
    }

    /**
     * Only building and queuing the request sits inside the try block. The callbacks run later on
     * their own, so exceptions thrown inside them are not caught here.
     */
    private void getAllFAQ() {
        try {
            String device = CoreApiConstants.getDeviceId(getActivity());

            String key = Core.getInstance().getCoreSetup().getVariableStoreMainKey();

            Log.d("mytag", "getAllFAQ:device: "+device+"\nKey::"+key);

            // With no connection nothing is requested, and the list keeps its current adapter.
            if (InternetUtility.isInternetAvailable(getActivity())) {
                Log.d("mytag", "getAllFAQ: ");
                Call<List<FAQModel>> call=APIClient.getRetrofit().create(APIService.class).getFaq("faq",key, device);
                call.enqueue(new Callback<List<FAQModel>>() {
                    @Override
                    public void onResponse(Call<List<FAQModel>> call, Response<List<FAQModel>> response) {
                        if(response.isSuccessful()){
                            List<FAQModel> faqList= response.body();
                            Log.d("mytag", "onResponse: faqList:"+faqList.size());
                            // An empty list leaves the existing adapter in place, so rows from an
                            // earlier fetch stay on screen.
                            if(faqList.size()>0){
                                // A new adapter is created on every non-empty response. The
                                // adapter receives this fragment so it can pass it on as the
                                // reload listener.
                                rv_faq.setAdapter(new FAQAdapter(getActivity(),faqList, FAQFragmentServices.this));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<FAQModel>> call, Throwable t) {
                        Log.d("mytag", "onFailure: Exc: "+t);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("mytag", "getAllFAQ:EXC: "+ex);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("mytag", "onResume: FAQ");
        // The title is reset on every resume, after the null check on the shared static field.
        if(tv_faq_title!=null) {
            tv_faq_title.setText(getResources().getString(R.string.FAQ_service_menu_alternate));
        }
        // This restores the list view state on every resume: the FAQ area is shown and the other
        // container is hidden.
        ll_ffaq.setVisibility(View.VISIBLE);
        ll_faq_container.setVisibility(View.GONE);

        // Because onCreateView also fetches, showing the fragment for the first time requests the
        // list twice.
        getAllFAQ();

        recordScreenView();


    }

    private void recordScreenView(){
        if (KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "FAQ Screen");
            params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
            Log.d("mytag", "onResume: Screen Recorded");
        }

    }

    @Override
    public void onDetach() {
        Log.d("mytag", "onDetach: ");
        super.onDetach();
    }

    /**
     * Runs when this fragment is the detail screen's reload listener. It resets the visibility the
     * same way onResume does and fetches the list again.
     */
    @Override
    public void onReload() {
        Log.d("mytag", "onReload: ");
        ll_ffaq.setVisibility(View.VISIBLE);
        ll_faq_container.setVisibility(View.GONE);
        getAllFAQ();
    }
}
