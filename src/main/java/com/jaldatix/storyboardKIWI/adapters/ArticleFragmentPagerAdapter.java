/*
 * Builds one ArticleGridFragment per article-menu entry for a JazzyViewPager. The page count is
 * the length of the menu array. For each page, getItem URL-encodes the menu title and joins it
 * with the store's main key to build the category API URL. The fragment receives the raw title,
 * that URL and its position. Each instantiated page object is registered with the pager under its
 * position.
 */
package com.jaldatix.storyboardKIWI.adapters;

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
    JazzyViewPager mJazzyViewPager;
    String[] mArticleMenu;
    List<StoreDto> storesList;
    public ArticleFragmentPagerAdapter(FragmentManager fm, JazzyViewPager jazzyViewPager, String[] items) {
        super(fm);
        mJazzyViewPager = jazzyViewPager;
        mArticleMenu = items;
    }

    @Override
    public int getCount() {
        return mArticleMenu.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass reuses an existing fragment for this position or calls getItem and
        // restores any saved state; the result is then registered with the pager.
        Object obj = super.instantiateItem(container, position);
        mJazzyViewPager.setObjectForPosition(obj, position);
        return obj;
    }

    @Override
    public Fragment getItem(int position) {

        String variablekey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
        String title = mArticleMenu[position];
        try {
            // URLEncoder turns spaces into plus signs, e.g. "Top News" becomes "Top+News"; if
            // encoding threw, the raw title would be used in the URL instead.
            title= URLEncoder.encode(title, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String api_call = CoreApiConstants.getCategoryArticleURL(variablekey,title);
        Log.e("article","article=="+mArticleMenu[position]);
        // The fragment gets the unencoded title for display, while the encoded one is used only
        // inside api_call.
        return new ArticleGridFragment(mArticleMenu[position],api_call, position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are generic, e.g. position 2 gives "Page 2", not the menu text.
        return "Page " + position;
    }
}
