/*
 * Login screen for this storyboard variant, built on the shared LoginCoreActivity. During setup it
 * tags the storyboard as "SB3" and installs the layout and navigation menu listeners. On create it
 * registers the device for push when online. When a category filter screen returns OK, it asks the
 * visible MagazineFragment to reload.
 */
package com.jaldatix.storyboard3;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.LoginCoreActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.fragments.MagazineFragment;
import com.jaldatix.storyboard3.listener.OnLayoutUpdateListener;
import com.jaldatix.storyboardKIWI.listener.OnLoadNavigationMenuListener;
import com.jaldatix.storyboardKIWI.CategoryFilterActivity;

import nl.jaldatix.tagmanager.TagManagerUtil;

public class StoryBoard3LoginActivity extends LoginCoreActivity {

    @Override
    public boolean onSetup(CoreSetup coreSetup) {
        super.onSetup(coreSetup);
        coreSetup.setStotryboardType("SB3");

        TagManagerUtil.pushStoryBoard(this, "storyBoard3");

        coreSetup.setLayoutUpdateListner(new OnLayoutUpdateListener());
        coreSetup.setOnLoadNavMenusListner(new OnLoadNavigationMenuListener());

        // Returns false after the base setup and listener configuration.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (InternetUtility.isInternetAvailable(this)) {
            // The push app ID is stored as text; a non-numeric value makes parseInt throw
            // NumberFormatException here.
            int PUSH_APP_ID = Integer.parseInt((Core.getInstance().getCoreSetup().getPushNotificationAppID()));

            registerDeviceToStore(CoreApiConstants.getDeviceRegistrationUrl(this, PUSH_APP_ID, CommonUtility.getDeviceInfo()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 marks the category filter screen. A reload happens only when its result
        // equals CategoryFilterActivity.OKstatus and the container holds a MagazineFragment;
        // instanceof is false for a null fragment.
        if (requestCode == 1) {
            Intent refreshIntent = getIntent();
            refreshIntent.getIntExtra("result", 0);
            if (resultCode == CategoryFilterActivity.OKstatus) {
                Fragment f = getSupportFragmentManager().findFragmentById(R.id.core_container_fl);
                if (f instanceof MagazineFragment) {
                    MagazineFragment mf = (MagazineFragment) f;
                    mf.reloadDataFromPopup();
                }
            }
        }
    }
}
