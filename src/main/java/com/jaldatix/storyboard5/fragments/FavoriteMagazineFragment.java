/*
 * Shows one page of a magazine grid, chosen by a position and a type ("magazine", "favorite" or
 * "pinpoint") passed in through newInstance. Each type loads its list from FileUtility, splits it
 * with MyMagazineFragment.getFavoriteMagazines(2, ...), and takes the group keyed by position + 1.
 * The arguments bundle is only copied into the field in onResume, so setupContent does nothing
 * until the first onResume has run. Every call to setupContent builds a fresh
 * FavoriteMagazineAdapter and attaches it to the grid.
 */
package com.jaldatix.storyboard5.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.FileUtility;
import com.jaldatix.storyboard5.R;
import com.jaldatix.storyboard5.adapters.FavoriteMagazineAdapter;
import com.jaldatix.storyboard5.listener.OnRemoveButtonClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FavoriteMagazineFragment extends Fragment {

    private Bundle bundle;
    private List<MagazineDetailDto> favoriteMagazinesList;
    /**
     * Static, so it is shared by every instance; each call to newInstance replaces it for all
     * fragments, including ones already created.
     */
    private static OnRemoveButtonClickListener removeListener;
    private GridView favoriteGv;
    public FavoriteMagazineAdapter favoriteAdapter;

    /**
     * The position is zero-based here; setupContent adds 1 before looking up the group, e.g.
     * position 0 reads group 1.
     */
    public static FavoriteMagazineFragment newInstance(int position, String type, OnRemoveButtonClickListener listener) {
        FavoriteMagazineFragment f = new FavoriteMagazineFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("currentPos", position);
        bundle.putString("currentType", type);
        removeListener = listener;
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_favorite, container, false);
        this.initView(mainView);
        // On first creation the bundle field is still null, so this call does nothing; it only
        // builds content when the view is recreated after an onResume.
        setupContent();
        return mainView;
    }

    private void initView(View mainView) {
        favoriteGv = (GridView) mainView.findViewById(R.id.favorite_article_gv);
    }

    /**
     * Does nothing until setupContent has created an adapter.
     */
    public void showRemoveButton() {
        if (this.favoriteAdapter != null) {
            this.favoriteAdapter.setRemoveButtonVisible();
        }
    }

    @Override
    public void onResume() {
        // The arguments must hold "currentType"; if it is missing, equalsIgnoreCase in
        // setupContent is called on null and throws.
        this.bundle = getArguments();
        this.setupContent();
        super.onResume();
    }

    private void setupContent() {
        if (this.bundle != null) {
            int currentPos = this.bundle.getInt("currentPos");
            String currentType = this.bundle.getString("currentType");

            if (currentType.equalsIgnoreCase("magazine")) {
                List<MagazineDetailDto> magazineList = FileUtility.getDownloadedMagazineList(this.getActivity());
                // An empty or missing list leaves favoriteMagazinesList unchanged, so the grid
                // keeps whatever it showed last.
                if (magazineList != null && magazineList.size() > 0) {
                    HashMap<Integer, ArrayList<MagazineDetailDto>> magazineListMap =
                            MyMagazineFragment.getFavoriteMagazines(2, magazineList);

                    if (this.favoriteMagazinesList != null) {
                        this.favoriteMagazinesList.clear();
                    } else {
                        this.favoriteMagazinesList = new ArrayList<MagazineDetailDto>();
                    }

                    // Replaces the list object, so the cleared or new list from the lines above is
                    // dropped; this may be null if the map has no group for this position.
                    this.favoriteMagazinesList = magazineListMap.get(currentPos + 1);
                }
            }

            if (currentType.equalsIgnoreCase("favorite")) {
                List<MagazineDetailDto> magazineList = FileUtility.getFavoriteMagazinesList(this.getActivity());
                if (magazineList != null && magazineList.size() > 0) {
                    HashMap<Integer, ArrayList<MagazineDetailDto>> magazineListMap =
                            MyMagazineFragment.getFavoriteMagazines(2, magazineList);

                    if (this.favoriteMagazinesList != null) {
                        this.favoriteMagazinesList.clear();
                    } else {
                        this.favoriteMagazinesList = new ArrayList<MagazineDetailDto>();
                    }

                    this.favoriteMagazinesList = magazineListMap.get(currentPos + 1);
                }
            }

            if (currentType.equalsIgnoreCase("pinpoint")) {
                List<MagazineDetailDto> magazineList = FileUtility.getPinpointMagazinesList(this.getActivity());
                if (magazineList != null && magazineList.size() > 0) {
                    HashMap<Integer, ArrayList<MagazineDetailDto>> magazineListMap =
                            MyMagazineFragment.getFavoriteMagazines(2, magazineList);

                    if (this.favoriteMagazinesList != null) {
                        this.favoriteMagazinesList.clear();
                    } else {
                        this.favoriteMagazinesList = new ArrayList<MagazineDetailDto>();
                    }

                    this.favoriteMagazinesList = magazineListMap.get(currentPos + 1);
                }
            }
            // The same listener and type string go to the adapter for every type.
            this.favoriteAdapter = new FavoriteMagazineAdapter(this.getActivity(), this.favoriteMagazinesList, currentType, removeListener);
            this.favoriteGv.setAdapter(favoriteAdapter);
            // Passes the list to the adapter once more after it has been attached to the grid.
            favoriteAdapter.notifyGrid(this.favoriteMagazinesList);
        }
    }
}
