/*
 * A help slide that shows one image, loaded by Picasso from the URL given as argument "image".
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.example.KIWI.R;
import com.squareup.picasso.Picasso;

/**
 * One page of the help slides: the image at the URL in argument "image".
 */
public class OnboardingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboarding, container, false);
        ImageView imageView = view.findViewById(R.id.iv_onboarding);
        // The fragment must be created with an arguments Bundle; without one getArguments() is
        // null and this line throws. Picasso loads the image asynchronously, so the view is
        // returned before it shows.
        Picasso.with(getActivity()).load(getArguments().getString("image")).into(imageView);
        return view;
    }
}
