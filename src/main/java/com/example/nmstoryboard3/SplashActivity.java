package com.example.nmstoryboard3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.jaldatix.storyboard3.StoryBoard3MagazineActivity;

/**
 * storyboard3's start: fills the setup that nothing else fills, from the app's resources, as KIWI's start does
 * under its own app name, and opens the store.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        com.example.KIWI.SplashActivity.fillSetup(this, getString(R.string.storyboard3_app_name));

        // a route's detail lists the latest articles of its club
        CoreConstant.isShowLatestClub = true;

        startActivity(new Intent(this, StoryBoard3MagazineActivity.class));
        finish();
    }
}
