/*
 * Adds one side-menu category entry, which opens CoreChildActivity and carries the callback tag
 * "magazine", to the end of the caller's navigation list.
 */
package com.jaldatix.storyboard5.listener;

import android.content.Context;

import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.ee.jaldatix.core.manager.navigation.OnLoadNavMenusListner;

import java.util.ArrayList;

public class OnLoadNavigationMenuListener implements OnLoadNavMenusListner {

    @Override
    public void loadMenuItems(Context context, ArrayList<NavMenuDao> dao) {

        NavMenuDao mNavMenuDao = new NavMenuDao(CoreChildActivity.class);
        mNavMenuDao.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY);
        mNavMenuDao.setNavigationCallbackTag("magazine");
        dao.add(mNavMenuDao);
    }
}
