/*
 * Launch activity that sets up the shared core for the "SB3" storyboard with custom layout and
 * navigation-menu listeners. After super.onCreate it registers the device when online. It then
 * moves files from the older SB3Constants magazine folder into the core's magazine folder.
 */
package com.jaldatix.storyboardKIWI;

import android.os.Bundle;
import android.util.Log;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.ArticleCoreActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.jaldatix.storyboardKIWI.constants.SB3Constants;
import com.jaldatix.storyboardKIWI.listener.OnLayoutUpdateListener;
import com.jaldatix.storyboardKIWI.listener.OnLoadNavigationMenuListener;

import java.io.File;

import nl.jaldatix.tagmanager.TagManagerUtil;

public class StoryboardKIWIActivity extends ArticleCoreActivity {
    @Override
    public boolean onSetup(CoreSetup coreSetup) {
        super.onSetup(coreSetup);

        coreSetup.setStotryboardType("SB3");
        TagManagerUtil.pushStoryBoard(StoryboardKIWIActivity.this, "storyBoard3");

        coreSetup.setLayoutUpdateListner(new OnLayoutUpdateListener());
        coreSetup.setOnLoadNavMenusListner(new OnLoadNavigationMenuListener());

        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if(InternetUtility.isInternetAvailable(this)) {

            // The push-notification app ID is parsed with Integer.parseInt, so a non-numeric value
            // throws NumberFormatException here.
            registerDeviceToStore(CoreApiConstants.getDeviceRegistrationUrl(this, Integer.parseInt(Core.getInstance().getCoreSetup().getPushNotificationAppID()),
                    CommonUtility.getDeviceInfo()));
        }

        //transfer old paths
        String path1 = SB3Constants.MAGAZINE_FOLDER;
        String path2 = CoreConstant.getMagazineFolder();

        Log.d("SB3","fldr "+path2);
        File dir1 = new File(path1);
        File dir2 = new File(path2);
        // Make sure the path directories exist.
        if (dir1.exists() && dir1.isDirectory() && dir2.exists() && dir2.isDirectory()) {
            // Get a list of all files in first directory.
            File[] files = dir1.listFiles();
            // listFiles returns null on an I/O error, and onCreate then stops without moving
            // anything.
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; ++i) {
                File f2 = new File(path1, files[i].getName());
                File f3 = new File(path2, files[i].getName());
                // Each entry keeps its name, so old/abc becomes new/abc. A failed renameTo, such
                // as across file systems, leaves the file in place and logs nothing.
                if (f2.renameTo(f3)) {
                    Log.v("FILES", "Move file successful.");
                }
            }
        }
    }
}
