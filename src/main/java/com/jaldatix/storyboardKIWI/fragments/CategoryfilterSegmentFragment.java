/*
 * Loads the edition categories asynchronously through MagazineFilter and shows them in a
 * multiple-choice list, ticking the ones saved before. Every tap rewrites the saved selection from
 * all the ticked rows. filters stays null until the load callback arrives, and the list has no
 * rows before then, so no tap can read it early. Closing reloads a MagazineFragment behind the
 * dialog on tablets, or finishes the hosting activity on phones.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The edition categories (Categories.ashx) to tick; the ticked ones are saved as the selected
 * filters that the store lists show. A dialog on tablets, the content of CategoryFilterActivity on phones.
 */
public class CategoryfilterSegmentFragment extends DialogFragment implements MagazineFilter.OnMagazineFilterLoadedListener {

    /**
     * The opener sets this before showing the dialog; only a MagazineFragment here is reloaded
     * when the dialog closes.
     */
    public Fragment currentFragment;
    private ListView categoryList;
    private List<MagazineFilterDto> filters;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Back and outside touches do not dismiss it, so the user leaves through the close button,
        // which is also what reloads the store on tablets.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_filter_fragment, container, false);
        categoryList = view.findViewById(R.id.category_filter_lv);
        categoryList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The selection is rebuilt from every row's checked state instead of being toggled
                // from the clicked row, so the saved list matches the ticks. For example, with
                // rows 0 and 2 ticked out of three, the Ids of filters 0 and 2 are saved.
                List<Integer> selected = new ArrayList<>();
                for (int i = 0; i < filters.size(); i++) {
                    if (categoryList.isItemChecked(i)) {
                        selected.add(filters.get(i).Id);
                    }
                }
                MagazineFilter.saveSelectedFilters(getActivity(), selected);
            }
        });
        view.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtility.isTablet(getActivity())) {
                    if (currentFragment instanceof MagazineFragment) {
                        ((MagazineFragment) currentFragment).reloadDataFromPopup();
                    }
                    dismiss();
                } else {
                    getActivity().finish();
                }
            }
        });
        MagazineFilter.startLoadingFilters(MagazineFilter.CategoryType.EDITION, this);
        return view;
    }

    @Override
    public void onMagazineFilterLoaded(List<MagazineFilterDto> magazineFilters) {
        Log.d("mytag", "onMagazineFilterLoaded: " + magazineFilters);
        // A failed load (null), or a fragment no longer attached to its activity, leaves the list
        // as it was.
        if (magazineFilters == null || getActivity() == null) {
            return;
        }
        filters = magazineFilters;
        List<String> names = new ArrayList<>();
        for (MagazineFilterDto filter : filters) {
            names.add(filter.Name);
        }
        categoryList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, names));
        List<Integer> selected = MagazineFilter.getSelectedFilters(getActivity());
        // Each row is ticked when its category Id is among the saved Ids; saved Ids that match no
        // row are ignored.
        for (int i = 0; i < filters.size(); i++) {
            categoryList.setItemChecked(i, selected.contains(filters.get(i).Id));
        }
    }
}
