/*
 * Shows one page of a grid holding favorite articles, read-history articles or downloaded
 * magazines, chosen by the "currentType" argument ("fav", "his" or "mag") and the "currentPos"
 * page index. On every resume, setupContent reloads the full list from storage, asks
 * MyMagazinesFragment to group it, takes the group keyed currentPos + 1 and binds it to the grid
 * adapter. Item clicks are forwarded to a listener. That listener comes from the constructor or,
 * when it is absent, from the parent fragment or the activity at click time.
 */
package com.jaldatix.storyboard3.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboardKIWI.adapters.FavoriteArticleAdapter;
import com.jaldatix.storyboardKIWI.interfaces.OnMyMagazineContentClickListner;
import com.jaldatix.storyboardKIWI.fragments.MyMagazinesFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.dto.ArticleDTO;

public class ArticleFavoriteFragment extends Fragment implements AdapterView.OnItemClickListener {
    private GridView favoriteGv;
    private FavoriteArticleAdapter favoriteAdapter;
    private List<ArticleDTO> favoriteArticlesList;
    private List<MagazineDetailDto> favoriteMagazinesList;
    private boolean isMagazine;
    private OnMyMagazineContentClickListner mListner;
    Bundle bundle;
    public static final String UPDATE_CONTENT_INTENT_FILTER = "com.jaldatix.storyboard3.fragments.ArticleFavoriteFragment.UpdateContentReceiver";

    /**
     * An empty constructor lets the system recreate the fragment; the listener is then resolved in
     * onItemClick.
     */
    public ArticleFavoriteFragment() {

    }

    public ArticleFavoriteFragment(OnMyMagazineContentClickListner listner) {
        mListner = listner;
    }

    /**
     * Sets the magazine list and mode directly, but setupContent only binds an adapter when
     * arguments are present.
     */
    public ArticleFavoriteFragment(List<MagazineDetailDto> magazinesList, boolean isMagazine, OnMyMagazineContentClickListner listner, int position) {
        favoriteMagazinesList = magazinesList;
        this.isMagazine = isMagazine;
        mListner = listner;
    }

    /**
     * Position and type travel in the arguments, which survive recreation, unlike the listener
     * held in a field.
     */
    public static ArticleFavoriteFragment newInstance(int currentPos, String currentType, OnMyMagazineContentClickListner listner) {
        ArticleFavoriteFragment fragment = new ArticleFavoriteFragment(listner);
        Bundle args = new Bundle();
        args.putInt("currentPos", currentPos);
        args.putString("currentType", currentType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_magazine_main, container, false);
        initView(view);
        // The arguments are kept in a field because setupContent reads them on each onResume.
        bundle = getArguments();
        return view;
    }

    @Override
    public void onResume() {
        // Reloading on every resume lets items added to or removed from storage appear when the
        // user returns to this page.
        setupContent();
        super.onResume();
    }

    private void initView(View view) {
        favoriteGv = (GridView) view.findViewById(R.id.favorite_article_gv);
        favoriteGv.setOnItemClickListener(this);
    }

    private void setupContent() {

        if (bundle != null) {
            int currentPos = bundle.getInt("currentPos");
            String currentType = bundle.getString("currentType");
            // Only "mag" selects magazine mode; "fav" and "his" both use the article adapter.
            if (currentType.equalsIgnoreCase("mag")) {
                isMagazine = true;
            } else {
                isMagazine = false;
            }

            if (currentType.equalsIgnoreCase("fav")) {
                List<ArticleDTO> articleList = FileUtility.getFavArticlesList(Core.getInstance().getCoreSetup().getAppContext());
                if (articleList != null && articleList.size() > 0) {
                    // The grouping is looked up with key currentPos + 1, so page 0 reads group 1.
                    HashMap<Integer, ArrayList<ArticleDTO>> hashmapAricles = MyMagazinesFragment.getFavoriteArticles(3, articleList);
                    if (favoriteArticlesList != null) {
                        favoriteArticlesList.clear();
                    } else {
                        favoriteArticlesList = new ArrayList<>();
                    }
                    // If no group exists for that key, the list becomes null. No new adapter is
                    // built, and any earlier adapter is bound again.
                    favoriteArticlesList = hashmapAricles.get(currentPos + 1);
                } else {
                    favoriteArticlesList = new ArrayList<>();
                }
            } else if (currentType.equalsIgnoreCase("his")) {
                List<ArticleDTO> archivedArticlesList = FileUtility.getHistoryArticlesList(Core.getInstance().getCoreSetup().getAppContext());
                if (archivedArticlesList != null && archivedArticlesList.size() > 0) {
                    HashMap<Integer, ArrayList<ArticleDTO>> hashmapAricles = MyMagazinesFragment.getFavoriteArticles(3, archivedArticlesList);
                    if (favoriteArticlesList != null) {
                        favoriteArticlesList.clear();
                    } else {
                        favoriteArticlesList = new ArrayList<>();
                    }
                    favoriteArticlesList = hashmapAricles.get(currentPos + 1);
                } else {
                    favoriteArticlesList = new ArrayList<>();
                }
            } else if (currentType.equalsIgnoreCase("mag")) {
                // An empty or missing download list leaves favoriteMagazinesList as it was, which
                // may be the constructor's list or null.
                List<MagazineDetailDto> magazineList = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
                if (magazineList != null && magazineList.size() > 0) {
                    HashMap<Integer, ArrayList<MagazineDetailDto>> hashmapMagazines = MyMagazinesFragment.getFavoriteMagazines(3,
                            magazineList);
                    if (favoriteMagazinesList != null) {
                        favoriteMagazinesList.clear();
                    } else {
                        favoriteMagazinesList = new ArrayList<>();
                    }
                    favoriteMagazinesList = hashmapMagazines.get(currentPos + 1);
                }
            }
            // The magazine adapter is built even when its list is null, while the article adapter
            // needs a non-null list.
            if (isMagazine) {
                favoriteAdapter = new FavoriteArticleAdapter(getActivity(), favoriteMagazinesList, isMagazine);
            } else {
                if (favoriteArticlesList != null)
                    favoriteAdapter = new FavoriteArticleAdapter(getActivity(), favoriteArticlesList);
            }
            if (favoriteAdapter != null) {
                favoriteGv.setAdapter(favoriteAdapter);
                // The grid is refreshed after binding so the adapter draws the list it was given.
                favoriteAdapter.notifyGrid();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A parent fragment that implements the listener takes priority over the activity; if
        // neither implements it, clicks are ignored.
        if (mListner == null) {
            if (getParentFragment() instanceof OnMyMagazineContentClickListner) {
                mListner = (OnMyMagazineContentClickListner) getParentFragment();
            } else if (getActivity() instanceof OnMyMagazineContentClickListner) {
                mListner = (OnMyMagazineContentClickListner) getActivity();
            }
        }
        if (mListner == null) {
            return;
        }
        // Magazine clicks pass the item's id and no list; article clicks pass the whole page list
        // with the position and a zero id.
        if (isMagazine) {
            mListner.onMyMagazineContentClickListner(isMagazine, position, null, favoriteMagazinesList.get(position).id);
        } else {
            mListner.onMyMagazineContentClickListner(isMagazine, position, favoriteArticlesList, 0L);
        }
    }

}
