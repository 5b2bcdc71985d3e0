package com.ee.jaldatix.core.manager.navigation;

import android.content.Context;

import java.util.ArrayList;

/**
 * Listener to communicate action for loading nav menus.
 */
public interface OnLoadNavMenusListner {
    /**
     * Delivers the menu items to be shown in the navigation menu.
     */
    void loadMenuItems(Context context, ArrayList<NavMenuDao> menuItems);
}
