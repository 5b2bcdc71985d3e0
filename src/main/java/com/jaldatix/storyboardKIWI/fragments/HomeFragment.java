/*
 * Builds the home screen: a top strip of ads or banners, horizontal rows of magazine covers (one
 * cell per store, a last-added row, a personal row and a row of downloaded issues), and optional
 * article feed sections. onCreateView inflates the layout and starts asynchronous loads of stores,
 * per-store magazine lists, last-added and personal lists, feeds and ads. Each loader calls back
 * into this fragment through one of the listener interfaces it implements. Callbacks write results
 * to the FileUtility cache and then draw rows, and most row code re-reads those cached lists by
 * index. Shared counters (count, Count, imageCount, more) link cache indexes, generated view ids
 * and paging. Many refreshes detach and reattach the fragment, which runs onCreateView again from
 * the start.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.adapters.ArticleFeedApiAdapter;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdLoadedListener;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.article.DynamicPageDto;
import com.ee.jaldatix.core.dto.article.MagazineDetailcontentDto;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.route.Route;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.fragments.ArticleContainerDetailFragment;
import com.ee.jaldatix.core.fragments.ArticleFeedDetailFragment;
import com.ee.jaldatix.core.fragments.ArticleFeedDetailFragmentOnlyViewPager;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPossitiveAlertClickListener;
import com.ee.jaldatix.core.task.AsyncBitmapCallback;
import com.ee.jaldatix.core.task.CommonLooperThread;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.CustomImageDownload;
import com.ee.jaldatix.core.utility.DateCalculation;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.QueueHandler;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.KIWI.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import nl.jaldatix.network.APIClient;
import com.jaldatix.storyboardKIWI.service.APIService;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import com.jaldatix.storyboardKIWI.views.SwipeGestureDetector;

import java.io.File;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import nl.jaldatix.SPLib;
import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

import retrofit2.Call;
import retrofit2.Response;

public class HomeFragment extends Fragment implements View.OnClickListener, Store.OnStoreLoadedListener, Article.Onmagazineloaded, MagazineFilter.OnMagazineFilterLoadedListener, Article.OnArticleLoadedListener, Store.OnlastAddedListener, Store.OnPersonalListListener, Article.Onmagazinecontentloaded, Article.OnmagazineloadedExtended, OnMagazineContentDownloadListener, DynamicPage.OnFeedApiLoadListner, DynamicPage.OnFeedListApiLoadListner {

    /**
     * Set in onCreateView to the instance that most recently built its view, so outside code can
     * reach the live home screen through this static field.
     */
    public static HomeFragment homeFragment;

    /**
     * Root view of the layout inflated by the latest onCreateView. Orientation changes, retry
     * alerts and the ad-position callback use it after onCreateView has returned.
     */
    View view1;
    /**
     * Filled only on the offline path of onCreateView, with the cached magazine list of the store
     * at each index.
     */
    private List<MagazineDetailDto> first_all_magazine;
    private LinearLayout ll_all_magazine, last_add_linear, ll_read_further, ll_last_added, main_read_further, main_all_magazine, ll_personal_list, liniar_layout_parent, main_subscription;
    /**
     * mStoresList drives the all-magazine strip and set_all_magazine indexes into it.
     * mStoresList_magazine is the same list as read by the magazine callbacks, and its size tells
     * them when the last store has reported.
     */
    private List<StoreDto> mStoresList_magazine, mStoresList;
    /**
     * count is both the number of store lists handled so far and the cache index for the next one.
     * last_add and position hold the smallest numeric storeId and its index on the offline path.
     * more is the row page size: a long row shows more - 1 cells plus a "more" cell. Count and
     * imageCount become view ids for each cell's label and background image, so setValidText can
     * find them again with findViewById. imageCount starts at 25000 so the two id ranges stay
     * apart while Count stays below that.
     */
    private int count = 0, last_add = 0, position = 0, more = 8, Count = 0, imageCount = 25000;
    /**
     * Copied from the constants when the fragment is constructed; it gates drawing of the
     * last-added row.
     */
    private boolean LastAddedDataShow = KIWIConstants.LastAddedDataShow;
    /**
     * Set when a magazine list comes back null, so only one retry alert is shown; both alert
     * buttons clear it.
     */
    private boolean failedDueToNetworkError = false;
    private TextView txtmore;
    private ProgressBar progressloader;
    private TextView textremaining, read_further_more, subscription_more;
    private TextView read_futher_item_more;
    private LinearLayout feedApiLinearLayout;
    private ViewFlipper mViewFlipper;
    private GestureDetector detector;
    /**
     * Downloaded magazines read by deleteDownloadedMagazinesData. It is static and public, so
     * every instance and any outside code share one list.
     */
    public static List<MagazineDetailDto> downloadedMagzinesforDelete = new ArrayList<>();
    private String magazineUrl = null;
    private ImageView bannerIv;
    /**
     * When no top ad exists, this flag decides whether the flipper shows banners or is hidden.
     */
    boolean banner_show = KIWIConstants.BannerOn;
    /**
     * Drawable banners used by initView when banners are configured to load locally.
     */
    private int[] bannerImagesDrawable = new int[]{R.drawable.magazine_banner1, R.drawable.magazine_banner2};
    /**
     * List of downloaded magazines that setValidText checks. updatePreviouslyDownloadedMagazines
     * always sets it to a non-null list.
     */
    private List<MagazineDetailDto> previouslyDownloadedMagazines;
    /**
     * Becomes true once add_data_magazine_personal draws at least one cell. Both personal-list
     * paths check it, so a second result does not add another personal row.
     */
    private boolean personalCreated = false;
    /**
     * Downloaded list drawn by set_read_further. The delete button's integer tag indexes into it,
     * so the list and the row must stay in the same order.
     */
    private List<MagazineDetailDto> read_further_list;
    private LayoutInflater layoutInflater;
    /**
     * Download-progress bar container. Tapping it opens the download manager, and
     * onMagazineContentDownloadingProgress shows or hides it.
     */
    private LinearLayout progresshome;

    /**
     * Five remote banner images under a configured base URL. Each one is downloaded and added to
     * the flipper when banners are not loaded locally.
     */
    private String[] bannerImageUrl = new String[]{CoreConstant.Magazine_BannerURL + "/01.png", CoreConstant.Magazine_BannerURL + "/02.png", CoreConstant.Magazine_BannerURL + "/03.png", CoreConstant.Magazine_BannerURL + "/04.png", CoreConstant.Magazine_BannerURL + "/05.png"};
    private ImageView shadow_divider;
    /**
     * Progress dialog the user cannot cancel. It is shown while the per-store magazine lists load
     * and dismissed after a delay once the last store has reported.
     */
    private ProgressDialog progressDialog;
    /**
     * Buffers for the latest feed results. Each feed callback clears and refills the same list
     * object and then builds a section from it.
     */
    private ArrayList<ArticleDTO> feedBannerApiData = new ArrayList<>();
    private ArrayList<ArticleDTO> feedListApiData = new ArrayList<>();

    /**
     * Style flags copied from the core constants when the fragment is constructed. setData reads
     * them to decide the "more" link visibility, the title colours and the title size.
     */
    boolean meerOverHide = CoreConstant.MeerOverHide;
    boolean mensenBackgroundColorChange = CoreConstant.MensenBackgroundColorChange;
    boolean mainCategoryFont = CoreConstant.MainCategoryFont;
    private boolean fontChangeCore = KIWIConstants.FontChangeCore;

    /**
     * Asset font paths. textRegular uses entry 0 and textBold uses entry 1, which is why callers
     * check the array length before choosing bold.
     */
    private String[] fontsListCore = KIWIConstants.FontsListCore;
    CoreSetup setup;
    private List<AdDTO> _ads = new ArrayList<>();
    /**
     * initView adds a bottom ad only while this container is non-null.
     */
    private LinearLayout ad_bottomLL = null; //bottom ads container

    /**
     * Set from the fragment arguments in onCreateView when an edition id is passed in.
     */
    private boolean isFromNotification;
    private String editionID;


    /**
     * In both portrait and landscape it waits for the late ad load and then rebuilds the top ad or
     * banner strip on the stored root view. Any other orientation value leaves the view unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AdManager.loadAdsLate(new AdLoadedListener() {
                @Override
                public void onLoadCompleted() {
                    initView(view1);
                }
            });

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            AdManager.loadAdsLate(new AdLoadedListener() {
                @Override
                public void onLoadCompleted() {
                    initView(view1);
                }
            });

        }
    }

    /**
     * Bundle handed to the most recent onCreateView.
     */
    Bundle savedState = null;

    /**
     * Registers this fragment as the download listener again on every visibility-hint change,
     * whether the flag is true or false.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);

    }

    /**
     * When the host activity is CoreKIWIActivity, registers a logout callback and a login callback
     * for this screen. Each callback finds the fragment tagged "homeFragment" and, if it is
     * visible, detaches and reattaches it so the rows are rebuilt for the new login state. Any
     * exception, such as a missing tagged fragment, is swallowed.
     */
    void setOnLogoutListner() {
        if (getActivity() instanceof CoreKIWIActivity) {
            // Both callbacks post through this main-looper handler, so the fragment transaction
            // runs on the UI thread whatever thread fires the callback.
            final Handler handlerP = new Handler(Looper.getMainLooper());
            ((CoreKIWIActivity) getActivity()).setOnLogoutSuccessListnerForHome(new CoreKIWIActivity.MagazineDetailFragmentKIWIOnLogoutDoneCallBack() {
                @Override
                public void logoutSuccessFull() {

                    handlerP.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Fragment currentFragment_ = getFragmentManager().findFragmentByTag("homeFragment");

                                // A hidden instance is left alone and is not rebuilt from here.
                                if (!currentFragment_.isVisible()) return;

                                FragmentTransaction fts = getFragmentManager().beginTransaction();

                                // Detaching and attaching in one transaction destroys and
                                // recreates the view, which runs onCreateView again.
                                fts.detach(currentFragment_);
                                fts.attach(currentFragment_);
                                fts.commit();

                            } catch (Exception ez) {

                            }
                        }
                    });

                }
            });
            ((CoreKIWIActivity) getActivity()).setOnLoginSuccessListnerForHome(new CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack() {
                @Override
                public void loginSuccessFull() {

                    // Same main-thread refresh as the logout callback, triggered after a
                    // successful login.
                    handlerP.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Fragment currentFragment_ = getFragmentManager().findFragmentByTag("homeFragment");

                                if (!currentFragment_.isVisible()) return;

                                FragmentTransaction fts = getFragmentManager().beginTransaction();

                                fts.detach(currentFragment_);
                                fts.attach(currentFragment_);
                                fts.commit();

                            } catch (Exception ez) {

                            }
                        }
                    });

                }
            });
        }

    }

    /**
     * Public hook that lets outside code route download events back to this fragment.
     */
    public void setOnMagazineContentDownloadListener() {
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
    }

    /**
     * Builds the screen in this order: locale, listener registration, view lookups, feed request,
     * font setup, ads and banners, progress dialog, login check, store loading (online or cached),
     * notification deep link, then the ad-position request, the downloaded row and
     * expired-download cleanup. Later steps rely on fields set by earlier ones.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs first so every getString and getResources lookup below resolves in the saved
        // language.
        setLocale();
        setOnMagazineContentDownloadListener();
        Log.e("HOME FRAGMENT", "home loaded");

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Keeps an activity inflater in a field because set_personal_data and the feed builders
        // run later from callbacks, outside this method.
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view1 = view;

        // Keeps the incoming saved-state bundle in a field.
        savedState = savedInstanceState;
        setOnLogoutListner();
        // Loads the downloaded list before any cell is drawn, because setValidText iterates it.
        updatePreviouslyDownloadedMagazines();

        homeFragment = this;

        // Counters are reset because detach and attach reuse this instance. Without the reset, the
        // per-store cache index would continue from the previous run and generated ids would keep
        // growing.
        Count = 0;
        count = 0;
        imageCount = 25000;
        // The feed container id comes from the core library's resource class, not this app's.
        feedApiLinearLayout = view.findViewById(com.example.nmcore.R.id.feedApiLinearLayout);
        mViewFlipper = view.findViewById(R.id.view_flipper);
        ll_read_further = view.findViewById(R.id.ll_red_further);
        ll_last_added = view.findViewById(R.id.ll_last_added);
        ll_all_magazine = view.findViewById(R.id.ll_all_magazine);
        main_read_further = view.findViewById(R.id.main_read_further);
        liniar_layout_parent = view.findViewById(R.id.liniar_layout_parent);

        main_subscription = view.findViewById(R.id.main_subscription);
        last_add_linear = view.findViewById(R.id.last_add);
        ll_personal_list = view.findViewById(R.id.personal_list);
        main_all_magazine = view.findViewById(R.id.main_all_magazine);
        read_futher_item_more = view.findViewById(R.id.red_futher_item_more);
        subscription_more = view.findViewById(R.id.subscription_more);
        read_further_more = view.findViewById(R.id.read_further_more);
        shadow_divider = view.findViewById(R.id.shadow_divider);
        progresshome = view.findViewById(R.id.progresshome);
        // Tapping the download-progress strip opens the download manager dialog.
        progresshome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchDownloadManager();
            }
        });
        textremaining = view.findViewById(R.id.textremaining);
        progressloader = view.findViewById(R.id.progressloader);
        setup = Core.getInstance().getCoreSetup();
        // The banner feed request goes out only when homeFeedBannerList is on, and its result
        // arrives in onFeedApiLoaded.
        if (KIWIConstants.homeFeedBannerList) {
            String url = CoreApiConstants.feedApiCategoryHome(setup.getVariableStoreMainKey(),
                    3,
                    0,
                    CoreConstant.UseArticleType.getValue(),
                    "", getContext());
            Log.e("FeedAPI Url :==> ", url);
            DynamicPage.getfeedapiHome(url, this);
        }
        TextView home_title = view.findViewById(R.id.home_title);
        TextView home_title_Second = view.findViewById(R.id.home_title_Second);
        // Registers this fragment as the download listener again, after the feed request has
        // started.
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);

        // remove downloaded content from end and add at begining
        if (KIWIConstants.showDownloadedContentAtBegining) {

            liniar_layout_parent.removeViewAt(6);
            liniar_layout_parent.addView(main_read_further, 3);


        }

        /*
         * font change
         *
         * */

        if (fontChangeCore && fontsListCore.length > 0) {

            if (fontsListCore.length == 1) {

                textRegular(read_futher_item_more);
                textRegular(home_title);
                textRegular(subscription_more);

            } else {
                textRegular(read_futher_item_more);
                textBold(home_title);
                textRegular(subscription_more);
            }

        }
            /*

         * font change details end here
         *
         * */

        if (fontChangeCore && fontsListCore.length > 0) {
            textRegular(home_title_Second);
        }

        if (CoreConstant.ShadowsDisabled) {
            shadow_divider.setVisibility(View.GONE);
        }

        // Both "more" labels share this click handler, and onClick takes no action for their ids.
        read_futher_item_more.setText(getResources().getString(R.string.more));
        subscription_more.setText(getResources().getString(R.string.more));
        subscription_more.setOnClickListener(this);
        read_futher_item_more.setOnClickListener(this);

        // When online, initView waits until the late ad load completes. Offline it runs at once
        // with whatever ads are already available. Failures are only printed.
        try {
            boolean isConnected = InternetUtility.isInternetAvailable(getActivity());

            if (isConnected) {
                AdManager.loadAdsLate(new AdLoadedListener() {
                    @Override
                    public void onLoadCompleted() {
                        try {
                            initView(view);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                initView(view);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog is built before any load path below can call show on it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(getResources().getString(R.string.plese_wait));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // May start the delayed personal-list load, or show the no-internet alert.
        isLoggedIn();

        Log.d("mytag", "onCreateView: showOnlyFirstHorizontalListInHomeOfEdititesScreen: " + CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()));

        // horizantal list in editite screen
        if (KIWIConstants.showOnlyFirstHorizontalListInHomeOfEdititesScreen) {
            Log.d("mytag", "onCreateView: IF showOnlyFirstHorizontalListInHomeOfEdititesScreen ");
            main_all_magazine.setVisibility(View.GONE);
            Store.startLoadingStoresInThread(CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()), new Store.OnStoreLoadedListener() {
                @Override
                public void onStoreLoaded(List<StoreDto> mStoresListJ) {

                    if (mStoresListJ != null) {
                        // The list is written and then read back, so mStoresList holds the cached
                        // copy rather than the network list.
                        FileUtility.writeStores(getContext(), mStoresListJ);
                        Log.e("home", "onStoreLoaded: writeStores" + mStoresListJ.size());

                        for(int d =0 ;d< mStoresListJ.size(); d++)
                        {
                            Log.d("write", "onStoreLoaded: "+mStoresListJ.get(d).storeTitle) ;
                        }

                        mStoresList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
                        // Cached rows are drawn straight away so the screen is filled before fresh
                        // magazine lists arrive.
                        startCachedLoading();
                    } else {
                        Log.e("home", "onStoreLoaded: ELSE  writeStores");

                        mStoresList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
                        startCachedLoading();
                    }

                    Log.d("mytag", "onStoreLoaded: mStoresList:: " + (mStoresList != null ? mStoresList.size() : 0));
                    initializeApiCall();
                }
            });


        }
        // end here
        else {
            // Online, it starts loading stores, routes (behind a flag) and last-added items, with
            // this fragment as the listener. Results arrive in onStoreLoaded and onLastDataLoaded.
            if (InternetUtility.isInternetAvailable(getActivity())) {
                Log.e("mytag", " Else :: Store Loading:" + CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()));
                Store.startLoadingStoresInThread(CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()), this);

                Log.d("mytag", "onCreateView: RouteShow::" + CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 4, false));
                if (KIWIConstants.Routeshow) {
                    Route.startLoadingRoutesInThread(CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 4, false));
                }
                Log.d("mytag", "onCreateView: LastAddedDataShow::" + CoreApiConstants.getLastaddedURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), "latest"));
                if (LastAddedDataShow)
                    Store.startLoadingLastaddedInThread(CoreApiConstants.getLastaddedURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), "latest"), this);

                // The progress dialog is shown only when the all-magazine block stays visible,
                // since that block is what the store callbacks fill.
                if (KIWIConstants.hideAllMagazine) {
                    main_all_magazine.setVisibility(View.GONE);
                } else {
                    if (KIWIConstants.showProgressDialogInHomeFragment)
                        progressDialog.show();
                }

            } else {
                // Offline path: builds the strips from cached stores and cached magazine lists,
                // then shows the no-internet alert even when the cache had data.
                mStoresList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());

                if (mStoresList != null) {

                    Log.d("mytag", "onCreateView: Else Offline: " + mStoresList.size());

                    // Tracks the smallest numeric storeId and its index. For ids "12", "7", "9" it
                    // ends with last_add 7 and position 1. parseInt throws on a non-numeric id.
                    // The strip is cleared on every pass before set_all_magazine adds the cell for
                    // index i.
                    for (int i = 0; i < mStoresList.size(); i++) {

                        if (i == 0) {
                            last_add = Integer.parseInt(mStoresList.get(i).storeId);
                        } else {

                            if (Integer.parseInt(mStoresList.get(i).storeId) < last_add) {
                                position = i;
                                last_add = Integer.parseInt(mStoresList.get(i).storeId);
                            }
                        }
                        ll_all_magazine.removeAllViews();
                        first_all_magazine = FileUtility.getmagazine(getActivity(), i);

                        set_all_magazine(ll_all_magazine, i);
                    }

                    // The last-added row is drawn from the cache only when the list exists and the
                    // flag allows it.
                    List<MagazineDetailDto> magazineDetailDTOList = FileUtility.getmagazine_lastadded(getActivity());
                    if (magazineDetailDTOList != null) {
                        if (LastAddedDataShow) {
                            setdata(magazineDetailDTOList);
                        }
                    }
                }
                CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
            }

        }


        int length = CoreConstant.categories.length;

        // Any arguments are treated as a notification launch. A non-empty editionID opens the
        // detail screen through the last-added lookup, since the second argument is true.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            isFromNotification = true;
            editionID = bundle.getString("editionID");
            Log.d("mytag", "onCreateView: Home editionID:" + editionID);
            if (!editionID.isEmpty()) {
                magazine_detail_screen(editionID, true, false);
            }
        }

        // Requested last so the new-ad callback finds view1 already set.
        getNewAdPositions();
        set_read_further();
        deleteDownloadedMagazinesData();

        return view;
    }

    /**
     * Reads the delete-downloads preference into the shared constant and compares it, ignoring
     * case, with the localized "never", "week" and "month" strings. "Week" checks every downloaded
     * magazine against 7 days and "month" against 30. "Never", or any value that matches none of
     * them, deletes nothing.
     */
    private void deleteDownloadedMagazinesData() {
        KIWIConstants.deleteDownloadsSetting = new SPLib(getActivity()).getPref(SPLib.Key.DELETE_DOWNLOADS_OPTION);
        downloadedMagzinesforDelete = FileUtility.getDownloadedMagazineList(getActivity());

        // Logs the list size and the first entry's download date only.
        if (downloadedMagzinesforDelete != null && downloadedMagzinesforDelete.size() > 0) {

            Log.d("mytag", "deleteDownloadedMagazinesData: Size::" + downloadedMagzinesforDelete.size());
            Log.d("mytag", "deleteDownloadedMagazinesData: Date::" + downloadedMagzinesforDelete.get(0).dowloadedDate);

        }

        // Prefixing "" only turns the resource into a String, so it is compared with the raw
        // localized text.
        if (downloadedMagzinesforDelete != null && !KIWIConstants.deleteDownloadsSetting.equalsIgnoreCase("" + getResources().getString(R.string.str_never)) && downloadedMagzinesforDelete.size() > 0) {

            if (KIWIConstants.deleteDownloadsSetting.equalsIgnoreCase("" + getResources().getString(R.string.str_week))) {
                for (int i = 0; i < downloadedMagzinesforDelete.size(); i++) {
                    calculateDateDifference(i, 7);
                }
            } else if (KIWIConstants.deleteDownloadsSetting.equalsIgnoreCase("" + getResources().getString(R.string.str_month))) {
                for (int i = 0; i < downloadedMagzinesforDelete.size(); i++) {
                    calculateDateDifference(i, 30);
                }
            }
        }
    }

    /**
     * Measures a magazine's age in whole days by integer division and deletes it at or over the
     * threshold. A gap of 6 days 23 hours 59 minutes gives 604740 s, 10079 min, 167 h and 6 days,
     * so a 7-day threshold keeps it. A gap of 168 hours gives 7 days and deletes it.
     */
    private void calculateDateDifference(int position, int deleteNumberDays) {
        SimpleDateFormat simpleDateFormat = null;
        try {
            // Both dates must follow this day-month-year hour:minute pattern. A ParseException, or
            // a null date, lands in the catch blocks and nothing is deleted.
            simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            Date oldDate = simpleDateFormat.parse(downloadedMagzinesforDelete.get(position).dowloadedDate);
            // The "now" side comes from a date saved in preferences, not from the system clock, so
            // ages are measured against that stored value.
            String currentDate = SharedPreferenceManager.getSavedDate(getActivity());
            Date currentDateFormate = simpleDateFormat.parse(currentDate);

            // Difference in seconds
            long diffInSec = (currentDateFormate.getTime() - oldDate.getTime()) / 1000;
            // Difference in minutes
            long diffInMin = diffInSec / 60;
            // Difference in hours
            long diffInHours = diffInMin / 60;
            // Difference in days
            long diffInDays = diffInHours / 24;
            Log.d("mytag", "calculateDateDifference: Days:" + diffInDays);
            Log.d("mytag", "calculateDateDifference: hours:" + diffInHours);

            // removeMagazineData also commits a detach/attach, so every expired magazine found
            // starts its own rebuild.
            if (diffInDays >= deleteNumberDays) {
                // Delete Item from list
                removeMagazineData(downloadedMagzinesforDelete, position);
            }

        } catch (ParseException e) {
            e.printStackTrace();
            Log.d("mytag", "calculateDateDifference: " + e);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "calculateDateDifference: " + e);
        }
    }

    /**
     * Empties mStoresList in place, re-reads stores from the cache and, in the first-row-only
     * mode, keeps just the first cached store. Online, it starts one threaded magazine-list load
     * per store, each tagged with its index, and results arrive in the two-argument
     * Onmagazineloaded. When no store list exists it loads stores and routes instead.
     */
    void initializeApiCall() {
        if(mStoresList!=null) {
            mStoresList.clear();
        }
        // Cache read after the clear, so the first-store step below copies from this fresh list.
        List<StoreDto> mStoresList_ = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
        if (KIWIConstants.showOnlyFirstHorizontalListInHomeOfEdititesScreen) {
            if (mStoresList != null && mStoresList_ != null && mStoresList_.size() > 0) {
                mStoresList.add(mStoresList_.get(0));
            }
        }


        if (InternetUtility.isInternetAvailable(getActivity())) {
            if (mStoresList != null) {
                // The dialog appears only when at least one store will report back.
                if (mStoresList.size() >= 1) {
                    if (KIWIConstants.showProgressDialogInHomeFragment)
                        progressDialog.show();
                }
                for (int i = 0; i < mStoresList.size(); i++) {
                    // Both names point at the same list object, so the callbacks compare their
                    // progress against this list's size.
                    mStoresList_magazine = mStoresList;
                    magazineUrl = CoreApiConstants.getMagazines(mStoresList_magazine.get(i).storeKey);
                    // Each store's index travels with its request, so results that arrive out of
                    // order can be put back in store order.
                    Article.startLoadingArticles_returnThread(magazineUrl, i, this);
                }
            } else {
                // Fallback when no store list exists: loads stores and routes through the
                // non-threaded loaders and shows the dialog.
                Store.startLoadingStores(CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()), this);
                Route.startLoadingRoutes(CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 4, false));
                if (KIWIConstants.showProgressDialogInHomeFragment)
                    progressDialog.show();
            }
        }
    }

    /**
     * Applies the saved language to both the fragment's and the activity's resources, so strings
     * resolve the same way in each. The locale is set only on API 17 and above. On older versions
     * updateConfiguration reapplies the unchanged configuration.
     */
    private void setLocale() {
        String lang = SharedPreferenceManager.get_language(getActivity());
        Log.e("MDFK", "set_language: " + lang);
        Resources res = getResources();
        // Change locale settings in the app.
        DisplayMetrics dm =res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(new Locale(lang));
        }
        res.updateConfiguration(conf, dm);

        Resources res1 = getActivity().getResources();
        // Change locale settings in the app.
        DisplayMetrics dm1 =res1.getDisplayMetrics();
        Configuration conf1 = res1.getConfiguration();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf1.setLocale(new Locale(lang));
        }
        res1.updateConfiguration(conf1, dm1);
    }

    /**
     * Applies the second configured font. Callers must make sure fontsListCore has at least two
     * entries.
     */
    private void textBold(TextView tvBtn) {

        tvBtn.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "" + fontsListCore[1]));


    }

    /**
     * Applies the first configured font from the app assets.
     */
    private void textRegular(TextView tvBtn) {
        tvBtn.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "" + fontsListCore[0]));


    }

    /**
     * Only when the device is online and the user is logged in with personalised lists enabled, a
     * background thread waits 3100 ms and then starts the personal-list load, whose result reaches
     * onPersonaLsitloaded. Offline it shows the no-internet alert, which can appear alongside the
     * one from onCreateView's offline path.
     */
    private void isLoggedIn() {
        if (InternetUtility.isInternetAvailable(getActivity())) {

            boolean isLogged = SharedPreferenceManager.loggedIn(getActivity());
            Log.e("HomeFragment", "LoggedIn " + isLogged);

            if (isLogged) {
                // for get personal list
                if (KIWIConstants.getPersonalisedList) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            SystemClock.sleep(3100L);
                            get_personal_list();
                        }
                    }).start();
                }
                // end here
            }
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }
    }

    /**
     * Requests the list under the "personal" key, with this fragment as the listener.
     */
    private void get_personal_list() {
        // for get personal list

        Store.startLoadingPersonalThread(CoreApiConstants.getPesonlaListData(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), "personal"), this);
        // end here
    }

    /**
     * Draws the downloaded ("read further") row from the cache and hides the whole block when the
     * list is null or empty. Exceptions are only printed.
     */
    private void set_read_further() {
        try {
            read_further_list = FileUtility.getDownloadedMagazineList(getActivity());
            if (read_further_list != null && read_further_list.size() > 0) {
                Log.d("mytag", "set_read_further:read_further_list: " + read_further_list.size());
                setdata_common(read_further_list, ll_read_further);
            } else {
                Log.d("mytag", "set_read_further:read_further_list: NULL");
                main_read_further.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one cover cell for the store at NumberIndex to the all-magazine strip. The cell tag
     * "index,all", for example "2,all", sends a tap through onClick to call_magazinedetail for
     * that store's list.
     */
    private void set_all_magazine(LinearLayout ll_all_magazine, int NumberIndex) {
        Log.d("mytag", "set_all_magazine: Display Matrix:" + CommonUtility.getDisplayMetrics(getActivity()));
        View fruitlistlayout;
        // The second flag check below overrides this choice. The image-only layout is used only
        // when both homeFragmentOnlyImageCell and homeAllMagazineImageCell are true.
        if (KIWIConstants.homeFragmentOnlyImageCell != true) {
            fruitlistlayout = LayoutInflater.from(getActivity()).inflate(
                    R.layout.horizontal_listview_item, null);
        } else {
            fruitlistlayout = LayoutInflater.from(getActivity()).inflate(
                    R.layout.horizontal_listview_item_only_image, null);
        }

        if (KIWIConstants.homeAllMagazineImageCell != true) {
            fruitlistlayout = LayoutInflater.from(getActivity()).inflate(
                    R.layout.horizontal_listview_item, null);
        }

        ll_all_magazine.addView(fruitlistlayout);
        RelativeLayout getmainlayout;
        ImageView getimageview;

        getmainlayout = (RelativeLayout) fruitlistlayout.findViewById(R.id.rl_kiwi_magazine);
        getimageview = (ImageView) fruitlistlayout.findViewById(R.id.list_item_hlv);

        // Clears the cell background and the cover image margins so the cover fills the cell.
        if (KIWIConstants.RemoveBackgroundMagazines) {
            getmainlayout.setBackgroundResource(0);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getimageview.getLayoutParams();
            params.setMargins(0, 0, 0, 0);

            getimageview.setLayoutParams(params);
        }

        RelativeLayout relativeLayout_item = (RelativeLayout) fruitlistlayout.findViewById(R.id.relativeLayout_item);
        RelativeLayout rl_listview_item = (RelativeLayout) fruitlistlayout.findViewById(R.id.rl_listview_item);
        RelativeLayout rl_bg_color = (RelativeLayout) fruitlistlayout.findViewById(R.id.rl_bg_color);
        TextView txtview_read = (TextView) fruitlistlayout.findViewById(R.id.padding);
        TextView listview_buy_type = (TextView) fruitlistlayout.findViewById(R.id.hlv_item_text_type);

        // set title in allmagazine
        listview_buy_type.setText(mStoresList.get(NumberIndex).storeTitle);
        txtview_read.setVisibility(View.GONE);

        /*
         *
         * font change
         *
         * */

        if (fontChangeCore && fontsListCore.length > 0) {

            if (fontsListCore.length == 1) {
                textRegular(txtview_read);
                textRegular(listview_buy_type);

            } else {
                textRegular(txtview_read);
                textRegular(listview_buy_type);
            }

        }
            /*

         * font change details end here
         *
         * */
        relativeLayout_item.setTag(NumberIndex + "" + "," + "all");
        relativeLayout_item.setOnClickListener(this);
        rl_bg_color.setVisibility(View.GONE);
        String imageurl = null;
        imageurl = mStoresList.get(NumberIndex).thumbnail;

        Log.e("mStoresList", "storeTitle : " + mStoresList.get(NumberIndex).storeTitle);
        Log.e("mStoresList", "image url : " + imageurl);

        // The cache key is the second path segment of the store thumbnail URL. If parsing fails,
        // id stays empty and the error is logged before the image load is requested.
        String id = "";
        try {
            id = getIdFromExisitingUrl(imageurl);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "set_all_magazine: Img EX:" + e);
        }

        CommonUtilityKIWI.cacheLoadingImage(getActivity(), "" + id, getimageview);
    }

    /**
     * Splits the URL path on "/". The leading slash yields an empty first element, so index 2 is
     * the second segment: "/images/12345/cover.jpg" becomes ["", "images", "12345", "cover.jpg"]
     * and returns "12345". A malformed URL throws MalformedURLException, and a path with fewer
     * than two segments throws ArrayIndexOutOfBoundsException.
     */
    String getIdFromExisitingUrl(String Uri) throws Exception {
        URL url = new URL(Uri);
        String pathElements[] = url.getPath().split("/");

        String imgId = pathElements[2];
        Log.d("pathing", imgId + " ");
        return imgId;
    }

    /**
     * Draws downloaded-magazine cells from index k, the container's current child count, so a
     * second call appends only missing items. Each cell gets fresh generated ids, a status label
     * from checkDownloadingStatus, a delete button and a cover tap that opens the detail screen
     * through the downloaded-list lookup.
     */
    private void setdata_common(List<MagazineDetailDto> magazine, LinearLayout ll_last_added) {
        View fruitlistlayout;
        int total_magazine = magazine.size();
        int k = ll_last_added.getChildCount();
        for (int i = k; i < total_magazine; i++) {
            if (KIWIConstants.homeFragmentOnlyImageCell != true) {
                fruitlistlayout = LayoutInflater.from(getActivity()).inflate(
                        R.layout.horizontal_listview_item, null);
            } else {
                fruitlistlayout = LayoutInflater.from(getActivity()).inflate(
                        R.layout.horizontal_listview_item_only_image, null);
            }

            // Both counters go up for every cell, and their values become the ids that
            // setValidText later finds with findViewById.
            Count++;
            imageCount++;

            fruitlistlayout.setBackground(getResources().getDrawable(R.drawable.transaparent));
            ll_last_added.addView(fruitlistlayout);
            RelativeLayout getmainlayout;
            ImageView getimageview;

            getmainlayout = (RelativeLayout) fruitlistlayout.findViewById(R.id.rl_kiwi_magazine);
            getimageview = (ImageView) fruitlistlayout.findViewById(R.id.list_item_hlv);

            if (KIWIConstants.RemoveBackgroundMagazines) {
                getmainlayout.setBackgroundResource(0);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getimageview.getLayoutParams();
                params.setMargins(0, 0, 0, 0);

                getimageview.setLayoutParams(params);
            }

            TextView listview_buy_type = (TextView) fruitlistlayout.findViewById(R.id.hlv_item_text_type);
            // Replaces the layout id with the generated one. checkDownloadingStatus receives this
            // id, so the price reply can find the label again.
            listview_buy_type.setId(Count);
            TextView txtview_read = (TextView) fruitlistlayout.findViewById(R.id.hlv_item_text_bg);
            /*

             *
             * font change
             *
             * */

            if (fontChangeCore && fontsListCore.length > 0) {

                if (fontsListCore.length == 1) {
                    textRegular(listview_buy_type);
                    textRegular(txtview_read);

                } else {
                    textRegular(listview_buy_type);
                    textBold(txtview_read);
                }

            }
                /*

             * font change details end here
             *
             * */
            ImageView imageView_bg = (ImageView) fruitlistlayout.findViewById(R.id.imageview_bg);
            imageView_bg.setId(imageCount);

            RelativeLayout relativeLayout_item = (RelativeLayout) fruitlistlayout.findViewById(R.id.relativeLayout_item);
            LinearLayout ll_download_or_not = (LinearLayout) fruitlistlayout.findViewById(R.id.ll_download_or_not);

            String imageurl = null;
            imageurl = magazine.get(i).thumbnail;

            final MagazineDetailDto dto_ = magazine.get(i);
            final LinearLayout loaderLay = (LinearLayout) fruitlistlayout.findViewById(R.id.loader);

            checkDownloadingStatus(dto_, listview_buy_type,
                    txtview_read, imageView_bg, ll_last_added, ll_download_or_not, listview_buy_type.getId(), imageCount, loaderLay);

            // Tag set on the label view only; clicks on the cell go through ll_download_or_not
            // below.
            listview_buy_type.setTag(i + "" + ",");
            final ImageView delete_iv = fruitlistlayout.findViewById(R.id.delete_iv);
            final ImageView delete_back = fruitlistlayout.findViewById(R.id.delete_back);
            delete_iv.setVisibility(View.VISIBLE);
            delete_back.setVisibility(View.VISIBLE);
            // The integer tag is the index into read_further_list that showDeleteDialog and
            // removeMagazineData use.
            delete_iv.setTag(i);
            delete_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int tag = (int) view.getTag();
                    showDeleteDialog(tag);
                }
            });

            // Tag "index,id". The click handler reads the id part and opens the detail screen with
            // both flags false, which searches the downloaded list.
            getimageview.setTag(i + "," + dto_.id);
            getimageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String dataid[] = ((String) v.getTag()).split(",");
                    int index = Integer.parseInt(dataid[0]);
                    String magazine_id = dataid[1];
                    magazine_detail_screen(magazine_id, false, false);
                }
            });
            // Tag "i," such as "3,". split drops trailing empty strings, giving ["3"], and
            // onClick's final branch opens the magazine only when the label reads "read".
            ll_download_or_not.setTag(i + "," + "");
            ll_download_or_not.setOnClickListener(this);
            CommonUtilityKIWI.cacheLoadingImage(getActivity(), "" + magazine.get(i).id, getimageview);

        }
    }

    /**
     * Asks for confirmation before deleting the downloaded magazine at read_further_list[tag]. On
     * Lollipop and later it uses the light device-default dialog theme.
     */
    private void showDeleteDialog(int tag) {

        AlertDialog.Builder dialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog);
        } else {
            dialog = new AlertDialog.Builder(getActivity());
        }

        dialog.setTitle(getActivity().getString(R.string.deletemagazine_title));
        // The confirm message is a format string that receives the magazine title.
        dialog.setMessage(String.format(getActivity().getString(R.string.deletemagazine_confirm), read_further_list.get(tag).title));
        dialog.setPositiveButton(getActivity().getString(R.string.deletemagazine_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Deletes the files and the list entry, which also rebuilds the screen.
                removeMagazineData(read_further_list, tag);
                dialogInterface.cancel();
            }
        });
        dialog.setNegativeButton(getActivity().getString(R.string.deletemagazine_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Deletes the magazine's download folder, removes it from the cached downloaded list and
     * detaches/reattaches this fragment. The rebuild then draws rows without the removed magazine.
     */
    private void removeMagazineData(List<MagazineDetailDto> read_further_listPram, int i) {
        MagazineDetailDto dto = read_further_listPram.get(i);
        String download_folder = CoreConstant.getMagazineFolder(dto.id);
        File folder = new File(download_folder);
        FileUtility.deleteDirectory(folder);

        FileUtility.removeDownloadedMagazine(getActivity(), dto);

        getFragmentManager().beginTransaction().detach(HomeFragment.this).attach(HomeFragment.this).commit();

    }

    /**
     * Opens the detail screen for a magazine id found in a cached list. type selects the
     * last-added list, personel the personal list, and neither selects the downloaded list. When
     * that list is null, store j's own list is searched as "all". The first match passes its item
     * index and store index to call_magazinedetail and returns.
     */
    private void magazine_detail_screen(String magazineID_pram, boolean type, boolean personel) {
        Log.e("HomeFragment", "Sent MagazineID:" + magazineID_pram);
        Log.e("HomeFragment", " lastAdded type: " + type);
        Log.e("HomeFragment", "personel type: " + personel);

        CoreKIWIActivity.checkAdScreenCount();

        List<StoreDto> storeDtosLocal = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
        Log.e("HomeFragment", "listing size " + storeDtosLocal.size());

        List<MagazineDetailDto> magazineLocal;
        for (int j = 0; j < storeDtosLocal.size(); j++) {

            magazineLocal = new ArrayList<MagazineDetailDto>();
            String detail = "";

            // The list chosen here does not depend on j, so each store pass searches the same
            // list. j only matters in the "all" fallback below.
            if (personel || type) {

                if (type) {
                    magazineLocal = FileUtility.getmagazine_lastadded(getActivity());
                    detail = "lastadded";

                } else if (personel) {
                    Log.e("HomeFragment", "personel");
                    magazineLocal = FileUtility.getpersonal_listing(getActivity());
                    Log.e("HomeFragment", "magazine size: " + magazineLocal.size());
                    detail = "personel";
                }

            } else {
                // for downloaded screen
                magazineLocal = FileUtility.getDownloadedMagazineList(getActivity());
                Log.e("HomeFragment", "downloaded::" + magazineLocal.size());
                detail = "downloaded";
            }

            // A null list falls back to the magazine list cached for store j.
            if (magazineLocal == null) {
                Log.e("HomeFragment", "all");
                magazineLocal = FileUtility.getmagazine(getActivity(), j);
                detail = "all";
            }

            if (magazineLocal != null) {
                Log.d("mytag", "magazine_detail_screen: magazine Size: " + magazineLocal.size());
                for (int i = 0; i < magazineLocal.size(); i++) {
                    String magazineID = String.valueOf(magazineLocal.get(i).id);
                    if (magazineID.equals(magazineID_pram)) {
                        Log.e("HomeFragment", "MagazineID" + magazineID);
                        call_magazinedetail(i, j, true, type, personel, detail);
                        return;
                    }
                }
            } else {
                Log.d("mytag", "magazine_detail_screen: Magazine List NULL ");
            }


        }


        // When there are no cached stores the loop above never runs, so personal lookups are
        // retried here with store index 0.
        if (personel && storeDtosLocal.size() == 0) {
            magazineLocal = FileUtility.getpersonal_listing(getActivity());
            for (int i = 0; i < magazineLocal.size(); i++) {
                String magazineID = String.valueOf(magazineLocal.get(i).id);
                if (magazineID.equals(magazineID_pram)) {
                    Log.e("HomeFragment", "MagazineID" + magazineID);
                    call_magazinedetail(i, 0, true, type, personel, "personel");
                    break;
                }
            }
        }

    }


    /**
     * Sets a cell's label from download state. A magazine in the download queue (key "magazine_" +
     * id) shows "downloading". A magazine with no confirmed price (newPrice null or "-1") is drawn
     * first with the catalog price and, when online, asks for an updated price after 3100 ms.
     * Otherwise it is drawn with newPrice.
     */
    private void checkDownloadingStatus(final MagazineDetailDto magazineObj,
                                        final TextView textview, final TextView bg, final ImageView basketWidth, final LinearLayout llv, LinearLayout ll_download_or_not
            , int id, int imgid, LinearLayout layout_) {

        HashMap<String, Integer> queue = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());

        // Main-looper handler, so the delayed price request runs on the UI thread.
        final Handler mHandler = new Handler(Looper.getMainLooper());

        if (queue != null && queue.containsKey("magazine_" + magazineObj.id)) {

            textview.setText(R.string.downloading);
            textview.setText(R.string.downloading);
        } else {

            if (magazineObj.newPrice == null || magazineObj.newPrice.equals("-1")) {
                setValidText(magazineObj, false, textview, bg, basketWidth, llv, ll_download_or_not, id, imgid);

                if (InternetUtility.isInternetAvailable(getActivity())) {
                    // The wait happens on a background thread. After it, getUpdatedPrice is posted
                    // back to the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                Thread.sleep(3100L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    getUpdatedPrice(magazineObj, textview, bg, basketWidth, llv, ll_download_or_not, id, imgid);
                                }
                            });
                        }
                    }).start();
                }

            } else {
                setValidText(magazineObj, true, textview, bg, basketWidth, llv, ll_download_or_not, id, imgid);
            }
        }
    }

    /**
     * Starts GetPriceService with a Messenger that points at handler_. The service gets the
     * magazine plus the label id and image id, and the reply carries them back. handleMessage
     * copies the new price onto the original object and redraws the label with newPrice set, so
     * the API price is used.
     */
    private void getUpdatedPrice(final MagazineDetailDto magazineObj, final TextView textview, final TextView bg, final ImageView basketWidth, final LinearLayout llv,
                                 LinearLayout ll_download_or_not, final int id, final int imgId) {
        // A no-argument Handler binds to the calling thread's looper. This method is posted on the
        // main thread, so replies are handled on the UI thread.
        final Handler handler_ = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bundle bundle = message.getData();

                MagazineDetailDto download_object_ = (MagazineDetailDto) bundle.get("download_object");
                // The ids come back in the reply rather than from the outer parameters, so the
                // redraw targets the views the request was made for.
                int id = bundle.getInt("id", -1);
                int imgid = bundle.getInt("imgid", -1);
                Log.d("upid", download_object_.id + "" + " " + magazineObj.id + "");
                Log.d("upid", download_object_.newPrice + "" + " " + magazineObj.newPrice + "");
                magazineObj.newPrice = download_object_.newPrice;

                setValidText(download_object_, true, textview, bg, basketWidth, llv, ll_download_or_not, id, imgid);

            }
        };
        try {

            final Handler mhandler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // Any failure starting the service, such as a detached fragment
                                // with no activity, is swallowed and the cell keeps its first
                                // label.
                                Intent intent = new Intent(getContext(), GetPriceService.class);
                                intent.putExtra("messenger", new Messenger(handler_));
                                intent.putExtra("magazine_position", -1);
                                intent.putExtra("download_object", magazineObj);
                                intent.putExtra("id", id);
                                intent.putExtra("imgid", imgId);

                                getActivity().startService(intent);

                            } catch (Exception e) {
                            }
                        }
                    });
                }
            }).start();

        } catch (Exception e) {
        }
    }


    /**
     * Chooses a cell's label and tint. A downloaded magazine with a matching version shows "read"
     * (or a shortened title) in the download colour. A downloaded magazine with another version
     * shows "update" in the update colour. Anything else gets a price-based label. The label text
     * ends up as ll_download_or_not's content description, which onClick compares with "read".
     */
    private void setValidText(MagazineDetailDto magazineObj, boolean newPrice, TextView textview, TextView bg, ImageView basketWidth, LinearLayout llv, LinearLayout ll_download_or_not, int id, int imgid) {
        if (getActivity() == null) return;
        if (magazineObj == null) return;

        // A magazine counts as downloaded only when index.xml and <id>.pdf are in its folder and
        // its id is in previouslyDownloadedMagazines.
        String download_folder = CoreConstant.getMagazineFolder(magazineObj.id);
        File index = new File(download_folder + "/index.xml");
        File pdf = new File(download_folder + "/" + magazineObj.id + ".pdf");
        File version = new File(download_folder + "/version.txt");
        String downloaded_version = null;
        boolean downloaded = false;

        // The downloaded list is refreshed whenever both files exist, so a download that has just
        // finished is recognised.
        if (index.exists() == true && pdf.exists() == true) {
            updatePreviouslyDownloadedMagazines();
        }
        if (previouslyDownloadedMagazines.size() > 0) {
            for (MagazineDetailDto dto : previouslyDownloadedMagazines) {
                if (magazineObj.id == dto.id) {
                    downloaded = true;
                    break;
                }
            }
        }
        if (index.exists() == true && pdf.exists() == true && downloaded == true) {
            // Without version.txt, downloaded_version stays null and the label is left as it was.
            if (version.exists() == true) {
                downloaded_version = FileUtility.readFromFile(version);
            }
            if (downloaded_version != null) {
                // version.txt must hold an integer, surrounding whitespace allowed.
                int real_downloaded_version = Integer.parseInt(downloaded_version.trim());
                if (magazineObj.version == real_downloaded_version) {

                    {
                        if (KIWIConstants.CoverMagazineName) {

                            if (magazineObj.title.isEmpty()) {
                                textview.setText(getString(R.string.read));
                            } else {

                                String titleString = "";
                                String[] array = magazineObj.title.split(" ");
                                titleString = CommonUtilityKIWI.setMagazineTitle(KIWIConstants.MagazineTitleWords,array);

                                Log.d("mytag", "setValidText: titleString::" + titleString);
                                textview.setText(titleString);
                            }

                        } else {
                            textview.setText(getString(R.string.read));
                        }
                        // The background image is found in the activity by its generated id. When
                        // it is not found, for example before the cell is attached, the image
                        // passed in is tinted instead.
                        ImageView imv = getActivity().findViewById(imgid);
                        if (imv != null) {
                            imv.setColorFilter(getResources().getColor(R.color.download_color));
                        } else {
                            basketWidth.setColorFilter(getResources().getColor(R.color.download_color));
                        }
                    }
                } else {

                    textview.setText(getString(R.string.update));
                    basketWidth.setColorFilter(getResources().getColor(R.color.update_color));

                }
            }
        } else {

            // The API price is used only when the caller has a refreshed price and
            // validateAPIPrices is on; otherwise the catalog price is used.
            String priceByAPI = null;
            if (newPrice) {
                if (!CoreConstant.validateAPIPrices) {
                    priceByAPI = magazineObj.price;
                } else {

                    priceByAPI = magazineObj.newPrice;
                }

            } else {
                priceByAPI = magazineObj.price;
            }

            try {
                // Checked in order: checkNegative gives the login/download text, a non-free price
                // gives "buy" plus the price, and a free price gives "download". CoverMagazineName
                // swaps these texts for a shortened title where it applies.
                if (magazineObj.checkNegative(priceByAPI)) {
                    // The label is looked up by generated id. When it is not attached yet this
                    // returns null, and the view passed in is used instead.
                    TextView listview_buy_type = getActivity().findViewById(id);

                    if (fontChangeCore && fontsListCore.length > 0) {

                        if (fontsListCore.length == 1) {
                            textRegular(listview_buy_type);

                        }

                    }

                    // When paid magazines are overridden and CoverMagazineName is on, the
                    // shortened title replaces the login text unless the title is empty.
                    if (KIWIConstants.OverridePaidMagzines) {


                        if (KIWIConstants.CoverMagazineName) {
                            Log.d("mytag", "setValidText: title::: " + magazineObj.title);
                            Log.d("mytag", "setValidText: storeTitle::: " + magazineObj.storeTitle);
                            if (magazineObj.title.isEmpty()) {

                                if (listview_buy_type != null) {
                                    listview_buy_type.setText(getString(R.string.download_login));
                                } else {
                                    textview.setText(getString(R.string.download_login));
                                }

                            } else {

                                String titleString = "";
                                String[] array = magazineObj.title.split(" ");
                                titleString = CommonUtilityKIWI.setMagazineTitle(KIWIConstants.MagazineTitleWords,array);

                                Log.d("mytag", "setValidText: titleString::" + titleString);

                                if (listview_buy_type != null) {
                                    listview_buy_type.setText(titleString);
                                } else {
                                    textview.setText(titleString);
                                }
                            }
                        } else {

                            if (listview_buy_type != null) {
                                listview_buy_type.setText(getString(R.string.download_login));
                            } else {
                                textview.setText(getString(R.string.download_login));
                            }
                        }

                    } else {
                        if (listview_buy_type != null) {
                            listview_buy_type.setText(getString(R.string.download_login));
                        } else {
                            textview.setText(getString(R.string.download_login));
                        }
                    }

                } else if (!magazineObj.checkFree(priceByAPI)) {

                    TextView listview_buy_type = getActivity().findViewById(id);
                    if (fontChangeCore && fontsListCore.length > 0) {

                        if (fontsListCore.length == 1) {
                            textRegular(listview_buy_type);

                        }

                    }
                    if (KIWIConstants.OverridePaidMagzines) {


                        if (KIWIConstants.CoverMagazineName) {
                            Log.d("mytag", "setValidText: title Buy::: " + magazineObj.title);
                            Log.d("mytag", "setValidText: storeTitle Buy::: " + magazineObj.storeTitle);
                            if (magazineObj.title.isEmpty()) {
                                if (listview_buy_type != null) {
                                    // The price label is shrunk to 12 sp so "buy" plus the
                                    // currency amount fits the cell.
                                    listview_buy_type.setTextSize(12);
                                    listview_buy_type.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(priceByAPI));
                                } else {
                                    textview.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(priceByAPI));
                                }
                            } else {

                                String titleString = "";
                                String array[] = magazineObj.title.split(" ");
                                titleString = CommonUtilityKIWI.setMagazineTitle(KIWIConstants.MagazineTitleWords,array);

                                Log.d("mytag", "setValidText: titleString::" + titleString);

                                if (listview_buy_type != null) {
                                    Log.d("mytag", "setValidText: btn_download Buy:: " + textview.getText().toString());
                                    listview_buy_type.setText(titleString);
                                } else {
                                    textview.setText(titleString);
                                }
                            }
                        } else {
                            if (listview_buy_type != null) {
                                listview_buy_type.setTextSize(12);
                                listview_buy_type.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(priceByAPI));
                            } else {
                                textview.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(priceByAPI));
                            }
                        }
                    } else {
                        if (listview_buy_type != null) {
                            listview_buy_type.setTextSize(12);
                            listview_buy_type.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(priceByAPI));
                        } else {
                            textview.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(priceByAPI));
                        }
                    }

                } else {

                    TextView listview_buy_type = getActivity().findViewById(id);
                    if (fontChangeCore && fontsListCore.length > 0) {

                        if (fontsListCore.length == 1) {
                            textRegular(listview_buy_type);

                        }

                    }

                    // The free case ignores OverridePaidMagzines and uses only CoverMagazineName.
                    if (KIWIConstants.CoverMagazineName) {

                        if (magazineObj.title.isEmpty()) {
                            if (listview_buy_type != null) {
                                listview_buy_type.setText(getString(R.string.download));
                            } else {
                                textview.setText(getString(R.string.download));
                            }
                        } else {
                            String titleString = "";
                            String array[] = magazineObj.title.split(" ");
                            titleString = CommonUtilityKIWI.setMagazineTitle(KIWIConstants.MagazineTitleWords,array);

                            Log.d("mytag", "setValidText: titleString::" + titleString);

                            if (listview_buy_type != null) {
                                listview_buy_type.setText(titleString);
                            } else {
                                textview.setText(titleString);
                            }
                        }
                    } else {
                        if (listview_buy_type != null) {
                            listview_buy_type.setText(getString(R.string.download));
                        } else {
                            textview.setText(getString(R.string.download));
                        }
                    }
                    Log.e("HomeFragment", "setValidText: " + magazineObj.title);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Runs for every path that passes the early null checks, so the content description always
        // matches the final label text.
        ll_download_or_not.setContentDescription(textview.getText().toString());
    }

    /**
     * Replaces a null cache result with an empty list, so setValidText can loop over it without a
     * null check.
     */
    private void updatePreviouslyDownloadedMagazines() {
        List<MagazineDetailDto> downloadedMagazines = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
        previouslyDownloadedMagazines = downloadedMagazines == null ? new ArrayList<MagazineDetailDto>() : downloadedMagazines;
        Log.e("HomeFragment", "updatePreviouslyDownloadedMagazines: " + previouslyDownloadedMagazines.size());
    }

    /**
     * Fills the top flipper. An ad at position 0 replaces its contents. Failing that, banners come
     * from local drawables or remote URLs. Failing that too, the flipper is hidden. A bottom ad
     * (position -1) is added only if ad_bottomLL exists. Exceptions are only printed.
     */
    private void initView(View v) {
        try {
            // check for ad center on article page
            _ads = AdManager.getAdsForScreen(KIWIConstants.showEditiesAddInHome ? AdDTO.AdScreen.KiwiMagazines : AdDTO.AdScreen.KiwiHome);

            AdPosition adPositionAtTop = AdManager.isAdOnPosition(_ads, 0);
            AdPosition adPositionAtBottom = AdManager.isAdOnPosition(_ads, -1);


            //ad at bottom
            if (adPositionAtBottom.hasAd && ad_bottomLL != null) {
                ad_bottomLL.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), (ViewGroup) v, adPositionAtBottom.ad, getActivity(), true,true));
                ad_bottomLL.setVisibility(View.VISIBLE);
            }

            // ad at top
            if (adPositionAtTop.hasAd) {
                // The flipper is cleared first, so repeated calls show a single ad view.
                mViewFlipper.removeAllViews();
                mViewFlipper.setVisibility(View.VISIBLE);
                try {
                    // ad images
                    Log.e("mViewFlipper", "mViewFlipper addView:");
                    mViewFlipper.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), (ViewGroup) v, adPositionAtTop.ad, getActivity(), true));
                } catch (Exception ez) {
                    Log.e("mViewFlipper", "mViewFlipper Exc:" + ez);
                }
            } else if (banner_show) {
                // default
                if (CoreConstant.Magazine_ShowBannerLocally) {
                    Log.e("local", "local== ");
                    // Local banners use a fixed ratio of 2.66. On a display 1080 px wide, 1080 /
                    // 2.66 gives a flipper 406 px high.
                    for (int i = 0; i < bannerImagesDrawable.length; i++) {
                        bannerIv = new ImageView(getActivity());
                        bannerIv.setBackgroundResource(bannerImagesDrawable[i]);
                        setFlipperImage(bannerIv, 2.66f);
                    }

                } else {
                    boolean isInternetAvailable = InternetUtility.isInternetAvailable(getActivity());
                    Log.e("local", "online== ");
                    for (int i = 0; i < bannerImageUrl.length; i++) {
                        CustomImageDownload customImageDownload = new CustomImageDownload();
                        // Each download reports on its own. Only non-null bitmaps are added, and
                        // each is sized by its own width/height ratio.
                        customImageDownload.Download(bannerImageUrl[i], isInternetAvailable, new AsyncBitmapCallback() {
                            @Override
                            public void onComplete(Bitmap result) {
                                if (result != null) {
                                    int w = result.getWidth();
                                    int h = result.getHeight();
                                    ImageView imageView = new ImageView(getActivity());
                                    imageView.setImageBitmap(result);
                                    setFlipperImage(imageView, (float) w / h);
                                } else {
                                    Log.d("mytag", "onComplete: Flipper bitmap null");
                                }
                            }
                        });

                    }

                    // Offline, the downloads are still requested with the offline flag, but the
                    // flipper is hidden.
                    if (!isInternetAvailable) {
                        mViewFlipper.setVisibility(View.GONE);
                    }
                }
            } else {
                mViewFlipper.setVisibility(View.GONE);
            }


        } catch (Exception ex1) {
            ex1.printStackTrace();
        }
    }

    /**
     * Sets the flipper to full display width and width / ratio height, then adds the image and
     * starts auto-flipping with swipe support. The layout params are replaced on every call, so
     * the last added image's ratio decides the height. A 1500x500 bitmap gives ratio 3, and a 1080
     * px wide display then gets 360 px.
     */
    private void setFlipperImage(ImageView imageView, float ratio) {
        Log.d("mytag", "setFlipperImage:");
        Display displays = ((WindowManager) Core.getInstance().getCoreSetup().getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        displays.getSize(size);
        int width = size.x;
        float height = width / ratio;
        Log.d("mytag", "setFlipperImage: W:" + width + "  H:" + height);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, (int) height);
        // New LinearLayout params replace the old ones, so the flipper's parent must be a
        // LinearLayout for them to apply.
        mViewFlipper.setLayoutParams(params);

        Log.d("mytag", "setFlipperImage: bannerIv W:" + imageView.getWidth() + "  H:" + imageView.getHeight());
        mViewFlipper.addView(imageView);
        mViewFlipper.setAutoStart(true);
        mViewFlipper.setFlipInterval(CoreConstant.Magazine_Banner_FilpInterval);
        mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_in));
        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_out));

        mViewFlipper.startFlipping();

        // Each call creates a new detector and listener, and only the latest one handles swipes.
        detector = new GestureDetector(new SwipeGestureDetector(getActivity(), mViewFlipper));
        mViewFlipper.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Must pass the event to the Gesture
                // Detector we just made, "detector"
                detector.onTouchEvent(motionEvent);
                // Returning true claims the touch sequence, so the flipper keeps receiving the
                // move and up events that the swipe detector needs.
                return true;
            }
        });
    }

    /**
     * Registers the download listener again, then commits a detach followed by an attach. That
     * tears down and recreates the view, so onCreateView reloads the screen.
     */
    @Override
    public void onResume() {
        super.onResume();

        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);

        FragmentTransaction fts = getFragmentManager().beginTransaction();

        fts.detach(this);
        fts.attach(this);
        fts.commit();
    }


    /**
     * For request code 1, a "result" extra of "1" replaces the content area with a new home
     * fragment. A null intent or any other value does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("call", "== " + requestCode);
        if (requestCode == 1) {
            // Make sure the request was successful
            String check = data != null ? data.getStringExtra("result") : null;
            if ("1".equals(check)) {

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(CoreKIWIActivity.getkiwicontent_layout(), new HomeFragment());
                ft.commit();
            }
        }
    }

    /**
     * Routes taps by tag. "i,all" opens store i's list. "i,last,id" and "i,personal,id" open the
     * downloaded magazine when the label reads "read", and otherwise show its detail. A bare "i,"
     * opens downloaded item i if it reads "read". The "more" labels and untagged views do nothing.
     * "all" is tested first, so a tag is routed by the first keyword it contains.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.red_futher_item_more || id == R.id.subscription_more) {

        } else if (view.getTag() == null || view.getTag().equals("")) {

        } else if (((String) view.getTag()).contains("all")) {
            // "2,all" gives store index 2, which becomes linear_position while the item position
            // is 0.
            String magazineID = (String) view.getTag();
            String dataid[] = ((String) view.getTag()).split(",");
            String id_1 = dataid[0];
            String magazine_id = dataid[1];
            Log.e("HomeFragment", "MagazineID" + magazineID);
            Log.e("HomeFragment", "MagazineID" + magazineID);
            call_magazinedetail(0, Integer.parseInt(id_1), true, false, false, "all");
        } else if (((String) view.getTag()).contains("last")) {

            // "4,last,987" gives index "4" into the cached last-added list and magazine id "987".
            String dataid[] = ((String) view.getTag()).split(",");
            String index = dataid[0];
            String magazineID = dataid[2];
            String tag = String.valueOf(view.getContentDescription());
            Log.e("HomeFragment", "onClick: Read" + tag);
            // The content description was set by setValidText, so comparing it with the localized
            // "read" decides between opening the issue and opening its detail.
            if (tag.equals("" + getString(R.string.read))) {
                List<MagazineDetailDto> dto = FileUtility.getmagazine_lastadded(getActivity());
                CommonUtility.openMagazine(getActivity(), dto.get(Integer.parseInt(index)).id, CoreConstant.getMagazineFolder(), "0");
            } else {
                magazine_detail_screen(magazineID, true, false);
            }
        } else if (((String) view.getTag()).contains("personal")) {

            String dataid[] = ((String) view.getTag()).split(",");
            String index = dataid[0];
            String magazineID = dataid[2];
            String tag = String.valueOf(view.getContentDescription());
            Log.e("HomeFragment", "onClick: Read" + tag);

            if (tag.equals("" + getString(R.string.read))) {
                List<MagazineDetailDto> magazineDetail = FileUtility.getpersonal_listing(getActivity());
                CommonUtility.openMagazine(getActivity(), magazineDetail.get(Integer.parseInt(index)).id, CoreConstant.getMagazineFolder(), "0");
            } else {
                magazine_detail_screen(magazineID, false, true);
            }
        } else {
            String dataid[] = ((String) view.getTag()).split(",");
            int i = Integer.parseInt(dataid[0]);

            final String tag = String.valueOf(view.getContentDescription());
            Log.e("HomeFragment", "onClick: Read" + tag);

            // Other labels, such as buy or download, do nothing from this branch.
            if (tag.equals("" + getString(R.string.read))) {
                List<MagazineDetailDto> magazineLocal = FileUtility.getDownloadedMagazineList(getActivity());
                if (magazineLocal != null)
                    CommonUtility.openMagazine(getActivity(), magazineLocal.get(i).id, CoreConstant.getMagazineFolder(), "0");
            }
        }
    }

    // magazine detail
    private void call_magazinedetail(Integer position_of_magazine, final int linear_position, boolean call_detail, boolean check_update, boolean personel, String detail) {

        Log.d("mytag", "call_magazinedetail_screen: Home " + getActivity());
        if (detail.equals("all")) {

            CoreKIWIActivity.checkAdScreenCount();
        }
        try {

            FragmentTransaction fts = getFragmentManager().beginTransaction();
            MagazineDetailFragmentKIWI magazineDetailFragment = new MagazineDetailFragmentKIWI(position_of_magazine, Integer.valueOf(linear_position), Boolean.valueOf(call_detail), Boolean.valueOf(check_update), Boolean.valueOf(personel), detail);
            fts.add(CoreKIWIActivity.getkiwicontent_layout(), magazineDetailFragment, "MDetail");
            fts.addToBackStack("MDetail");
            fts.commit();

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("mytag", "magazine_detail_screen: EXC: " + ex);
        }
    }

    /**
     * Network store list: stores it in both fields, writes it to the cache, starts the edition
     * filter load and redraws the all-magazine strip one cell per store. Failures for single cells
     * are ignored. A null list is still written to the cache, and the strip is then left empty.
     */
    @Override
    public void onStoreLoaded(List<StoreDto> StoreList) {
        Log.d("store", "onStoreLoaded: ");
        try {
            mStoresList = StoreList;
            mStoresList_magazine = StoreList;
            FileUtility.writeStores(Core.getInstance().getCoreSetup().getAppContext(), StoreList);
            Log.e("store", "onStoreLoaded: writeStores");

            // The filter result comes back to onMagazineFilterLoaded.
            loadAllData();

            CommonLooperThread commonLooperThread = new CommonLooperThread();

            ll_all_magazine.removeAllViews();
            if (StoreList != null) {
                Log.d("store", "onStoreLoaded: mStoresList:" + mStoresList.size());
                for (int i = 0; i < StoreList.size(); i++) {
                    try {
                        Log.d("store", "onStoreLoaded: storeTitle: " + StoreList.get(i).storeTitle);
                        set_all_magazine(ll_all_magazine, i);
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onStoreLoaded: EXC:" + e);
        }

    }

    /**
     * Rebuilds the all-magazine strip from cached stores. The cache is read on a background
     * thread, and each UI step is posted to the main thread. Handler posts run in order, so the
     * fields are set before the first set_all_magazine reads mStoresList.
     */
    public void onStoreLoadedReloader() {
        try {
            final Handler handler = new Handler(Looper.getMainLooper());
            ll_all_magazine.removeAllViews();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<StoreDto> store_dto = FileUtility.getStores(getActivity());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mStoresList = store_dto;
                            mStoresList_magazine = store_dto;
                        }
                    });
                    if (store_dto != null) {
                        for (int i = 0; i < store_dto.size(); i++) {
                            final int finalI = i;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    set_all_magazine(ll_all_magazine, finalI);
                                }
                            });
                        }
                    }
                }
            }).start();


        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onStoreLoadedReloader: Exc:" + e);
        }

    }

    /**
     * Loads the edition filters, with this fragment as the listener.
     */
    private void loadAllData() {
        MagazineFilter.startLoadingFilters(MagazineFilter.CategoryType.EDITION, HomeFragment.this);
    }

    /**
     * Result path for the first-row-only mode. It caches the list under index count. A non-empty
     * list is drawn by setdata, which increments count itself, and a null or empty list increments
     * it here, so count grows by one per callback. With only the first store kept, the first
     * callback goes 0 to 1, equals the store count, and dismisses the dialog after 2 s.
     */
    public void OnmagazineloadedEditiesStyle(List<MagazineDetailDto> dto) {
        List<StoreDto> StoreList = mStoresList_magazine;
        FileUtility.writemagazine(getActivity(), dto, count);

        if (dto != null && dto.size() > 0) {
            setdata(StoreList, dto);
        } else {
            count++;
        }

        if (count == StoreList.size()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }, 2000L);
        }
    }

    /**
     * Sequential result path, where count is the cache index. A null list shows one retry alert:
     * retry clears the flag and rebuilds the fragment, cancel only clears it. Success caches the
     * list under count, redraws the strip cell for that index and increments count. After the last
     * store, last-added and personal are cached at count and count + 1; with 3 stores these are
     * indexes 3 and 4 after stores 0 to 2.
     */
    @Override
    public void Onmagazineloaded(List<MagazineDetailDto> dto) {

        if (dto != null) {
            Log.d("write", "Onmagazineloaded: HOME "+dto.size());
            for(int d = 0; d<dto.size();d++)
            {
                Log.d("write", "Onmagazineloaded: ID: "+dto.get(d).id);
                Log.d("write", "Onmagazineloaded: Title:: "+dto.get(d).title);
                Log.d("write", "Onmagazineloaded: storeTitle:: "+dto.get(d).storeTitle);

            }
        }

        // While a retry alert is pending, further results are ignored.
        if (failedDueToNetworkError) return;
        if (dto == null) {
            failedDueToNetworkError = true;
            /*
             * we handle error here.
             * create alert and confirm from user if it want to go further or not.
             *
             * */

            CommonUtility.showAlert(view1.getContext(), getResources().getString(R.string.retryTitle),
                    getResources().getString(R.string.retryMessage),
                    getResources().getString(R.string.retryPossitiveText),
                    getResources().getString(R.string.retryNegativeText), new OnPossitiveAlertClickListener() {
                        @Override
                        public void onPossitiveButtonClicked() {
                            failedDueToNetworkError = false;
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            getFragmentManager().beginTransaction().detach(HomeFragment.this).attach(HomeFragment.this).commit();

                        }

                        @Override
                        public void onNegativeButtonClicked() {
                            failedDueToNetworkError = false;
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
        } else {
            List<StoreDto> StoreList = mStoresList_magazine;
            FileUtility.writemagazine(getActivity(), dto, count);

            for (int i = 0; i < dto.size(); i++) {
                long magId = dto.get(i).id;
                Log.e("trimmer", "" + magId);
            }


            // Read back from the cache just written, so the cell reflects the stored copy.
            List<MagazineDetailDto> magazine = FileUtility.getmagazine(getActivity(), count);
            ll_all_magazine.removeAllViews();

            // all magazine
            if (KIWIConstants.hideAllMagazine) {
                // not shows all magazine
            } else {
                if (magazine != null) {
                    if (magazine.size() > 0) {
                        set_all_magazine(ll_all_magazine, count);
                    }
                }
            }
            count++;

            /*
             *
             * store loaded  api final load
             * fetch last added and personal list here.
             *
             * */

            if (count == StoreList.size()) {

                // for LastAdded api load
                List<MagazineDetailDto> magazine_last = FileUtility.getmagazine_lastadded(getActivity());
                FileUtility.writemagazine(getActivity(), magazine_last, count);
                // end here
                // for personal list load
                List<MagazineDetailDto> magazine_personalList = FileUtility.getpersonal_listing(getActivity());
                FileUtility.writemagazine(getActivity(), magazine_personalList, count + 1);
                // end here
                /*
                 *
                 * seems progress dialog not hide properly from last task somehow. so a delay hide task run after 2 sec.
                 *
                 * */

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }, 2000L);
            }
        }
    }


    /**
     * Threaded result path. Results can arrive in any order, so each is stored in dictionary under
     * its store index. When the dictionary holds one entry per store, they are replayed in index
     * order through OnmagazineloadedLoop and the map is cleared. With 3 stores reporting 2, 0, 1,
     * the third arrival triggers replay of 0, 1, 2.
     */
    @Override
    public void Onmagazineloaded(List<MagazineDetailDto> dto, int type_) {

        if (dto != null) {
            Log.d("write", "Onmagazineloaded: "+dto.size());
            for(int d = 0; d<dto.size();d++)
            {
                Log.d("write", "Onmagazineloaded: ID: "+dto.get(d).id);
                Log.d("write", "Onmagazineloaded: Title:: "+dto.get(d).title);
            }
        }

        // Once a null result has set this flag, further results return here before they are
        // recorded.
        if (failedDueToNetworkErrorMod) return;

        // The first-row-only mode takes its own sequential path.
        if (KIWIConstants.showOnlyFirstHorizontalListInHomeOfEdititesScreen) {
            OnmagazineloadedEditiesStyle(dto);
            return;
        }


        Log.e("index-finder", "" + type_);
        if (dto == null) {
            failedDueToNetworkErrorMod = true;
        }

        // A null list is recorded as well, so the replay reaches OnmagazineloadedLoop and shows
        // the retry alert for it.
        dictionary.put("" + type_, dto);

        List<StoreDto> StoreList = mStoresList_magazine;

        if (dictionary.size() == StoreList.size()) {
            failedDueToNetworkErrorMod = false;

            for (int i = 0; i < dictionary.size(); i++)
                OnmagazineloadedLoop(dictionary.get("" + i), i);

            dictionary.clear();
        }
    }

    // Making dictionary to store key->value pairs.
    Map<String, List<MagazineDetailDto>> dictionary = new HashMap<>();
    Boolean failedDueToNetworkErrorMod = false;

    /**
     * Handles one replayed result. A null list shows the retry alert once and blocks later entries
     * through failedDueToNetworkError. Success caches the list at type_, clears the strip, adds
     * only the cell for type_ and increments count. At the last index it caches last-added and
     * personal at type_ + 1 and type_ + 2 and dismisses the dialog after 1 s.
     */
    void OnmagazineloadedLoop(List<MagazineDetailDto> dto, int type_) {
        if (failedDueToNetworkError) return;
        if (dto == null) {
            failedDueToNetworkError = true;
            /*
             * we handle error here.
             * create alert and confirm from user if it want to go further or not.
             *
             * */

            CommonUtility.showAlert(view1.getContext(), getResources().getString(R.string.retryTitle),
                    getResources().getString(R.string.retryMessage),
                    getResources().getString(R.string.retryPossitiveText),
                    getResources().getString(R.string.retryNegativeText), new OnPossitiveAlertClickListener() {
                        @Override
                        public void onPossitiveButtonClicked() {
                            failedDueToNetworkError = false;
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            getFragmentManager().beginTransaction().detach(HomeFragment.this).attach(HomeFragment.this).commit();

                        }


                        @Override
                        public void onNegativeButtonClicked() {
                            failedDueToNetworkError = false;
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
        } else {
            List<StoreDto> StoreList = mStoresList_magazine;


            Log.d("write", "OnmagazineloadedLoop: Before Write Home ");

            FileUtility.writemagazine(getActivity(), dto, type_);


            for (int i = 0; i < dto.size(); i++) {
                long magId = dto.get(i).id;
            }


            // Clearing first means the strip shows only the cell for the current index after each
            // call.
            ll_all_magazine.removeAllViews();

            List<MagazineDetailDto> magazine = FileUtility.getmagazine(getActivity(), type_);

            if (magazine != null) {
                if (magazine.size() > 0) {
                    set_all_magazine(ll_all_magazine, type_);
                }
            }

            count++;

            /*
             *
             * store loaded  api final load
             * fetch last added and personal list here.
             *
             * */

            if ((type_ + 1) == StoreList.size()) {

                // for LastAdded api load
                List<MagazineDetailDto> magazine_last = FileUtility.getmagazine_lastadded(getActivity());
                FileUtility.writemagazine(getActivity(), magazine_last, type_ + 1);
                // end here
                // for personal list load
                List<MagazineDetailDto> magazine_personalList = FileUtility.getpersonal_listing(getActivity());
                FileUtility.writemagazine(getActivity(), magazine_personalList, type_ + 2);
                // end here
                /*
                 *
                 * seems progress dialog not hide properly from last task somehow. so a delay hide task run after 1 sec.
                 *
                 * */

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }, 1000L);
            }
        }
    }


    /**
     * Adds one edition-style row to last_add_linear, titled from string resources when the strings
     * are not blank. A row with more than `more` items gets a "more" link. The row container's tag
     * is count, the row's cache index, and count is incremented afterwards. The first page is
     * drawn with row index 0 in the cell tags.
     */
    private void setdata(List<StoreDto> mStoresList_magazine, List<MagazineDetailDto> magazine) {
        View fruitlistlayout = LayoutInflater.from(getActivity()).inflate(
                R.layout.home_listview_item, null);
        TextView listview_item_title = (TextView) fruitlistlayout.findViewById(R.id.listview_item_title);
        TextView txtmore = (TextView) fruitlistlayout.findViewById(R.id.listview_item_more);
        HorizontalScrollView scrollview_main = (HorizontalScrollView) fruitlistlayout.findViewById(R.id.scrollview_main);
        final LinearLayout hlv_ll = (LinearLayout) fruitlistlayout.findViewById(R.id.hlv_ll);
        if (!getResources().getString(R.string.show_only_first_item_of_edities_header).trim().equals("")) {
            listview_item_title.setText(getResources().getString(R.string.show_only_first_item_of_edities_header).trim());
        }

        if (KIWIConstants.showOnlyFirstHorizontalListInEdititesScreen)
            if (!getResources().getString(R.string.custome_editites_first_row_string).trim().equals(""))
                listview_item_title.setText(getResources().getString(R.string.custome_editites_first_row_string));

        // With more = 8: 8 items fit without a "more" link, while 9 items show 7 cells plus a
        // "more" cell.
        if (magazine.size() > more) {
            txtmore.setText(getResources().getString(R.string.content_meer));

            final int aa = count;

            txtmore.setTag(aa);
            hlv_ll.setTag(aa);

            txtmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tag holds count as it was when the row was built, so the handler reads
                    // that row's cached list.
                    int position = (int) v.getTag();

                    final List<MagazineDetailDto> dialogmagazine = FileUtility.getmagazine(getActivity(), position);

                    int c_no = hlv_ll.getChildCount();
                    // Paging example with 20 items: the first tap sees 8 children, leaving 12 (not
                    // below 8), so the link text stays. The next tap sees 15, leaving 5, so the
                    // text is cleared.
                    int child = dialogmagazine.size() - c_no;

                    if (child < more) {
                        txtmore.setText("");
                    }

                    // The last child is the "more" cell. It is removed before hlv_ll's click
                    // handler appends the next page.
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);

                    // Fires the row container's listener below, which draws the next page.
                    hlv_ll.performClick();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The scroll waits 1 s so the newly added cells are laid out before
                            // scrolling to the right edge.
                            scrollview_main.fullScroll(View.FOCUS_RIGHT);
                        }
                    }, 1000);

                }
            });

            hlv_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = (int) v.getTag();
                    // findViewWithTag checks the view itself first, and hlv_ll carries this tag,
                    // so child is hlv_ll itself.
                    LinearLayout child = v.findViewWithTag(position);
                    final List<MagazineDetailDto> dialogmagazine = FileUtility.getmagazine(getActivity(), position);

                    add_data_magazine_more(dialogmagazine, child);

                }
            });
        }
        last_add_linear.addView(fruitlistlayout);
        count++;
        add_data_magazine_EditiesStyle(magazine, hlv_ll, 0, txtmore);
    }

    /**
     * Rows currently tracked under the tags "latest" and "personal". A new row of the same kind
     * replaces the earlier one, and startCachedLoading removes every tracked row from
     * last_add_linear before redrawing.
     */
    List<View> v = new ArrayList<>();

    /**
     * Removes every tracked row whose tag equals tag from last_add_linear and from v. Exceptions
     * are logged and ignored.
     */
    void removeContainsTag(String tag) {
        try {
            for (View av : v) {
                Log.d("tagger", av.getTag().toString() + " asd");
                if (av.getTag().toString().equals(tag)) {
                    last_add_linear.removeView(av);
                    v.remove(av);
                }
            }
        } catch (Exception e) {
            Log.d("tagger", "Donwloading Bug");
            e.printStackTrace();
        }
    }

    /**
     * Draws the last-added row. It first removes any earlier "latest" row, then tracks the new
     * one. The txtmore field is reassigned to this row's link, and set_personal_data reassigns it
     * again later. The row container is tagged 0, so its click handler pages through the cached
     * last-added list.
     */
    private void setdata(List<MagazineDetailDto> magazine) {

        View fruitlistlayout = LayoutInflater.from(getActivity()).inflate(
                R.layout.home_listview_item, null);

        TextView listview_item_title = fruitlistlayout.findViewById(R.id.listview_item_title);
        txtmore = fruitlistlayout.findViewById(R.id.listview_item_more);
        // Earlier "latest" rows are removed before the new one is registered, so at most one
        // last-added row stays tracked.
        removeContainsTag("latest");
        v.add(fruitlistlayout);
        fruitlistlayout.setTag("latest");
        HorizontalScrollView scrollview_main = fruitlistlayout.findViewById(R.id.scrollview_main);
        final LinearLayout hlv_ll = fruitlistlayout.findViewById(R.id.hlv_ll);
        listview_item_title.setText(getResources().getString(R.string.last_added));

        if (fontChangeCore && fontsListCore.length > 0) {

            if (fontsListCore.length == 1) {
                textRegular(listview_item_title);
                textRegular(txtmore);
            } else {
                textRegular(txtmore);
                textRegular(listview_item_title);
            }

        }
        if (magazine.size() > more) {
            txtmore.setText(getResources().getString(R.string.content_meer));

            hlv_ll.setTag(0);

            txtmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    List<MagazineDetailDto> dialogmagazine = FileUtility.getmagazine_lastadded(getActivity());

                    int c_no = hlv_ll.getChildCount();
                    int child = dialogmagazine.size() - c_no;

                    // Same paging rule as the edition row: once fewer than `more` items remain
                    // beyond the visible children, the link text is cleared.
                    if (child < more) {
                        txtmore.setText("");
                    }

                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);

                    hlv_ll.performClick();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollview_main.fullScroll(View.FOCUS_RIGHT);
                        }
                    }, 1000);
                }
            });

            hlv_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = (int) v.getTag();
                    // The container carries tag 0, so findViewWithTag returns the container itself
                    // and the page is appended there.
                    LinearLayout child = v.findViewWithTag(position);
                    List<MagazineDetailDto> magazine = FileUtility.getmagazine_lastadded(getActivity());
                    add_data_magazine_more(magazine, child);
                }
            });
        }
        last_add_linear.addView(fruitlistlayout);

        add_data_magazine(magazine, hlv_ll, txtmore);
    }

    /**
     * Appends the next page of cells to a row from index k, the current child count, after the
     * "more" cell has been removed. If more than `more` items remain it adds more - 1 cells and a
     * new "more" cell, otherwise all remaining cells. With 20 items and 7 shown: l = 13, so cells
     * 7 to 13 are added and a "more" cell follows. The next call with k = 14 adds the last 6
     * cells.
     */
    private void add_data_magazine_more(List<MagazineDetailDto> magazine, LinearLayout ll_last_added) {
        Log.d("mytag", "add_data_magazine_more: ");

        View fruitlistlayout;

        int k = ll_last_added.getChildCount();
        int l = magazine.size() - k;

        int total_magazine;
        if (l > more) {
            // more + k - 1 is the end index, so exactly more - 1 new cells are drawn before the
            // next "more" cell.
            total_magazine = more + k - 1;
        } else {
            total_magazine = magazine.size();
        }

        for (int i = k; i < total_magazine; i++) {
            if (KIWIConstants.homeFragmentOnlyImageCell != true) {
                fruitlistlayout = LayoutInflater.from(getActivity()).inflate(
                        R.layout.horizontal_listview_item, null);
            } else {
                fruitlistlayout = LayoutInflater.from(getActivity()).inflate(
                        R.layout.horizontal_listview_item_only_image, null);
            }

            Count++;
            imageCount++;

            ll_last_added.addView(fruitlistlayout);
            RelativeLayout getmainlayout;
            ImageView getimageview;

            getmainlayout = (RelativeLayout) fruitlistlayout.findViewById(R.id.rl_kiwi_magazine);
            getimageview = (ImageView) fruitlistlayout.findViewById(R.id.list_item_hlv);

            if (KIWIConstants.RemoveBackgroundMagazines) {
                getmainlayout.setBackgroundResource(0);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getimageview.getLayoutParams();
                params.setMargins(0, 0, 0, 0);

                getimageview.setLayoutParams(params);
            }

            TextView listview_buy_type = (TextView) fruitlistlayout.findViewById(R.id.hlv_item_text_type);
            listview_buy_type.setId(Count);
            TextView txtview_read = (TextView) fruitlistlayout.findViewById(R.id.hlv_item_text_bg);
            /*
             *
             * font change
             *
             * */

            if (fontChangeCore && fontsListCore.length > 0) {

                if (fontsListCore.length == 1) {
                    textRegular(listview_buy_type);
                    textRegular(txtview_read);

                } else {
                    textRegular(listview_buy_type);
                    textBold(txtview_read);
                }

            }
                /*

             * font change details end here
             *
             * */
            ImageView imageView_bg = (ImageView) fruitlistlayout.findViewById(R.id.imageview_bg);
            imageView_bg.setId(imageCount);

            RelativeLayout relativeLayout_item = (RelativeLayout) fruitlistlayout.findViewById(R.id.relativeLayout_item);
            LinearLayout ll_download_or_not = (LinearLayout) fruitlistlayout.findViewById(R.id.ll_download_or_not);

            String imageurl = null;
            imageurl = magazine.get(i).thumbnail;

            final MagazineDetailDto dto_ = magazine.get(i);
            LinearLayout loaderLay = (LinearLayout) fruitlistlayout.findViewById(R.id.loader);

            checkDownloadingStatus(dto_, listview_buy_type,
                    txtview_read, imageView_bg, ll_last_added, ll_download_or_not, listview_buy_type.getId(), imageCount, loaderLay);

            getimageview.setTag(i + "" + "," + dto_.id);
            getimageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String dataid[] = ((String) v.getTag()).split(",");
                    int id__ = Integer.parseInt(dataid[0]);
                    String magazine_id = dataid[1];
                    magazine_detail_screen(magazine_id, true, false);

                }
            });

            // Tag "i,last,id" sends taps through onClick's last-added branch.
            ll_download_or_not.setTag(i + "," + "last," + dto_.id);
            ll_download_or_not.setOnClickListener(this);
            CommonUtilityKIWI.cacheLoadingImage(getActivity(), "" + magazine.get(i).id, getimageview);

        }
        if (l > more) {

            if (KIWIConstants.homeFragmentOnlyImageCell != true) {
                fruitlistlayout = LayoutInflater.from(getActivity()).inflate(
                        R.layout.more_layout, null);
            } else {
                fruitlistlayout = LayoutInflater.from(getActivity()).inflate(
                        R.layout.more_layout_only_image, null);
            }
            // The starting index is kept as the fallback cache index for the "more" cell's
            // handler.
            int pos = k;
            RelativeLayout relativeLayout_item = (RelativeLayout) fruitlistlayout.findViewById(R.id.relativeLayout_item);
            relativeLayout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This "more" cell always reads the last-added list and uses the cached list
                    // at pos only when that is null.
                    List<MagazineDetailDto> dialogmagazine = FileUtility.getmagazine_lastadded(getActivity());

                    if (dialogmagazine == null)
                        dialogmagazine = FileUtility.getmagazine(getActivity(), pos);
                    else
                        Log.d("mytag", "add_data_magazine_more List Not NULL: ");


                    if (dialogmagazine != null) {

                        int c_no = ll_last_added.getChildCount();
                        int child = dialogmagazine.size() - c_no;

                        if (child < more) {

                        }
                    }

                    // Removes this "more" cell and fires the row's click handler, which appends
                    // the following page.
                    ll_last_added.removeViewAt(ll_last_added.getChildCount() - 1);
                    /*
                     *
                     * next event fire up all.
                     *
                     * */
                    ll_last_added.performClick();
                }
            });
            ll_last_added.addView(fruitlistlayout);
        }
    }


    /**
     * Draws the first page of an edition-style row: every item when size is at most `more`,
     * otherwise more - 1 cells plus a "more" cell. The layout choice uses the edition flag, and
     * these cells get no font changes. Cover taps open the detail screen through
     * magazine_detail_screen(View), which reads the "item,row" tag.
     */
    private void add_data_magazine_EditiesStyle(List<MagazineDetailDto> magazine, LinearLayout hlv_ll, int position_mange, TextView txtmore) {

        View fruitlistlayout;
        int total_magazine = magazine.size();
        if (magazine.size() > more) {
            total_magazine = more - 1;
        } else {
            total_magazine = magazine.size();
        }

        for (int i = 0; i < total_magazine; i++) {
            if (KIWIConstants.EditiesFragmentOnlyImageCell != true) {
                fruitlistlayout = LayoutInflater.from(getActivity()).inflate(
                        R.layout.horizontal_listview_item, null);
            } else {
                fruitlistlayout = LayoutInflater.from(getActivity()).inflate(
                        R.layout.horizontal_listview_item_only_image, null);
            }
            Count++;
            imageCount++;
            hlv_ll.addView(fruitlistlayout);

            /*
             *
             *
             * image
             * */

            ImageView getimageview;
            getimageview = (ImageView) fruitlistlayout.findViewById(R.id.list_item_hlv);

            RelativeLayout getmainlayout;
            getmainlayout = (RelativeLayout) fruitlistlayout.findViewById(R.id.rl_kiwi_magazine);

            if (KIWIConstants.RemoveBackgroundMagazines) {
                getmainlayout.setBackgroundResource(0);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getimageview.getLayoutParams();
                params.setMargins(0, 0, 0, 0);

                getimageview.setLayoutParams(params);
            }
            /*
             *
             * text
             * */
            TextView listview_buy_type = (TextView) fruitlistlayout.findViewById(R.id.hlv_item_text_type);
            listview_buy_type.setId(Count);
            TextView txtview_read = (TextView) fruitlistlayout.findViewById(R.id.hlv_item_text_bg);
            /*
             *
             * image
             * */
            ImageView imageView_bg = (ImageView) fruitlistlayout.findViewById(R.id.imageview_bg);
            imageView_bg.setId(imageCount);

            RelativeLayout relativeLayout_item = (RelativeLayout) fruitlistlayout.findViewById(R.id.relativeLayout_item);
            LinearLayout ll_download_or_not = (LinearLayout) fruitlistlayout.findViewById(R.id.ll_download_or_not);

            String imageurl = null;
            imageurl = magazine.get(i).thumbnail;

            final MagazineDetailDto dto_ = magazine.get(i);
            LinearLayout loaderLay = (LinearLayout) fruitlistlayout.findViewById(R.id.loader);

            // Count and the background image's new id (equal to imageCount) are passed as the ids
            // that setValidText looks up.
            checkDownloadingStatus(dto_, listview_buy_type,
                    txtview_read, imageView_bg, hlv_ll, ll_download_or_not, Count, imageView_bg.getId(), loaderLay);


            // Tag "i,row" with no keyword. On the status view this reaches onClick's last branch,
            // which looks up downloaded item i.
            listview_buy_type.setTag(i + "" + "," + position_mange);
            getimageview.setTag(i + "" + "," + position_mange);
            getimageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    magazine_detail_screen(v);

                }
            });

            ll_download_or_not.setTag(i + "" + "," + position_mange);
            ll_download_or_not.setOnClickListener(this);

            CommonUtilityKIWI.cacheLoadingImage(getActivity(), "" + magazine.get(i).id, getimageview);

        }
        if (magazine.size() > more) {

            fruitlistlayout = LayoutInflater.from(getActivity()).inflate(
                    R.layout.more_layout, null);

            RelativeLayout relativeLayout_item = (RelativeLayout) fruitlistlayout.findViewById(R.id.relativeLayout_item);
            // The row index is kept on the "more" cell so its handler reads that row's cached
            // list.
            relativeLayout_item.setTag(position_mange);
            relativeLayout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();

                    final List<MagazineDetailDto> dialogmagazine = FileUtility.getmagazine(getActivity(), position);

                    int c_no = hlv_ll.getChildCount();
                    int child = dialogmagazine.size() - c_no;

                    if (child < more) {

                        txtmore.setText("");
                    }

                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);

                    hlv_ll.performClick();
                }
            });

            hlv_ll.addView(fruitlistlayout);
        }
    }


    /**
     * Reads an "item,row" tag such as "3,0" and pushes the edition detail fragment with item 3 of
     * row 0, using the host activity's static fragment manager. Non-numeric parts make
     * Integer.valueOf throw, which is logged.
     */
    private void magazine_detail_screen(View v) {

        try {
            Log.d("mytag", "magazine_detail_screen: Home: ");
            String dataid[] = ((String) v.getTag()).split(",");
            String id_1 = dataid[0];
            // Despite its name, this second part is the row index from the tag, not a magazine id.
            String magazine_id = dataid[1];

            FragmentTransaction fts = CoreKIWIActivity.fragmentManager.beginTransaction();
            MagazineDetailFragmentKIWI magazineDetailFragment = new MagazineDetailFragmentKIWI(true, Integer.valueOf(id_1), Integer.valueOf(magazine_id));
            fts.add(CoreKIWIActivity.getkiwicontent_layout(), magazineDetailFragment, "MDetail");
            fts.addToBackStack("MDetail");
            fts.commit();

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("mytag", "magazine_detail_screen: EXC: " + ex);
        }
    }


    /**
     * Draws the first page of the last-added row: every item when size is at most `more`,
     * otherwise more - 1 cells plus a "more" cell. The container is cleared first so a redraw does
     * not duplicate cells.
     */
    private void add_data_magazine(List<MagazineDetailDto> magazine, LinearLayout ll_last_added, TextView txtmore) {
        Log.d("mytag", "add_data_magazine: ");

        View fruitlistlayout;
        int total_magazine = magazine.size();
        if (magazine.size() > more) {
            total_magazine = more - 1;
        } else {
            total_magazine = magazine.size();
        }
        ll_last_added.removeAllViews();
        for (int i = 0; i < total_magazine; i++) {
            if (KIWIConstants.homeFragmentOnlyImageCell != true) {
                fruitlistlayout = LayoutInflater.from(getActivity()).inflate(
                        R.layout.horizontal_listview_item, null);
            } else {
                fruitlistlayout = LayoutInflater.from(getActivity()).inflate(
                        R.layout.horizontal_listview_item_only_image, null);
            }
            Count++;
            imageCount++;
            ll_last_added.addView(fruitlistlayout);

            /*
             *
             *
             * image
             * */


            RelativeLayout getmainlayout;
            getmainlayout = (RelativeLayout) fruitlistlayout.findViewById(R.id.rl_kiwi_magazine);


            ImageView getimageview;
            getimageview = (ImageView) fruitlistlayout.findViewById(R.id.list_item_hlv);

            if (KIWIConstants.RemoveBackgroundMagazines) {
                getmainlayout.setBackgroundResource(0);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getimageview.getLayoutParams();
                params.setMargins(0, 0, 0, 0);

                getimageview.setLayoutParams(params);
            }

            /*
             *
             * text
             * */
            TextView listview_buy_type = (TextView) fruitlistlayout.findViewById(R.id.hlv_item_text_type);
            listview_buy_type.setId(Count);
            TextView txtview_read = (TextView) fruitlistlayout.findViewById(R.id.hlv_item_text_bg);
            /*
             *
             * font change
             *
             * */

            if (fontChangeCore && fontsListCore.length > 0) {

                if (fontsListCore.length == 1) {
                    textRegular(txtview_read);
                    textRegular(listview_buy_type);

                } else {
                    textRegular(listview_buy_type);
                    textBold(txtview_read);
                }

            }
                /*

             * font change details end here
             *
             * */
            /*
             *
             * image
             * */
            ImageView imageView_bg = (ImageView) fruitlistlayout.findViewById(R.id.imageview_bg);
            imageView_bg.setId(imageCount);

            RelativeLayout relativeLayout_item = (RelativeLayout) fruitlistlayout.findViewById(R.id.relativeLayout_item);
            LinearLayout ll_download_or_not = (LinearLayout) fruitlistlayout.findViewById(R.id.ll_download_or_not);

            String imageurl = null;
            imageurl = magazine.get(i).thumbnail;

            final MagazineDetailDto dto_ = magazine.get(i);
            LinearLayout loaderLay = (LinearLayout) fruitlistlayout.findViewById(R.id.loader);

            checkDownloadingStatus(dto_, listview_buy_type,
                    txtview_read, imageView_bg, ll_last_added, ll_download_or_not, listview_buy_type.getId(), imageCount, loaderLay);

            getimageview.setTag(i + "" + "," + dto_.id);
            getimageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String tag = (String) v.getTag();
                    Log.e("trimmer", tag);
                    String dataid[] = tag.split(",");
                    int id__ = Integer.parseInt(dataid[0]);
                    String magazine_id = dataid[1];
                    magazine_detail_screen(magazine_id, true, false);

                }
            });

            // Tag "i,last,id" sends the status tap through the last-added branch of onClick.
            ll_download_or_not.setTag(i + "," + "last," + dto_.id);

            ll_download_or_not.setOnClickListener(this);

            CommonUtilityKIWI.cacheLoadingImage(getActivity(), "" + dto_.id, getimageview);
        }
        if (magazine.size() > more) {
            if (KIWIConstants.homeFragmentOnlyImageCell != true) {
                fruitlistlayout = LayoutInflater.from(getActivity()).inflate(
                        R.layout.more_layout, null);
            } else {
                fruitlistlayout = LayoutInflater.from(getActivity()).inflate(
                        R.layout.more_layout_only_image, null);
            }

            RelativeLayout relativeLayout_item = (RelativeLayout) fruitlistlayout.findViewById(R.id.relativeLayout_item);
            relativeLayout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    List<MagazineDetailDto> dialogmagazine = FileUtility.getmagazine_lastadded(getActivity());

                    // Same remaining-count test as the other rows, checked before this "more" cell
                    // is removed.
                    int c_no = ll_last_added.getChildCount();
                    int child = dialogmagazine.size() - c_no;

                    if (child < more) {
                        txtmore.setText("");
                    }

                    ll_last_added.removeViewAt(ll_last_added.getChildCount() - 1);

                    ll_last_added.performClick();
                }
            });

            ll_last_added.addView(fruitlistlayout);
        }
    }

    /**
     * Stores the edition filters. The loop below only builds each category's article URL and logs
     * it.
     */
    @Override
    public void onMagazineFilterLoaded(List<MagazineFilterDto> dto) {
        MagazineFilter.setFilters(Core.getInstance().getCoreSetup().getAppContext(), dto, MagazineFilter.CategoryType.EDITION);

        for (int i = 0; i < CoreConstant.categories.length; i++) {
            String magazineUrl = CoreApiConstants.getCategoryArticleURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreConstant.categories[i]);
            Log.e("here", "magazine filter " + magazineUrl);
        }
    }

    @Override
    public void onArticleLoaded(int position, List<ArticleDTO> dto) {

    }

    /**
     * Network last-added result. A null list is ignored. Otherwise it is cached and, when the flag
     * allows, drawn as the last-added row. Drawing errors are swallowed.
     */
    @Override
    public void onLastDataLoaded(List<MagazineDetailDto> dto, String team) {
        Log.d("mytag", "onLastDataLoaded: ");
        if (dto != null) {
            FileUtility.write_lastadded_magazine(getActivity(), dto);
            try {
                if (LastAddedDataShow) {
                    setdata(dto);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Redraws the last-added row from the cache. The cache is read on a background thread and the
     * row is drawn on the main thread.
     */
    public void onLastDataLoadedReload() {

        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<MagazineDetailDto> dto = FileUtility.getmagazine_lastadded(getActivity());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dto != null) {
                            if (LastAddedDataShow) {
                                setdata(dto);
                            }
                        }
                    }
                });
            }
        }).start();

    }


    @Override
    public void Onmagazinecontentloaded(List<MagazineDetailcontentDto> dto, long magazine_id) {

    }

    /**
     * Caches and draws the personal list only when it is non-empty and no personal row has been
     * drawn yet, so a later result is dropped.
     */
    @Override
    public void onPersonaLsitloaded(List<MagazineDetailDto> dto) {
        if (dto != null && dto.size() > 0) {
            try {
                if (!this.personalCreated) {
                    FileUtility.write_personal_list(getActivity(), dto);
                    Log.e("onPersonaListloaded", "write_personal_list: " + dto.size());
                    set_personal_data(dto);
                }
            } catch (Exception e) {

            }
        }

    }

    /**
     * Redraws the personal row from the cache. It does so only when online, logged in and
     * personalised lists are enabled, and only after a 3100 ms wait. The personalCreated check
     * runs on the main thread, so if this path and isLoggedIn's load both deliver, the second is
     * skipped.
     */
    public void onPersonaLsitloadedReload() {

        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<MagazineDetailDto> dto = FileUtility.getpersonal_listing(getActivity());
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (InternetUtility.isInternetAvailable(getActivity())) {

                            boolean isLogged = SharedPreferenceManager.loggedIn(getActivity());
                            Log.e("HomeFragment", "LoggedIn " + isLogged);

                            if (isLogged) {
                                // for get personal list
                                if (KIWIConstants.getPersonalisedList) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            SystemClock.sleep(3100L);

                                            if (dto != null && dto.size() > 0) {
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        // Checked at draw time rather than at scheduling
                                                        // time, because the network path may have drawn the
                                                        // row during the wait.
                                                        if (!personalCreated) {
                                                            FileUtility.write_personal_list(getActivity(), dto);
                                                            Log.e("onPersonaListReloaded", "write_personal_list: " + dto.size());
                                                            set_personal_data(dto);
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }).start();
                                }
                            }
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * Draws the personal row in ll_personal_list, replacing any tracked "personal" row. With two
     * or more fonts the title is bold. The container is tagged 0, so its click handler pages
     * through the cached personal list, and the first page is drawn by add_data_magazine_personal.
     */
    private void set_personal_data(List<MagazineDetailDto> magazine) {
        View fruitlistlayout = layoutInflater.inflate(
                R.layout.home_listview_item, null);
        removeContainsTag("personal");
        v.add(fruitlistlayout);
        fruitlistlayout.setTag("personal");
        TextView listview_item_title = fruitlistlayout.findViewById(R.id.listview_item_title);
        // Reassigns the shared txtmore field to this row's link, which the paging handlers of this
        // row then read.
        txtmore = fruitlistlayout.findViewById(R.id.listview_item_more);
        HorizontalScrollView scrollview_main = fruitlistlayout.findViewById(R.id.scrollview_main);
        final LinearLayout hlv_ll = fruitlistlayout.findViewById(R.id.hlv_ll);
        listview_item_title.setText(getResources().getString(R.string.my_personal_offer));
        /*

         * font change
         *
         * */

        if (fontChangeCore && fontsListCore.length > 0) {

            if (fontsListCore.length == 1) {
                textRegular(listview_item_title);
                textRegular(txtmore);
            } else {
                textRegular(txtmore);
                textBold(listview_item_title);
            }

        }
            /*

         * font change details end here
         *
         * */
        if (magazine.size() > more) {
            txtmore.setText(getResources().getString(R.string.content_meer));

            hlv_ll.setTag(0);

            txtmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    List<MagazineDetailDto> dialogmagazine = FileUtility.getpersonal_listing(getActivity());

                    int c_no = hlv_ll.getChildCount();
                    int child = dialogmagazine.size() - c_no;

                    if (child < more) {
                        txtmore.setText("");
                    }

                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);

                    hlv_ll.performClick();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollview_main.fullScroll(View.FOCUS_RIGHT);
                        }
                    }, 1000);
                }
            });

            hlv_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = (int) v.getTag();
                    LinearLayout child = v.findViewWithTag(position);
                    List<MagazineDetailDto> magazine = FileUtility.getpersonal_listing(getActivity());
                    add_data_magazine_more_personal(magazine, child);
                }
            });
        }
        ll_personal_list.addView(fruitlistlayout);

        add_data_magazine_personal(magazine, hlv_ll, txtmore);

    }

    /**
     * Personal-row version of add_data_magazine_more, with the same page arithmetic. Cell tags
     * "i,personal,id" route status taps through onClick's personal branch, and cover taps search
     * the personal list.
     */
    private void add_data_magazine_more_personal(List<MagazineDetailDto> magazine, LinearLayout ll_last_added) {

        View fruitlistlayout;

        int k = ll_last_added.getChildCount();
        int l = magazine.size() - k;

        int total_magazine;
        if (l > more) {
            total_magazine = more + k - 1;
        } else {
            total_magazine = magazine.size();
        }

        for (int i = k; i < total_magazine; i++) {
            if (KIWIConstants.homeFragmentOnlyImageCell != true) {
                fruitlistlayout = LayoutInflater.from(getActivity()).inflate(
                        R.layout.horizontal_listview_item, null);
            } else {
                fruitlistlayout = LayoutInflater.from(getActivity()).inflate(
                        R.layout.horizontal_listview_item_only_image, null);
            }

            Count++;
            imageCount++;

            ll_last_added.addView(fruitlistlayout);
            RelativeLayout getmainlayout;
            ImageView getimageview;

            getmainlayout = fruitlistlayout.findViewById(R.id.rl_kiwi_magazine);
            getimageview = fruitlistlayout.findViewById(R.id.list_item_hlv);

            if (KIWIConstants.RemoveBackgroundMagazines) {
                getmainlayout.setBackgroundResource(0);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getimageview.getLayoutParams();
                params.setMargins(0, 0, 0, 0);

                getimageview.setLayoutParams(params);
            }

            TextView listview_buy_type = fruitlistlayout.findViewById(R.id.hlv_item_text_type);
            listview_buy_type.setId(Count);
            TextView txtview_read = fruitlistlayout.findViewById(R.id.hlv_item_text_bg);
            /*

             *
             * font change
             *
             * */

            if (fontChangeCore && fontsListCore.length > 0) {

                if (fontsListCore.length == 1) {
                    textRegular(listview_buy_type);
                    textRegular(txtview_read);

                } else {
                    textRegular(listview_buy_type);
                    textBold(txtview_read);
                }

            }
                /*

             * font change details end here
             *
             * */
            ImageView imageView_bg = fruitlistlayout.findViewById(R.id.imageview_bg);
            imageView_bg.setId(imageCount);

            RelativeLayout relativeLayout_item = fruitlistlayout.findViewById(R.id.relativeLayout_item);
            LinearLayout ll_download_or_not = fruitlistlayout.findViewById(R.id.ll_download_or_not);

            String imageurl = null;
            imageurl = magazine.get(i).thumbnail;

            final MagazineDetailDto dto_ = magazine.get(i);
            LinearLayout loaderLay = fruitlistlayout.findViewById(R.id.loader);

            checkDownloadingStatus(dto_, listview_buy_type,
                    txtview_read, imageView_bg, ll_last_added, ll_download_or_not, listview_buy_type.getId(), imageCount, loaderLay);

            getimageview.setTag(i + "" + "," + dto_.id);
            getimageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String dataid[] = ((String) v.getTag()).split(",");
                    String magazine_id = dataid[1];
                    magazine_detail_screen(magazine_id, false, true);

                }
            });

            ll_download_or_not.setTag(i + "," + "personal," + dto_.id);
            ll_download_or_not.setOnClickListener(this);
            CommonUtilityKIWI.cacheLoadingImage(getActivity(), "" + magazine.get(i).id, getimageview);

        }
        if (l > more) {

            if (KIWIConstants.homeFragmentOnlyImageCell != true) {
                fruitlistlayout = LayoutInflater.from(getActivity()).inflate(
                        R.layout.more_layout, null);
            } else {
                fruitlistlayout = LayoutInflater.from(getActivity()).inflate(
                        R.layout.more_layout_only_image, null);
            }

            RelativeLayout relativeLayout_item = fruitlistlayout.findViewById(R.id.relativeLayout_item);
            relativeLayout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    List<MagazineDetailDto> dialogmagazine = FileUtility.getpersonal_listing(getActivity());

                    int c_no = ll_last_added.getChildCount();
                    int child = dialogmagazine.size() - c_no;

                    if (child < more) {
                        txtmore.setText("");
                    }

                    ll_last_added.removeViewAt(ll_last_added.getChildCount() - 1);

                    ll_last_added.performClick();
                }
            });

            ll_last_added.addView(fruitlistlayout);
        }
    }

    /**
     * Draws the first page of the personal row after clearing it: every item when size is at most
     * `more`, otherwise more - 1 cells plus a "more" cell. personalCreated becomes true only once
     * a cell is actually drawn, so an empty list leaves it false.
     */
    private void add_data_magazine_personal(List<MagazineDetailDto> magazine, LinearLayout ll_last_added, TextView txtmore) {

        View fruitlistlayout;
        int total_magazine = magazine.size();
        if (magazine.size() > more) {
            total_magazine = more - 1;
        } else {
            total_magazine = magazine.size();
        }
        ll_last_added.removeAllViews();

        for (int i = 0; i < total_magazine; i++) {

            // Set inside the loop, so it becomes true only when a cell is actually drawn.
            this.personalCreated = true;
            if (KIWIConstants.homeFragmentOnlyImageCell != true) {
                fruitlistlayout = LayoutInflater.from(getActivity()).inflate(
                        R.layout.horizontal_listview_item, null);
            } else {
                fruitlistlayout = LayoutInflater.from(getActivity()).inflate(
                        R.layout.horizontal_listview_item_only_image, null);
            }
            Count++;
            imageCount++;
            ll_last_added.addView(fruitlistlayout);

            /*
             *
             *
             * image
             * */


            RelativeLayout getmainlayout;
            getmainlayout = fruitlistlayout.findViewById(R.id.rl_kiwi_magazine);


            ImageView getimageview;
            getimageview = fruitlistlayout.findViewById(R.id.list_item_hlv);

            if (KIWIConstants.RemoveBackgroundMagazines) {
                getmainlayout.setBackgroundResource(0);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getimageview.getLayoutParams();
                params.setMargins(0, 0, 0, 0);

                getimageview.setLayoutParams(params);
            }

            /*
             *
             * text
             * */
            TextView listview_buy_type = fruitlistlayout.findViewById(R.id.hlv_item_text_type);
            listview_buy_type.setId(Count);
            TextView txtview_read = fruitlistlayout.findViewById(R.id.hlv_item_text_bg);
            /*
             *
             * font change
             *
             * */

            if (fontChangeCore && fontsListCore.length > 0) {

                if (fontsListCore.length == 1) {
                    textRegular(txtview_read);
                    textRegular(listview_buy_type);

                } else {
                    textRegular(listview_buy_type);
                    textBold(txtview_read);
                }

            }
                /*

             * font change details end here
             *
             * */
            /*
             *
             * image
             * */
            ImageView imageView_bg = fruitlistlayout.findViewById(R.id.imageview_bg);
            imageView_bg.setId(imageCount);

            RelativeLayout relativeLayout_item = fruitlistlayout.findViewById(R.id.relativeLayout_item);
            LinearLayout ll_download_or_not = fruitlistlayout.findViewById(R.id.ll_download_or_not);

            String imageurl = null;
            imageurl = magazine.get(i).thumbnail;

            final MagazineDetailDto dto_ = magazine.get(i);
            LinearLayout loaderLay = fruitlistlayout.findViewById(R.id.loader);

            checkDownloadingStatus(dto_, listview_buy_type,
                    txtview_read, imageView_bg, ll_last_added, ll_download_or_not, listview_buy_type.getId(), imageCount, loaderLay);

            getimageview.setTag(i + "" + "," + dto_.id);
            getimageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String dataid[] = ((String) v.getTag()).split(",");
                    String magazine_id = dataid[1];
                    magazine_detail_screen(magazine_id, false, true);

                }
            });

            // Same tag shape as the personal paging cells, so both pages route taps the same way.
            ll_download_or_not.setTag(i + "," + "personal," + dto_.id);

            ll_download_or_not.setOnClickListener(this);
            CommonUtilityKIWI.cacheLoadingImage(getActivity(), "" + magazine.get(i).id, getimageview);
        }
        if (magazine.size() > more) {

            if (KIWIConstants.homeFragmentOnlyImageCell != true) {
                fruitlistlayout = LayoutInflater.from(getActivity()).inflate(
                        R.layout.more_layout, null);
            } else {
                fruitlistlayout = LayoutInflater.from(getActivity()).inflate(
                        R.layout.more_layout_only_image, null);
            }

            RelativeLayout relativeLayout_item = fruitlistlayout.findViewById(R.id.relativeLayout_item);
            relativeLayout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    List<MagazineDetailDto> dialogmagazine = FileUtility.getpersonal_listing(getActivity());

                    int c_no = ll_last_added.getChildCount();
                    int child = dialogmagazine.size() - c_no;

                    if (child < more) {
                        txtmore.setText("");
                    }

                    ll_last_added.removeViewAt(ll_last_added.getChildCount() - 1);

                    ll_last_added.performClick();
                }
            });

            ll_last_added.addView(fruitlistlayout);
        }
    }

    /**
     * Shows the download manager as a dialog fragment through show(transaction, tag).
     */
    void launchDownloadManager() {
        DownloadManagerFragment downloadManagerFragment = new DownloadManagerFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        downloadManagerFragment.show(transaction, "downloadManager");
    }

    /**
     * Runs on both success and failure, so labels and rows are redrawn from the cache either way.
     */
    @Override
    public void onMagazineContentDownloaded(boolean isSuccessful, MagazineDetailDto model) {

        // for ui to be refereshed.
        startCachedLoading();
    }

    /**
     * Removes the tracked last-added and personal rows from last_add_linear, then redraws the
     * store strip, the personal row (after its delay) and the last-added row from the cache.
     * Exceptions are swallowed.
     */
    void startCachedLoading() {

        try {

            for (View av : v) {
                last_add_linear.removeView(av);
            }

            onStoreLoadedReloader();
            onPersonaLsitloadedReload();
            onLastDataLoadedReload();
        } catch (Exception e) {

        }

    }

    /**
     * Updates the progress strip only while this fragment is visible. The branches after the
     * queue-head check decide the final visibility. Failed downloads with an empty queue show the
     * failed count and an empty bar. An empty queue hides the strip. Otherwise it shows, for
     * example, "2 downloading" with the bar at pos.
     */
    @Override
    public void onMagazineContentDownloadingProgress(int pos) {

        if (!isVisible())
            return;
        Log.d("downloading", "Its me Home Now");
        if (QueueHandler.shared.getFromQueue() == null) {
            progresshome.setVisibility(View.GONE);
        } else {
            progresshome.setVisibility(View.VISIBLE);
        }

        int count = QueueHandler.shared.getQueueCount();
        if (QueueHandler.shared.getFailedDownloadsList() != null && QueueHandler.shared.getFailedDownloadsList().size() >= 1 && count == 0) {
            progresshome.setVisibility(View.VISIBLE);
            textremaining.setText(QueueHandler.shared.getFailedDownloadsList().size() + " " + getResources().getString(R.string.downloading_progress_failed));
            progressloader.setProgress(0);
        } else if (count == 0) {
            progresshome.setVisibility(View.GONE);
        } else {
            textremaining.setText(count + " " + getResources().getString(R.string.downloading));
            progresshome.setVisibility(View.VISIBLE);
            progressloader.setProgress(pos);
        }

    }


    /**
     * Banner feed result. A non-null list replaces the buffer, while null keeps the previous
     * contents. With homeFeedVerticalList on, a tablet also requests the vertical list, which
     * arrives in onFeedListApiLoaded, and a phone turns the shared flag off. forDevice 0 builds
     * the section everywhere, 1 only on phones and 2 only on tablets.
     */
    @Override
    public void onFeedApiLoaded(List<ArticleDTO> feedapidata, DynamicPageDto dynamicPageDto, String title, int viewType, boolean isViewamountAdsHide, int dymanicPageId, int forDevice) {
        Log.e("HomeFragment", "onFeedApiLoaded: ======================>");

        if (feedapidata != null) {
            Log.e("HomeFragment", "onFeedApiLoaded:" + feedapidata.size());
            feedBannerApiData.clear();
            feedBannerApiData.addAll(feedapidata);
        }

        if (KIWIConstants.homeFeedVerticalList) {
            try {
                if (CommonUtility.isTablet(getContext())) {
                    String url = CoreApiConstants.feedApiCategoryHome(setup.getVariableStoreMainKey(),
                            2,
                            3,
                            CoreConstant.UseArticleType.getValue(),
                            "", getContext());
                    Log.e("FeedAPI Url :==> ", url);
                    DynamicPage.getfeedapiHomeList(url, this);
                } else {
                    // Clearing the shared static flag affects setData's "more" visibility and any
                    // later reader of that constant.
                    KIWIConstants.homeFeedVerticalList = false;
                }
            } catch (Exception e) {
                Log.e("HomeFragment", "isTablet home crash Test");
            }
        }

        if (dynamicPageDto != null) {
            int viewamountTablet = dynamicPageDto.viewamountTablet;
        }


        Log.d("mytag", "onFeedApiLoaded: forDevice: " + forDevice);

        if (forDevice == 0) {
            setData(feedBannerApiData, title, viewType, isViewamountAdsHide, dymanicPageId, forDevice);

        } else if (forDevice == 1) {
            if (!CommonUtility.isTablet(getActivity())) {
                setData(feedBannerApiData, title, viewType, isViewamountAdsHide, dymanicPageId, forDevice);
            } else {
                Log.d("mytag", "onFeedApiLoaded: " + com.example.nmcore.R.string.forDevice_msg);
            }

        } else if (forDevice == 2) {
            if (CommonUtility.isTablet(getActivity())) {
                setData(feedBannerApiData, title, viewType, isViewamountAdsHide, dymanicPageId, forDevice);
            } else {
                Log.d("mytag", "onFeedApiLoaded: " + com.example.nmcore.R.string.forDevice_msg);
            }

        }

    }

    /**
     * Fills tile id_type of the tablet three-tile layout from that article, and returns when the
     * list has no such item. For tile 0, a one-shot pre-draw listener sets main_ll's height field
     * to three quarters of the image width in portrait (or height in landscape): width 800 gives
     * 800 - 200 = 600, and width 801 gives 801 - 200 = 601 by integer division. Taps open the
     * article detail with the category and date collected here.
     */
    private void set_data(final ArrayList<ArticleDTO> feedapidata_, int id_type, RelativeLayout image_view_layout, ImageView iv_image, ImageView iv_img_premium
            , CustomFontTextView tv_title, LinearLayout main_ll) {
        try {

            if (feedapidata_.size() <= id_type) return;
            final List<ArticleContentDTO> mContentList = feedapidata_.get(id_type).contentList;

            if (id_type == 0) {

                iv_image.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        int width = iv_image.getMeasuredWidth();
                        int height = iv_image.getMeasuredHeight();
                        int orientation = getContext().getResources().getConfiguration().orientation;
                        // The listener removes itself on its first run, so the height is set once.
                        iv_image.getViewTreeObserver().removeOnPreDrawListener(this);


                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                            int H = (int) (width - (width / 4));
                            // This changes the params object assigned by setData, replacing the
                            // fixed 800 px height set there after the set_data calls.
                            main_ll.getLayoutParams().height = H;
                        } else {
                            int H = (int) (height - (height / 4));
                            main_ll.getLayoutParams().height = H;
                        }
                        return true;
                    }
                });

                // Pixel sizes: 38 for the large first tile and 27 for the two smaller ones.
                tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38);
            } else {

                tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27);
            }
            tv_title.setText(feedapidata_.get(id_type).articleTitle);
            Log.e("ArticleContainer", "articleTitle: " + feedapidata_.get(id_type).articleTitle);
            Log.e("ArticleContainer", "mContentList: " + mContentList.size());
            tv_title.setTextColor(getResources().getColor(com.example.nmcore.R.color.white));
            boolean isFirst = true;
            String category = null, date = null;

            iv_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A placeholder is shown until an image entry is found and loaded.
            iv_image.setImageResource(com.example.nmcore.R.drawable.no_image_default);

            for (int b = 0; b < mContentList.size(); b++) {

                Log.e("ArticleContainer", "mContentList isType: " + mContentList.get(b).isType);

                int type = mContentList.get(b).isType;
                String content = mContentList.get(b).content;

                // premium marker
                if (type == 33 && content.equals("1")) {
                    iv_img_premium.setVisibility(View.VISIBLE);
                }

                // image set image
                if (type == 3 && isFirst) {

                    String image = content + "_thumb.jpg";
                    Log.e("ArticleContainer", "SetDataImageurl:" + image);
                    ImageLoader.getInstance().displayImage(image, iv_image);
                    isFirst = false;
                }

                // category get
                if (type == 8) {
                    category = mContentList.get(b).content;
                }
                // date get
                if (type == 4) {
                    date = dateCalculator(mContentList.get(b).content);
                }

            }

            iv_image.setTag(id_type);
            final String finalCategoryname = category;
            final String finalDate = date;
            iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tag holds id_type, so the tap opens the article at this tile's position
                    // in the full list.
                    int pos = Integer.parseInt(v.getTag().toString());
                    Log.e("Omega pos", "== " + pos);
                    ArticleDTO dto = feedapidata_.get(pos);
                    start_articleFeedDetailScreen(dto, finalCategoryname, finalDate, feedapidata_);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "set_data: " + e);
        }
    }


    /**
     * Builds one feed section and appends it to feedApiLinearLayout. It returns when the data is
     * null or the fragment is detached. The layout and click wiring depend on viewType: 0 is a
     * grid (tablets also get a three-tile block), 1 is a category list with a divider, 3 gets
     * dividers and no adapter, 4 loads page ads, and others are category lists. The response is
     * cached under title_.
     */
    private void setData(final ArrayList<ArticleDTO> feedapidata_, String title_, int viewType, boolean iSadVisible, int dymanicPageId, int forDevice) {

        if (feedapidata_ == null) return;

        if (getActivity() == null) return;

        FileUtility.writeArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), title_, feedapidata_);
        View fruitlistlayout = layoutInflater.inflate(
                com.example.nmcore.R.layout.feed_api_data_item, null);
        CustomFontTextView feed_title = (CustomFontTextView) fruitlistlayout.findViewById(com.example.nmcore.R.id.feed_main_title);
        CustomFontTextView feed_more = (CustomFontTextView) fruitlistlayout.findViewById(com.example.nmcore.R.id.feed_more);
        // Visibility of the "more" link from the two feed flags: hidden when both are on, and
        // shown when only one of them is on.
        if (KIWIConstants.homeFeedVerticalList && KIWIConstants.homeFeedBannerList) {
            feed_more.setVisibility(View.GONE);
        } else if (!KIWIConstants.homeFeedVerticalList && KIWIConstants.homeFeedBannerList) {
            feed_more.setVisibility(View.VISIBLE);
        } else if (KIWIConstants.homeFeedVerticalList) {
            feed_more.setVisibility(View.VISIBLE);
        }

        /**
         *
         * apply new font change to all text
         *
         * */

        if (fontChangeCore && fontsListCore.length > 0) {

            if (fontsListCore.length == 1) {
                textRegular(feed_title);
                textRegular(feed_more);
            } else {
                textBold(feed_title);
                textRegular(feed_more);


            }

        }


        RecyclerView recycler_view = (RecyclerView) fruitlistlayout.findViewById(com.example.nmcore.R.id.recycler_view);
        LinearLayout ads_container = (LinearLayout) fruitlistlayout.findViewById(com.example.nmcore.R.id.ads_container);
        View divider_highlight = fruitlistlayout.findViewById(com.example.nmcore.R.id.divider_highlight);
        View divider_highlight2 = fruitlistlayout.findViewById(com.example.nmcore.R.id.divider_highlight2);
        // Titles are styled only when title_ is non-empty and ShowTitle is on. An ad-enabled
        // section gets the dark scheme, the others the light one.
        if (title_.equals("")) {
        } else {

            if (CoreConstant.ShowTitle) {
                if (iSadVisible) {
                    feed_title.setBackgroundColor(Color.BLACK);
                    feed_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.example.nmcore.R.dimen.article_detail_normal_text_feedapi));
                    feed_title.setTextColor(getResources().getColor(com.example.nmcore.R.color.article_header_text_new_darkmode));
                    if (mensenBackgroundColorChange) {
                        feed_title.setBackgroundColor(Color.parseColor("#191919"));
                        feed_title.setTextColor(Color.parseColor("#AFAFAF"));
                    }
                } else {
                    feed_title.setBackgroundColor(Color.WHITE);
                    feed_title.setTextColor(getResources().getColor(com.example.nmcore.R.color.feed_title_color));
                    feed_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.example.nmcore.R.dimen.article_detail_normal_text_feedapi));
                    feed_title.setTextColor(getResources().getColor(com.example.nmcore.R.color.article_header_text_new_more));
                    if (mainCategoryFont) {
                        feed_title.setTextSize(21);
                    }
                }

                // For viewType 0 and 2 the title keeps the visibility set in the layout.
                if (viewType == 0 || viewType == 2) {


                } else {
                    feed_title.setVisibility(View.VISIBLE);
                }
                feed_title.setText(title_);

                if (viewType == 3) {
                    feed_title.setText(getResources().getString(com.example.nmcore.R.string.bundels));
                }

                if (viewType == 4) {

                    feed_title.setVisibility(View.GONE);
                }
            }
        }

        // Every viewType except 3 gets an adapter. count - 1 is passed as the row index, and item
        // taps open the article detail with the full list for paging.
        if (viewType != 3) {
            ArticleFeedApiAdapter adapter = new ArticleFeedApiAdapter(getActivity(), feedapidata_, viewType, title_, iSadVisible, recycler_view, count - 1, new ArticleFeedApiAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ArticleDTO articleDTO, String title, String date) {
                    Log.e("title", "else title== " + title);
                    start_articleFeedDetailScreen(articleDTO, title, date, feedapidata_);
                }
            });
            recycler_view.setItemAnimator(new DefaultItemAnimator());
            recycler_view.setAdapter(adapter);
            recycler_view.setNestedScrollingEnabled(false);
        }





        // On tablets, the three-tile block is added as its own view ahead of this section, and
        // set_data fills one tile each for articles 0, 1 and 2.
        if (viewType == 0) {
            if (getActivity() != null) {
                if (CommonUtility.isTablet(getActivity())) {
                    View fruitlistlayout_tab = layoutInflater.inflate(
                            com.example.nmcore.R.layout.view_type_zero, null);
                    RelativeLayout imageview_left = (RelativeLayout) fruitlistlayout_tab.findViewById(com.example.nmcore.R.id.left_rl);
                    RelativeLayout imageview_right_top = (RelativeLayout) fruitlistlayout_tab.findViewById(com.example.nmcore.R.id.right_top_rl);
                    RelativeLayout imageview_right_bottom = (RelativeLayout) fruitlistlayout_tab.findViewById(com.example.nmcore.R.id.right_bottom_rl);
                    ImageView image_view_left = (ImageView) fruitlistlayout_tab.findViewById(com.example.nmcore.R.id.article_image_left);
                    ImageView image_view_right_top = (ImageView) fruitlistlayout_tab.findViewById(com.example.nmcore.R.id.article_image_right_top);
                    ImageView image_view_right_bottom = (ImageView) fruitlistlayout_tab.findViewById(com.example.nmcore.R.id.article_image_right_bottom);
                    ImageView premium_left = (ImageView) fruitlistlayout_tab.findViewById(com.example.nmcore.R.id.premium_left);
                    ImageView premium_right_top = (ImageView) fruitlistlayout_tab.findViewById(com.example.nmcore.R.id.premium_right_top);
                    ImageView premium_right_bottom = (ImageView) fruitlistlayout_tab.findViewById(com.example.nmcore.R.id.premium_right_bottom);
                    CustomFontTextView tv_title_left = (CustomFontTextView) fruitlistlayout_tab.findViewById(com.example.nmcore.R.id.article_title_left);
                    CustomFontTextView tv_title_right_top = (CustomFontTextView) fruitlistlayout_tab.findViewById(com.example.nmcore.R.id.article_title_right_top);
                    CustomFontTextView tv_title_right_bottom = (CustomFontTextView) fruitlistlayout_tab.findViewById(com.example.nmcore.R.id.article_title_right_bottom);
                    LinearLayout main_ll = fruitlistlayout_tab.findViewById(com.example.nmcore.R.id.main_ll);

                    /**
                     *
                     * apply new font change to all text
                     *
                     * */

                    if (fontChangeCore && fontsListCore.length > 0) {

                        textBold(tv_title_left);
                        textBold(tv_title_right_top);
                        textBold(tv_title_right_bottom);


                    }


                    set_data(feedapidata_, 0, imageview_left, image_view_left, premium_left, tv_title_left, main_ll);
                    set_data(feedapidata_, 1, imageview_right_top, image_view_right_top, premium_right_top, tv_title_right_top, main_ll);
                    set_data(feedapidata_, 2, imageview_right_bottom, image_view_right_bottom, premium_right_bottom, tv_title_right_bottom, main_ll);

                    // A fixed 800 px height, later overwritten by tile 0's pre-draw listener.
                    main_ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 800));
                    feedApiLinearLayout.addView(fruitlistlayout_tab);

                } else {
                    GridLayoutManager grid = new GridLayoutManager(getActivity(), 2);

                    // In the phone grid, item 0 spans both columns and every other item takes one,
                    // giving one wide lead card followed by pairs.
                    grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            switch (position) {
                                case 0:
                                    return 2;
                                default:
                                    return 1;
                            }
                        }
                    });

                    recycler_view.setLayoutManager(grid);
                }
            }
        } else if (viewType == 1) {

            if (!iSadVisible) {
                divider_highlight.setVisibility(View.VISIBLE);
                if (CoreConstant.hideDividerInArticleFragment) {
                    divider_highlight.setVisibility(View.GONE);
                }
            }

            feed_more.setText(getResources().getString(com.example.nmcore.R.string.meer_over).concat(title_).concat(" >"));
            // for tag find
            int b = 0;
            final String[] categories = CoreConstant.categories;
            for (int a = 0; a < categories.length; a++) {
                if (categories[a].equals(title_)) {
                    b = a;
                    break;
                }
            }
            feed_more.setTag(b);
            feed_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // On this storyboard type the category screen is added into the content area;
                    // otherwise it is shown as a dialog.
                    if (setup.getStotryboardType().equals("Kiwi")) {
                        try {
                            Log.e("setup", "here== ");
                            ArticleContainerDetailFragment fragment = new ArticleContainerDetailFragment(v.getTag().toString(), true, CoreKIWIActivity.getkiwicontent_layout());
                            FragmentTransaction fts = getActivity().getSupportFragmentManager().beginTransaction();
                            fts.add(CoreKIWIActivity.getkiwicontent_layout(), fragment, "article_contaner_detail");
                            fts.commit();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    } else {
                        try {
                            FragmentManager fts = getActivity().getSupportFragmentManager();
                            ArticleContainerDetailFragment newFragment = new ArticleContainerDetailFragment(v.getTag().toString());
                            newFragment.show(fts.beginTransaction(), "article_contaner_detail");

                        } catch (Exception ez) {
                            ez.printStackTrace();
                        }
                    }
                }
            });
            /*
             *
             * code mod for setting config
             * */
            if (meerOverHide) {
                if (iSadVisible) {
                    feed_more.setVisibility(View.GONE);
                } else {
                    feed_more.setVisibility(View.VISIBLE);
                }
            } else {
                feed_more.setVisibility(View.VISIBLE);
            }

            // Tablets get a three-column grid and phones a single column.
            if (CommonUtility.isTablet(getActivity())) {
                recycler_view.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            } else {
                recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
            }
        } else if (viewType == 4) {
            Log.e("ACFN", "viewType: 4 : " + dymanicPageId);
            feed_title.setVisibility(View.GONE);
            LinearLayout finalAds_container = ads_container;
            // Ads are loaded for the dynamic page id, and only the first returned ad is added to
            // the section's ad container.
            AdManager.loadAdsLateExtended("apppageid", "" + dymanicPageId, new AdManager.OnAdLoadedListener() {
                @Override
                public void onAdLoaded(List<AdDTO> ads) {
                    if (ads != null && ads.size() >= 1) {
                        finalAds_container.setVisibility(View.VISIBLE);
                        finalAds_container.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), finalAds_container, ads.get(0), getActivity(), true,false));

                    }
                }
            });

        } else if (viewType != 3) {


            feed_more.setText(getResources().getString(com.example.nmcore.R.string.meer_over).concat(title_).concat(" >"));
            feed_more.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            // for tag find
            int b = 0;
            // Same title-to-category-index lookup as for viewType 1, with 0 as the default.
            final String[] categories = CoreConstant.categories;
            for (int a = 0; a < categories.length; a++) {
                if (categories[a].equals(title_)) {
                    b = a;
                    break;
                }
            }
            feed_more.setTag(b);
            feed_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        if (setup.getStotryboardType().equals("Kiwi")) {
                            try {
                                Log.e("setup", "here== ");
                                ArticleContainerDetailFragment fragment = new ArticleContainerDetailFragment(v.getTag().toString(), true, CoreKIWIActivity.getkiwicontent_layout());
                                FragmentTransaction fts = getActivity().getSupportFragmentManager().beginTransaction();
                                fts.add(CoreKIWIActivity.getkiwicontent_layout(), fragment, "article_contaner_detail");
                                fts.commit();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        } else {

                            try {
                                FragmentManager fts = getActivity().getSupportFragmentManager();
                                ArticleContainerDetailFragment fragment = new ArticleContainerDetailFragment(v.getTag().toString());
                                fts.beginTransaction()
                                        .add(CoreKIWIActivity.getkiwicontent_layout(), fragment, "article_contaner_detail")
                                        .commit();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            /*
             *
             * code mod for setting config
             * */
            if (meerOverHide) {
                feed_more.setVisibility(View.GONE);
            } else {
                feed_more.setVisibility(View.VISIBLE);
            }

            recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            divider_highlight.setVisibility(View.VISIBLE);
            divider_highlight2.setVisibility(View.VISIBLE);
            recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        }

        // These final assignments run for every viewType and replace the link text and click
        // listener set in the branches above. Tapping the link then asks the setup's layout-update
        // listener to switch the core container to "home".
        if (KIWIConstants.hideLatestNewsArrow) {
            feed_more.setText(getResources().getString(com.example.nmcore.R.string.moreText_latest_news).concat(" ")+getString(com.example.nmcore.R.string.latest_news_more));
        } else
            feed_more.setText(getResources().getString(com.example.nmcore.R.string.moreText_latest_news).concat(" ")+getString(com.example.nmcore.R.string.latest_news_more).concat(" >"));


        feed_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(),com.example.nmcore.R.id.core_container_fl,"home");
            }
        });

        feedApiLinearLayout.addView(fruitlistlayout);
    }


    /**
     * Vertical feed result. The list is not checked for null before its size is read. It refills
     * the shared buffer and builds the section from it.
     */
    @Override
    public void onFeedListApiLoaded(List<ArticleDTO> feedapidata, String title, int viewType, boolean viewAmountAdsHide, int dymanicPageId) {
        Log.e("HomeFragment", "onFeedApiLoaded: ======================>");

        Log.e("HomeFragment", "onFeedApiLoaded:" + feedapidata.size());
        feedListApiData.clear();
        feedListApiData.addAll(feedapidata);

        setDataVerticalList(feedListApiData, title, viewType, viewAmountAdsHide, dymanicPageId);


    }

    /**
     * Builds the vertical feed section, always with adapter view type 2 in a single-column list.
     * Its "more" link visibility is the reverse of setData's in the banner-only case, and it shows
     * when both feed flags are on. Errors are logged and the section is skipped.
     */
    private void setDataVerticalList(final ArrayList<ArticleDTO> feedapidata_, String title_, int viewType, boolean iSadVisible, int dymanicPageId) {


        if (feedapidata_ != null) {
            try {
                FileUtility.writeArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), title_, feedapidata_);
                View fruitlistlayout = layoutInflater.inflate(
                        com.example.nmcore.R.layout.feed_api_data_item, null);
                CustomFontTextView feed_title = (CustomFontTextView) fruitlistlayout.findViewById(com.example.nmcore.R.id.feed_main_title);
                CustomFontTextView feed_more = (CustomFontTextView) fruitlistlayout.findViewById(com.example.nmcore.R.id.feed_more);
                if (KIWIConstants.homeFeedVerticalList && KIWIConstants.homeFeedBannerList) {
                    feed_more.setVisibility(View.VISIBLE);
                } else if (!KIWIConstants.homeFeedVerticalList && KIWIConstants.homeFeedBannerList) {
                    feed_more.setVisibility(View.GONE);
                } else if (KIWIConstants.homeFeedVerticalList) {
                    feed_more.setVisibility(View.VISIBLE);
                }

                RecyclerView recycler_view = (RecyclerView) fruitlistlayout.findViewById(com.example.nmcore.R.id.recycler_view);


                /**
                 *
                 * apply new font change to all text
                 *
                 * */

                if (fontChangeCore && fontsListCore.length > 0) {

                    if (fontsListCore.length == 1) {

                        textRegular(feed_title);
                        textRegular(feed_more);


                    } else {

                        textBold(feed_title);
                        textRegular(feed_more);


                    }

                }


                Log.e("HomeFragment", "ArticleFeedApiAdapter :" + feedapidata_.size());
                // count - 1 is passed as the row index, the same as in setData.
                final ArticleFeedApiAdapter adapter = new ArticleFeedApiAdapter(getActivity(), feedapidata_, 2, title_, iSadVisible, recycler_view, count - 1, new ArticleFeedApiAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ArticleDTO articleDTO, String title, String date) {

                        start_articleFeedDetailScreen(articleDTO, title, date, feedapidata_);
                    }
                });


                recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
                recycler_view.setItemAnimator(new DefaultItemAnimator());
                recycler_view.setAdapter(adapter);
                recycler_view.setNestedScrollingEnabled(false);

                if (KIWIConstants.hideLatestNewsArrow) {
                    feed_more.setText(getResources().getString(com.example.nmcore.R.string.moreText_latest_news).concat(" ")+getString(com.example.nmcore.R.string.latest_news_more));
                } else
                    feed_more.setText(getResources().getString(com.example.nmcore.R.string.moreText_latest_news).concat(" ")+getString(com.example.nmcore.R.string.latest_news_more).concat(" >"));


                feed_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        setup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(),com.example.nmcore.R.id.core_container_fl,"home");
                    }
                });
                feedApiLinearLayout.addView(fruitlistlayout);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "setDataVerticalList:Exc: " + e);
            }
        }
    }

    /**
     * Looks up the category's index (0 when not found) and opens the article detail. In paging
     * mode it opens the view-pager variant with the whole list and a back-stack entry. Otherwise
     * it opens a single-article fragment without one, and Back does not pop that fragment through
     * this transaction.
     */
    private void start_articleFeedDetailScreen(ArticleDTO dto, String category, String date, ArrayList<ArticleDTO> dto_) {
        int categoryId = 0;
        int b = 0;
        final String[] categories = CoreConstant.categories;
        for (int a = 0; a < categories.length; a++) {
            if (categories[a].equals(category)) {
                b = a;
                break;
            }

        }
        categoryId = b;

        if (CoreConstant.isPagingFeedDeailPage) {
            Log.e("title", "load title== " + category);
            ArticleFeedDetailFragmentOnlyViewPager fragment = new ArticleFeedDetailFragmentOnlyViewPager(dto, dto_, false, date, String.valueOf(categoryId), true);
            fragment.fragmentId = CoreKIWIActivity.getkiwicontent_layout();
            FragmentTransaction fts = getActivity().getSupportFragmentManager().beginTransaction();
            fts.add(CoreKIWIActivity.getkiwicontent_layout(), fragment, "article_feed_detail");
            fts.addToBackStack("article_feed_detail");
            fts.commit();
        } else {
            try {
                ArticleFeedDetailFragment fragment = new ArticleFeedDetailFragment(dto, false, date, String.valueOf(categoryId), true);
                FragmentTransaction fts = getActivity().getSupportFragmentManager().beginTransaction();
                fts.add(CoreKIWIActivity.getkiwicontent_layout(), fragment, "article_feed_detail");
                fts.commit();
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "start_articleFeedDetailScreen: Exc:" + e);
            }

        }
    }

    /**
     * Formats an article date through DateCalculation, using this fragment's context.
     */
    private String dateCalculator(String magazinesdate) {
        String calculatedDate = null;
        Log.e("dateCalculator", "inside ArticleContainerFragmentNew " + magazinesdate);
        DateCalculation calculation = new DateCalculation(getContext());
        calculatedDate = calculation.dateCalculator(magazinesdate);

        return calculatedDate;
    }

    /**
     * Asks the ads endpoint for positions for this store and device class. Retrofit delivers the
     * callback on the main thread. The top and bottom home ads are shown only when both are found,
     * and with duplicates the last match in the list wins. A failed or unsuccessful response only
     * logs.
     */
    public void getNewAdPositions() {
        String storeKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
        int isMobile = 1;
        isMobile = CommonUtility.isTablet(getActivity()) ? 0 : 1; //0=> not mobile => it is tab : 1=> mobile
        Log.d("mytag", "getNewAdPositions: StoreKey" + storeKey);
        APIService service = APIClient.getRetrofit().create(APIService.class);
        Call<List<AdDTO>> call = service.getNewAdsPositions("ads", storeKey, isMobile, 1, 1);
        call.enqueue(new retrofit2.Callback<List<AdDTO>>() {
            @Override
            public void onResponse(Call<List<AdDTO>> call, Response<List<AdDTO>> response) {
                if (response.isSuccessful()) {
                    List<AdDTO> adDTOList = response.body();
                    Log.d("mytag", "NEW AD: " + (adDTOList != null ? adDTOList.size() : 0));
                    if (adDTOList != null && adDTOList.size() > 0) {
                        AdDTO topAd = null;
                        AdDTO bottomAd = null;
                        AdDTO adDTO;
                        // screen 5 is home; position 1 is top, 2 is bottom
                        for (int i = 0; i < adDTOList.size(); i++) {
                            adDTO = adDTOList.get(i);
                            if (adDTO.ScreenINT == 5) {
                                if (adDTO.Position == 1) {
                                    topAd = adDTO;
                                } else if (adDTO.Position == 2) {
                                    bottomAd = adDTO;
                                }
                            }
                        }
                        if (topAd != null && bottomAd != null) {
                            displayAdDetails(topAd, bottomAd);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<AdDTO>> call, Throwable t) {
                Log.d("mytag", "NEW AD: onFailure " + t);
            }
        });
    }

    /**
     * Adds the top and bottom ads to the containers in the current root view. Each call adds
     * another view without clearing earlier ones, and any failure is logged.
     */
    private void displayAdDetails(AdDTO topAd, AdDTO bottomAd) {
        LinearLayout topLL = (LinearLayout) view1.findViewById(R.id.ads_view_top);
        LinearLayout bottomLL = (LinearLayout) view1.findViewById(R.id.ads_view_bottom);

        try {
            topLL.setVisibility(View.VISIBLE);
            bottomLL.setVisibility(View.VISIBLE);
            topLL.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), topLL, topAd, getActivity(), true,false));
            bottomLL.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), bottomLL, bottomAd, getActivity(), true,false));
            Log.d("mytag", "displayAdDetails::");
        } catch (Exception ex) {
            Log.d("mytag", "displayAdDetails: EXC:" + ex);
        }
    }
}
