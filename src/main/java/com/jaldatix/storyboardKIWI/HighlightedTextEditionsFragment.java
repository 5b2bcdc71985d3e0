/*
 * Lists, in a horizontal RecyclerView, the downloaded magazine editions that have any saved
 * highlight. Highlight keys come from two stores: the article store via FileUtility and the epub
 * store via BaseFileUtilityEpub. The text before the first underscore of each key is collected in
 * editions_set as an edition ID and matched against the downloaded magazine list. The matching
 * magazines are handed to HighlightedEditionsAdapter together with this fragment, which implements
 * the detail screen's reload callback. onReload restores the list view, hides the detail container
 * and runs the whole collection again.
 */
package com.jaldatix.storyboardKIWI;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.gallelio.util.BaseFileUtilityEpub;
import com.jaldatix.storyboardKIWI.adapters.HighlightedEditionsAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HighlightedTextEditionsFragment extends Fragment implements HighlightedEditionsDetailFragment.ReloadHighighlightEditionsFragment {

    /**
     * Static, so these hold the views of the most recently created instance and can be reached
     * without a reference to the fragment.
     */
    public static RecyclerView rv_highlighted_text_editions;
    public static LinearLayout ll_highlight_detail_container, ll_highlightt_editions;
    ImageButton ib_hback;
    View layout_2;
    /**
     * Raw set of edition ID strings; it drops duplicates within a pass but is not cleared between
     * the article pass and the epub pass.
     */
    Set editions_set = new HashSet<>();
    TextView tv_no_editions;
    List<String> highlighted_articles = new ArrayList<>();
    List<String> highlighted_editions = new ArrayList<>();
    /**
     * Filled only from article keys, with the third underscore segment of each key.
     */
    List<String> highlighted_pages = new ArrayList<>();
    List<MagazineDetailDto> downloadedMagazines = new ArrayList<>();
    List<MagazineDetailDto> highlightedEditionsList = new ArrayList<>();
    private static final String TAG = "mytag";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layout_2 = inflater.inflate(R.layout.highlighted_text_editions_layout, container, false);
        rv_highlighted_text_editions = (RecyclerView) layout_2.findViewById(R.id.rv_highlighted_text_editions);
        ib_hback = (ImageButton) layout_2.findViewById(R.id.ib_hback);
        tv_no_editions = (TextView) layout_2.findViewById(R.id.tv_no_editions);
        ll_highlight_detail_container = (LinearLayout) layout_2.findViewById(R.id.ll_highlight_detail_container);
        ll_highlightt_editions = (LinearLayout) layout_2.findViewById(R.id.ll_highlightt_editions);

        // Fresh lists are created on every view creation, so data from an earlier view is not
        // carried over.
        highlighted_articles = new ArrayList<>();
        highlighted_editions = new ArrayList<>();
        highlighted_pages = new ArrayList<>();
        downloadedMagazines = new ArrayList<>();
        highlightedEditionsList = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv_highlighted_text_editions.setLayoutManager(linearLayoutManager);

        // The back button is hidden on tablets.
        if (CommonUtility.isTablet(getActivity())) {
            ib_hback.setVisibility(View.GONE);
        } else {
            ib_hback.setVisibility(View.VISIBLE);
        }

        ib_hback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        getHighlightedTextEditions();


        return layout_2;
    }

    /**
     * Epub-only path, used when the article store returns null. The caller has already cleared the
     * edition set and lists, so only epub editions are matched here. A non-numeric edition ID
     * throws, and the exception reaches the caller's catch.
     */
    private void getHighlightedEpub() {
        Log.d(TAG, "getHighlightedEpub: ");

        if (highlighted_articles != null)
            highlighted_articles.clear();
        else
            highlighted_articles = new ArrayList<>();

        highlighted_articles.addAll(BaseFileUtilityEpub.getAllHighlitedEditions(getActivity()));


        if (highlighted_articles != null) {
            getEditionList(true);
            highlighted_editions.addAll(editions_set);
        }

        downloadedMagazines = FileUtility.getDownloadedMagazineList(getActivity());
        Log.d(TAG, "getHighlightedTextEditions: highlighted_editions EPUB:: " + highlighted_editions);
        if (downloadedMagazines != null) {
            Log.d(TAG, "getHighlightedTextEditions: downloadedMagazines:: " + downloadedMagazines.size());
            for (int i = 0; i < downloadedMagazines.size(); i++) {
                for (int j = 0; j < highlighted_editions.size(); j++) {
                    if (downloadedMagazines.get(i).id == Integer.parseInt(highlighted_editions.get(j))) {
                        highlightedEditionsList.add(downloadedMagazines.get(i));
                        break;
                    }
                }
            }
        }

        setHighlightedEditions();

    }

    /**
     * Rebuilds highlightedEditionsList from scratch. The lists are cleared, article keys are read
     * and their edition IDs collected, then epub keys are read into the same list and their IDs
     * added. Because editions_set still holds the article IDs, the second addAll repeats them; the
     * matching loop absorbs the repeats by breaking on the first hit. On any exception the
     * previous adapter stays in place, since setHighlightedEditions is not reached.
     */
    private void getHighlightedTextEditions() {

        try {
            if (highlighted_articles != null && downloadedMagazines != null && highlightedEditionsList != null) {
                highlighted_articles.clear();
                downloadedMagazines.clear();
                highlightedEditionsList.clear();

            }

            if (highlightedEditionsList != null)
                highlightedEditionsList.clear();

            editions_set.clear();
            highlighted_editions.clear();

            highlighted_articles = FileUtility.getAllHighlitedEditions(getActivity());
            if (highlighted_articles != null) {
                Log.d(TAG, "getHighlightedTextEditions: highlighted_articles:" + highlighted_articles.size());
                downloadedMagazines = FileUtility.getDownloadedMagazineList(getActivity());

                highlighted_pages.clear();
                getEditionList(false);

                highlighted_editions.clear();
                highlighted_editions.addAll(editions_set);

                // Get Epub Editions
                highlighted_articles.clear();
                highlighted_articles.addAll(BaseFileUtilityEpub.getAllHighlitedEditions(getActivity()));

                if (highlighted_articles != null) {
                    getEditionList(true);
                    highlighted_editions.addAll(editions_set);
                }

                Log.d(TAG, "getHighlightedTextEditions: highlighted_editions:: " + highlighted_editions);
                Log.d(TAG, "getHighlightedTextEditions: highlighted_pages:: " + highlighted_pages);

                if (downloadedMagazines != null) {
                    Log.d(TAG, "getHighlightedTextEditions: downloadedMagazines:: " + downloadedMagazines.size());

                    for (int i = 0; i < downloadedMagazines.size(); i++) {
                        for (int j = 0; j < highlighted_editions.size(); j++) {
                            // Example: downloaded magazines with ids 5 and 9 and edition IDs
                            // ["9","9","3"] yield only magazine 9, added once because of the
                            // break.
                            if (downloadedMagazines.get(i).id == Integer.parseInt(highlighted_editions.get(j))) {
                                highlightedEditionsList.add(downloadedMagazines.get(i));
                                break;
                            }
                        }
                    }
                }

                setHighlightedEditions();
            } else
                getHighlightedEpub();

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "getHighlightedTextEditions EXC::: " + e);

        }
    }

    /**
     * Adds the first underscore segment of every key to editions_set and, for article keys, the
     * third segment to highlighted_pages. Example: "12_300_4" adds "12" and, when isEpub is false,
     * "4". The try wraps the whole loop, so on the article path a key with fewer than three parts
     * stops the remaining keys from being read.
     */
    private void getEditionList(boolean isEpub) {

        try {
            for (int i = 0; i < highlighted_articles.size(); i++) {
                String key = highlighted_articles.get(i);
                String[] status = key.split("_");
                Log.d(TAG, "getHighlightedTextEditions: editionID:" + status[0]);
                editions_set.add(status[0]);

                if (!isEpub)
                    highlighted_pages.add(status[2]);

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "getEditionList: EXC:: " + e);

        }

    }

    /**
     * Shows the list with a new adapter when at least one edition matched; otherwise it shows the
     * empty-state text.
     */
    private void setHighlightedEditions() {


        if (highlightedEditionsList != null) {
            Log.d(TAG, "getHighlightedTextEditions: highlighted_editions_Obj:: " + highlightedEditionsList.size());

            if (highlightedEditionsList.size() > 0) {
                rv_highlighted_text_editions.setVisibility(View.VISIBLE);
                tv_no_editions.setVisibility(View.GONE);
                HighlightedEditionsAdapter highlightedEditionsAdapter = new HighlightedEditionsAdapter(getActivity(), highlightedEditionsList, HighlightedTextEditionsFragment.this);
                rv_highlighted_text_editions.setAdapter(highlightedEditionsAdapter);
            } else {

                rv_highlighted_text_editions.setVisibility(View.GONE);
                tv_no_editions.setVisibility(View.VISIBLE);
            }
        } else {
            rv_highlighted_text_editions.setVisibility(View.GONE);
            tv_no_editions.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReload() {
        Log.d(TAG, "onReload: ");
        ll_highlightt_editions.setVisibility(View.VISIBLE);
        ll_highlight_detail_container.setVisibility(View.GONE);
        getHighlightedTextEditions();
    }




}
