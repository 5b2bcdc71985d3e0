package com.example.KIWI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import nl.jaldatix.ReaderConstants;

/**
 * KIWI's start: fills the setup that nothing else fills before the hub opens, from the app's resources,
 * hands on what a tapped notification carries, and opens the hub.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CoreSetup coreSetup = Core.getInstance().getCoreSetup();
        coreSetup.setAppContext(getApplicationContext());
        coreSetup.setCurrentAppName(getString(R.string.app_name));
        CoreConstant.storeKey = getString(R.string.store_key);
        coreSetup.setVariableStoreMainKey(CoreConstant.storeKey);
        ReaderConstants.variableStoreMainKey = CoreConstant.storeKey;
        coreSetup.setPushNotificationAppID(getString(R.string.push_app_id));
        CoreConstant.pushAppID = getString(R.string.push_app_id);
        coreSetup.setGoogleAnalyticID(getString(R.string.ga_trackingId));

        // the bottom bar offers every part of the hub
        CoreConstant.KiwiMenu = new String[]{"Home", "Edities", "Articles", "Routes", "More"};
        KIWIConstants.Articleshow = true;
        KIWIConstants.Routeshow = true;

        // a tapped notification names the article or edition the hub opens
        Intent intent = getIntent();
        if (intent.hasExtra(KIWIConstants.ARTICLE_ID))
            KIWIConstants.articleId = intent.getStringExtra(KIWIConstants.ARTICLE_ID);
        if (intent.hasExtra(KIWIConstants.EDITION_ID))
            KIWIConstants.editionId = intent.getStringExtra(KIWIConstants.EDITION_ID);

        startActivity(new Intent(this, CoreKIWIActivity.class));

        // the download-complete notification opens the downloaded edition in the reader
        if (intent.hasExtra("MAGAZINEID"))
            CommonUtility.openMagazine(this, intent.getLongExtra("MAGAZINEID", 0), CoreConstant.getMagazineFolder(), intent.getStringExtra("PAGE"));

        finish();
    }
}
