/*
 * Pages through the routeMenu array with one RouteItemFragment per entry. Each getItem call
 * rereads the route list through FileUtility.getRoutes. It then gives the fragment that route's
 * image together with the menu title, position, full menu and the last flag. The page count comes
 * from the menu, so the route list needs at least as many entries as the menu or get throws.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.dto.route.RouteLocation;
import com.ee.jaldatix.core.utility.FileUtility;
import com.jaldatix.storyboardKIWI.fragments.RouteItemFragment;

import java.util.List;

public class RouteMapFragmentAdapter extends FragmentStatePagerAdapter {

    private String[] mrouteMenu;
    private ViewPager mJazzyViewPager;

    boolean last;

	public RouteMapFragmentAdapter(FragmentManager fm, ViewPager jazzy, String[] routeMenu, boolean last) {
		super(fm);

        mJazzyViewPager = jazzy;
        mrouteMenu = routeMenu;
        this.last = last;

    }


	@Override
	public int getCount() {
                return mrouteMenu.length;
	}

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are the zero-based index, e.g. "Page 0" for the first page.
        return "Page " + position;
    }

    @Override
    public Fragment getItem(int position) {
    	// The routes are loaded on each page creation rather than once, using the app context from
    	// Core's setup.
    	List<RouteLocation> locations = FileUtility.getRoutes(Core.getInstance().getCoreSetup().getAppContext());
		Log.e("here", "mapfragment== "+ locations.get(position).image);
		return new RouteItemFragment(mrouteMenu[position], position, mrouteMenu, locations.get(position).image, last);
    }

}
