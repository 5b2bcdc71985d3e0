package com.example.nmstoryboard3;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.utility.DownloadReceiver;
import com.ee.jaldatix.core.utility.QueueHandler;
import com.jaldatix.storyboard3.StoryBoard3MagazineActivity;

/**
 * storyboard3's start: fills the setup that nothing else fills, from the app's resources, as KIWI's start does
 * under its own app name, sets downloads up as KIWI's hub does, and opens the store.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        com.example.KIWI.SplashActivity.fillSetup(this, getString(R.string.storyboard3_app_name));

        // a route's detail lists the latest articles of its club
        CoreConstant.isShowLatestClub = true;

        // downloads wait in the queue that DownloadService works through; its broadcasts reach the screen that
        // waits for them (the phone's detail and the store of all editions register no receiver of their own)
        QueueHandler.shared.setContext(getApplicationContext());
        Magazine.startDownloadingMagazineService(this);
        IntentFilter downloads = new IntentFilter(DownloadReceiver.ACTION_DOWNLOAD_COMPLETE);
        downloads.addAction(DownloadReceiver.ACTION_DOWNLOAD_FAILED);
        downloads.addAction(DownloadReceiver.ACTION_DOWNLOAD_PROGRESS);
        getApplicationContext().registerReceiver(new DownloadReceiver(), downloads);

        startActivity(new Intent(this, StoryBoard3MagazineActivity.class));
        finish();
    }
}
