/*
 * Grid page that lists one slice of favorite articles, cached category articles or downloaded
 * magazines, chosen by the "currentPos" and "currentType" arguments. On each resume it reloads the
 * list from local storage and passes it with 3 to a MyMagazinesFragment helper, which returns a
 * map keyed by integer. The page takes the entry at pos + 1 and builds a new adapter. Taps go to a
 * click listener given to the constructor, or found later on the parent fragment or activity.
 */
package com.jaldatix.storyboardKIWI.fragments;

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
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.adapters.FavoriteArticleAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.interfaces.OnMyMagazineContentClickListner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleDTO;

public class ArticleFavoriteFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static final String UPDATE_CONTENT_INTENT_FILTER = "com.jaldatix.storyboard1.fragments.ArticleFavoriteFragment.UpdateContentReceiver";
    Bundle bundle;
    private GridView favoriteGv;
    private List<ArticleDTO> favoriteArticlesList;
    private List<MagazineDetailDto> favoriteMagazinesList;
    private FavoriteArticleAdapter favoriteAdapter;
    /**
     * Chooses between the magazine and article adapters and decides which list a tap reports;
     * setupContent overwrites it from the arguments.
     */
    private boolean isMagazine;

    public ArticleFavoriteFragment() {
    }

    /**
     * When the system recreates the fragment through the no-argument constructor, this listener is
     * lost and onItemClick looks it up again.
     */
    public ArticleFavoriteFragment(OnMyMagazineContentClickListner listner) {
        mListner = listner;
    }

    private OnMyMagazineContentClickListner mListner;

    /**
     * A list passed here is replaced when the arguments say "mag". Without arguments setupContent
     * does nothing, so no adapter is ever set.
     */
    public ArticleFavoriteFragment(List<MagazineDetailDto> magazineList, boolean isMagazine, OnMyMagazineContentClickListner listner, int currentPosition) {
        favoriteMagazinesList = magazineList;
        this.isMagazine = isMagazine;
        mListner = listner;
    }

    /**
     * Position and type are kept in the arguments so they survive recreation; setupContent handles
     * the types "fav", "his" and "mag".
     */
    public static ArticleFavoriteFragment newInstance(int position, String from, OnMyMagazineContentClickListner listner) {
        ArticleFavoriteFragment articleFavoriteFragment = new ArticleFavoriteFragment(listner);
        Bundle args = new Bundle();
        args.putInt("currentPos", position);
        args.putString("currentType", from);
        articleFavoriteFragment.setArguments(args);
        return articleFavoriteFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.my_magazine_main, container, false);
        initView(mainView);
        // Arguments are read here, but the list is built in onResume, after the view exists.
        bundle = getArguments();
        return mainView;
    }

    @Override
    public void onResume() {
        // Rebuilding on every resume makes the grid pick up changes made on other screens.
        setupContent();


        super.onResume();
        //screen view
        if (KIWIConstants.enableRecordScreen) {
            setScreenView();
        }
    }

    private void setScreenView() {
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, getClass().getSimpleName());
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

    }

    private void initView(View v) {
        favoriteGv = (GridView) v.findViewById(R.id.favorite_article_gv);
        favoriteGv.setOnItemClickListener(this);
    }

    private void setupContent() {
        if (bundle != null) {
            int pos = bundle.getInt("currentPos");
            String currentType = bundle.getString("currentType");
            // Any type other than "mag" is shown with the article adapter.
            if (currentType.equalsIgnoreCase("mag")) {
                isMagazine = true;
            } else {
                isMagazine = false;
            }
            if (currentType.equalsIgnoreCase("fav")) {
                List<ArticleDTO> favList = FileUtility.getFavArticlesList(Core.getInstance().getCoreSetup().getAppContext());
                if (favList != null && favList.size() > 0) {
                    HashMap<Integer, ArrayList<ArticleDTO>> arrayListHashMap = MyMagazinesFragment.getFavoriteArticles(3, favList);
                    // The old list is cleared and then replaced by the map entry, e.g. pos 0 takes
                    // key 1. A missing key leaves the list null, so no new adapter is made and any
                    // earlier adapter is set again.
                    if (favoriteArticlesList != null) {
                        favoriteArticlesList.clear();
                    } else {
                        favoriteArticlesList = new ArrayList<>();
                    }
                    favoriteArticlesList = arrayListHashMap.get((pos + 1));
                } else {
                    favoriteArticlesList = new ArrayList<>();
                }
            } else if (currentType.equalsIgnoreCase("his")) {
                // The "his" type reads the article list cached for the category "Laatste Nieuws".
                List<ArticleDTO> hisList = FileUtility.getArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), "Laatste Nieuws");
                if (hisList != null && hisList.size() > 0) {
                    HashMap<Integer, ArrayList<ArticleDTO>> arrayListHashMap = MyMagazinesFragment.getFavoriteArticles(3, hisList);
                    if (favoriteArticlesList != null) {
                        favoriteArticlesList.clear();
                    } else {
                        favoriteArticlesList = new ArrayList<>();
                    }
                    favoriteArticlesList = arrayListHashMap.get((pos + 1));
                } else {
                    favoriteArticlesList = new ArrayList<>();
                }
            } else if (currentType.equalsIgnoreCase("mag")) {
                List<MagazineDetailDto> magList = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
                // An empty or null downloaded list leaves favoriteMagazinesList as it was, and the
                // magazine adapter is still created from it.
                if (magList != null && magList.size() > 0) {
                    HashMap<Integer, ArrayList<MagazineDetailDto>> arrayListHashMap = MyMagazinesFragment.getFavoriteMagazines(3, magList);
                    if (favoriteMagazinesList != null) {
                        favoriteMagazinesList.clear();
                    } else {
                        favoriteMagazinesList = new ArrayList<>();
                    }
                    favoriteMagazinesList = arrayListHashMap.get((pos + 1));
                }
            }
            if (isMagazine) {
                favoriteAdapter = new FavoriteArticleAdapter(getActivity(), favoriteMagazinesList, isMagazine);
            } else {
                if (favoriteArticlesList != null) {
                    favoriteAdapter = new FavoriteArticleAdapter(getActivity(), favoriteArticlesList);
                }
            }
            if (favoriteAdapter != null) {
                favoriteGv.setAdapter(favoriteAdapter);
                favoriteAdapter.notifyGrid();
            }
        }

    }

    /**
     * Without a listener, taps are ignored. Magazines report position and the item's id; articles
     * report position, the whole page list and id 0.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListner == null) {
            if (getParentFragment() instanceof OnMyMagazineContentClickListner) {
                mListner = (OnMyMagazineContentClickListner) getParentFragment();
            } else if (getActivity() instanceof OnMyMagazineContentClickListner) {
                mListner = (OnMyMagazineContentClickListner) getActivity();
            } else {
                return;
            }
        }
        if (isMagazine) {
            mListner.onMyMagazineContentClickListner(isMagazine, position, null, favoriteMagazinesList.get(position).id);
        } else {
            mListner.onMyMagazineContentClickListner(isMagazine, position, favoriteArticlesList, 0L);
        }
    }

}
