package com.ee.jaldatix.core.manager.navigation;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Groups the side menu for the expandable list: each category, by its title, with the items that
 * follow it.
 */
public class ExpandableListDataPump {

    public static LinkedHashMap<String, List<NavMenuDao>> getData(List<NavMenuDao> menu) {
        LinkedHashMap<String, List<NavMenuDao>> groups = new LinkedHashMap<>();
        List<NavMenuDao> items = null;
        for (NavMenuDao navMenuDao : menu) {
            if (navMenuDao.getNavigationType() == NavMenuDao.NavigationType.SIDE_MENU_CATEGORY) {
                items = new ArrayList<>();
                groups.put(navMenuDao.getStringResId(), items);
            } else if (items != null) {
                items.add(navMenuDao);
            } else {
                Log.d("mytag", "ExpandableListDataPump: no category for " + navMenuDao.getStringResId());
            }
        }
        return groups;
    }
}
