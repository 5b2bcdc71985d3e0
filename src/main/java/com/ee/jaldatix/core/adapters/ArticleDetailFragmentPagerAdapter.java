/*
 * Pages through a feed's articles, building one detail fragment for each position on demand. The
 * adapter hands each page the article, the date, the pager and the page-change listener. It also
 * copies in its two public fields, so callers must set those before the pager first asks for
 * pages. Through setPrimaryItem it tracks which page the pager shows, for getCurrentFragment.
 */
package com.ee.jaldatix.core.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.fragments.ArticleFeedDetailFragmentOnlyViewPager;
import com.ee.jaldatix.core.fragments.ArticleFeedDetailFragmentWithViewPager;

import java.util.ArrayList;

import nl.jaldatix.dto.ArticleDTO;

/**
 * The articles of a feed, one {@link ArticleFeedDetailFragmentWithViewPager} a page, inside
 * {@link ArticleFeedDetailFragmentOnlyViewPager}.
 */
public class ArticleDetailFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Copied into each page when getItem creates it, so pages made before a change keep the old
     * value.
     */
    public int fragmentId;
    public ArticleFeedDetailFragmentOnlyViewPager articleFeedDetailFragmentOnlyViewPager;

    private final ArrayList<ArticleDTO> articles;
    private final ViewPager pager;
    private final boolean isfromactivity;
    private final String date;
    private final ArticleFeedDetailFragmentWithViewPager.onPageChangedListner pageChangedListner;
    /**
     * Updated by the pager on every setPrimaryItem call, so it follows swipes.
     */
    private ArticleFeedDetailFragmentWithViewPager currentFragment;

    public ArticleDetailFragmentPagerAdapter(FragmentManager fm, ArrayList<ArticleDTO> articles, ViewPager pager,
                                             boolean isfromactivity, String date,
                                             ArticleFeedDetailFragmentWithViewPager.onPageChangedListner pageChangedListner) {
        super(fm);
        this.articles = articles;
        this.pager = pager;
        this.isfromactivity = isfromactivity;
        this.date = date;
        this.pageChangedListner = pageChangedListner;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment on every call; the state adapter may drop a page far from the current one
        // and call this again for the same position.
        ArticleFeedDetailFragmentWithViewPager fragment = new ArticleFeedDetailFragmentWithViewPager(
                articles.get(position), isfromactivity, date, pager, pageChangedListner);
        fragment.fragmentId = fragmentId;
        fragment.articleFeedDetailFragmentOnlyViewPager = articleFeedDetailFragmentOnlyViewPager;
        return fragment;
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast holds because getItem only ever creates this fragment type.
        currentFragment = (ArticleFeedDetailFragmentWithViewPager) object;
    }

    /**
     * The page on screen (null until the pager has shown one).
     */
    public ArticleFeedDetailFragmentWithViewPager getCurrentFragment() {
        return currentFragment;
    }
}
