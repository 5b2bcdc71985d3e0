/*
 * Builds one RouteItemFragment per route menu entry for a ViewPager, pairing menu entry i with the
 * image of route i as loaded from storage.
 */
package com.jaldatix.storyboard3.adapters;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.dto.route.RouteLocation;
import com.ee.jaldatix.core.utility.FileUtility;
import com.jaldatix.storyboard3.fragments.RouteItemFragment;

import java.util.List;

public class RouteMapFragmentAdapter  extends FragmentStatePagerAdapter {
	private ViewPager mJazzyViewPager;
	private String[] mrouteMenu;
	boolean last;

	public RouteMapFragmentAdapter(FragmentManager fm ,ViewPager jazzyViewPager,String[] routeMenu,boolean last) {
		  super(fm);
		mJazzyViewPager=jazzyViewPager;
		mrouteMenu=routeMenu;
		this.last=last;

	  }


	  @Override
	  public int getCount() {
	    return mrouteMenu.length;
	  }



	@Override
	public Fragment getItem(int position) {
		// Routes are reread from storage on every page creation and indexed by page position, so
		// the stored list must have at least as many entries as the menu.
		List<RouteLocation>locList= FileUtility.getRoutes(Core.getInstance().getCoreSetup().getAppContext());
Log.e("here","mapfragment== "+locList.get(position).image);


		return new RouteItemFragment(mrouteMenu[position], position,mrouteMenu, locList.get(position).image,last);
	  }




	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are only the zero-based index, for example "Page 0".
		return "Page " + position;
	}
}
