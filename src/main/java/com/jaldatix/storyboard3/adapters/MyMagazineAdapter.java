/*
 * Supplies a fixed number of ArticleFavoriteFragment pages to a ViewPager, each built from its
 * page index plus the shared content type and click listener.
 */
package com.jaldatix.storyboard3.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jaldatix.storyboard3.fragments.ArticleFavoriteFragment;
import com.jaldatix.storyboardKIWI.interfaces.OnMyMagazineContentClickListner;

public class MyMagazineAdapter extends FragmentStatePagerAdapter {

    private int pageCount;

    private String contentType;

    private OnMyMagazineContentClickListner mListner;

    public MyMagazineAdapter(FragmentManager fm, int pageCount, String type, OnMyMagazineContentClickListner listner) {
        super(fm);
        this.pageCount = pageCount;
        contentType = type;
        mListner = listner;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        return ArticleFavoriteFragment.newInstance(position, contentType, mListner);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager discard and rebuild all pages on each
        // notifyDataSetChanged, so content changes show up.
        return POSITION_NONE;
    }
}
