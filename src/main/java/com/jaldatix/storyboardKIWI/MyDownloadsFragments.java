/*
 * Lists the magazines already downloaded to the device in a two-column grid. If FileUtility
 * returns a null or empty list, a "no downloads" message is shown instead. onCreateView inflates
 * the layout, binds the views and the grid in initAll, and only then loads the list, because the
 * loading step writes to those views. The back button is hidden on tablets. Each resume logs a
 * screen view to Firebase Analytics when KIWIConstants enables it.
 */
package com.jaldatix.storyboardKIWI;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.adapters.DownloadMagazineAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.ReaderConstants;

public class MyDownloadsFragments extends DialogFragment {

    /**
     * Static, so it is shared by all instances and outlives the fragment; it holds whichever list
     * was loaded last.
     */
    static List<MagazineDetailDto> downloadedMagazines;
    TextView tv_heading, tv_no_downloads;
    ImageButton ib_back;
    RecyclerView rv_my_downloads;
    private View layout;

    /**
     * Empty public constructor the framework needs to re-create the fragment when restoring state.
     */
    public MyDownloadsFragments() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.my_downloads_fragment, container, false);
        initAll();
        // Must follow initAll, which binds rv_my_downloads and tv_no_downloads used here.
        getDownloadedMagazines();

        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands back navigation to the host activity instead of dismissing the dialog
                // directly.
                getActivity().onBackPressed();
            }
        });


        return layout;
    }

    private void getDownloadedMagazines() {

        downloadedMagazines = FileUtility.getDownloadedMagazineList(getActivity());
        // Null and empty lists both end in the same state: grid hidden and the message shown.
        if (downloadedMagazines != null) {
            Log.d("mytag", "getDownloadedMagazines: " + downloadedMagazines.size());
            if (downloadedMagazines.size() > 0) {
                rv_my_downloads.setVisibility(View.VISIBLE);
                tv_no_downloads.setVisibility(View.GONE);
                // A new adapter is built on every load, over the list just read.
                DownloadMagazineAdapter downloadMagazineAdapter = new DownloadMagazineAdapter(getActivity(), downloadedMagazines);
                rv_my_downloads.setAdapter(downloadMagazineAdapter);
            } else {
                rv_my_downloads.setVisibility(View.GONE);
                tv_no_downloads.setVisibility(View.VISIBLE);
            }
        } else {
            rv_my_downloads.setVisibility(View.GONE);
            tv_no_downloads.setVisibility(View.VISIBLE);
        }
    }

    private void initAll() {
        ib_back = layout.findViewById(R.id.ib_back);
        tv_heading = layout.findViewById(R.id.tv_heading);
        rv_my_downloads = layout.findViewById(R.id.rv_my_downloads);
        tv_no_downloads = layout.findViewById(R.id.tv_no_downloads);
        // Two columns; for example, five downloads fill three rows, with the last row half full.
        rv_my_downloads.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        // Tablets hide the back button; phones show it.
        if (CommonUtility.isTablet(getActivity())) {
            ib_back.setVisibility(View.GONE);
        } else {
            ib_back.setVisibility(View.VISIBLE);
        }

        // Placeholder only: getDownloadedMagazines replaces it right after initAll returns.
        downloadedMagazines = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();
    }

    private void recordScreenView() {
        // The screen view is logged only when the flag in KIWIConstants is on.
        if (KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "My Downloads Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded");
        }
    }
}
