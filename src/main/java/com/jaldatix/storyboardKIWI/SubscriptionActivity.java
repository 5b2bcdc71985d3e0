/*
 * Shows a SubscriptionFragment, built with false, inside the settings layout's container. It also
 * flips the shared static CoreChildActivity.loadActionbar flag: the flag is cleared on resume and
 * set again on pause, so it is false only while this screen is in the foreground.
 */
package com.jaldatix.storyboardKIWI;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.fragments.SubscriptionFragment;

public class SubscriptionActivity  extends CoreChildActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        SubscriptionFragment mf = new SubscriptionFragment(false);
        ft.add(R.id.setting_fl, mf);
        ft.commit();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after the base finish, so the exit transition applies to the closing activity.
        CommonUtility.pushDownActivity(this);
    }

    @Override
    protected void onResume() {
        // Set before calling super, so the base class's resume runs with the flag already false.
        CoreChildActivity.loadActionbar=false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        CoreChildActivity.loadActionbar=true;
        super.onPause();
    }
}
