/*
 * Builds a scrolling home feed of article sections and opens the detail screens for them. The
 * chain runs in a fixed order: getFeedApiData, then getCategories, which fetches the page layout
 * (onDynamicPageLoaded) when online or rebuilds the sections from cached files when offline.
 * Online, loadBundles fetches the bundle list first and only then requests the articles, so
 * bundles is set before any bundle section is drawn. Each section's articles arrive in
 * onFeedApiLoaded and pass through setData to viewTypeChecking, which inflates one item view per
 * section and appends it to feedApiLinearLayout. The count field marks the first section after a
 * refresh, and feedApiData gathers every article shown for the paging detail screen.
 */
package com.ee.jaldatix.core.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.adapters.ArticleFeedApiAdapter;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.article.DynamicPageDto;
import com.ee.jaldatix.core.dto.route.Route;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnArticleUpdateListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.DateCalculation;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmcore.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

/**
 * Serves as the listener for the page-layout, article-feed, store and article-update callbacks, so
 * each async loader reports straight back into this fragment.
 */
public class ArticleContainerFragmentNew extends Fragment implements DynamicPage.OnDyanamisPageLoadListner, OnArticleUpdateListener,
        DynamicPage.OnFeedApiLoadListner, Store.OnStoreLoadedListener {
    /**
     * Parent container that every section view is appended to; it is cleared when the first
     * section of a new load arrives.
     */
    private LinearLayout feedApiLinearLayout;
    private CoreSetup setup;
    private ProgressDialog progressDialog;
    private LayoutInflater layoutInflater;
    private SwipeRefreshLayout swipe_refreshlayout_feedapi;
    /**
     * These flags are copied from CoreConstant when the fragment is constructed, so later changes
     * to the constants do not reach an instance that already exists.
     */
    boolean meerOverHide = CoreConstant.MeerOverHide;
    boolean feedMoreHide = CoreConstant.feedMoreHide;
    boolean mensenBackgroundColorChange = CoreConstant.MensenBackgroundColorChange;
    boolean mainCategoryFont = CoreConstant.MainCategoryFont;
    private Boolean advCount = true;
    private boolean first = true;
    /**
     * Holds the last non-empty page layout from the server; the offline branch of getCategories
     * uses its own local list of the same name instead.
     */
    private List<DynamicPageDto> dynamicPageDtoList = new ArrayList<>();
    /**
     * Number of sections handled since the last refresh; while it is 0, the next section that
     * arrives clears the old views first, and it is passed to adapters as count - 1.
     */
    private int count = 0;
    private boolean fontChangeCore = CoreConstant.FontChangeCore;
    /**
     * Font asset paths: index 0 is used as the regular face and index 1 as the bold face by
     * textRegular and textBold.
     */
    private String[] fontsListCore = CoreConstant.FontsListCore;
    private int currentOffset = 0;

    private FirebaseAnalytics mFirebaseAnalyics;
    private boolean isKiwi = false;
    /**
     * Container id that Kiwi-mode detail fragments are added into; it stays 0 when the empty
     * constructor is used.
     */
    private int fragment_layout_id;

    private CustomFontTextView noArticleFound;

    private ArrayList<String> contents = new ArrayList<>();
    /**
     * Every article from every section of the current load, in arrival order; it is cleared before
     * each new load and handed whole to the paging detail fragment.
     */
    private ArrayList<ArticleDTO> feedApiData = new ArrayList<>();

    public ArticleContainerFragmentNew() {
        // Required empty public constructor
    }

    /**
     * When the system recreates the fragment it calls the empty constructor, so fragment_layout_id
     * falls back to 0 and isKiwi to false.
     */
    public ArticleContainerFragmentNew(int fragment_layout_id, boolean isKiwi) {
        this.fragment_layout_id = fragment_layout_id;
        this.isKiwi = isKiwi;
    }

    /**
     * Only logs the new orientation; the framework calls this only when the host activity handles
     * configuration changes itself instead of being recreated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d("onConfigurationChanged", "ORIENTATION_LANDSCAPE");// land
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d("onConfigurationChanged", "ORIENTATION_PORTRAIT");// port
        }
    }

    //bundle variables
    private boolean isFromNotification = false;
    /**
     * Id of the article to open automatically when the fragment was started from a notification;
     * it is parsed as a long in onFeedApiLoaded.
     */
    private String articleID;

    /**
     * Runs before any view exists: it takes the shared CoreSetup from the Core singleton, sets the
     * toolbar search view and records whether a notification started the fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Core core = Core.getInstance();
        setup = core.getCoreSetup();
        // Registers this fragment as the article-update listener on the shared setup, replacing
        // any listener set there before.
        setup.setmArticleUpdateListner(this);
        // The search view's visibility comes from a global constant, not from anything in this
        // fragment's state.
        if (CoreConstant.Show_Actionbar_searchview) {
            core.getNavController().showSearchView();
        } else {
            core.getNavController().hideSearchView();
        }

        // The mere presence of the key is what turns on notification mode; the articleID string
        // may still be null if the bundle holds no such entry.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle.containsKey("isFromNotificationClick")) {
                isFromNotification = true;
                articleID = bundle.getString("articleID");
                Log.d("mytag", "ArticleContainerFragmentNew: isFromNotificationClick: " + articleID);
            }
        }
    }

    /**
     * Inflates the base layout and wires the pull-to-refresh gesture; data loading does not start
     * here but in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_article_base_new, container, false);
        // Kept in a field because viewTypeChecking inflates one item view per section with it,
        // long after this method returns.
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mFirebaseAnalyics = FirebaseAnalytics.getInstance(getActivity());
        noArticleFound = rootView.findViewById(R.id.no_article_content_tv);
        feedApiLinearLayout = rootView.findViewById(R.id.feedApiLinearLayout);
        swipe_refreshlayout_feedapi = rootView.findViewById(R.id.swipe_refreshlayout_feedapi);
        // A refresh sets count to 0 so the first section that comes back clears the old views,
        // then runs the whole load chain again.
        swipe_refreshlayout_feedapi.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                count = 0;
                getFeedApiData();
            }
        });
        // Reads the same arguments as onCreate; the result is identical, so the flag and id end up
        // the same whichever method runs.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle.containsKey("isFromNotificationClick")) {
                isFromNotification = true;
                articleID = bundle.getString("articleID");
                Log.d("mytag", "onCreate: isFromNotificationClick: " + articleID);
            }
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Starts loading stores and routes, which only happens when online and routes are enabled, and
     * then always starts the feed; the feed chain checks connectivity on its own and falls back to
     * the cache.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The store callback is onStoreLoaded, which caches the result; the route load takes no
        // callback here, and its categories URL is built with the arguments 4 and false.
        if (InternetUtility.isInternetAvailable(getActivity()) && CoreConstant.isRouteEnabled) {
            Store.startLoadingStores(CoreApiConstants.getVariableStoresURL(Core.getInstance()
                            .getCoreSetup().getVariableStoreMainKey())
                    , this);
            Route.startLoadingRoutes(CoreApiConstants.getCategoriesUrl(Core.getInstance()
                    .getCoreSetup().getVariableStoreMainKey(), 4, false));
        }


        // Runs even without internet, so the offline cache path in getCategories can still fill
        // the screen.
        getFeedApiData();
    }

    /**
     * When online, it shows a blocking progress dialog and requests the page layout, with the
     * result arriving in onDynamicPageLoaded. When offline, it rebuilds every section at once from
     * the cached layout and the cached per-category articles. Any exception is logged and the
     * screen is left as it was.
     */
    private void getCategories() {
        try {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                // The dialog cannot be dismissed by the user; it closes only when
                // onDynamicPageLoaded or onFeedApiLoaded calls dismiss.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setTitle(getActivity().getResources().getString(R.string.loading));
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                String result_url = CoreApiConstants.getDynamicSetupPage(setup.getVariableStoreMainKey(),
                        CoreConstant.dynamic_page_editionid);
                Log.e("FragNewUrl", CoreConstant.dynamic_page_editionid + " " + result_url);
                // The request runs on a background thread, and this fragment is called back
                // through onDynamicPageLoaded.
                DynamicPage.getdynamicPageUsingThread(result_url, this);
            } else {
                // Offline, the refresh spinner is stopped here because no network callback will
                // arrive to stop it.
                if (swipe_refreshlayout_feedapi.isRefreshing()) {
                    swipe_refreshlayout_feedapi.setRefreshing(false);
                }
                // Null means no layout was ever cached, and then nothing is drawn and the old
                // views stay.
                List<DynamicPageDto> dynamicPageDtoList =
                        FileUtility.getDynamicPage(Core.getInstance().getCoreSetup().getAppContext());
                if (dynamicPageDtoList != null) {
                    // Clears the old views first because this branch draws every section in one
                    // pass instead of waiting for callbacks.
                    feedApiLinearLayout.removeAllViews();
                    for (int i = 0; i < dynamicPageDtoList.size(); i++) {
                        int viewType = dynamicPageDtoList.get(i).viewType;
                        boolean showDark = dynamicPageDtoList.get(i).showDark;
                        int id = dynamicPageDtoList.get(i).id;
                        int articleAmount = dynamicPageDtoList.get(i).articleAmount;
                        int ForDevice = dynamicPageDtoList.get(i).ForDevice;
                        int articleAmount_tablet = dynamicPageDtoList.get(i).viewamountTablet;
                        // A layout entry with no category data keeps the empty name;
                        // viewTypeChecking then skips all title styling for it.
                        String categoryName = "";
                        if (dynamicPageDtoList.get(i).categoryDataDto != null) {
                            categoryName = dynamicPageDtoList.get(i).categoryDataDto.name;
                        }
                        // This reads the cache that viewTypeChecking writes for each section while
                        // online, keyed by the same category name.
                        List<ArticleDTO> article_list = FileUtility.getArticleByCategoryResponse(
                                Core.getInstance().getCoreSetup().getAppContext(), categoryName);
                        if (article_list != null) {
                            feedApiLinearLayout.setVisibility(View.VISIBLE);
                            setData(article_list, categoryName, viewType, showDark, id, ForDevice, articleAmount_tablet);
                        }
                        // count goes up even for entries with no cached articles, and it goes up
                        // only after setData has run for the entry.
                        count++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getCategories: Exc: " + e);
        }
    }

    /**
     * First step of the load chain: it asks for the category feed and, in the callback, always
     * goes on to getCategories, whether the response was null or not.
     */
    private void getFeedApiData() {
        try {
            String result_url =
                    CoreApiConstants.feedApiCategoryCallNew(setup.getVariableStoreMainKey(), getActivity(), 5, 1);
            Log.e("FragNewUrl", "feedApiCategoryCallNew Api " + result_url);
            DynamicPage.getfeedCategoryUsingThread("", new DynamicPage.OnCatergoryApiLoadListner() {
                @Override
                public void onFeedApiLoaded(ArrayList<String> responseUrlData) {
                    // A null response keeps the previous contents list rather than clearing it.
                    if (responseUrlData != null) {
                        contents = responseUrlData;
                        Log.e("FragNewUrl", "getFeedApiData length" + responseUrlData.size());
                    }
                    // Called from the background loader's callback, so the rest of the chain runs
                    // from there.
                    getCategories();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getFeedApiData: EXC: " + e);
        }
    }

    /**
     * Receives the page layout. A non-empty layout is saved, and the bundle request and then the
     * article request are started. A null layout also starts those requests, using the edition id
     * as the article type. An empty list starts nothing. Whenever the list is null or empty, the
     * dialog closes and the no-article text is shown.
     */
    @Override
    public void onDynamicPageLoaded(List<DynamicPageDto> results) {
        // Writes before the null and empty checks, so whatever arrived, null or empty included, is
        // handed to the cache writer.
        FileUtility.writeDynamicPage(Core.getInstance().getCoreSetup().getAppContext(), results);
        if (results != null && results.size() > 0) {
            this.dynamicPageDtoList = results;
            Log.e("onDynamicPageLoaded", "results length" + results.size());
            int ArticleTypeId = CoreConstant.UseArticleType.getValue();
            // Skips the follow-up requests if the fragment has already been detached from its
            // activity while the layout was loading.
            if (getActivity() != null) {

                // loadBundles builds this same URL again inside its own callback, so here the
                // value only reaches the log.
                String result_url = CoreApiConstants.feedApiCallNew(setup.getVariableStoreMainKey(), getActivity(),
                        ArticleTypeId, 1);
                Log.e("FragNewUrl", "feedApiCallNew Api " + result_url);
                // The article list is cleared here, not on refresh, so the list always matches the
                // sections of the load that is starting.
                feedApiData.clear();
                loadBundles(ArticleTypeId);

            }
        } else {
            // With a null layout the edition id is used in place of the article type id; the
            // no-article text shown below is hidden again if articles later arrive in
            // onFeedApiLoaded.
            if (results == null) {
                Log.e("onDynamicPageLoaded", "outputIsNull");
                int ArticleTypeId = CoreConstant.UseArticleType.getValue();
                String result_url = CoreApiConstants.feedApiCallNew(setup.getVariableStoreMainKey(), getActivity(),
                        CoreConstant.dynamic_page_editionid, 1);

                feedApiData.clear();

                loadBundles(CoreConstant.dynamic_page_editionid);
            }
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Log.e("onDynamicPageLoaded", "setting no article found text");
            noArticleFound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bundle list from the most recent bundle request; a bundle section (view type 3) reads it
     * when its adapter is built.
     */
    public List<String> bundles;

    /**
     * Requests the bundle list from the categories endpoint using the store key. Only in that
     * callback does it request the article feed, so bundles is always assigned before any section
     * is drawn. Errors thrown while starting the request are logged and the chain stops.
     */
    public void loadBundles(int ArticleTypeId) {
        try {
            DynamicPage.getBundlesUsingThread(
                    System.getProperty("kiosk.api", "https://api.feedhost.example/") + "Categories.ashx?StoreKey="
                            + Core.getInstance().getCoreSetup().getVariableStoreMainKey() +
                            "&Simple=1&type=5", new DynamicPage.OnBundleLoadListnerListner() {
                        @Override
                        public void onBundleApiLoaded(List<String> responseUrlData) {
                            // bundles is assigned first on purpose: the article request below
                            // leads to onFeedApiLoaded, which may build a bundle section that
                            // needs this list.
                            bundles = responseUrlData;
                            CoreConstant.UseArticleType.getValue();
                            String result_url = CoreApiConstants.feedApiCallNew(setup.getVariableStoreMainKey()
                                    , getActivity(), ArticleTypeId, 1);
                            // The feed loader calls onFeedApiLoaded on this fragment, with the
                            // section's metadata passed alongside its articles.
                            DynamicPage.getfeedapidataNewUsingThread(result_url,
                                    ArticleContainerFragmentNew.this);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "loadBundles: Exc: " + e);
        }
    }

    /**
     * Holds the adapter of the most recently built section; each call to viewTypeChecking replaces
     * it.
     */
    ArticleFeedApiAdapter adapter;

    /**
     * Called once for each section of the page with that section's articles and layout data. It
     * closes the dialog, handles the notification auto-open, clears the old views on the first
     * section after a refresh, adds the articles to the running list and draws the section. A null
     * article list is ignored and does not change count.
     */
    @Override
    public void onFeedApiLoaded(List<ArticleDTO> feedApiData, DynamicPageDto dynamicPageDto, String categoryName,
                                int viewType, boolean showDark, int id, int ForDevice) {
        if (feedApiData != null) {
            try {

                Log.e("onFeedApiLoaded", "feedApiData  feedApiData.size()" + feedApiData.size());
                Log.e("onFeedApiLoaded", "count " + count);
                Log.e("onFeedApiLoaded", "dynamicPageDtoList.size()  " + dynamicPageDtoList.size());
                // If the dialog was never created, as on the offline path, this line throws and
                // the catch skips the whole section.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // An empty but non-null list still runs the code below, so count advances and the
                // section goes to setData, which draws it with no articles.
                if (feedApiData.size() > 0) {
                    feedApiLinearLayout.setVisibility(View.VISIBLE);
                    noArticleFound.setVisibility(View.GONE);
                    // Looks for the notified article in every section that arrives until it is
                    // found; the first match is kept in the articleDTO field.
                    if(isFromNotification){
                        for (int i = 0; i < feedApiData.size(); i++) {
                            // If articleID is null or not a number, parseLong throws and the catch
                            // below drops this section's rendering.
                            if (feedApiData.get(i).articleId == Long.parseLong(articleID)) {
                                articleDTO = feedApiData.get(i);
                                Log.d("mytag", "isFromNotification: articleId found");
                                break;
                            }
                        }
                        // isAddedFeedDetail makes sure the notified article opens only once, even
                        // when later sections contain the same id.
                        if (articleDTO != null && !isAddedFeedDetail) {
                            Log.d("mytag", "isFromNotification: start_articleFeedDetailScreen");
                            start_articleFeedDetailScreen(articleDTO, categoryName, "",true);
                            isAddedFeedDetail = true;
                        }

                    }

                }

                // The old views are removed only when the first new section arrives, so the
                // previous content stays on screen until fresh data exists.
                if (count == 0) {
                    feedApiLinearLayout.removeAllViews();
                    if (swipe_refreshlayout_feedapi.isRefreshing()) {
                        swipe_refreshlayout_feedapi.setRefreshing(false);
                    }
                }
                count++;
                // Copied into the field before setData runs, so the field keeps all articles even
                // if the type-0 path later empties the list passed in.
                this.feedApiData.addAll(feedApiData);
                // Falls back to 3 tablet columns when the section has no layout data.
                int articleAmount_tablet = 3;
                if (dynamicPageDto != null) {
                    articleAmount_tablet = dynamicPageDto.viewamountTablet;
                }
                // count has already been incremented, so the first section gives its adapter index
                // 0 (count - 1).
                setData(feedApiData, categoryName, viewType, showDark, id, ForDevice, articleAmount_tablet);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "onFeedApiLoaded: EXC::" + e);
            }
        }
    }

    /**
     * Chooses whether to draw a section for this device: ForDevice 0 draws on all devices, 1 only
     * when CommonUtility reports a non-tablet, and 2 only on tablets. Any other value draws
     * nothing.
     */
    private void setData(List<ArticleDTO> feedApiData, String categoryName, int viewType, boolean showDark, int id
            , int ForDevice, int articleAmount_tablet) {

        Log.d("mytag", "setData: forDevice" + ForDevice);
        Log.d("mytag", "setData: ViewType" + viewType);

        try {
            // Example: a section with ForDevice 2 opened on a phone only writes a log line and
            // adds no view.
            if (ForDevice == 0) {
                viewTypeChecking(feedApiData, categoryName, viewType, showDark, id, articleAmount_tablet);
            } else if (ForDevice == 1) {
                if (!CommonUtility.isTablet(getActivity())) {
                    viewTypeChecking(feedApiData, categoryName, viewType, showDark, id, articleAmount_tablet);
                } else {
                    Log.d("mytag", "onFeedApiLoaded: " + R.string.forDevice_msg);
                }
            } else if (ForDevice == 2) {
                if (CommonUtility.isTablet(getActivity())) {
                    viewTypeChecking(feedApiData, categoryName, viewType, showDark, id, articleAmount_tablet);
                } else {
                    Log.d("mytag", "onFeedApiLoaded: " + R.string.forDevice_msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setData: EXC: " + e);
        }
    }

    // View types: 0 = header with three posts, 1 = normal header, 2 = header post, 3 = bundles, 4 = advertisement
    private void viewTypeChecking(List<ArticleDTO> feedApiData, String categoryName, int viewType, boolean showDark, int id
            , int articleAmount_tablet) {
        // Inflates one section view and configures it by view type: its title, its adapter with
        // click handling, its layout manager, the "more" link and any ad slot. It then appends the
        // view to feedApiLinearLayout. A null list draws nothing, and any exception drops only
        // this section.
        if (feedApiData != null) {
            try {
                // The cache is written before the type-0 truncation below, so the offline path
                // later reads the full list and not just three articles.
                FileUtility.writeArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext()
                        , categoryName, feedApiData);
                // recyclerView is a field, so each section reassigns it; the code below uses it
                // only for the section being built.
                View mItemView = layoutInflater.inflate(R.layout.feed_api_data_item, null);
                CustomFontTextView feed_main_title = mItemView.findViewById(R.id.feed_main_title);
                CustomFontTextView feed_more = mItemView.findViewById(R.id.feed_more);
                recyclerView = mItemView.findViewById(R.id.recycler_view);
                // With one font both texts get the regular face; with two or more the title gets
                // the bold face from index 1 and the more link the regular face from index 0.
                if (fontChangeCore) {
                    if (fontsListCore.length > 0) {
                        if (fontsListCore.length == 1) {
                            textRegular(feed_main_title);
                            textRegular(feed_more);
                        } else {
                            textBold(feed_main_title);
                            textRegular(feed_more);
                        }
                    }
                }
                LinearLayout ll_parent_ad_container = mItemView.findViewById(R.id.ads_container);
                View divider_highlight = mItemView.findViewById(R.id.divider_highlight);
                View divider_highlight2 = mItemView.findViewById(R.id.divider_highlight2);
                // Title styling happens only when the section has a category name and titles are
                // enabled globally; otherwise the title keeps its layout defaults.
                if (!categoryName.equals("")) {
                    if (CoreConstant.ShowTitle) {
                        feed_main_title.setTypeface(feed_main_title.getTypeface(), Typeface.BOLD);
                        if (showDark) {
                            feed_main_title.setBackgroundColor(getResources().getColor(R.color.article_dark_mode_color));
                            feed_main_title.setTextSize(TypedValue.COMPLEX_UNIT_PX
                                    , getResources().getDimension(R.dimen.article_detail_normal_text_feedapi));
                            feed_main_title.setTextColor(
                                    getResources().getColor(R.color.article_header_text_new_darkmode));
                            // This flag overrides the dark-mode resource colours set just above
                            // with fixed colours.
                            if (mensenBackgroundColorChange) {
                                feed_main_title.setBackgroundColor(Color.parseColor("#191919"));
                                feed_main_title.setTextColor(Color.parseColor("#AFAFAF"));
                            }
                        } else {
                            feed_main_title.setBackgroundColor(Color.WHITE);
                            feed_main_title.setTextColor(getResources().getColor(R.color.feed_title_color));
                            feed_main_title.setTextSize(TypedValue.COMPLEX_UNIT_PX
                                    , getResources().getDimension(R.dimen.article_detail_normal_text_feedapi));
                            feed_main_title.setTextColor(getResources().getColor(R.color.article_header_text_new_more));
                            if (mainCategoryFont) {
                                // setTextSize with a single argument uses scaled sp units,
                                // replacing the pixel size set a few lines earlier.
                                feed_main_title.setTextSize(21);
                            }
                        }

                        // Types 0 and 2 keep the title's layout visibility, while types 3 and 4
                        // have their text and visibility changed below.
                        if (viewType != 0 && viewType != 2) {
                            feed_main_title.setVisibility(View.VISIBLE);
                        }
                        feed_main_title.setText(categoryName);
                        if (viewType == 3)
                            feed_main_title.setText(getResources().getString(R.string.bundels));

                        if (viewType == 4) {
                            feed_main_title.setVisibility(View.GONE);
                        }
                    }
                }
                // Bundle sections get the bundle list, and a tap opens a category detail fragment
                // instead of an article screen.
                if (viewType == 3) {
                    adapter = new ArticleFeedApiAdapter(getActivity(), feedApiData, viewType, categoryName,
                            showDark, recyclerView, count - 1, bundles, new ArticleFeedApiAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(ArticleDTO item, String categoryName, String date) {
                            Log.e("title", "title== " + categoryName);
                            ArticleContainerDetailFragment fragment = null;
                            try {
                                fragment = new ArticleContainerDetailFragment(categoryName,
                                        true, "");
                                // isKiwi is set on the new fragment directly, so bundle detail
                                // screens use Kiwi mode whatever this fragment's own flag is.
                                fragment.isKiwi = true;
                                FragmentManager fragmentmanager = ((FragmentActivity) getContext())
                                        .getSupportFragmentManager();
                                FragmentTransaction transaction = fragmentmanager.beginTransaction();
                                // Added to the global container id with a back-stack entry, so
                                // Back closes the bundle detail.
                                transaction.add(CoreConstant.containerId, fragment);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // Example: with 5 articles, items 0, 1 and 2 are copied into a new list and
                    // the list passed in is cleared, so the caller's list object becomes empty
                    // while the local variable now points at the three.
                    if (viewType == 0 && feedApiData.size() > 3) {
                        List<ArticleDTO> list = new ArrayList<>();
                        for (int i = 0; i < 3; i++) {
                            list.add(feedApiData.get(i));
                        }
                        feedApiData.clear();
                        feedApiData = list;
                    }
                    // Every non-bundle section opens the tapped article through
                    // start_articleFeedDetailScreen, never in notification mode.
                    adapter = new ArticleFeedApiAdapter(getActivity(), feedApiData, viewType, categoryName,
                            showDark, recyclerView, count - 1, new ArticleFeedApiAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(ArticleDTO item, String categoryName, String date) {
                            Log.e("title", "else title== " + categoryName);
                            start_articleFeedDetailScreen(item, categoryName, date, false);

                        }
                    });
                }

                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
                recyclerView.setNestedScrollingEnabled(false);
                // After truncation, any type-0 section that had 3 or more articles reaches this
                // branch; with fewer than 3, this branch is skipped.
                if (viewType == 0 && feedApiData.size() == 3) {
                    if (CommonUtility.isTablet(getActivity())) {
                        // On tablets a separate three-tile view is added to the feed, and the
                        // normal item view is still appended at the end of this method.
                        View mCustomView = layoutInflater.inflate(R.layout.view_type_zero, null);
                        RelativeLayout relLeftFirst = mCustomView.findViewById(R.id.left_rl);
                        RelativeLayout relright_rl = mCustomView.findViewById(R.id.right_top_rl);
                        RelativeLayout relright_rl_bottom = mCustomView.findViewById(R.id.right_bottom_rl);
                        ImageView imageLeft = mCustomView.findViewById(R.id.article_image_left);
                        ImageView imageRightTop = mCustomView.findViewById(R.id.article_image_right_top);
                        ImageView imageRightBottom = mCustomView.findViewById(R.id.article_image_right_bottom);
                        ImageView premLeft = mCustomView.findViewById(R.id.premium_left);
                        ImageView premRightTop = mCustomView.findViewById(R.id.premium_right_top);
                        ImageView premRightBottom = mCustomView.findViewById(R.id.premium_right_bottom);
                        CustomFontTextView articleTitleLeft = mCustomView.findViewById(R.id.article_title_left);
                        CustomFontTextView articleTitleRightTop = mCustomView.findViewById(R.id.article_title_right_top);
                        CustomFontTextView articleTitleRightBottom = mCustomView.findViewById(R.id.article_title_right_bottom);
                        LinearLayout main_ll = mCustomView.findViewById(R.id.main_ll);

                        // textBold needs at least two font entries; with only one, the lookup
                        // fails inside textBold and the tiles keep their default face.
                        if (fontChangeCore) {

                            if (fontsListCore.length > 0) {
                                textBold(articleTitleLeft);
                                textBold(articleTitleRightTop);
                                textBold(articleTitleRightBottom);
                            }
                        }
                        // Each call fills one tile from the article at that index, and only index
                        // 0 attaches the listener that resizes main_ll.
                        set_data(feedApiData, 0, relLeftFirst, imageLeft, premLeft, articleTitleLeft, main_ll);
                        set_data(feedApiData, 1, relright_rl, imageRightTop, premRightTop, articleTitleRightTop, main_ll);
                        set_data(feedApiData, 2, relright_rl_bottom, imageRightBottom, premRightBottom, articleTitleRightBottom, main_ll);
                        // The fixed 800 px height only lasts until the first draw, when the
                        // pre-draw listener from set_data replaces it with three quarters of the
                        // large image's measured size.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800);
                        main_ll.setLayoutParams(params);
                        feedApiLinearLayout.addView(mCustomView);
                    } else {
                        // Two columns with the first item spanning both: with 3 articles, item 0
                        // fills the first row and items 1 and 2 share the second.
                        final GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
                        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
                        {
                            @Override
                            public int getSpanSize(int position)
                            {
                                return position == 0 ? 2 : 1;
                            }
                        });
                        recyclerView.setLayoutManager(mGridLayoutManager);
                    }

                } else if (viewType == 1) {
                    // In dark mode the divider keeps its layout default; in light mode it is shown
                    // unless the global hide flag removes it again.
                    if (!showDark) {
                        divider_highlight.setVisibility(View.VISIBLE);
                        if (CoreConstant.hideDividerInArticleFragment) {
                            divider_highlight.setVisibility(View.GONE);
                        }
                    }

                    if (CoreConstant.KIWICategoryArticleMoreHide) {
                        feed_more.setVisibility(View.GONE);
                    } else {
                        // The link text is the meer_over string, then the category name, then "
                        // >".
                        String feedApiForDisplay =
                                getResources().getString(R.string.meer_over).concat(categoryName).concat(" >");
                        feed_more.setText(feedApiForDisplay);
                    }

                    // The tag holds this category's index in CoreConstant.categories; a name that
                    // is not in the list gives 0, the first category.
                    String[] categories = CoreConstant.categories;
                    int position = 0;
                    for (int j = 0; j < categories.length; j++) {
                        if (categories[j].equals(categoryName)) {
                            position = j;
                            break;
                        }
                    }
                    feed_more.setTag(position);
                    feed_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The storyboard type from setup decides this, not this fragment's
                            // isKiwi flag.
                            if (setup.getStotryboardType().equals("Kiwi")) {
                                Log.e("setup", "here== ");
                                ArticleContainerDetailFragment fragment = null;
                                try {
                                    fragment = new ArticleContainerDetailFragment(view.getTag()
                                            .toString(), true, fragment_layout_id);
                                    FragmentManager fragmentmanager = getActivity().getSupportFragmentManager();
                                    FragmentTransaction transaction = fragmentmanager.beginTransaction();
                                    // Added without a back-stack entry, unlike the article detail
                                    // screens.
                                    transaction.add(fragment_layout_id, fragment, "article_contaner_detail");
                                    transaction.commit();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    FragmentManager fm = getActivity().getSupportFragmentManager();
                                    ArticleContainerDetailFragment fragment =
                                            new ArticleContainerDetailFragment(view.getTag()
                                                    .toString());
                                    FragmentTransaction transaction = fm.beginTransaction();
                                    // Outside Kiwi mode the category detail is shown as a dialog.
                                    fragment.show(transaction, "article_contaner_detail");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                    // This block is always followed by the feedMoreHide block, which sets
                    // visibility in both of its branches, so feedMoreHide alone decides the final
                    // state, including over the earlier KIWI hide.
                    if (meerOverHide) {
                        if (showDark) {
                            feed_more.setVisibility(View.GONE);
                        } else {
                            feed_more.setVisibility(View.VISIBLE);
                        }
                    } else {
                        feed_more.setVisibility(View.VISIBLE);
                    }

                    if (feedMoreHide) {
                        feed_more.setVisibility(View.GONE);
                    } else {
                        feed_more.setVisibility(View.VISIBLE);
                    }

                    // Declared as LinearLayoutManager because GridLayoutManager extends it; on
                    // tablets the column count comes from the section's tablet amount.
                    LinearLayoutManager mLayoutManager;
                    if (CommonUtility.isTablet(getActivity())) {
                        // A tablet amount below 1 makes GridLayoutManager throw, and the catch
                        // then drops the section.
                        mLayoutManager = new GridLayoutManager(getActivity(), articleAmount_tablet);
                    } else {
                        mLayoutManager = new LinearLayoutManager(getActivity());
                    }
                    recyclerView.setLayoutManager(mLayoutManager);
                } else if (viewType == 4) {
                    // The ad request is keyed by the section id; the ad arrives after this view
                    // has already been appended, and it is inserted into the view's own ad
                    // container.
                    try {
                        Log.e("ACFN", "viewType: 4 : " + id);
                        feed_main_title.setVisibility(View.GONE);
                        AdManager.loadAdsLateExtended("apppageid", "" + id,
                                new AdManager.OnAdLoadedListener() {
                                    @Override
                                    public void onAdLoaded(List<AdDTO> ads) {
                                        if (ads != null && ads.size() >= 1) {
                                            try {
                                                // Skips inserting the ad if the fragment has left
                                                // its activity before the ad arrived; only the first
                                                // ad in the list is shown.
                                                if (getActivity() != null) {
                                                    ll_parent_ad_container.setVisibility(View.VISIBLE);
                                                    ll_parent_ad_container.addView(AdManager.createNewView(LayoutInflater.from(getActivity()),
                                                            ll_parent_ad_container, ads.get(0), getActivity(), true, false));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Log.d("mytag", "onAdLoaded: Exc: " + e);
                                            }
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "setData:AD EXC " + e);
                    }
                }else {

                    // This branch covers every type other than 0, 1 and 4, so type 2 and any
                    // unknown type take the non-bundle path.
                    if (viewType == 3) {
                        divider_highlight.setVisibility(View.VISIBLE);
                        divider_highlight2.setVisibility(View.VISIBLE);
                        LinearLayoutManager mLayoutManager;
                        mLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(mLayoutManager);
                    } else {
                        // The link gets its text, tag and click handler here, but the
                        // unconditional GONE further down leaves it hidden for these types
                        // whatever the flags say.
                        String feedApiForDisplay =
                                getResources().getString(R.string.meer_over).concat(categoryName).concat(" >");
                        feed_more.setText(feedApiForDisplay);
                        Typeface myTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
                        feed_more.setTypeface(myTypeface);
                        String[] categories = CoreConstant.categories;
                        int position = 0;
                        for (int j = 0; j < categories.length; j++) {
                            if (categories[j].equals(categoryName)) {
                                position = j;
                                break;
                            }
                        }
                        feed_more.setTag(position);
                        feed_more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (setup.getStotryboardType().equals("Kiwi")) {
                                    try {
                                        Log.e("setup", "here== ");
                                        ArticleContainerDetailFragment fragment =
                                                new ArticleContainerDetailFragment(view.getTag()
                                                        .toString(), true, fragment_layout_id);
                                        FragmentManager fragmentmanager = getActivity().getSupportFragmentManager();
                                        FragmentTransaction transaction = fragmentmanager.beginTransaction();
                                        transaction.add(fragment_layout_id, fragment, "article_contaner_detail");
                                        transaction.commit();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        FragmentManager fm = getActivity().getSupportFragmentManager();
                                        ArticleContainerDetailFragment fragment =
                                                new ArticleContainerDetailFragment(view.getTag()
                                                        .toString());
                                        FragmentTransaction transaction = fm.beginTransaction();
                                        fragment.show(transaction, "article_contaner_detail");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

                        if (meerOverHide) {
                            feed_more.setVisibility(View.GONE);
                        } else {
                            feed_more.setVisibility(View.VISIBLE);
                        }

                        if (feedMoreHide) {
                            feed_more.setVisibility(View.GONE);
                        } else {
                            feed_more.setVisibility(View.VISIBLE);
                        }
                        feed_more.setVisibility(View.GONE);
                        LinearLayoutManager mLayoutManager;
                        mLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(mLayoutManager);
                    }
                }

                // Appended after the tablet three-tile view, if there is one, so both views appear
                // in the feed in that order.
                feedApiLinearLayout.addView(mItemView);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "viewTypeChecking: ");
            }
        }
    }

    /**
     * Loads the bold face from font index 1; a missing asset or a list with fewer than two entries
     * is silently ignored, and the view keeps its current typeface.
     */
    private void textBold(TextView textView) {
        try {
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontsListCore[1]);
            textView.setTypeface(typeface);
        } catch (Exception e) {
        }
    }

    /**
     * Same as textBold but with font index 0; failures are ignored in the same way.
     */
    private void textRegular(TextView textView) {
        try {
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontsListCore[0]);
            textView.setTypeface(typeface);
        } catch (Exception e) {
        }
    }

    /**
     * Set once the notified article has been opened, so later sections do not open it a second
     * time.
     */
    private boolean isAddedFeedDetail = false;

    /**
     * Opens an article's detail screen. Kiwi mode not reached from a notification, with paging
     * enabled, gets a pager over all loaded articles. Other Kiwi cases get a single-article
     * fragment in fragment_layout_id on the back stack. Outside Kiwi mode the detail is shown as a
     * dialog. The category's index in CoreConstant.categories is passed as a string, and an
     * unknown name gives "0".
     */
    private void start_articleFeedDetailScreen(ArticleDTO item, String categoryName, String date, boolean isFromNotification) {

        Log.d("mytag", "start_articleFeedDetailScreen: " + isKiwi);

        String[] categories = CoreConstant.categories;
        int position = 0;
        for (int i = 0; i < categories.length; i++) {
            if (categories[i].equals(categoryName)) {
                position = i;
                break;
            }
        }
        // Notification opens never use the pager, because feedApiData may not yet hold the whole
        // page when the first matching section arrives.
        if (isKiwi && !isFromNotification && CoreConstant.isPagingFeedDeailPage) {
            try {
                Log.e("title", "load title== " + categoryName);
                ArticleFeedDetailFragmentOnlyViewPager fragment = new ArticleFeedDetailFragmentOnlyViewPager(item,
                        feedApiData, false, date,
                        String.valueOf(position), true);


                // The pager is given the container id so its own navigation can use the same
                // container.
                fragment.fragmentId = fragment_layout_id;
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.add(fragment_layout_id, fragment, "article_feed_detail");
                transaction.addToBackStack("article_feed_detail");
                transaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "start_articleFeedDetailScreen: EXCCC:" + e);
            }
        } else if (isKiwi) {
            // Both Kiwi sub-branches build and add the same fragment; isFromNotification only
            // changes what is logged.
            if (isFromNotification) {
                Log.d("mytag", "start_articleFeedDetailScreen: isKiwi isFromNotification");
                try {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    Fragment fragment1 = fm.findFragmentById(fragment_layout_id);
                    Log.d("mytag", "start_articleFeedDetailScreen: " + fragment1);
                    ArticleFeedDetailFragment fragment = new ArticleFeedDetailFragment(item, false, date,
                            String.valueOf(position), true);
                    if (fragment.getDialog() != null && fragment.getDialog().isShowing()) {
                        // The fragment is already showing
                        Log.d("mytag", "start_articleFeedDetailScreen: Already available ");
                    } else {
                        FragmentTransaction transaction = fm.beginTransaction();
                        transaction.add(fragment_layout_id, fragment, "article_feed_detail");
                        transaction.addToBackStack("article_feed_detail");
                        transaction.commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "start_articleFeedDetailScreen: EXC:" + e);
                }

            } else {
                try {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    // The fragment currently in the container is looked up only for logging.
                    Fragment fragment1 = fm.findFragmentById(fragment_layout_id);
                    Log.d("mytag", "start_articleFeedDetailScreen: " + fragment1);
                    ArticleFeedDetailFragment fragment = new ArticleFeedDetailFragment(item, false, date,
                            String.valueOf(position), true);
                    if (fragment.getDialog() != null && fragment.getDialog().isShowing()) {
                        // The fragment is already showing
                        Log.d("mytag", "start_articleFeedDetailScreen: Already available ");
                    } else {
                        FragmentTransaction transaction = fm.beginTransaction();
                        transaction.add(fragment_layout_id, fragment, "article_feed_detail");
                        transaction.addToBackStack("article_feed_detail");
                        transaction.commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "start_articleFeedDetailScreen: EXC:" + e);
                }
            }
        } else {
            // Outside Kiwi mode the container id goes to the detail fragment's constructor and the
            // fragment is shown as a dialog, not added to a container.
            try {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                ArticleFeedDetailFragment fragment =
                        new ArticleFeedDetailFragment(item, false, date, String.valueOf(position), fragment_layout_id);
                if (fragment.getDialog() != null && fragment.getDialog().isShowing()) {
                    // The fragment is already showing
                    Log.d("mytag", "start_articleFeedDetailScreen: Already available1 ");
                } else {
                    fragment.show(transaction, "article_feed_detail");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "start_articleFeedDetailScreen: EXC1:" + e);
            }
        }
    }

    /**
     * The article matched from the notification; it stays set after it is found, so later sections
     * skip nothing and the guard flag alone prevents reopening.
     */
    private ArticleDTO articleDTO;

    /**
     * Fills one tablet tile from the article at pos: its title, text size, cover thumbnail,
     * premium badge and a tap handler that opens the detail screen. A pos at or past the end of
     * the list leaves the tile untouched.
     */
    private void set_data(List<ArticleDTO> feedApiData, int pos, RelativeLayout relLeftFirst, ImageView imageLeft, ImageView premimumImg, CustomFontTextView articleTitleLeft, LinearLayout main_ll) {
        if (feedApiData.size() <= pos) {

        } else {

            List<ArticleContentDTO> mContentList = feedApiData.get(pos).contentList;
            if (pos == 0) {
                // The size is only known after layout, so a one-shot pre-draw listener removes
                // itself and then sets main_ll's height.
                imageLeft.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        int orientation = getContext().getResources().getConfiguration().orientation;

                        // Get views bounds and remove the listener
                        imageLeft.getViewTreeObserver().removeOnPreDrawListener(this);

                        // Size the container to three quarters of the image's measured side
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            // Example in portrait: a measured width of 1200 gives tempHeight 300,
                            // so main_ll becomes 900 px tall, three quarters of the width.
                            int tempHeight = imageLeft.getMeasuredWidth() / 4;
                            main_ll.getLayoutParams().height = imageLeft.getMeasuredWidth() - tempHeight;
                        } else {
                            int tempHeight = imageLeft.getMeasuredHeight() / 4;
                            main_ll.getLayoutParams().height = imageLeft.getMeasuredHeight() - tempHeight;
                        }

                        return true;
                    }
                });
                // Sizes are in pixels: 38 px for the large first tile and 27 px for the two
                // smaller ones.
                articleTitleLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50 - 12);

            } else {
                articleTitleLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, 39 - 12);

            }
            articleTitleLeft.setText(feedApiData.get(pos).articleTitle);
            Log.e("ArticleContainer", "articleTitle: " + feedApiData.get(pos).articleTitle);
            Log.e("ArticleContainer", "mContentList: " + mContentList.size());
            articleTitleLeft.setTextColor(getResources().getColor(R.color.white));
            imageLeft.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // headCounter makes only the first cover-image entry load; later image entries are
            // skipped.
            int headCounter = 1;
            String categoryname = null;
            String categoryname2 = null;
            // Content types: 33 = premium flag, 3 = cover image, 8 = category name, 4 = date
            for (int i = 0; i < mContentList.size(); i++) {
                Log.e("ArticleContainer", "mContentList isType: " + mContentList.get(i).isType);
                int type = mContentList.get(i).isType;
                String value = mContentList.get(i).content;
                if (type == 33) {
                    if (value.equals("1")) {
                        premimumImg.setVisibility(View.VISIBLE);
                    }
                }
                if (type == 3 && headCounter == 1) {
                    // The stored image path gets "_thumb.jpg" appended to form the thumbnail URL,
                    // and the placeholder shows until Picasso finishes loading.
                    String image_url = mContentList.get(i).content
                            + "_thumb.jpg";
                    Log.e("ArticleContainer", "SetDataImageurl:" + image_url);
                    Picasso.with(getActivity())
                            .load(image_url)
                            .placeholder(R.drawable.no_image_default)
                            .into(imageLeft);
                    headCounter = 0;
                }

                // If several entries of these types exist, the last category name and the last
                // date win, since each one overwrites the one before.
                if (type == 8) {
                    categoryname = mContentList.get(i).content;
                }
                if (type == 4) {
                    categoryname2 = dateCalculator(mContentList.get(i).content);
                }
            }
            // The tag holds the list index so the tap handler can fetch the same article again.
            imageLeft.setTag(pos);
            String finalCategoryname = categoryname;
            String finalCategoryname1 = categoryname2;
            imageLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the article with the category name and formatted date gathered from
                    // its content entries; either may be null when the entry is missing.
                    int position = Integer.parseInt(view.getTag().toString());
                    Log.e("Omega pos", "== " + position);
                    ArticleDTO item = feedApiData.get(position);
                    start_articleFeedDetailScreen(item, finalCategoryname, finalCategoryname1, false);
                }
            });
        }
    }

    /**
     * Turns a raw date string into display text through DateCalculation, which needs the
     * fragment's context, so it must run while attached.
     */
    private String dateCalculator(String dateString) {
        Log.e("dateCalculator", "inside ArticleContainerFragmentNew " + dateString);
        DateCalculation dateCalculation = new DateCalculation(getContext());
        return dateCalculation.dateCalculator(dateString);
    }

    RecyclerView recyclerView;

    @Override
    public void onArticleUpdateListner(boolean isSuccess) {

    }

    /**
     * Saves the loaded stores to the local cache; a failed write is only printed and does not
     * affect the feed.
     */
    @Override
    public void onStoreLoaded(List<StoreDto> results) {
        try {
            FileUtility.writeStores(Core.getInstance().getCoreSetup().getAppContext(), results);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A screen view is recorded on every resume, including when the user returns from a detail
     * screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("mytag", "onResume: Article Container New");
        recordScreenView();
    }

    /**
     * Sends a screen_view analytics event carrying a fixed screen name and this class's simple
     * name, but only when screen recording is enabled. The analytics instance comes from
     * onCreateView, which always runs before onResume.
     */
    private void recordScreenView() {
        try {
            if (ReaderConstants.enableRecordScreens) {
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Niews Screen");
                params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
                mFirebaseAnalyics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
                Log.d("mytag", "onResume: Screen Recorded Article Container New");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
