/*
 * Shows the user's downloaded editions, favourite articles and "Laatste Nieuws" category articles
 * in three ViewPagers. onCreateView finds the pagers; onResume then reloads all three lists from
 * storage and gives each pager a fresh MyMagazineAdapter. Each adapter is told only the page count
 * and a content type ("mag", "fav" or "his"), and the fragment itself is the click listener. A
 * click opens an edition in the reader, or puts an ArticleDetailFragment in this fragment's place.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.adapters.MyMagazineAdapter;
import com.jaldatix.storyboardKIWI.interfaces.OnMyMagazineContentClickListner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.dto.ArticleDTO;

/**
 * "My magazines": the downloaded editions, the favourite articles and the latest news read,
 * each as pages of three (ArticleFavoriteFragment "mag", "fav", "his").
 */
public class MyMagazinesFragment extends Fragment implements OnMyMagazineContentClickListner {

    /**
     * Items per page: the page count is the number of items divided by this, rounded up.
     */
    private static final int PAGE_LIMIT = 3;
    private ViewPager magazinesVp, favoritesVp, historyVp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_magazines, container, false);
        magazinesVp = view.findViewById(R.id.my_magazine_vp);
        favoritesVp = view.findViewById(R.id.my_favorite_vp);
        historyVp = view.findViewById(R.id.my_history_vp);
        return view;
    }

    /**
     * Runs after onCreateView and on every return to this fragment, so new downloads or favourites
     * show up after coming back from a detail screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        List<MagazineDetailDto> magazines = FileUtility.getDownloadedMagazineList(getActivity());
        List<ArticleDTO> favorites = FileUtility.getFavArticlesList(getActivity());
        List<ArticleDTO> history = FileUtility.getArticleByCategoryResponse(getActivity(), "Laatste Nieuws");
        // A null list gives zero pages. Because getPages numbers its pages from 1 without gaps,
        // the map's size is the page count: 7 magazines give pages 1, 2 and 3, so 3.
        setPages(magazinesVp, magazines == null ? 0 : getFavoriteMagazines(PAGE_LIMIT, magazines).size(), "mag");
        setPages(favoritesVp, favorites == null ? 0 : getFavoriteArticles(PAGE_LIMIT, favorites).size(), "fav");
        setPages(historyVp, history == null ? 0 : getFavoriteArticles(PAGE_LIMIT, history).size(), "his");
    }

    private void setPages(ViewPager viewPager, int pageCount, String contentType) {
        viewPager.setAdapter(new MyMagazineAdapter(getChildFragmentManager(), pageCount, contentType, this));
    }

    @Override
    public void onMyMagazineContentClickListner(boolean isMagazine, int articleItem, List<ArticleDTO> articleLists, long magazineID) {
        if (isMagazine) {
            CommonUtility.openMagazine(getActivity(), magazineID, CoreConstant.getMagazineFolder(), "0");
        } else {
            // getId() is the id of the container holding this fragment, so the detail screen takes
            // its place; the back stack entry lets Back return here, and onResume then reloads the
            // lists.
            getFragmentManager().beginTransaction()
                    .replace(getId(), new ArticleDetailFragment(articleLists, articleItem, "", true))
                    .addToBackStack(null)
                    .commit();
        }
    }

    public static HashMap<Integer, ArrayList<ArticleDTO>> getFavoriteArticles(int pageLimit, List<ArticleDTO> items) {
        return getPages(pageLimit, items);
    }

    public static HashMap<Integer, ArrayList<MagazineDetailDto>> getFavoriteMagazines(int pageLimit, List<MagazineDetailDto> items) {
        return getPages(pageLimit, items);
    }

    /**
     * Pages of pageLimit items, keyed from 1.
     */
    private static <T> HashMap<Integer, ArrayList<T>> getPages(int pageLimit, List<T> items) {
        // pageLimit must be positive (0 throws ArithmeticException). Items 0 to 2 go to page 1, 3
        // to 5 to page 2, and so on, keeping their order; an empty list gives an empty map.
        HashMap<Integer, ArrayList<T>> pages = new HashMap<>();
        for (int i = 0; i < items.size(); i++) {
            int page = i / pageLimit + 1;
            if (!pages.containsKey(page)) {
                pages.put(page, new ArrayList<T>());
            }
            pages.get(page).add(items.get(i));
        }
        return pages;
    }
}
