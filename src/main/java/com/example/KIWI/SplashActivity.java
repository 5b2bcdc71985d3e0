package com.example.KIWI;

import android.app.Activity;
import android.content.Context;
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

        fillSetup(this, getString(R.string.app_name));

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

    /**
     * Fills the setup from the app's resources (store key, push app id, analytics id) under this app name; the
     * toolbar (its search, the drawer's button) shows when the build shows it.
     */
    public static void fillSetup(Context context, String appName) {
        CoreSetup coreSetup = Core.getInstance().getCoreSetup();
        coreSetup.setAppContext(context.getApplicationContext());
        coreSetup.setCurrentAppName(appName);
        CoreConstant.storeKey = context.getString(R.string.store_key);
        coreSetup.setVariableStoreMainKey(CoreConstant.storeKey);
        ReaderConstants.variableStoreMainKey = CoreConstant.storeKey;
        coreSetup.setPushNotificationAppID(context.getString(R.string.push_app_id));
        CoreConstant.pushAppID = context.getString(R.string.push_app_id);
        coreSetup.setGoogleAnalyticID(context.getString(R.string.ga_trackingId));
        coreSetup.setActionBarVisible(KIWIConstants.ActionbarShow);
    }
}
