/*
 * Supplies one ArticleGridFragment page to a JazzyViewPager for each entry of the article menu
 * array. getItem builds each page's download URL from the store key in the core setup and the
 * URL-encoded menu entry. instantiateItem records every page object with the pager under its
 * position. saveState drops the saved fragment states, so pages are rebuilt rather than restored.
 */
package com.jaldatix.storyboard3.adapters;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.views.jazzypager.JazzyViewPager;
import com.jaldatix.storyboard3.fragments.ArticleGridFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class ArticleFragmentPagerAdapter extends FragmentStatePagerAdapter {

    List<StoreDto> storesList;
    JazzyViewPager mJazzyViewPager;
    String[] mArticleMenu;

    public ArticleFragmentPagerAdapter(FragmentManager fm, JazzyViewPager mJazzyViewPager, String[] mArticleMenu) {
        super(fm);
        this.mJazzyViewPager = mJazzyViewPager;
        this.mArticleMenu = mArticleMenu;

    }

    @Override
    public int getCount() {
        // The page count is the menu length, so the menu array must be non-null.
        return mArticleMenu.length;
    }

    @Override
    public Parcelable saveState() {
        Bundle bundle = (Bundle) super.saveState();
        // FragmentStatePagerAdapter keeps per-fragment saved states under the "states" key.
        // Nulling it means no page state comes back on restore, so pages are recreated through
        // getItem.
        bundle.putParcelableArray("states", null); // Never maintain any states from the base class, just null it out
        return bundle;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object obj = super.instantiateItem(container, position);
        // Registration happens after the base class has created or reused the fragment, so the
        // pager always gets the object actually shown at that position.
        mJazzyViewPager.setObjectForPosition(obj, position);
        return obj;
    }

    @Override
    public Fragment getItem(int position) {
        String storeId = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
        String menuItem = mArticleMenu[position];
        try {
            // Only the URL gets the encoded form. For example "Food & Drink" becomes
            // "Food+%26+Drink". If encoding throws, the raw entry is used.
            menuItem = URLEncoder.encode(menuItem, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String urlToDownload = CoreApiConstants.getCategoryArticleURL(storeId, menuItem);

        Log.e("article", "article==" + mArticleMenu[position]);

        // The fragment gets the unencoded menu text as its title, along with the built URL and its
        // page index.
        return (new ArticleGridFragment(mArticleMenu[position], urlToDownload, position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles ignore the menu text: position 2 gives "Page 2".
        return "Page " + position;
    }

}
