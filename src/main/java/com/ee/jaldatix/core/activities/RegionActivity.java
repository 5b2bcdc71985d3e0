/*
 * Hosts RegionSelectionFragment in region_fl. The result is set in onCreate, before any selection
 * is made.
 */
package com.ee.jaldatix.core.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.fragments.RegionSelectionFragment;
import com.example.nmcore.R;

public class RegionActivity extends FragmentActivity {
    /**
     * Used both as the result code and as the value of the result extra; the field is public,
     * static and not final.
     */
    public static int OKstatus = 63;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_region);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        RegionSelectionFragment regionFragment = new RegionSelectionFragment();
        ft.add(R.id.region_fl,regionFragment);
        ft.commit();
        // Because setResult runs here, the caller receives OKstatus whenever this activity
        // finishes, even if no region was chosen.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("result",OKstatus);
        setResult(OKstatus,returnIntent);

    }

    @Override
    public void finish() {
        super.finish();
    }
}
