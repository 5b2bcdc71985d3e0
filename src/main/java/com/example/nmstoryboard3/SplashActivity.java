package com.example.nmstoryboard3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.jaldatix.storyboard3.StoryBoard3MagazineActivity;

/**
 * storyboard3's start: fills the setup that nothing else fills, from the app's resources, and opens the store.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CoreSetup coreSetup = Core.getInstance().getCoreSetup();
        coreSetup.setAppContext(getApplicationContext());
        coreSetup.setCurrentAppName(getString(R.string.storyboard3_app_name));
        CoreConstant.storeKey = getString(R.string.store_key);
        coreSetup.setVariableStoreMainKey(CoreConstant.storeKey);
        coreSetup.setPushNotificationAppID(getString(R.string.push_app_id));
        coreSetup.setGoogleAnalyticID(getString(R.string.ga_trackingId));

        // a route's detail lists the latest articles of its club
        CoreConstant.isShowLatestClub = true;

        startActivity(new Intent(this, StoryBoard3MagazineActivity.class));
        finish();
    }
}
