/*
 * Screen that hosts a category filter fragment inside the settings layout and shows no title bar.
 * It sets its result as soon as it is created, so the caller gets that result however the screen
 * is later closed.
 */
package com.jaldatix.storyboardKIWI;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.fragments.CategoryfilterSegmentFragment;

public class CategoryFilterActivity extends FragmentActivity {
    /**
     * The same value is used as both the result code and the "result" extra, so callers can check
     * either one.
     */
    public static int OKstatus = 63;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);

        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            CategoryfilterSegmentFragment sfragment;
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            sfragment = new CategoryfilterSegmentFragment();
            transaction.add(R.id.setting_fl, sfragment);
            transaction.commit();
        }

        Log.d("EELCO", "parent result in create... ?? ");
        // The result is set here, before any user action, so a plain back press still reports it
        // to the calling activity.
        Intent mIntent = new Intent();
        mIntent.putExtra("result", OKstatus);
        setResult(OKstatus, mIntent);

    }

    @Override
    public void finish() {
        super.finish();
        // This runs after the framework's finish has been called.
        CommonUtility.pushDownActivity(this);
    }
}
