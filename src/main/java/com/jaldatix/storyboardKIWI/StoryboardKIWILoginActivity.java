/*
 * A login entry activity built on LoginCoreActivity. During setup it marks the storyboard type as
 * "SB3", pushes a tag manager storyboard event and registers layout and navigation menu listeners.
 * On creation it registers the device with the store for push when the device is online. When the
 * category filter returns OK, it tells the current magazine fragment to reload.
 */
package com.jaldatix.storyboardKIWI;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.LoginCoreActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.fragments.MagazineFragment;
import com.jaldatix.storyboardKIWI.listener.OnLayoutUpdateListener;
import com.jaldatix.storyboardKIWI.listener.OnLoadNavigationMenuListener;

import nl.jaldatix.tagmanager.TagManagerUtil;

public class StoryboardKIWILoginActivity extends LoginCoreActivity {


  @Override
  public boolean onSetup(CoreSetup coreSetup) {
    super.onSetup(coreSetup);
    coreSetup.setStotryboardType("SB3");
    TagManagerUtil.pushStoryBoard(this, "storyBoard3");
    coreSetup.setLayoutUpdateListner(new OnLayoutUpdateListener());
    coreSetup.setOnLoadNavMenusListner(new OnLoadNavigationMenuListener());
    return false;
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (InternetUtility.isInternetAvailable(this)) {
      // The push notification app ID is kept as a string and parsed here. A non-numeric value
      // throws NumberFormatException and ends onCreate.
      String url = CoreApiConstants.getDeviceRegistrationUrl(this, Integer.parseInt(Core.getInstance().getCoreSetup().getPushNotificationAppID()), CommonUtility.getDeviceInfo());
      registerDeviceToStore(url);
    }

  }

  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Reloads only when request code 1 comes back with CategoryFilterActivity.OKstatus and the
    // fragment in core_container_fl is a MagazineFragment. A missing fragment fails the instanceof
    // check and is ignored.
    if (requestCode == 1) {
      getIntent().getIntExtra("result", 0);
      if (resultCode == CategoryFilterActivity.OKstatus) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.core_container_fl);
        if (fragment instanceof MagazineFragment) {
          ((MagazineFragment) fragment).reloadDataFromPopup();
        }
      }
    }
  }
}
