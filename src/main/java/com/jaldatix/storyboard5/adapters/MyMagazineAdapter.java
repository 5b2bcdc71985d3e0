/*
 * Supplies one FavoriteMagazineFragment per pager page, each built with the same content type and
 * remove listener. getItemPosition returns POSITION_NONE, so every notifyDataSetChanged makes the
 * pager drop its pages and rebuild them through getItem.
 */
package com.jaldatix.storyboard5.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jaldatix.storyboard5.fragments.FavoriteMagazineFragment;
import com.jaldatix.storyboard5.listener.OnRemoveButtonClickListener;

/**
 * Pager adapter providing a FavoriteMagazineFragment for each page
 */

public class MyMagazineAdapter extends FragmentStatePagerAdapter {

	/**
	 * Fixed at construction; nothing in this class changes it.
	 */
	private int pageCount;
	private FavoriteMagazineFragment fragment;
	private OnRemoveButtonClickListener removeListener;
	private String contentType="";

	/**Constructor
	 *  
	 */
	public MyMagazineAdapter(FragmentManager fm, int size, String favoriteContentType,OnRemoveButtonClickListener listener) {
		super(fm);
		this.pageCount=size;
		this.contentType=favoriteContentType;
		this.removeListener=listener;
	}

	/**Count of pages.
	 */
	@Override
	public int getCount() {
		return pageCount;
	}

	/**
	 * MyFavoriteMagazine Fragment
	 */
	@Override
	public Fragment getItem(int position) {
		// Builds a new fragment on every call, and the field keeps only the most recent one.
		fragment=FavoriteMagazineFragment.newInstance(position,contentType,removeListener);
		return fragment;
	}

	public void notifyRemoveButton(int position) {
		// getItem returns a new instance for this position, so the null check never fails here.
		// showRemoveButton runs on that new fragment before the redraw.
		fragment=(FavoriteMagazineFragment) getItem(position);
		if(fragment!=null){
			fragment.showRemoveButton();
			notifyDataSetChanged();	
		}

	}
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

}
