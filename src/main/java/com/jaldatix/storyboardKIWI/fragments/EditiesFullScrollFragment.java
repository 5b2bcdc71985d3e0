/*
 * Shows magazine editions from all stores in a grid and filters them by category. When online,
 * onCreateView takes the store list from a file cache, or fetches it from the network if none is
 * cached, then requests each store's magazines. Each reply is stored under its store index, and
 * once every store has answered, the category list is fetched. loopAroundTheData then merges all
 * stores' magazines, keeps those in a selected category, drops duplicate ids, orders them by
 * orderBy descending and refreshes the adapter. The filter dialog shares the category lists and
 * reruns that merge when it is dismissed.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.route.Route;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jaldatix.storyboardKIWI.adapters.EditiesFullScrollAdapter;
import com.jaldatix.storyboardKIWI.adapters.EditiesFullScrollFilterAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.listener.PushFilterInterfaceListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import nl.jaldatix.ReaderConstants;

import org.json.JSONException;

public class EditiesFullScrollFragment extends Fragment implements Article.OnmagazineloadedExtended, Store.OnStoreLoadedListener, Article.Onmagazineloaded, PushFilterInterfaceListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    EditiesFullScrollAdapter adapter;
    EditiesFullScrollFilterAdapter adapterFilter;
    TextView filterText;
    /**
     * Static, so every instance of this fragment shares one merged list that outlives any single
     * instance; loopAroundTheData clears and rebuilds it.
     */
    static ArrayList<MagazineDetailDto> all_magazine = new ArrayList<>();
    /**
     * Parallel to filtersG: the value at index i is 1 when category i is selected, and getData
     * resets every entry to 1.
     */
    public ArrayList<Integer> filtersGInt = new ArrayList<>();


    private String mParam1;
    private String mParam2;
    private List<StoreDto> mStoresList;
    private List<StoreDto> mStoresList_magazine;
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    /**
     * Index 0 holds the regular font asset and index 1 the bold one.
     */
    private String[] fontsList = KIWIConstants.FontsListCore;
    private String magazineUrl = null;

    private void textBold(TextView tv) {
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontsList[1]);
        tv.setTypeface(typeface);
    }

    private void textRegular(TextView tv) {
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontsList[0]);
        tv.setTypeface(typeface);
    }


    /**
     * The two strings travel in the arguments bundle so they survive fragment recreation; onCreate
     * reads them back.
     */
    public static EditiesFullScrollFragment newInstance(String param1, String param2) {
        EditiesFullScrollFragment fragment = new EditiesFullScrollFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public EditiesFullScrollFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    public void showCustomAlertDialog(Context context) {
        EditiesFullScreenFilterFragment kiwiFaqFragment = new EditiesFullScreenFilterFragment();
        // The dialog gets the same list objects, not copies, so any selection changes it makes are
        // seen here.
        kiwiFaqFragment.filtersG = filtersG;
        kiwiFaqFragment.filtersGInt = filtersGInt;
        kiwiFaqFragment.editiesFullScreenFilterFragmentDismissListner = new EditiesFullScreenFilterFragment.EditiesFullScreenFilterFragmentDismissListner() {
            @Override
            public void onDismissCliked() {
                // Reapplies the current selection to the grid after the dialog closes.
                loopAroundTheData();
                Log.e("edities",  "onDismissCliked: " );
            }
        };
        kiwiFaqFragment.show(getFragmentManager(), "tg");
    }

    /**
     * Applies the language saved in preferences to this fragment's resources. It runs before
     * inflation so that strings loaded from resources use that language. Below API 17 the
     * configuration is written back without a new locale.
     */
    private void setLocale() {
        String language = SharedPreferenceManager.get_language(getActivity());
        Log.e("MDFK", "set_language: " + language);
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = new Locale(language);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        Resources resources1 = getResources();
        Configuration configuration1 = resources1.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration1.setLocale(locale);

        }
        resources1.updateConfiguration(configuration1, resources1.getDisplayMetrics());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        setLocale();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_edities_full_scroll, container, false);
        LinearLayout toup = view.findViewById(R.id.topup);
        filterText = view.findViewById(R.id.filterTextt);
        Log.d("mytag", "onCreateView: Edities::");
        toup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomAlertDialog(getContext());
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        // Two columns on phones, four when CommonUtility reports a tablet.
        int span = 2;
        if (CommonUtility.isTablet(getContext())) {
            span = 4;
        }
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), span));
        adapter = new EditiesFullScrollAdapter(getContext(), all_magazine);
        recyclerView.setAdapter(adapter);
        // When this returns null, the stores are fetched from the network below instead.
        mStoresList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
        if (fontChangeManual && fontsList.length > 0) {
            textRegular(filterText);
            textRegular(filterText);
        }

        // Offline, no store or magazine requests are made and the grid keeps whatever all_magazine
        // already holds.
        if (InternetUtility.isInternetAvailable(getActivity())) {
            if (mStoresList != null) {
                if (mStoresList.size() > 0) {
                    for (int i = 0; i < mStoresList.size(); i++) {

                        mStoresList_magazine = mStoresList;
                        magazineUrl = CoreApiConstants.getMagazines(mStoresList_magazine.get(i).storeKey);
                        // The index i is passed with each request; Onmagazineloaded(out, from)
                        // files replies by that index.
                        Article.startLoadingArticles_returnThread(magazineUrl, i, this);

                    }

                }
            } else {
                // With no cached stores, the stores are fetched and onStoreLoaded continues the
                // chain; routes for the same main key are requested alongside.
                Store.startLoadingStores(CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()), this);
                Route.startLoadingRoutes(CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 4, false));

            }
        }
        // Requested whether or not a connection is available; the result is ignored here.
        Store.startLoadingLastaddedInThread(CoreApiConstants.getLastaddedURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),"latest"), new Store.OnlastAddedListener() {
            @Override
            public void onLastDataLoaded(List<MagazineDetailDto> listMagazines, String from) {

            }
        });
        return view;
    }

    @Override
    public void onStoreLoaded(List<StoreDto> out) {
        mStoresList = out;
        mStoresList_magazine = out;
        // Caching the stores lets the next onCreateView skip this request.
        FileUtility.writeStores(Core.getInstance().getCoreSetup().getAppContext(), out);

        if (out != null) {
            for (int i = 0; i < out.size(); i++) {

                magazineUrl = CoreApiConstants.getMagazines(mStoresList_magazine.get(i).storeKey);
                Article.startLoadingArticles_returnThread(magazineUrl, this);
                // Sleeps 100 ms on the calling thread between requests, so five stores add 500 ms
                // before this callback returns.
                SystemClock.sleep(100);

            }

        }
    }

    @Override
    public void Onmagazineloaded(List<MagazineDetailDto> out) {

        if (out != null) {
            int size = out.size();
        }
    }

    Map<String, List<MagazineDetailDto>> dictionary = new HashMap<>();

    /**
     * Null and empty replies are both recorded as null so the store still counts towards
     * completion. Completion is judged by count: with three stores, the third distinct index to
     * arrive triggers getData. A repeated index overwrites its entry and does not count twice.
     */
    @Override
    public void Onmagazineloaded(List<MagazineDetailDto> out, int from) {

        List<StoreDto> mStoresListPass = mStoresList_magazine;
        if (out != null && out.size() > 0) {
            dictionary.put("" + from, out);
        } else {
            dictionary.put("" + from, null);
        }
        // Once every store has answered, fetch the categories and build the list
        if (dictionary.size() == mStoresListPass.size()) {

            for (int i = 0; i < dictionary.size(); i++) {
            }

            getData();
        }
    }

    /**
     * Linear scan for an equal id; a magazine whose id is already present is dropped, so the first
     * one added wins.
     */
    void addMagazine(MagazineDetailDto magazineDetailDto) {
        boolean add = true;
        for (int p = 0; p < all_magazine.size(); p++) {
            if (magazineDetailDto.id == all_magazine.get(p).id) {
                add = false;
                break;
            }
        }
        if (add) all_magazine.add(magazineDetailDto);
    }

    /**
     * Builds a new list ordered by orderBy from highest to lowest, inserting each item before the
     * first entry whose orderBy is less than or equal to its own. Example: orderBy 2, 5, 3 gives
     * [2], then [5, 2], then [5, 3, 2]. On equal values the later item goes first. The first
     * element is removed from the argument, so the caller's list is changed.
     */
    ArrayList<MagazineDetailDto> sortUsingId(ArrayList<MagazineDetailDto> arrayList) {
        ArrayList<MagazineDetailDto> finalArr = new ArrayList<>();
        if (arrayList.size() >= 1)
            finalArr.add(arrayList.remove(0));
        for (int i = 0; i < arrayList.size(); i++) {
            boolean added = false;
            for (int j = 0; j < finalArr.size(); j++) {
                if (finalArr.get(j).orderBy <= arrayList.get(i).orderBy) {
                    finalArr.add(j, arrayList.get(i));
                    added = true;
                    break;
                }
            }
            if (!added) {
                finalArr.add(arrayList.get(i));
            }
        }

        return finalArr;
    }

    void loopAroundTheData() {
        ArrayList<MagazineDetailDto> magazineDetailDtoArrayList = new ArrayList<>();
        all_magazine.clear();
        // Keys are read as "0" up to size-1, that is, store indexes in order; a store whose reply
        // was empty maps to null and is skipped.
        for (int i = 0; i < dictionary.size(); i++) {
            List<MagazineDetailDto> magazines = dictionary.get("" + i);
            if (magazines != null) {
                for (int magIndex = 0; magIndex < magazines.size(); magIndex++) {
                    // Tags each magazine with its position in its store's list and the store
                    // index; for example, the third magazine of store 1 gets "2,1".
                    magazines.get(magIndex).detdata = magIndex + "," + i;
                    magazineDetailDtoArrayList.add(magazines.get(magIndex));
                }
            }
        }

        ArrayList<MagazineFilterDto> filtersGIntLocal = new ArrayList<>();
        int indexLocal = 0;
        boolean all = true;
        int filterCount = 0;

        // Collects the selected categories. indexLocal ends on the last selected index, and all
        // stays true only when nothing is selected.
        for (int filterP = 0; filterP < filtersGInt.size(); filterP++) {
            if (filtersGInt.get(filterP) == 1) {
                filtersGIntLocal.add(filtersG.get(filterP));
                filterCount++;
                indexLocal = filterP;
                all = false;

            }
            Log.e("EditiesFullScrollFrag", "filtersGInt: "+String.valueOf(filtersGInt.get(filterP)) );
            Log.e("EditiesFullScrollFrag", "filters lenght: "+filterCount );

        }
        // With exactly one selection, its name is stored and shown with the filter suffix. With
        // zero or several, the stored category is cleared and the default title is shown, and any
        // exception there is logged and ignored.
        if (filterCount == 1) {
            SharedPreferenceManager.set_CategoryData(getContext(), filtersG.get(indexLocal).Name);
            // get the name here
            if (!filtersG.get(indexLocal).Name.isEmpty()) {
                filterText.setText(filtersG.get(indexLocal).Name + " " + getResources().getString(R.string.edities_filter_v));
            }
        } else {
            try {
                SharedPreferenceManager.set_CategoryData(getContext(), "");
                filterText.setText(getContext().getString(R.string.fragment_full_screen));

            }catch (Exception ex){
                ex.printStackTrace();
                Log.d("mytag", "loopAroundTheData: Exc:"+ex);

            }

        }

        // No selection counts as all categories, and every flag in the shared list is set back to
        // 1.
        if (all) {
            filtersGIntLocal = filtersG;
            for (int index = 0; index < filtersGInt.size(); index++) {
                filtersGInt.set(index, 1);
            }

        }
        for (int i = 0; i < magazineDetailDtoArrayList.size(); i++) {
            for (int j = 0; j < filtersGIntLocal.size(); j++) {
                // The break only leaves the category loop, so another selected filter can match
                // the same magazine again; addMagazine's id check keeps it to one entry.
                for (int k = 0; k < magazineDetailDtoArrayList.get(i).categories.length; k++) {
                    if (magazineDetailDtoArrayList.get(i).categories[k] == filtersGIntLocal.get(j).Id) {

                        addMagazine(magazineDetailDtoArrayList.get(i));
                        break;
                    }
                }
            }
        }
        // all_magazine is replaced by the sorted copy and handed to the adapter again.
        all_magazine = sortUsingId(all_magazine);
        adapter.setNewArrayList(all_magazine);
        adapter.notifyDataSetChanged();
    }

    public void getData() {
        if (InternetUtility.isInternetAvailable(this.getContext())) {
            // The category request uses the store key from CoreConstant, not the per-store keys
            // used for the magazine requests.
            String categoryURL = CoreConstant.API_BASE_KIOSK + "Categories.ashx?StoreKey=" + CoreConstant.storeKey + "&Type=1";
            new CommonAsyncTask(categoryURL, new CommonAsyncTask.OnAsyncTaskComplete() {
                public void onTaskComplete(String response) {
                    if (response != null) {
                        try {
                            List<MagazineFilterDto> filters = parseFilterData(response);

                            if (filters != null) {
                                // When the list parses, the filter state is rebuilt with every
                                // category selected, and CoreConstant.categories gets the names in
                                // the same order. If parsing yields null, the old filters stay and
                                // the merge still runs.
                                CoreConstant.categories = new String[filters.size()];
                                filtersG.clear();
                                filtersGInt.clear();
                                for (int i = 0; i < filters.size(); i++) {
                                    filtersG.add(filters.get(i));
                                    filtersGInt.add(1);
                                    CoreConstant.categories[i] = filters.get(i).Name;
                                }
                            }
                            loopAroundTheData();
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                }
            }).execute();
        }
    }

    /**
     * Malformed JSON is printed and null is returned, so callers must handle a null result.
     */
    private static List<MagazineFilterDto> parseFilterData(String response) throws JSONException {
        List<MagazineFilterDto> filters= null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<List<MagazineFilterDto>>() {
            }.getType();
            filters = gson.fromJson(response, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return filters;
    }

    public void onButtonPressed(Uri uri) {

    }

    @Override
    public void onPushSave() {

    }

    /**
     * Although it is declared down here, it is initialised with the other fields when an instance
     * is created, so it is never null when onCreateView runs. getData fills it in the same order
     * as filtersGInt.
     */
    ArrayList<MagazineFilterDto> filtersG = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();
    }

    private void recordScreenView()
    {
        // Logs a screen_view analytics event on each resume, but only when the enableRecordScreen
        // flag is on.
        if (KIWIConstants.enableRecordScreen)
        {
            FirebaseAnalytics mFirebaseAnalytics=ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Edities Screen Bottom");
            params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
            Log.d("mytag", "onResume: Screen Recorded");

        }
    }
}
