/*
 * Feeds a ViewPager one OnboardingFragment per string in the list given at construction, passing
 * that string to the fragment as the "image" argument. A null list yields zero pages.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jaldatix.storyboardKIWI.fragments.OnboardingFragment;

import java.util.ArrayList;

public class OnboardingViewPageAdapter extends FragmentStatePagerAdapter {
    ArrayList<String> strings;
    public OnboardingViewPageAdapter(FragmentManager fm, ArrayList<String> onboardingImgaesList) {
        super(fm);
        strings = onboardingImgaesList;
    }

    @Override
    public Fragment getItem(int position) {
        OnboardingFragment onboardingFragment = new OnboardingFragment();
        Bundle bundle = new Bundle();
        // The pager asks only for positions below getCount, so with a null list this line is never
        // reached.
        bundle.putString("image", strings.get(position));
        onboardingFragment.setArguments(bundle);
        return onboardingFragment;
    }

    @Override
    public int getCount() {
        if (strings == null)
            return 0;
        else
            return strings.size();
    }
}
