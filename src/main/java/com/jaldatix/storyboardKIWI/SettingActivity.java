/*
 * Hosts a settings screen in a window without a title. On first creation it adds
 * SettingSegmentFragment to R.id.setting_fl; after recreation the fragment manager restores it, so
 * it is not added twice. finish() also runs CommonUtility.pushDownActivity.
 */
package com.jaldatix.storyboardKIWI;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.fragments.SettingSegmentFragment;

public class SettingActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the call throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);

        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            SettingSegmentFragment settingimage=new SettingSegmentFragment();
            transaction.add(R.id.setting_fl, settingimage);
            transaction.commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        CommonUtility.pushDownActivity(SettingActivity.this);
    }

}
