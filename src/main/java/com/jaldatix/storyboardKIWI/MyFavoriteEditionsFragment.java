/*
 * Shows the user's favourite magazine editions, read through FileUtility, in a two-column grid and
 * lets the user remove a selected group in one tap. The selection lives in a public static list
 * that code elsewhere can add to, and the static checkDeselectVisibility shows the deselect label
 * only while that list is non-empty. Both statics are reassigned on each onCreateView, so they
 * refer to the most recently created instance. Tapping the label removes each selected edition
 * from storage and from the in-memory list, clears the selection and reloads the grid. On tablets
 * the back button is hidden.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.adapters.MyFavoriteEditionsAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.ReaderConstants;

public class MyFavoriteEditionsFragment extends Fragment {

    RecyclerView rv_my_favorite_editions;
    /**
     * Null when FileUtility returns no list; getAllFavEditions treats that like an empty list.
     */
    List<MagazineDetailDto> myFavoriteEditionsList;
    ImageButton ib_back;
    TextView tv_no_fav_editions;
    View layout;
    /**
     * Holds MagazineDetailDto objects, not positions; it is replaced with an empty list on every
     * onCreateView.
     */
    public static List<MagazineDetailDto> deleteFavEditionsIndex;
    /**
     * Static, so it refers to the label of the most recently created view.
     */
    static TextView tv_deselect_fav_editions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.my_favorite_editions_layout, container, false);
        rv_my_favorite_editions = layout.findViewById(R.id.rv_my_favorite_editions);
        // The back button uses the id ib_eback in this layout.
        ib_back = layout.findViewById(R.id.ib_eback);
        tv_no_fav_editions = layout.findViewById(R.id.tv_no_fav_editions);
        tv_deselect_fav_editions = layout.findViewById(R.id.tv_deselect_fav_editions);
        rv_my_favorite_editions.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Has to be assigned before checkDeselectVisibility, which reads its size.
        deleteFavEditionsIndex = new ArrayList<>();

        if (CommonUtility.isTablet(getActivity())){
            ib_back.setVisibility(View.GONE);
        } else {
            ib_back.setVisibility(View.VISIBLE);
        }

        // Placeholder only: getAllFavEditions replaces it immediately, possibly with null.
        myFavoriteEditionsList = new ArrayList<>();
        getAllFavEditions();

        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        tv_deselect_fav_editions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap with nothing selected does nothing.
                if (deleteFavEditionsIndex.size() > 0) {
                    Log.d("mytag", "favEditionsIndex: " + deleteFavEditionsIndex.size());
                    // i indexes the selection; with two selected editions, i = 0 and 1 each remove
                    // deleteFavEditionsIndex.get(i) from storage.
                    for (int i = 0; i < deleteFavEditionsIndex.size(); i++) {
                        removeEditionFromFavorite(i);
                    }
                    // Cleared only after the loop, because the loop reads the selection by
                    // position.
                    deleteFavEditionsIndex.clear();
                    // Reloads from FileUtility and builds a new adapter; the label is hidden here
                    // only if no favourites remain.
                    getAllFavEditions();
                }
            }
        });
        // Runs after the load with an empty selection, so the label starts hidden.
        checkDeselectVisibility();

        return layout;
    }

    /**
     * Requires onCreateView to have run at least once; until then both static fields are null.
     */
    public static void checkDeselectVisibility() {
        if (deleteFavEditionsIndex.size() > 0) {
            tv_deselect_fav_editions.setVisibility(View.VISIBLE);
        } else {
            tv_deselect_fav_editions.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the in-memory list with the stored favourites and switches between the grid and the
     * empty message.
     */
    private void getAllFavEditions() {
        myFavoriteEditionsList = FileUtility.getFavoriteMagazinesList(getActivity());
        if (myFavoriteEditionsList != null) {
            Log.d("mytag", "myFavoriteEditionsList: " + myFavoriteEditionsList.size());
            // Any non-empty list shows the grid; the selection label is left unchanged in this
            // branch.
            if (myFavoriteEditionsList.size() > 0) {
                rv_my_favorite_editions.setVisibility(View.VISIBLE);
                tv_no_fav_editions.setVisibility(View.GONE);

                MyFavoriteEditionsAdapter myFavoriteEditionsAdapter = new MyFavoriteEditionsAdapter(getActivity(), myFavoriteEditionsList);
                rv_my_favorite_editions.setAdapter(myFavoriteEditionsAdapter);
            } else {
                rv_my_favorite_editions.setVisibility(View.GONE);
                tv_no_fav_editions.setVisibility(View.VISIBLE);
                // With no favourites there is nothing to deselect, so the label is hidden too.
                tv_deselect_fav_editions.setVisibility(View.GONE);
            }
        } else {
            rv_my_favorite_editions.setVisibility(View.GONE);
            tv_no_fav_editions.setVisibility(View.VISIBLE);
            tv_deselect_fav_editions.setVisibility(View.GONE);
            Log.d("mytag", "No Editions available..! ");
        }
    }

    private void removeEditionFromFavorite(int index) {
        Log.d("mytag", "removeEditionFromFavorite: " + index);
        // The index points into the selection, and the DTO found there is removed from storage.
        MagazineDetailDto magazineDetailDto = deleteFavEditionsIndex.get(index);
        FileUtility.removeFavoriteMagazine(getActivity(), magazineDetailDto);
        // Drops the first entry equal to the DTO; the tap handler then reloads from storage.
        myFavoriteEditionsList.remove(magazineDetailDto);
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
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "My Favorite Editions Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded");
        }
    }
}
