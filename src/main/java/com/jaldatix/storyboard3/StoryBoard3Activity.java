/*
 * Starts the SB3 storyboard variant. During setup it sets the language, the storyboard type, the
 * analytics tag and the layout and navigation-menu listeners on the core setup. On create it
 * registers the device when online. It then moves files from the SB3 magazine folder into the core
 * magazine folder.
 */
package com.jaldatix.storyboard3;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.ArticleCoreActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.jaldatix.storyboard3.constants.SB3Constants;
import com.jaldatix.storyboard3.listener.OnLayoutUpdateListener;
import com.jaldatix.storyboardKIWI.listener.OnLoadNavigationMenuListener;

import java.io.File;
import java.util.Locale;

import nl.jaldatix.tagmanager.TagManagerUtil;

public class StoryBoard3Activity extends ArticleCoreActivity {
    @Override
    public boolean onSetup(CoreSetup coreSetup) {
        super.onSetup(coreSetup);
        coreSetup.setLanguage(this);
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
            // Integer.parseInt throws NumberFormatException if the push notification app id is not
            // numeric, and this call runs only when the network is available.
            registerDeviceToStore(CoreApiConstants.getDeviceRegistrationUrl(this, Integer.parseInt(Core.getInstance().getCoreSetup().getPushNotificationAppID()), CommonUtility.getDeviceInfo()));
        }
        // Move magazines from the old folder into the current magazine folder
        String fs = SB3Constants.MAGAZINE_FOLDER;
        String fst = CoreConstant.getMagazineFolder();
        Log.d("SB3", "fldr " + fst);
        File source = new File(fs);
        File target = new File(fst);
        // Files are moved only when both folders exist as directories. Each file is renamed on its
        // own, and a rename that fails leaves that file in the old folder.
        if (source.exists() && source.isDirectory() && target.exists() && target.isDirectory()) {
            String files[] = source.list();
            for (int i = 0; i < files.length; i++)
                if (new File(fs, files[i]).renameTo(new File(fst, files[i]))) {
                    Log.v("FILES", "Move file successful.");
                }
        }
    }

    /**
     * Sets the JVM default locale and updates the base context's resource configuration, so
     * resources then load for that language.
     */
    private void set_language(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }
}
