/*
 * Magazine screen for this storyboard variant, built on MagazineCoreActivity. Setup applies the
 * language, tags the storyboard as "SB3", clears any saved downloaded-magazine map and installs
 * the layout and navigation listeners. On create it registers the device for push when online.
 * When the category filter returns OK, it asks the visible MagazineFragment to reload.
 */
package com.jaldatix.storyboard3;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.MagazineCoreActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.fragments.MagazineFragment;
import com.jaldatix.storyboard3.listener.OnLayoutUpdateListener;
import com.jaldatix.storyboardKIWI.listener.OnLoadNavigationMenuListener;
import com.jaldatix.storyboardKIWI.CategoryFilterActivity;

import java.util.HashMap;

import nl.jaldatix.tagmanager.TagManagerUtil;

public class StoryBoard3MagazineActivity extends MagazineCoreActivity {


    @Override
    public boolean onSetup(CoreSetup coreSetup) {
        super.onSetup(coreSetup);
        // The language is set on the setup before the storyboard type and listeners are applied.
        coreSetup.setLanguage(this);
        coreSetup.setStotryboardType("SB3");

        TagManagerUtil.pushStoryBoard(this, "storyBoard3");

        HashMap<String, Integer> hashMap = FileUtility.getDownloadMagazineHashmap(getBaseContext());
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        // A non-empty saved map is replaced by an empty one and written back, so each setup starts
        // with no saved magazine download entries. A null or empty map is not written.
        if (hashMap.size() > 0) {
            hashMap = new HashMap<>();
            FileUtility.addDownloadMagazine(getBaseContext(), hashMap);
        }
        coreSetup.setLayoutUpdateListner(new OnLayoutUpdateListener());
        coreSetup.setOnLoadNavMenusListner(new OnLoadNavigationMenuListener());
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (InternetUtility.isInternetAvailable(this)) {
            int PUSH_APP_ID = Integer.parseInt((Core.getInstance().getCoreSetup().getPushNotificationAppID()));

            registerDeviceToStore(CoreApiConstants.getDeviceRegistrationUrl(this, PUSH_APP_ID, CommonUtility.getDeviceInfo()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            Intent refreshIntent = getIntent();
            // Reads "result" from the intent that started this activity, not from data, and
            // defaults to 0 when the extra is absent.
            int msbCacheStatus = refreshIntent.getIntExtra("result", 0);
            Log.d("EELCODBG", "ActivityResult RES " + resultCode + " (" + msbCacheStatus + ")");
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
