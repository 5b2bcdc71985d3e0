/*
 * Shows the user's favourite articles, read through BaseFileUtility, in a vertical list and lets
 * the user remove a selected group in one tap. The selection lives in a public static list that
 * code elsewhere can add to, and the static checkDeselectVisibility then shows or hides the
 * deselect label. Both statics are reassigned in each onCreateView, so they belong to the most
 * recently created instance. Tapping the label removes each selected article from storage and from
 * the in-memory list, clears the selection, reloads from storage and refreshes the label.
 */
package com.jaldatix.storyboardKIWI;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.adapters.MyFavoriteArticlesAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.utility.BaseFileUtility;

public class MyFavoriteArticlesFragment extends Fragment {

    RecyclerView rv_my_favorite_articles;
    ImageButton ib_aback;
    TextView tv_no_fav_articles;
    View layout;
    List<ArticleDTO> myFavoriteArticlesList = new ArrayList<>();
    /**
     * Holds ArticleDTO objects, not positions; it is replaced with an empty list on every
     * onCreateView.
     */
    public static List<ArticleDTO> deleteFavArticlesIndex;
    /**
     * Static, so it refers to the label of the most recently created view; checkDeselectVisibility
     * changes that label.
     */
    static TextView tv_deselect_fav_articles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.my_favorite_articles_layout, container, false);
        rv_my_favorite_articles = layout.findViewById(R.id.rv_my_favorite_articles);
        ib_aback = layout.findViewById(R.id.ib_aback);
        tv_no_fav_articles = layout.findViewById(R.id.tv_no_fav_articles);
        tv_deselect_fav_articles = layout.findViewById(R.id.tv_deselect_fav_articles);
        rv_my_favorite_articles.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Has to be assigned before checkDeselectVisibility below, which reads its size.
        deleteFavArticlesIndex = new ArrayList<>();

        if (CommonUtility.isTablet(getActivity())) {
            ib_aback.setVisibility(View.GONE);
        } else {
            ib_aback.setVisibility(View.VISIBLE);
        }
        // With a fresh, empty selection, the next call always hides the deselect label, whatever
        // the load showed.
        getFavoriteArticlesList();
        checkDeselectVisibility();
        ib_aback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        tv_deselect_fav_articles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap with nothing selected does nothing.
                if (deleteFavArticlesIndex.size() > 0) {
                    Log.d("mytag", "favEditionsIndex: " + deleteFavArticlesIndex.size());
                    // i indexes the selection, not the favourites list; with three selected
                    // articles, i = 0, 1 and 2 each remove deleteFavArticlesIndex.get(i).
                    for (int i = 0; i < deleteFavArticlesIndex.size(); i++) {
                        removeArticleFromFavorite(i);
                    }
                    // Cleared only after the loop, because the loop reads the selection by
                    // position.
                    deleteFavArticlesIndex.clear();
                    // Reloads from storage and builds a new adapter, so the list reflects what was
                    // actually persisted.
                    getFavoriteArticlesList();
                    checkDeselectVisibility();
                }
            }
        });
        return layout;
    }

    private void getFavoriteArticlesList() {
        // Replaces the current list; the result may be null, which is handled like an empty list.
        myFavoriteArticlesList = BaseFileUtility.getFavArticlesList(getActivity());
        if (myFavoriteArticlesList != null) {
            if (myFavoriteArticlesList.size() > 0) {
                rv_my_favorite_articles.setVisibility(View.VISIBLE);
                tv_no_fav_articles.setVisibility(View.GONE);

                MyFavoriteArticlesAdapter myFavoriteArticlesAdapter = new MyFavoriteArticlesAdapter(getActivity(), myFavoriteArticlesList);
                rv_my_favorite_articles.setAdapter(myFavoriteArticlesAdapter);
            } else {
                rv_my_favorite_articles.setVisibility(View.GONE);
                tv_no_fav_articles.setVisibility(View.VISIBLE);
                // With no favourites there is nothing to deselect, so the label is hidden too.
                tv_deselect_fav_articles.setVisibility(View.GONE);
            }
        } else {
            rv_my_favorite_articles.setVisibility(View.GONE);
            tv_no_fav_articles.setVisibility(View.VISIBLE);
            tv_deselect_fav_articles.setVisibility(View.GONE);
        }

    }

    /**
     * Requires onCreateView to have run at least once; until then both static fields are null.
     */
    public static void checkDeselectVisibility() {
        if (deleteFavArticlesIndex.size() > 0) {
            tv_deselect_fav_articles.setVisibility(View.VISIBLE);
        } else {
            tv_deselect_fav_articles.setVisibility(View.GONE);
        }
    }


    private void removeArticleFromFavorite(int index) {
        ArticleDTO articleDTO = deleteFavArticlesIndex.get(index);
        BaseFileUtility.removeFavArticles(getActivity(), articleDTO);
        // Removes the first entry equal to the selected one; the tap handler then reloads the list
        // from storage.
        myFavoriteArticlesList.remove(articleDTO);
    }

    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();
    }

    private void recordScreenView() {
        // Logged only when the flag in KIWIConstants is on.
        if (KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "My Favorite Articles Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded");
        }
    }
}
