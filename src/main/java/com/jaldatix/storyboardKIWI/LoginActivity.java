/*
 * Forwards straight to the magazine screen as soon as it is created, without finishing itself, so
 * it stays below that screen on the back stack. onSetup fills a CoreSetup with this app's
 * storyboard type and its layout and navigation-menu listeners, and records the storyboard name
 * with the tag manager.
 */
package com.jaldatix.storyboardKIWI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ee.jaldatix.core.CoreSetup;
import com.jaldatix.storyboardKIWI.listener.OnLayoutUpdateListener;
import com.jaldatix.storyboardKIWI.listener.OnLoadNavigationMenuListener;

import nl.jaldatix.tagmanager.TagManagerUtil;

public class LoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("EELCOLOGIN","LoginActivity");
        startActivity(new Intent(this, StoryboardKIWIMagazineActivity.class));
    }

    public boolean onSetup(CoreSetup coreSetup)
    {
        coreSetup.setStotryboardType("SB3");
        TagManagerUtil.pushStoryBoard(this,"storyboard1");
        coreSetup.setLayoutUpdateListner(new OnLayoutUpdateListener());
        coreSetup.setOnLoadNavMenusListner(new OnLoadNavigationMenuListener());
        // Returns false unconditionally after applying the settings.
        return  false;
    }
}
