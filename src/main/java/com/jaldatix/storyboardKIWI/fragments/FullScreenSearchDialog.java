/*
 * Runs a full-screen search over editions or articles and shows the hits in a RecyclerView with a
 * result-count label. onCreateView restores the last query and mode flags from
 * SharedPreferenceManager, wires the buttons, switch and SearchView, and runs the restored query.
 * Each search shows a blocking progress dialog, fetches remotely, refills a list shared with the
 * adapter, then calls reLoadSearchresult, which refreshes the list and count on the UI thread and
 * dismisses the progress dialog. Tapping a hit adds a detail fragment to the host container given
 * by fragment_layout_id and dismisses this dialog.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineSearchDto;
import com.ee.jaldatix.core.fragments.ArticleFeedDetailFragment;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.adapters.FullScreenSearchDialogAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.dto.ArticleDTO;

/**
 * A DialogFragment whose mode flags and query are kept in shared preferences, so reopening the
 * dialog restores the previous search.
 */
public class FullScreenSearchDialog extends DialogFragment {
    public RecyclerView recyclerView;
    public LinearLayout advancedSection;
    public TextView textView4;
    public SearchView searchView;
    public Switch switch1;
    public Button button2,button3;
    /**
     * The adapter holds this same list object, so searches clear and refill it in place rather
     * than replacing it.
     */
    public ArrayList<MagazineSearchDto> searchlist = new ArrayList<>();
    public ArrayList<ArticleDTO> searchArticleList = new ArrayList<>();
    public FullScreenSearchDialogAdapter adapter;
    /**
     * Chooses the advanced edition-search URL; restored from preferences in onCreateView and
     * changed by switch1.
     */
    boolean isAdvanced = true;
    /**
     * True means edition search and false means article search; it picks both the search call and
     * which list's size the count label shows.
     */
    boolean isEdities=true;
    /**
     * Created in onCreateView, so the search methods must only run after the view exists.
     */
    private ProgressDialog progressDialog;
    public TextView textView8,textView10;
    public static String TAG = "FullScreenDialog";
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    /**
     * textRegular reads index 0 and textBold reads index 1.
     */
    private String[] fontsList = KIWIConstants.FontsListCore;
    /**
     * Id of the host container that receives detail fragments; it is reloaded from the arguments
     * in onCreate.
     */
    private int fragment_layout_id;

    /**
     * Used when the framework re-creates the fragment; the container id then comes back through
     * the saved arguments.
     */
    public FullScreenSearchDialog() {
    }

    public FullScreenSearchDialog(int fragment_layout_id) {
        this.fragment_layout_id=fragment_layout_id;
        // Putting the id in the arguments Bundle lets it survive re-creation, unlike the field
        // alone.
        Bundle arguments = new Bundle();
        arguments.putInt("fragment_layout_id", fragment_layout_id);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment_layout_id = getArguments().getInt("fragment_layout_id");
        // Applies the full-screen dialog theme before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    /**
     * Applies the language saved in preferences to this fragment's Resources, so strings loaded
     * afterwards resolve in that language. On API levels below 17 the locale is not set on the
     * configuration, and only updateConfiguration runs.
     */
    private void setLocale() {
        String language = SharedPreferenceManager.get_language(getActivity());
        Log.e("MDFK","set_language: "+language);
        Resources res = getResources();
        Configuration config = res.getConfiguration();
        Locale locale = new Locale(language);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        }
        res.updateConfiguration(config, res.getDisplayMetrics());
        Resources res2 = getResources();
        Configuration config2 = res2.getConfiguration();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config2.setLocale(locale);
        }
        res2.updateConfiguration(config2, res2.getDisplayMetrics());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // Must run before inflating and reading strings so the layout and labels use the chosen
        // language.
        setLocale();

        final View view = inflater.inflate(R.layout.layout_full_screen_dialog, container, false);
        ImageView buttonClose = (ImageView) view.findViewById(R.id.search_close_btn);

        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing resets the saved state to an empty query, non-advanced and edition mode,
                // so the next open starts fresh.
                SharedPreferenceManager.setSearchString(getContext(), "");
                SharedPreferenceManager.setSearchIsAdvanced(getContext(), false);
                SharedPreferenceManager.setSearchIsEdities(getContext(), true);
                dismiss();
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);

        advancedSection = (LinearLayout) view.findViewById(R.id.advance_section);
        textView4 = (TextView) view.findViewById(R.id.textView4);
        searchView = (SearchView) view.findViewById(R.id.searchview);
        switch1 = (Switch) view.findViewById(R.id.switch1);
        LinearLayout buttonlayoutholder=view.findViewById(R.id.buttonholder);

        // The adapter shares both result lists; an edition tap first fetches the edition's
        // details, while an article tap opens the article directly.
        adapter = new FullScreenSearchDialogAdapter(getContext(),
                searchlist,searchArticleList,true,
                new FullScreenSearchDialogAdapter.ItemClickListener() {

                    @Override
                    public void onEditiesItemClickd(MagazineSearchDto obj, int position) {
                        // Concatenating with an empty string turns editionId into the String the
                        // fetch expects.
                        searchToEditiesdata(obj.editionId + "");

                    }

                    @Override
                    public void onArticleItemsClickd(ArticleDTO dto, int position, String articleName) {
                        start_articleFeedDetailScreen(dto, articleName);
                    }
                }
        );
        // The saved flags are read here and copied into the adapter so its rows match the restored
        // mode.
        isEdities=SharedPreferenceManager.getSearchIsEdities(getContext());
        isAdvanced=SharedPreferenceManager.getSearchIsAdvanced(getContext());
        adapter.sectionHeaderText = textView4;
        adapter.sectionHeaderView = advancedSection;
        adapter.isAdvanced = isAdvanced;
        adapter.isEdities=isEdities;
        button2=view.findViewById(R.id.button2);
        button3=view.findViewById(R.id.button3);
        switch1.setChecked(isAdvanced);
        // In article mode button3 is shown selected and the switch is hidden, because the advanced
        // option only affects edition search.
        if(!isEdities){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                button3.setBackground(getResources().getDrawable(R.drawable.roundedsearch));
                button2.setBackground(getResources().getDrawable(R.drawable.transaparent));
            }
            switch1.setVisibility(View.GONE);
        }
        // Expanding immediately shows the text field without a tap on the search icon.
        searchView.onActionViewExpanded();
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.onActionViewExpanded();
            }
        });
        // Restores the last submitted query; passing false means no submit happens here, and the
        // search runs near the end of this method instead.
        String str = SharedPreferenceManager.getSearchString(getContext());
        searchView.setQuery(str, false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        // The dialog cannot be cancelled by the user; it closes only through reLoadSearchresult,
        // the offline branches, or the edition-detail callback.
        progressDialog = new ProgressDialog(getActivity());

        progressDialog.setTitle(getResources().getString(R.string.plese_wait));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        textView8 =  view.findViewById(R.id.textView8);
        textView10 =  view.findViewById(R.id.textView10);
        // Custom fonts apply only when the flag is set and at least one font path exists, since
        // textRegular reads index 0.
        if (fontChangeManual&&fontsList.length>0) {
            textRegular(textView4);
            textRegular(textView8);
            textRegular(textView10);
            textRegular(button2);
            textRegular(button3);
            textRegular(switch1);
        }
        // The mode buttons are visible only when article search is enabled for this dialog;
        // otherwise both are hidden.
        if (KIWIConstants.showArticlesInSearchFullScreenDialog) {
            button2.setVisibility(View.VISIBLE);
            button3.setVisibility(View.VISIBLE);
        } else {
            if (KIWIConstants.Articleshow) {
                button2.setVisibility(View.GONE);
                button3.setVisibility(View.GONE);
            } else {
                button2.setVisibility(View.GONE);
                button3.setVisibility(View.GONE);
            }
        }

        if (CoreConstant.KiwiMenu.length > 0) {
            for (String stringValue : CoreConstant.KiwiMenu) {
                if (stringValue.equals("Edities")) {
                } else if (stringValue.equals("Home")) {
                } else {
                }
            }
        }

        boolean showEdities=KIWIConstants.Editieshow;
        boolean showHome=KIWIConstants.Homeshow;
        // When editions are hidden, the dialog is forced into article mode and the false flag is
        // saved, so later opens also search articles.
        boolean hideEditiesAndArticlesOnSearchPage=!showEdities;

        if(hideEditiesAndArticlesOnSearchPage){
            button2.setVisibility(View.GONE);
            button3.setVisibility(View.GONE);
            buttonlayoutholder.setVisibility(View.GONE);
            SharedPreferenceManager.setSearchIsEdities(getContext(), false);
            isEdities=false;
            switch1.setVisibility(View.GONE);
        }
        // Switches to edition mode and saves the flag; a new search runs only if the query
        // contains non-whitespace text.
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEdities=true;
                SharedPreferenceManager.setSearchIsEdities(getContext(), isEdities);
                if (!searchView.getQuery().toString().trim().equals("")) {
                    searchdata(searchView.getQuery().toString(), isAdvanced);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    button2.setBackground(getResources().getDrawable(R.drawable.roundedsearch));
                    button3.setBackground(getResources().getDrawable(R.drawable.transaparent));
                }
                switch1.setVisibility(View.VISIBLE);

            }
        });
        // Switches to article mode; the switch is hidden because it only affects edition search.
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEdities=false;
                SharedPreferenceManager.setSearchIsEdities(getContext(), isEdities);
                if (!searchView.getQuery().toString().trim().equals("")) {
                    searchdataArticle(searchView.getQuery().toString());
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    button3.setBackground(getResources().getDrawable(R.drawable.roundedsearch));
                    button2.setBackground(getResources().getDrawable(R.drawable.transaparent));
                }
                switch1.setVisibility(View.GONE);
            }
        });

        // Initial count label; the flag sets the order, so with 0 results the text is either the
        // label followed by 0 or 0 followed by the label.
        if (KIWIConstants.inverseSearchResultCount) {
            textView10.setText(getResources().getString(R.string.full_screen_dialog_counts) + " " + searchlist.size());
        } else {
            textView10.setText(searchlist.size() + " " + getResources().getString(R.string.full_screen_dialog_counts));
        }
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning false keeps SearchView's default close behaviour.
                return false;
            }
        });
        AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
        try {
            // Swap the cursor drawable through reflection; failures are ignored
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, R.drawable.cursor);
        } catch (Exception e) {
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String searchString) {
                // The trimmed query is saved even when blank, but the search receives the
                // untrimmed text.
                SharedPreferenceManager.setSearchString(getContext(), searchView.getQuery().toString().trim());
                if (!searchView.getQuery().toString().trim().equals("")) {
                    if(isEdities){
                        searchdata(searchView.getQuery().toString(), isAdvanced);
                    }else{
                        searchdataArticle(searchView.getQuery().toString());
                    }
                }
                // Returning false lets SearchView also perform its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newStr) {
                // Clearing the text empties both result lists and resets the count to 0, but does
                // not clear the saved query.
                if (TextUtils.isEmpty(newStr)) {
                    searchlist.clear();
                    searchArticleList.clear();
                    adapter.setNewSearchArticleList(searchArticleList);
                    adapter.setNewSearchList(searchlist);
                    // Posting runs the refresh on the UI thread after the current layout pass.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                            if (KIWIConstants.inverseSearchResultCount) {
                                textView10.setText(getResources().getString(R.string.full_screen_dialog_counts) + " " + searchlist.size());
                            } else {
                                textView10.setText(searchlist.size() + " " + getResources().getString(R.string.full_screen_dialog_counts));
                            }
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                }
                return false;
            }
        });

        // Toggling saves the advanced flag and reruns edition search. Unlike the other triggers,
        // this check uses isEmpty, so a whitespace-only query still searches.
        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAdvanced = isChecked;
                adapter.isAdvanced = isAdvanced;
                SharedPreferenceManager.setSearchIsAdvanced(getContext(), isAdvanced);
                if (searchView.getQuery().toString().isEmpty()) {
                    Log.e("FSSD", "switch status:" + isAdvanced);
                } else {
                    searchdata(searchView.getQuery().toString(), isAdvanced);
                    Log.e("FSSD", "switch status:" + isAdvanced + " search str:" + str);
                }
            }
        });
        // Reruns the restored query on open, in whichever mode was saved, so the previous results
        // reappear.
        if (!searchView.getQuery().toString().trim().equals("")) {
            if(isEdities){//Edities
                searchdata(searchView.getQuery().toString(), isAdvanced);
            }else{//ArticleSearch
                searchdataArticle(searchView.getQuery().toString());

            }

        }
        return view;
    }



    private void textRegular(TextView flow) {
        // A new Typeface is loaded from assets on every call.
        flow.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[0]));
    }

    private void textBold(TextView flow) {
        // Needs at least two entries in fontsList.
        flow.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[1]));
    }

    //region search edities data
    private void searchdata(String searchstring, boolean isAdvanced) {
        // Shows the progress dialog first; every path must later dismiss it, either through
        // reLoadSearchresult or the offline branch below.
        progressDialog.show();
        final Handler handler = new Handler(Looper.getMainLooper());
        String magazineUrl = "";
        magazineUrl = CoreApiConstants.getMagazineNewSearchUrl(CoreConstant.storeKey, searchstring);
        // The basic URL built just above is replaced when advanced search is on.
        if (isAdvanced) {
            magazineUrl = CoreApiConstants.getMagazineNewSearchUrlWithAdvanced(CoreConstant.storeKey, searchstring);
        }
        Log.e(TAG, "STOREKEY:" + CoreConstant.storeKey);
        Log.e(TAG, "magazineUrl:" + magazineUrl);
        final String finalMagazineUrl = magazineUrl;

        if (InternetUtility.isInternetAvailable(getActivity())) {
            Magazine.searchObjectMagazines(finalMagazineUrl, new Magazine.OnMagazineSearchListener() {
                @Override
                public void onMagazineSearched(List<MagazineSearchDto> searchMagazineDTOs) {
                    // The remote results replace the previous contents rather than being appended.
                    searchlist.clear();
                    searchlist.addAll(searchMagazineDTOs);
                    adapter.setNewSearchList(searchlist);
                    adapter.notifyDataSetChanged();
                    reLoadSearchresult();
                }

            });
        } else {
            // Offline, the progress dialog closes and the previous results stay on screen
            // unchanged.
            progressDialog.dismiss();
        }
    }

    private void searchToEditiesdata(String edition_id) {
        // Fetches full details for one edition id, then opens its detail screen; when offline, it
        // only closes the progress dialog.
        progressDialog.show();
        final Handler handler = new Handler(Looper.getMainLooper());
        String magazineUrl = "";
        magazineUrl = CoreApiConstants.getMagazineFromSearchUrl(CoreConstant.storeKey, edition_id);
        Log.e(TAG, "STOREKEY:" + CoreConstant.storeKey);
        Log.e(TAG, "magazineUrl:" + magazineUrl);
        final String finalMagazineUrl = magazineUrl;
        if (InternetUtility.isInternetAvailable(getActivity())) {
            Magazine.searchObjectToMagazines(finalMagazineUrl,
                    new Magazine.OnMagazineSearchToObjectListener() {
                        @Override
                        public void onMagazineSearched(MagazineDetailDto magazineSearcheDTOs) {
                            // Posting to the main looper makes the dismissal run on the UI thread,
                            // whichever thread delivers the callback.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });

                            // Opening the detail screen also dismisses this dialog.
                            start_editiesFeedDetailScreen(magazineSearcheDTOs);
                        }
                    });

        } else {
            progressDialog.dismiss();
        }
    }

    //endregion <<editiesSearch End
    // region :><ArticleSearch Start
    private void searchdataArticle(String searchstring) {
        // Same flow as searchdata but for articles; the feed URL is built from the store key, the
        // configured article type and the query.
        progressDialog.show();
        final Handler handler = new Handler(Looper.getMainLooper());
        String magazineUrl = "";
        magazineUrl = CoreApiConstants.feedApiSearchWithPageConfigId(CoreConstant.storeKey, 99, 0,
                CoreConstant.UseArticleType.getValue(), searchstring, getContext());
        Log.e(TAG, "STOREKEY:" + CoreConstant.storeKey);
        Log.e(TAG, "magazineUrl:" + magazineUrl);
        final String finalMagazineUrl = magazineUrl;
        if (InternetUtility.isInternetAvailable(getActivity())) {
            DynamicPage.getfeedapidataFullScreenSeacrh(finalMagazineUrl, new DynamicPage.OnFeedApiLoadListnerFullScreenSearch() {
                @Override
                public void onFeedApiLoaded(List<ArticleDTO> searchDTOs) {
                    // No notify call is made here; reLoadSearchresult performs it on the UI
                    // thread.
                    searchArticleList.clear();
                    searchArticleList.addAll(searchDTOs);
                    adapter.setNewSearchArticleList(searchArticleList);
                    reLoadSearchresult();

                }
            });
        } else {
            // Offline, only the progress dialog closes, and the old article results remain.
            progressDialog.dismiss();
        }
    }

    /**
     * Tells the adapter which mode to render, then posts a refresh that updates the count from the
     * matching list and closes the progress dialog. For example, in article mode with 5 hits and
     * the inverse flag off, the label reads 5 followed by the count text.
     */
    void reLoadSearchresult() {
        adapter.setIsEdities(isEdities);
        if (isEdities) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                    if (KIWIConstants.inverseSearchResultCount) {
                        textView10.setText(getResources().getString(R.string.full_screen_dialog_counts) + " " + searchlist.size());
                    } else {
                        textView10.setText(searchlist.size() + " " + getResources().getString(R.string.full_screen_dialog_counts));
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        } else {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                    if (KIWIConstants.inverseSearchResultCount) {
                        textView10.setText(getResources().getString(R.string.full_screen_dialog_counts) + " " + searchArticleList.size());
                    } else {
                        textView10.setText(searchArticleList.size()
                                + " " + getResources().getString(R.string.full_screen_dialog_counts));
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        }
    }

    private void start_articleFeedDetailScreen(ArticleDTO dto, String menuName) {
        // Any exception, such as getActivity() returning null after detach, is printed, and the
        // dialog then stays open.
        try {
            FragmentManager fragmentManager;
            FragmentTransaction fragmentTransaction;

            ArticleFeedDetailFragment articleFeedDetailFragment = new ArticleFeedDetailFragment(dto, false, menuName);
            fragmentManager = getActivity().getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            // The fragment is added under the activity's manager with the tag
            // "article_feed_detail", on top of what the container already holds.
            fragmentTransaction.add(fragment_layout_id, articleFeedDetailFragment, "article_feed_detail");
            fragmentTransaction.commit();
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //endregion >< Article Search End
    //region ::>>start edities details
    private void start_editiesFeedDetailScreen(MagazineDetailDto magazineDetailDTO) {

        FragmentManager fragmentManager;
        FragmentTransaction fragmentTransaction;


        // Unlike the article path, this uses the fragment's own getFragmentManager, adds without a
        // tag, and has no exception handling.
        MagazineDetailFragmentKIWI magazineDetailFragment = new MagazineDetailFragmentKIWI(magazineDetailDTO, true);

        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(fragment_layout_id, magazineDetailFragment);
        fragmentTransaction.commit();
        dismiss();
    }
    //endregion<<end Edities Details

    @Override
    public void onStart() {
        // The window size is set in onStart because the dialog window exists by then, and
        // MATCH_PARENT makes it fill the screen.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null)
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the window's enter and exit animation style after the dialog has been created.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }
}
