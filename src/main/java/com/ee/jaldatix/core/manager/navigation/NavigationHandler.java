/*
 * Routes clicks on tagged views: the tag "android.navigation.toggle", in any letter case, toggles
 * the shared navigation drawer, and any other tag is only logged.
 */
package com.ee.jaldatix.core.manager.navigation;

import android.util.Log;
import android.view.View;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;

public class NavigationHandler {
    public static void handleClickAction(CoreChildActivity activity, View view) {
        Core core = Core.getInstance();
        // The view must carry a tag; with none, toString() here throws.
        String viewTag = view.getTag().toString();
        if (viewTag.equalsIgnoreCase("android.navigation.toggle")) {

            core.getNavController().toggleDrawer();
        } else {
            Log.d("mytag", "handleClickAction: viewTag:" + viewTag);
        }
    }
}
