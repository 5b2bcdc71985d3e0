/*
 * Shows an article's image URLs as swipeable pages. Each page fragment gets its URL and the detail
 * flag through an arguments bundle, so it keeps them if it is recreated.
 */
package com.ee.jaldatix.core.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ee.jaldatix.core.fragments.ArticleImageFragment;

import java.util.List;

/**
 * The images of an article, one {@link ArticleImageFragment} a page.
 */
public class ArticleImageAdapter extends FragmentStatePagerAdapter {

    private final List<String> imageUrls;
    private final boolean isDetail;

    public ArticleImageAdapter(FragmentManager fm, List<String> imageUrls, boolean isDetail) {
        super(fm);
        this.imageUrls = imageUrls;
        this.isDetail = isDetail;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putString("articleImageUrl", imageUrls.get(position));
        args.putBoolean("isDetailPage", isDetail);
        ArticleImageFragment fragment = new ArticleImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    /**
     * Every page is then destroyed and rebuilt on each data change, including pages whose URL did
     * not change.
     */
    @Override
    public int getItemPosition(Object object) {
        // the callers refill the list in place: make the pages again
        return POSITION_NONE;
    }
}
