/*
 * Shows a swipeable series of help images in a ViewPager fed by HelpViewPagerAdapter from a fixed
 * array of drawables. The circle indicator is bound to the pager only when there is more than one
 * image, and is hidden otherwise. While the view is created it also hides the drawer button of the
 * host activity, which must be a CoreChildActivity.
 */
package com.ee.jaldatix.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.adapters.HelpViewPagerAdapter;
import com.example.nmcore.R;
import com.viewpagerindicator.CirclePageIndicator;

public class HelpViewPagerFragment extends Fragment {

    private ViewPager helpVp;
    private CirclePageIndicator pageIndicator;
    private HelpViewPagerAdapter adapter;
    private int[] images = {R.drawable.help1, R.drawable.help2};
    public HelpViewPagerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_help_sb5, container, false);

        helpVp = (ViewPager) v.findViewById(R.id.help_vp);

        pageIndicator = (CirclePageIndicator) v.findViewById(R.id.page_indicator);

        adapter = new HelpViewPagerAdapter(getActivity(), images);

        helpVp.setAdapter(adapter);

        // With the two drawables in the array this branch is taken. An array of one would leave
        // the indicator hidden and unbound.
        if (images.length > 1) {
            pageIndicator.setViewPager(helpVp);
            pageIndicator.setVisibility(View.VISIBLE);
        } else {

            pageIndicator.setVisibility(View.GONE);
        }

       ((CoreChildActivity) getActivity()).findViewById(R.id.action_drawer_show).setVisibility(View.GONE);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
