/*
 * Supplies a ViewPager with a fixed number of pages, each a new ArticleFavoriteFragment built from
 * its position plus the content type and click listener shared by all pages. Every item reports
 * POSITION_NONE, so notifyDataSetChanged makes the pager discard its existing pages and rebuild
 * them.
 */
package com.jaldatix.storyboardKIWI.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jaldatix.storyboardKIWI.fragments.ArticleFavoriteFragment;
import com.jaldatix.storyboardKIWI.interfaces.OnMyMagazineContentClickListner;

public class MyMagazineAdapter extends FragmentStatePagerAdapter {

    private int pageCount;
    private String contentType;
    private  OnMyMagazineContentClickListner mListner;



    public MyMagazineAdapter(FragmentManager fm, int pageCount, String contentType, OnMyMagazineContentClickListner mListner1) {
        super(fm);
        this.pageCount = pageCount;
        this.contentType = contentType;
        this.mListner = mListner1;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        // The same listener instance goes to every page, so clicks from all pages reach one
        // receiver.
        return ArticleFavoriteFragment.newInstance(position, contentType, mListner);
    }
}
