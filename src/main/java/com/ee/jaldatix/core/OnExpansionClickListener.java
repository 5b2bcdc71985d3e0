/*
 * Callback fired when a navigation menu entry is clicked, passing the grouped items and the
 * clicked entry.
 */
package com.ee.jaldatix.core;

import com.ee.jaldatix.core.manager.navigation.NavMenuDao;

import java.util.HashMap;
import java.util.List;

public interface OnExpansionClickListener {

	public void onNavClicked(HashMap<String, List<NavMenuDao>> _ItemsGroup, String navLabel, int javascript,
			int splitbyheader, NavMenuDao navMenuData);
}
