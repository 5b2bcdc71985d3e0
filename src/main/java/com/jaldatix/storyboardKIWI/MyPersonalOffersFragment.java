/*
 * Builds an account screen that shows two embedded panels, a login panel and a subscription panel,
 * each in its own container of this fragment's layout. onCreateView inflates the layout, sets up
 * the back button and hands each child fragment to replaceFragments with flags that mark it as
 * opened from the personal-offers account flow. onResume logs a screen view when analytics
 * recording is on.
 */
package com.jaldatix.storyboardKIWI;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.Login_FullScreenFragement;
import com.jaldatix.storyboardKIWI.fragments.Subscribe_Dailog;

import nl.jaldatix.ReaderConstants;

public class MyPersonalOffersFragment extends Fragment {
    View layout;
    LinearLayout ll_subscription_details, ll_my_personal_offers;
    ImageButton ib_back_poffers;

    public MyPersonalOffersFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.activity_my_personal_offers, container, false);
        ll_subscription_details = layout.findViewById(R.id.ll_subscription_details);
        ll_my_personal_offers = layout.findViewById(R.id.ll_my_personal_offers);
        ib_back_poffers = layout.findViewById(R.id.ib_back_poffers);
        // On tablets the back button is hidden; on phones it is shown and pops back through the
        // activity.
        if (CommonUtility.isTablet(getActivity())) {
            ib_back_poffers.setVisibility(View.GONE);
        }
        else {
            ib_back_poffers.setVisibility(View.VISIBLE);
        }

        // Both child fragments get isFromAccountPersonalOffer set to true so they can tell they
        // sit inside this screen; only the subscription panel also gets isNewSubscriptionUI.
        Fragment fragment = new Login_FullScreenFragement();
        Bundle args = new Bundle();
        args.putBoolean("isFromAccountPersonalOffer", true);
        fragment.setArguments(args);
        replaceFragments(fragment, R.id.ll_my_personal_offers);

        Fragment subscription_Dailog_frgmnt = new Subscribe_Dailog();
        Bundle subscriptionData = new Bundle();
        subscriptionData.putBoolean("isNewSubscriptionUI", true);
        subscriptionData.putBoolean("isFromAccountPersonalOffer", true);
        subscription_Dailog_frgmnt.setArguments(subscriptionData);
        replaceFragments(subscription_Dailog_frgmnt, R.id.ll_subscription_details);

        ib_back_poffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        return layout;
    }

    /**
     * Replaces whatever sits in container id i with fragment through the activity's
     * FragmentManager, not a child manager, and without addToBackStack, so a back press does not
     * undo it. commit() only schedules the transaction, which runs on the main thread after
     * onCreateView has returned this layout. Needs getActivity() to be non-null.
     */
    public void replaceFragments(Fragment fragment, int i) {
        Log.d("mytag", "replaceFragment: ");
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(i, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();
    }
    /**
     * Sends one SCREEN_VIEW event with a fixed screen name and this class's simple name, only when
     * KIWIConstants.enableRecordScreen is true; it runs on every resume, so coming back to the
     * screen logs again.
     */
    private void recordScreenView() {
        if (KIWIConstants.enableRecordScreen){
            FirebaseAnalytics firebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "My Personal Offers Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded");
        }
    }
}
