/*
 * Hosts SubscriptionFragment in the settings layout. It toggles the base class's loadActionbar
 * flag around resume and pause, and calls CommonUtility.pushDownActivity after finishing.
 */
package com.jaldatix.storyboard3;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.fragments.SubscriptionFragment;

public class SubscriptionActivity extends CoreChildActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_setting);
        // On recreation the fragment manager restores the existing fragment, so adding a new one
        // here would put a second copy in the container.
        if (bundle != null) return;

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        SubscriptionFragment subscriptionFragment = new SubscriptionFragment(false);
        transaction.add(R.id.setting_fl, subscriptionFragment);
        transaction.commit();
    }

    @Override
    public void finish() {
        super.finish();
        CommonUtility.pushDownActivity(SubscriptionActivity.this);
    }

    @Override
    protected void onResume() {
        // The flag is set before super.onResume(), so the value is already in place when the base
        // class's resume code runs; onPause sets it back to true the same way.
        loadActionbar = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        loadActionbar = true;
        super.onPause();
    }
}
