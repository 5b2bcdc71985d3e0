/*
 * Callback receiving an activity, a numeric source screen and a group name.
 */
package com.ee.jaldatix.core.interfaces;

import androidx.fragment.app.FragmentActivity;

public interface LayoutUpdateListner {
	public void onLayoutUpdateListner(FragmentActivity activity, int fromScreen, String curGroupName);
}
