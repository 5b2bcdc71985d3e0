/*
 * Shows a list of regions in a RecyclerView inside a dialog with no title that a touch outside
 * does not close. The regions are built from two parallel string arrays and handed to
 * RegionAdapter. The region matching the stored language is marked selected; with no stored
 * language the first one is. The close button finishes the host activity, not just the dialog.
 */
package com.ee.jaldatix.core.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.adapters.RegionAdapter;
import com.ee.jaldatix.core.dto.article.Region;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmcore.R;

import java.util.ArrayList;
import java.util.List;

public class RegionSelectionFragment extends DialogFragment {

    private RecyclerView recyclerView;

    private List<Region> regionList = new ArrayList<>();

    public Fragment currentFragment;
    private String selected_language;
    private RegionAdapter adapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.region_fragment_dialog, container, false);

        ImageView closeButton = (ImageView) v.findViewById(R.id.close_button);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finishing the activity closes the dialog along with its host, so closing the
                // region list leaves the screen entirely.
                getActivity().finish();
            }
        });

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerview_region);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);

        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        // The two arrays are read index by index, so app_store_key needs at least as many entries
        // as app_language. Entry i of each array forms one region.
        String[] app_language = getResources().getStringArray(R.array.app_language);

        String[] app_store_key = getResources().getStringArray(R.array.app_store_key);

        selected_language = SharedPreferenceManager.get_language(getActivity());

        for (int i = 0; i < app_language.length; i++) {

            Region region = new Region();

            region.setRegionName(app_language[i]);

            region.setRegionStoreKey(app_store_key[i]);

            // With a stored language only an exact match is selected, so a stored value that
            // matches no entry leaves nothing selected. With no stored language the entry at index
            // 0 is the default.
            if (selected_language != null) {

                if (selected_language.equals(app_language[i])) {

                    region.setSelected(true);
                }

            } else {

                if (i == 0) {

                    region.setSelected(true);
                }

            }

            regionList.add(region);

        }

        adapter = new RegionAdapter(getActivity(), regionList, getActivity());

        recyclerView.setAdapter(adapter);

        return v;
    }
}
