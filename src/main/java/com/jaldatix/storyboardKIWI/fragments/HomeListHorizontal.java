/*
 * A fragment that only inflates the lisview_horizotnal_home layout and returns it, binding no
 * data.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.KIWI.R;

public class HomeListHorizontal extends Fragment {

    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public HomeListHorizontal() {

    }

    /**
     * The position goes into the arguments bundle under "currentPos", which the framework keeps
     * across fragment recreation.
     */
    public static HomeListHorizontal newInstance(int position) {
        HomeListHorizontal f = new HomeListHorizontal();
        Bundle b = new Bundle();
        b.putInt("currentPos", position);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.lisview_horizotnal_home, container, false);

        return rootView;
    }


}
