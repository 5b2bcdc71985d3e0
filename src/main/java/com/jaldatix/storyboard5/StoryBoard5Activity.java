package com.jaldatix.storyboard5;

import android.content.IntentFilter;
import android.os.Bundle;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.MagazineCoreActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.fragments.NewsFragment;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.DownloadReceiver;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.QueueHandler;
import com.jaldatix.storyboard5.fragments.MagazineFragment;
import com.jaldatix.storyboard5.fragments.MyMagazineFragment;
import com.jaldatix.storyboard5.fragments.SubscribeFragment;
import com.jaldatix.storyboard5.listener.OnLayoutUpdateListener;
import com.jaldatix.storyboard5.listener.OnLoadNavigationMenuListener;

import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * storyboard5's start: fills the setup from the app's resources and opens the store in its tabs
 * (store, library, news, login: the order of the arrays tab_title_tags and bottom_tab_titles).
 */
public class StoryBoard5Activity extends MagazineCoreActivity {
    // a finished download is added to the Library and told to the store, as KIWI's hub does
    DownloadReceiver downloadReceiver = new DownloadReceiver();

    @Override
    public boolean onSetup(CoreSetup coreSetup) {
        super.onSetup(coreSetup);
        coreSetup.setAppContext(getApplicationContext());
        coreSetup.setCurrentAppName(getString(R.string.app_name));
        CoreConstant.storeKey = getString(R.string.store_key);
        coreSetup.setVariableStoreMainKey(CoreConstant.storeKey);
        coreSetup.setPushNotificationAppID(getString(R.string.push_app_id));
        coreSetup.setStotryboardType("SB5");
        TagManagerUtil.pushStoryBoard(this, "storyBoard5");

        coreSetup.setNavigationOptionsTab(true);
        coreSetup.setTabLauncherFragmentClass(new Class<?>[]{MagazineFragment.class, MyMagazineFragment.class, NewsFragment.class, SubscribeFragment.class});
        // the action bar carries the language flag that OnLayoutUpdateListener sets
        coreSetup.setActionBarVisible(true);
        coreSetup.setMultiLanguageSupport(true);
        coreSetup.setLayoutUpdateListner(new OnLayoutUpdateListener());
        coreSetup.setOnLoadNavMenusListner(new OnLoadNavigationMenuListener());

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the store's downloads wait in the queue that this service works through
        QueueHandler.shared.setContext(this);
        Magazine.startDownloadingMagazineService(this);
        if (InternetUtility.isInternetAvailable(this)) {
            registerDeviceToStore(CoreApiConstants.getDeviceRegistrationUrl(this, Integer.parseInt(Core.getInstance().getCoreSetup().getPushNotificationAppID()), CommonUtility.getDeviceInfo()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadReceiver.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction(DownloadReceiver.ACTION_DOWNLOAD_FAILED);
        intentFilter.addAction(DownloadReceiver.ACTION_DOWNLOAD_PROGRESS);
        registerReceiver(downloadReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(downloadReceiver);
    }
}
