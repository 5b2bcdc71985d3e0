/*
 * Shows magazine editions grouped into one row per store, with a banner or ad flipper on top and a
 * bar that tracks queued downloads. onCreateView loads the store list in a thread and saves it to
 * the file cache. startCacheLoading then shows cached magazines in the RecyclerView, and
 * initializeApiCall requests fresh magazines per store index. Onmagazineloaded(list, id) gathers
 * those replies in the dictionary map. Once every store has answered, it rewrites the cache,
 * reloads the rows and fetches each magazine's content list. A second path builds horizontal rows
 * straight into listview_ll through setdata, add_data_magazine and add_data_magazine_more, paging
 * eight cells at a time and using the running count field as the row index.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdLoadedListener;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.MagazineDetailcontentDto;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.route.Route;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.task.AsyncBitmapCallback;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.CustomImageDownload;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.QueueHandler;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.adapters.HomeAdapter;
import com.jaldatix.storyboardKIWI.adapters.KiwiRowAdapter;
import com.jaldatix.storyboardKIWI.adapters.KiwiRowCellAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import com.jaldatix.storyboardKIWI.views.SwipeGestureDetector;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleDTO;

/**
 * Implements the store, filter, article, magazine and download callbacks of the core library, so
 * most work arrives here as callbacks started by this fragment's own load requests.
 */
public class Editiesfragment extends Fragment implements Store.OnStoreLoadedListener, MagazineFilter.OnMagazineFilterLoadedListener,Article.OnArticleLoadedListener, View.OnClickListener, Article.Onmagazineloaded, Article.OnmagazineloadedExtended, Article.Onmagazinecontentloaded, OnMagazineContentDownloadListener
{
    private ListView home_listview;
    /**
     * Chooses between the image banner flipper and a hidden flipper when no top ad is configured
     * for this screen.
     */
    boolean banner_show = KIWIConstants.BannerOn;
    /**
     * Static, so the edition id read from the arguments bundle is shared by every instance of this
     * fragment.
     */
    public static String editionID ;
    private List<StoreDto> mStoresList;
    /**
     * Points at the same list object as mStoresList once magazines are requested, so store indexes
     * used in callbacks match the store order.
     */
    private List<StoreDto> mStoresList_magazine;
    private String currentCategoryTitle;
    private ViewFlipper mViewFlipper;
    /**
     * Local banner images, used instead of the URLs below when
     * CoreConstant.Magazine_ShowBannerLocally is set.
     */
    private int [] bannerImagesDrawable = {R.drawable.magazine_banner1, R.drawable.magazine_banner2};
    private boolean fontChangeManual = CoreConstant.FontChangeCore;
    /**
     * Font asset paths: index 0 is the regular face and index 1 the bold face, so bold needs at
     * least two entries.
     */
    private String [] fontsList = CoreConstant.FontsListCore;
    /**
     * Remote banner images; each one that downloads becomes a flipper page sized by its own aspect
     * ratio.
     */
    private String[] bannerImageUrl = {CoreConstant.Magazine_BannerURL + "/01.png",
            CoreConstant.Magazine_BannerURL + "/02.png",
            CoreConstant.Magazine_BannerURL + "/03.png",
            CoreConstant.Magazine_BannerURL + "/04.png",
            CoreConstant.Magazine_BannerURL + "/05.png",};
    private CoreSetup setup = null;
    private GestureDetector detector;
    private ImageView shadow_divider;

    private List<AdDTO> _ads = new ArrayList<AdDTO>();
    private LinearLayout ad_bottomLL = null;
    private String magazineUrl = null;
    /**
     * Running row index for the listview_ll path; it picks the cache slot in
     * Onmagazineloaded(list) and becomes the tag of each row and its more link.
     */
    private int count = 0;
    private boolean isSingleStore;
    private LinearLayout listview_ll;
    TextView emptyView ;
    private boolean refresh = false;
    private ProgressDialog progressDialog;
    /**
     * Static reference to the most recently created view's fragment, assigned in onCreateView.
     */
    static Editiesfragment editiesfragment;
    /**
     * Magazines recorded as downloaded in the file cache; setValidText needs a magazine's id in
     * here before it treats local files as a finished download.
     */
    private List<MagazineDetailDto> previouslyDownloadedMagazines = new ArrayList<MagazineDetailDto>();

    public Editiesfragment() {
    }
    /**
     * Page size for horizontal rows: a row with more than 8 magazines shows 7 cells plus a more
     * cell, and each further page adds up to 7 more.
     */
    private int more=8;
    /**
     * Counter for view ids given to cell label TextViews, so setValidText can find a label again
     * by id after an async price reply.
     */
    private int Count=5000;
    /**
     * Counter for view ids given to cell background ImageViews, kept in a separate range from the
     * label ids.
     */
    private int imageCount=15000;
    /**
     * Set when the fragment was given an arguments bundle, which onCreateView treats as being
     * opened from a notification.
     */
    private boolean isFromNotification = false;
    HomeAdapter homeAdapter;

    /**
     * Keeps the refresh flag; onActivityResult builds the fragment this way when it replaces
     * itself.
     */
    public Editiesfragment(boolean refresh) {
        this.refresh = refresh;
    }

    /**
     * Registers this fragment with the core setup, so download progress reaches
     * onMagazineContentDownloadingProgress and the progress bar.
     */
    public void setOnMagazineContentDownloadListener()
    {
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
    }

    /**
     * Rebuilds the banner and ad area on the root view kept in view1. In portrait it builds right
     * away and again once late ads finish loading, so newly arrived ads are included.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initView(view1);
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            initView(view1);
            AdManager.loadAdsLate(new AdLoadedListener() {
                @Override
                public void onLoadCompleted() {
                    initView(view1);
                }
            });
        }
    }
    /**
     * Root view from onCreateView, kept so configuration changes can run initView again without a
     * new inflate.
     */
    View view1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Applies the stored language before inflating, so strings and layouts resolve in that
        // locale.
        setLocale();

        view = inflater.inflate(R.layout.edities_fragment, container, false);
        // Saved for onConfigurationChanged, which has no view parameter of its own.
        view1 = view;
        // Needs getActivity(), which is available in onCreateView, to reach the host activity's
        // login and logout hooks.
        setOnLogoutListner();
        editiesfragment = this;

        setOnMagazineContentDownloadListener();
        Log.d("edities", "onCreateView: ");
        mViewFlipper           = (ViewFlipper) view.findViewById(R.id.view_flipper);
        emptyView           = (TextView) view.findViewById(R.id.magazine_gv_empty);
        listview_ll = (LinearLayout)view.findViewById(R.id.listview_ll);
        recyclerView =  view.findViewById(R.id.recyclerview);
        // Resets the row index and both view-id counters, so a recreated view starts its rows at
        // index 0 and its ids at 5001 and 15001.
        count = 0;Count= 5000;imageCount = 15000;
        home_listview = (ListView) view.findViewById(R.id.home_listview);

        progresshome = view.findViewById(R.id.progresshome);
        // Tapping the download progress bar opens the download manager dialog.
        progresshome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchDownloadManager();
            }
        });
        textremaining = view.findViewById(R.id.textremaining);
        progressloader = view.findViewById(R.id.progressloader);

        shadow_divider      =(ImageView)view.findViewById(R.id.shadow_divider);

        // Any non-empty font list is enough here, because only the regular face at index 0 is
        // used.
        if(fontChangeManual&&fontsList.length>0)
            textRegular(textremaining);

        if(CoreConstant.ShadowsDisabled) {
            shadow_divider.setVisibility(View.GONE);
        }

        // A blocking dialog that cannot be dismissed by the user; initializeApiCall shows it when
        // no stores are cached, and Onmagazineloaded(list) closes it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(getResources().getString(R.string.plese_wait));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        setup = ((Core.getInstance().getCoreSetup()));
        // initView reads this screen's ads from AdManager, so it waits until late ad loading
        // completes.
        AdManager.loadAdsLate(new AdLoadedListener()
        {
            @Override
            public void onLoadCompleted() {
                initView(view);
            }
        });

        // Fills previouslyDownloadedMagazines before any cell label is computed in setValidText.
        updatePreviouslyDownloadedMagazines();

        // On success the stores are written and read back from the file, so mStoresList matches
        // the cache. On a null reply the earlier cache is used. In both cases cached magazines are
        // shown first, and the network refresh runs only if the fragment is still attached,
        // because it needs the activity.
        String url = CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey());
        Store.startLoadingStoresInThread(url, new Store.OnStoreLoadedListener() {
            @Override
            public void onStoreLoaded(List<StoreDto> stores) {
                if(stores != null){
                    FileUtility.writeStores(getContext(),stores);
                    mStoresList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
                    startCacheLoading();
                }else{
                    mStoresList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
                    startCacheLoading();
                }
                if(isAdded()){
                    initializeApiCall();
                }
            }
        });
        // Any non-null arguments bundle marks the notification path; editionID is null when the
        // bundle lacks that key.
        if(getArguments()!=null){
            Bundle mgzBundle = this.getArguments();
            isFromNotification = true;
            editionID = mgzBundle.getString("editionID");
            Log.d("mytag", "onCreateView: Edities editionID:" + editionID);
        }
        int length = CoreConstant.categories.length;
        return view;
    }

    /**
     * Needs fontsList to have at least two entries; callers only use it when the list length is
     * not 1.
     */
    private void textBold(TextView textView) {
        Typeface myFont = Typeface.createFromAsset(getContext().getAssets(), fontsList[1]);
        textView.setTypeface(myFont);
    }

    private void textRegular(TextView textView) {
        Typeface myFont = Typeface.createFromAsset(getContext().getAssets(), fontsList[0]);
        textView.setTypeface(myFont);
    }

    /**
     * Hooks login and logout in the host only when it is a CoreKIWIActivity. Each callback posts
     * to the main thread and, if the fragment tagged editiesFragment is visible, swaps in a fresh
     * instance so the rows reload for the new session. The try blocks absorb failures such as no
     * fragment with that tag.
     */
    void setOnLogoutListner(){
        if(getActivity() instanceof CoreKIWIActivity){
            Handler handlerP = new Handler(Looper.getMainLooper());

            ((CoreKIWIActivity)getActivity()).setOnLogoutSuccessListnerForEdities(new CoreKIWIActivity.MagazineDetailFragmentKIWIOnLogoutDoneCallBack() {
                @Override
                public void logoutSuccessFull() {
                    handlerP.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                boolean stillVisible = getFragmentManager().findFragmentByTag("editiesFragment").isVisible();
                                if(!stillVisible){
                                    return;
                                }
                                FragmentManager fragmentManager =  getFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager
                                        .beginTransaction();
                                fragmentTransaction.replace(CoreKIWIActivity.getkiwicontent_layout(), new Editiesfragment(), "editiesFragment");
                                fragmentTransaction.commit();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            ((CoreKIWIActivity)getActivity()).setOnLoginSuccessListnerForEdities(new CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack() {
                @Override
                public void loginSuccessFull() {
                    handlerP.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                boolean stillVisible = getFragmentManager().findFragmentByTag("editiesFragment").isVisible();
                                if(!stillVisible){
                                    return;
                                }
                                FragmentManager fragmentManager =  getFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager
                                        .beginTransaction();
                                fragmentTransaction.replace(CoreKIWIActivity.getkiwicontent_layout(), new Editiesfragment(), "editiesFragment");
                                fragmentTransaction.commit();
                            }catch (Exception e){

                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Reads the stored language code and writes it into the resources configuration. Below API 17
     * updateConfiguration runs with the locale unchanged.
     */
    private void setLocale()
    {
        String language = SharedPreferenceManager.get_language(getActivity());
        Log.e("MDFK","set_language: "+language);
        Resources res = getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            conf.setLocale(new Locale(language));
        res.updateConfiguration(conf, dm);


        Resources res_1 = getResources();
        // Change locale settings in the app.
        DisplayMetrics dm_1 = res_1.getDisplayMetrics();
        Configuration conf_1 = res_1.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            conf_1.setLocale(new Locale(language));
        res_1.updateConfiguration(conf_1, dm_1);
    }

    /**
     * Reloads stores from the file cache. Online, it requests magazines for every store; with no
     * cached stores it first loads the stores. Offline, it draws cached rows and shows a
     * no-internet alert.
     */
    void initializeApiCall(){
        if(mStoresList != null){
            mStoresList.clear();
        }
        mStoresList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());

        // Removes only the store at index 1. For example, stores A, B, C become A, C, and the loop
        // then ends because j reaches the new size.
        if(KIWIConstants.showOnlyFirstHorizontalListInEdititesScreen && mStoresList != null){
            for(int j=0; j< mStoresList.size(); j++){
                if(j==1){
                    mStoresList.remove(j);
                }
            }
        }
        if(InternetUtility.isInternetAvailable(getActivity())){
            if (mStoresList != null) {
                {
                    // Each request carries the store index i, so Onmagazineloaded(list, id) can
                    // key its reply in the dictionary map under that index.
                    for (int i = 0; i < mStoresList.size(); i++) {
                        mStoresList_magazine = mStoresList;
                        magazineUrl = CoreApiConstants.getMagazines(mStoresList_magazine.get(i).storeKey);
                        Article.startLoadingArticles_returnThread(magazineUrl, i, this);
                    }
                }
            } else {
                // With no cached stores, loads them with this fragment as listener (see
                // onStoreLoaded), loads category routes and blocks the screen with the dialog.
                String url = CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey());
                Store.startLoadingStoresInThread(url, this);
                String category_url = CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 4, false);
                Route.startLoadingRoutesInThread(category_url);

                progressDialog.show();
            }
        }else{
            // Offline rendering reads each store index's cached list and draws a row only for
            // non-empty ones.
            if(mStoresList != null ){
                for(int i=0; i < mStoresList.size();i++){
                    List<MagazineDetailDto> magazineList = FileUtility.getmagazine(getActivity(),i);
                    if(magazineList != null && magazineList.size()>0){
                        setdata(mStoresList,magazineList);
                    }
                }
            }
            CommonUtility.showAlert(getActivity(), this.getString(R.string.no_internet_title), this.getString(R.string.no_internet_message));
        }
    }
    /**
     * Maps a store index written as a decimal string ("0", "1", ...) to that store's magazines, or
     * null when none came back. Its size is compared with the store count to tell when every store
     * has replied; a repeated index overwrites its entry and does not add to the size.
     */
    Map<String, List<MagazineDetailDto>> dictionary = new HashMap<>();
    /**
     * Reads stores and each index's cached magazines on a worker thread, then posts the
     * RecyclerView reload to the main thread, because views can only be touched there. With no
     * cached stores nothing is posted, and an exception while reading skips the reload.
     */
    private void startCacheLoading(){
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<StoreDto> stores;
                stores = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
                Map<String, List<MagazineDetailDto>> dict = new HashMap<>();
                if(stores != null){
                    try {
                        for(int i=0;i<stores.size();i++){
                            List<MagazineDetailDto> magazineList = FileUtility.getmagazine(getActivity(),i);
                            dict.put(""+i,magazineList);
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                reloadRecyclerView(stores,dict);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }

    /**
     * A null list from the cache becomes an empty list, so later size checks need no null test.
     */
    private void updatePreviouslyDownloadedMagazines()
    {
        List<MagazineDetailDto> magazineList = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
        previouslyDownloadedMagazines = (magazineList == null) ? new ArrayList<MagazineDetailDto>() : magazineList;
        Log.e("EditiesFragemnt", "previouslyDownloadedMagazines: " + previouslyDownloadedMagazines.size());
    }

    private ImageView bannerIv;
    /**
     * Chooses the header content: a top ad at position 0 fills the flipper; otherwise, if banners
     * are on, local or downloaded banner images fill it; otherwise the flipper is hidden. A bottom
     * ad at position -1 is added only when ad_bottomLL is set.
     */
    private void initView(View view)
    {
        _ads = AdManager.getAdsForScreen(AdDTO.AdScreen.KiwiMagazines);
        AdPosition topAd = AdManager.isAdOnPosition(_ads, 0);
        AdPosition bottomAd = AdManager.isAdOnPosition(_ads, -1);

        if(bottomAd.hasAd && ad_bottomLL != null){
            ad_bottomLL.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), (ViewGroup) view, bottomAd.ad, getActivity(), true, true));
            ad_bottomLL.setVisibility(View.VISIBLE);
        }

        Log.e("EditiesFrgament","topAd: " + topAd);
        if(topAd.hasAd){
            // Clears earlier pages so a rebuild after a configuration change shows only the ad.
            mViewFlipper.removeAllViews();
            mViewFlipper.setVisibility(View.VISIBLE);
            try {
                mViewFlipper.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), (ViewGroup) view, topAd.ad, getActivity(), true));
            }catch (Exception e){
                Log.e("mViewFlipper","mViewFlippered");
            }
        }else if (banner_show){

            if (CoreConstant.Magazine_ShowBannerLocally) {
                for (int i = 0; i < bannerImagesDrawable.length; i++) {
                    bannerIv = new ImageView(getActivity());
                    bannerIv.setBackgroundResource(bannerImagesDrawable[i]);
                    // Local banners use a fixed 2.66 width-to-height ratio; on a 1080-pixel-wide
                    // screen the flipper becomes 406 pixels tall.
                    setFlipperImage(bannerIv, 2.66F);
                }
            } else {
                final boolean internetAvailable = InternetUtility.isInternetAvailable(getActivity());

                for (int i = 0; i < bannerImageUrl.length; i++) {
                    CustomImageDownload downloader = new CustomImageDownload();
                    // Downloads finish in any order, so pages are added as they complete. A null
                    // bitmap is skipped, and each page is sized from its own width over height.
                    downloader.Download(bannerImageUrl[i], internetAvailable, new AsyncBitmapCallback() {
                        @Override
                        public void onComplete(Bitmap result) {
                            if (result != null) {
                                int width = result.getWidth();
                                int height = result.getHeight();
                                ImageView imageView = new ImageView(getActivity());
                                imageView.setImageBitmap(result);
                                setFlipperImage(imageView, ((float) width) / height);
                            }
                        }
                    });
                }
            }
        }else {
            //no banner: hide the flipper
            mViewFlipper.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the flipper to full screen width, with height = width / ratio. For example, width 1080
     * and a 1200x400 bitmap give ratio 3.0 and height 360. Every call also restarts auto-flipping
     * and replaces the swipe detector.
     */
    private void setFlipperImage(ImageView imgView, float picAspectRatio) {
        WindowManager wm = (WindowManager) Core.getInstance().getCoreSetup().getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, (int)(width / picAspectRatio));
        mViewFlipper.setLayoutParams(layoutParams);
        mViewFlipper.addView(imgView);
        mViewFlipper.setAutoStart(true);
        mViewFlipper.setFlipInterval(CoreConstant.Magazine_Banner_FilpInterval);
        mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_in));
        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_out));
        mViewFlipper.startFlipping();

        detector = new GestureDetector(new SwipeGestureDetector(getActivity(), mViewFlipper));

        // Returning true consumes every touch on the flipper, so swipes go only to the
        // SwipeGestureDetector.
        mViewFlipper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                (detector).onTouchEvent(event);
                return true;
            }
        });
    }




    /**
     * Reached when initializeApiCall found no cached stores. It saves the stores, starts the
     * edition filter load and requests each store's magazines without an index, so replies arrive
     * in Onmagazineloaded(list), which orders them with count.
     */
    @Override
    public void onStoreLoaded(final List<StoreDto> storeDto) {
        mStoresList = storeDto;
        mStoresList_magazine = mStoresList;
        FileUtility.writeStores(Core.getInstance().getCoreSetup().getAppContext(), mStoresList);
        loadAllData();
        if (storeDto != null) {
            for (int i = 0; i < storeDto.size(); i++) {
                magazineUrl = CoreApiConstants.getMagazines(mStoresList_magazine.get(i).storeKey);
                Article.startLoadingArticles_returnThread(magazineUrl, this);
            }
        }
    }
    /**
     * Loads edition filters; the reply comes back to onMagazineFilterLoaded.
     */
    private void loadAllData() {
        MagazineFilter.startLoadingFilters(MagazineFilter.CategoryType.EDITION,this);
    }

    /**
     * Saves the edition filters, then requests type-1 articles for every configured category; the
     * replies reach onArticleLoaded, which does nothing with them.
     */
    @Override
    public void onMagazineFilterLoaded(List<MagazineFilterDto> magazineFiltersList) {
        MagazineFilter.setFilters(Core.getInstance()
                .getCoreSetup().getAppContext(),magazineFiltersList, MagazineFilter.CategoryType.EDITION);
        String[] categories = CoreConstant.categories;
        for(int i =0;i<categories.length;i++){
            String title = categories[i];
            String url = CoreApiConstants.getCategoryArticleURL(Core.getInstance().getCoreSetup()
                            .getVariableStoreMainKey(),
                    title);
            Log.e("here","magazine filter "+url);
            Article.startLoadingArticlesUsingThread(1, url, this);
        }
    }

    @Override
    public void onArticleLoaded(int type, List<ArticleDTO> articlesList) {

    }
    /**
     * Handles the download or read button of a cell. Its tag must read "position,storeIndex"; for
     * example "3,1" is the fourth magazine of the second store. Its content description holds the
     * label set by setValidText, so a read label opens the local copy by id and any other label
     * opens the detail screen.
     */
    @Override
    public void onClick(View v){

        String s = (String) v.getTag();
        String[] tagslpit = s.split(",");
        String s1 = tagslpit[0];
        String s2 = tagslpit[1];
        String CurrentTag = String.valueOf(v.getTag());
        Log.e("child", "s1= " + s1);
        Log.e("child", "s2 = " + s2);

        if(String.valueOf(v.getContentDescription()).equals(getString(R.string.read)))
        {
            // Looks the magazine up in the cached list for that store index, so the tag must match
            // the cache order.
            List<MagazineDetailDto> magazineList = FileUtility.getmagazine(getActivity(),Integer.parseInt(s2));
            long magazineId = magazineList.get(Integer.parseInt(s1)).id;
            String openPath = CoreConstant.getMagazineFolder();
            CommonUtility.openMagazine(getActivity(), magazineId, openPath, "0");
        }
        else {
            // Adds the detail screen over this one with a back stack entry, so Back returns to the
            // list.
            FragmentTransaction ft = CoreKIWIActivity.fragmentManager.beginTransaction();
            ft.add(CoreKIWIActivity.getkiwicontent_layout(),
                    new MagazineDetailFragmentKIWI(true,Integer.valueOf(s1),Integer.valueOf(s2)), "MDetail");
            ft.addToBackStack("MDetail");
            ft.commit();
        }

    }
    /**
     * Replaces itself with a refreshed instance only when request code 1 returns the extra result
     * equal to "1".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if((requestCode == 1) && data != null && "1".equals(data.getStringExtra("result")))
        {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(CoreKIWIActivity.getkiwicontent_layout(), new Editiesfragment(true));
            ft.commit();
        }
    }

    /**
     * Handles replies to the index-less requests from onStoreLoaded. Each reply is cached in slot
     * count, its arrival order. A non-empty reply draws a row through setdata, which advances
     * count; an empty one advances it here, so every reply moves count by one.
     */
    @Override
    public void Onmagazineloaded(List<MagazineDetailDto> articles) {
        List<StoreDto> tempStoreList = mStoresList_magazine;
        Log.d("writem", "Onmagazineloaded: "+(articles != null ? articles.size() : 0));
        for(int i=0;articles != null && i<articles.size();i++){
            Log.d("writem", "Onmagazineloaded: "+"ID: "+articles.get(i).id);
            Log.d("writem", "Onmagazineloaded: "+"Title:: "+articles.get(i).title);
        }
        FileUtility.writemagazine(getActivity(),articles,count);
        if(articles!=null&&articles.size()>0){
            setdata(tempStoreList,articles);
        }else{
            count++;
        }


        // Once every store has replied, the blocking dialog closes two seconds later.
        if(count==tempStoreList.size()){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }, 2000);

        }
    }
    /**
     * Label in the download progress bar; shows remaining or failed download counts.
     */
    TextView textremaining;
    ProgressBar progressloader;
    LinearLayout progresshome;
    KiwiRowAdapter kiwiRowAdapter;
    public RecyclerView recyclerView;
    /**
     * Ensures the cache write and full row reload in Onmagazineloaded(list, id) run once, even if
     * more replies complete the map again.
     */
    boolean networkOneTimeLoader = false;
    /**
     * Inflates one store row into listview_ll, fills its first page and, when the store has more
     * than 8 magazines, wires the more link and the row's own click to page in more cells. The row
     * takes the current count as its index, and count is then advanced.
     */
    private void setdata(List<StoreDto> storeList, List<MagazineDetailDto> magazineList) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_listview_item, null);
            final TextView textView = (TextView) view.findViewById(R.id.listview_item_title);
            final TextView txtmore = (TextView) view.findViewById(R.id.listview_item_more);
            final HorizontalScrollView scrollview_main = (HorizontalScrollView)view.findViewById(R.id.scrollview_main);
            final LinearLayout hlv_ll = (LinearLayout) view.findViewById(R.id.hlv_ll);
            if(fontChangeManual&&fontsList.length>0){
                if(fontsList.length==1){
                    textRegular(textView);
                    textRegular(txtmore);
                }
                else{
                    textRegular(textView);
                    textBold(txtmore);
                }
            }
            if(KIWIConstants.showOnlyFirstHorizontalListInEdititesScreen){
                // In first-row-only mode, a non-blank custom string replaces the row title.
                if(!getResources().getString(R.string.custome_editites_first_row_string).trim().equals("")){
                    textView.setText(getResources().getString(R.string.custome_editites_first_row_string));
                }
            }

            if (magazineList.size() > more)
            {
                txtmore.setText(getResources().getString(R.string.content_meer));
                // Row and link carry the row index, so click handlers can reload that row's
                // magazines from the cache.
                txtmore.setTag(count);
                hlv_ll.setTag(count);
                txtmore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int tag = (Integer) view.getTag();
                        List<MagazineDetailDto> magazineList = FileUtility.getmagazine(getActivity(),tag);
                        int childCount = hlv_ll.getChildCount();
                        int lastIndex = childCount - 1;

                        // Clears the more link when fewer than 8 magazines remain beyond the
                        // current children, counting the more cell itself.
                        if (magazineList.size() - childCount < more) {
                            txtmore.setText("");
                        }
                        // Removes the trailing more cell, then clicks the row to append the next
                        // page. The scroll waits a second so it runs after the new cells are laid
                        // out.
                        hlv_ll.removeViewAt(lastIndex);
                        hlv_ll.performClick();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                scrollview_main.fullScroll(ScrollView.FOCUS_RIGHT);
                            }
                        }, 1000);
                    }
                });
                hlv_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int tag = (Integer) view.getTag();
                        // findViewWithTag checks the view itself first, and the row's tag is this
                        // index, so this returns the row layout that was clicked.
                        final LinearLayout hlv_ll = (LinearLayout) view.findViewWithTag(tag);
                        List<MagazineDetailDto> magazineList = FileUtility.getmagazine(getActivity(),tag);
                        add_data_magazine_more(magazineList, hlv_ll, tag);

                    }
                });
            }
            listview_ll.addView(view);
            add_data_magazine(magazineList, hlv_ll, count++ , txtmore);
    }
    /**
     * Builds the adapter and layout manager once; later calls hand the new stores and map to the
     * existing adapter. Cell taps go to magazine_detail_screen, and the adapter's download-status
     * callback does nothing here.
     */
    void reloadRecyclerView(List<StoreDto> tempStoreList, Map<String,  List<MagazineDetailDto>> dictionary){
        if(kiwiRowAdapter == null){
            kiwiRowAdapter = new KiwiRowAdapter(tempStoreList, getContext(), dictionary, new KiwiRowCellAdapter.CellClickListner(){

                @Override
                public void checkDownloadingStatus(MagazineDetailDto magazineObj, TextView textView, TextView bg, ImageView iv, LinearLayout llv, LinearLayout ll_download_or_not, int textId, int imageId) {

                }

                @Override
                public void onCellClicked(View v) {
                    magazine_detail_screen(v);
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(kiwiRowAdapter);
        }else {
            kiwiRowAdapter.setKiwiRowAdapter(tempStoreList,dictionary);
        }
    }

    /**
     * Appends the next page after the more cell has been removed. With 20 magazines and 7 shown,
     * minus is 13, so endNo = 7 + 8 - 1 = 14; cells 7 to 13 and a new more cell are added. On the
     * next call minus is 6, so endNo becomes 20 and no more cell is added.
     */
    private void add_data_magazine_more(List<MagazineDetailDto> magazineList, LinearLayout hlv_ll, int referencevalue) {
        int childCount = hlv_ll.getChildCount();
        int childlistSize = magazineList.size();
        int minus = childlistSize - childCount;

        int endNo = minus > more ? childCount + more - 1 : magazineList.size();

        for (; childCount < endNo; childCount++) {
            View view;
            if(!KIWIConstants.EditiesFragmentOnlyImageCell){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
            }else{
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
            }
            // Each new cell gets fresh text and image ids from the counters, so price replies can
            // find these exact views.
            Count= Count+1;
            imageCount= imageCount+1;
            hlv_ll.addView(view);
            ImageView img = (ImageView) view.findViewById(R.id.list_item_hlv);
            final TextView textView = (TextView) view.findViewById(R.id.hlv_item_text_type);
            textView.setId(Count);
            final TextView txtbg = (TextView) view.findViewById(R.id.hlv_item_text_bg);
            final ImageView imgY = (ImageView) view.findViewById(R.id.imageview_bg);
            imgY.setId(imageCount);

            RelativeLayout Cr = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            LinearLayout ll_download_or_not = (LinearLayout) view.findViewById(R.id.ll_download_or_not);

            final String imageUrl = magazineList.get(childCount).thumbnail;

            // Sets the label at once and may ask the price service, which updates the label later
            // through the ids.
            checkDownloadingStatus(magazineList.get(childCount), textView, txtbg, imgY, hlv_ll, ll_download_or_not, Count, imgY.getId());

            // Setting tag to perform operation on them(open magazine) based on this tag Value
            textView.setTag(childCount + "," + referencevalue);
            img.setTag(childCount + "," + referencevalue);

            if(fontChangeManual&&fontsList.length>0) {
                if(fontsList.length==1){
                    textRegular(textView);
                    textRegular(txtbg);
                }
                else{
                    textRegular(textView);
                    textBold(txtbg);
                }
            }
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    magazine_detail_screen(view);
                }
            });
            ll_download_or_not.setTag(childCount+","+referencevalue);
            // The fragment's onClick handles every download or read button.
            ll_download_or_not.setOnClickListener(this);

            CommonUtilityKIWI.cacheLoadingImage(getActivity(), String.valueOf(magazineList.get(childCount).id), img);

        }
        // The more cell's own tag is unused by its listener, which clicks the row so the row's tag
        // picks the cache slot.
        if(minus > more){
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
            RelativeLayout Cr = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            Cr.setTag(childlistSize);
            Cr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();
                }
            });
            hlv_ll.addView(view);
        }
    }


    /**
     * Draws a row's first page: all magazines when there are at most 8, otherwise 7 cells plus a
     * more cell. For example, 5 magazines give 5 cells, and 12 give 7 cells and a more cell.
     */
    private void add_data_magazine(List<MagazineDetailDto> magazineList, LinearLayout hlv_ll, int referencevalue_, TextView txtmore) {
        int endNo = magazineList.size() > more ? more - 1 : magazineList.size();

        for (int i = 0; i < endNo; i++) {
            View view;
            if(!KIWIConstants.EditiesFragmentOnlyImageCell){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
            }else{
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
            }
            Count= Count+1;
            imageCount= imageCount+1;
            hlv_ll.addView(view);
            final ImageView img = (ImageView) view.findViewById(R.id.list_item_hlv);
            final TextView textView = (TextView) view.findViewById(R.id.hlv_item_text_type);
            textView.setId(Count);
            final TextView txtbg = (TextView) view.findViewById(R.id.hlv_item_text_bg);
            final ImageView imgY = (ImageView) view.findViewById(R.id.imageview_bg);
            imgY.setId(imageCount);

            RelativeLayout Cr = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            LinearLayout ll_download_or_not = (LinearLayout) view.findViewById(R.id.ll_download_or_not);

            final String imageUrl = magazineList.get(i).thumbnail;

            checkDownloadingStatus(magazineList.get(i), textView, txtbg, imgY, hlv_ll, ll_download_or_not, Count, imgY.getId());

            // Setting tag to perform operation on them(open magazine) based on this tag Value
            textView.setTag(i + "," + referencevalue_);
            img.setTag(i + "," + referencevalue_);

            if(fontChangeManual&&fontsList.length>0) {
                if(fontsList.length==1){
                    textRegular(textView);
                    textRegular(txtbg);
                }
                else{
                    textRegular(textView);
                    textBold(txtbg);
                }
            }

            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    magazine_detail_screen(view);
                }
            });
            ll_download_or_not.setTag(i+","+referencevalue_);
            ll_download_or_not.setOnClickListener(this);
            CommonUtilityKIWI.cacheLoadingImage(getActivity(), String.valueOf(magazineList.get(i).id), img);

        }

        // If there are more magazines than shown, add a more button
        if (magazineList.size() > more) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
            RelativeLayout Cr = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            // Tagged with the row index so the click can reload that row's magazines from the
            // cache.
            Cr.setTag(referencevalue_);
            Cr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int tag = (Integer) view.getTag();
                    List<MagazineDetailDto> magazineList = FileUtility.getmagazine(getActivity(),tag);
                    int childCount = hlv_ll.getChildCount();
                    int lastIndex = childCount - 1;

                    // Same check as the row's more link: clears it when fewer than 8 magazines
                    // remain beyond the current children.
                    if (magazineList.size() - childCount < more) {
                        txtmore.setText("");
                    }
                    hlv_ll.removeViewAt(lastIndex);
                    hlv_ll.performClick();
                }
            });
            hlv_ll.addView(view);
        }

    }

    /**
     * Opens the detail screen for a cell whose tag reads "position,storeIndex". It counts an ad
     * screen view first and adds the detail fragment with a back stack entry. A bad tag is caught
     * and logged.
     */
    private void magazine_detail_screen(View view) {
        try {

            CoreKIWIActivity.checkAdScreenCount();
            String S = (String) view.getTag();
            String[] tagslpit = S.split(",");
            String S1 = tagslpit[0];
            String S2 = tagslpit[1];
            Log.d("edities", "magazine_detail_screen: S1:: "+S1+" S2:: "+S2);
            FragmentTransaction ft = CoreKIWIActivity.fragmentManager.beginTransaction();
            ft.add(CoreKIWIActivity.getkiwicontent_layout(),
                    new MagazineDetailFragmentKIWI(true, Integer.valueOf(S1), Integer.valueOf(S2)), "MDetail");
            ft.addToBackStack("MDetail");
            ft.commit();
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "magazine_detail_screen: EXC: "+e);
        }
    }

    /**
     * Sets a cell label in three cases: a magazine whose key "magazine_<id>" is in the downloading
     * map shows the downloading text. One with no price or "-1" shows its list price and, when
     * online, asks the price service for a fresh one. Any other magazine uses its stored newPrice.
     */
    private void checkDownloadingStatus(MagazineDetailDto magazineObj, final TextView textView, final TextView bg, final ImageView iv, final LinearLayout llv, final LinearLayout ll_download_or_not, int textId, int imageId)
    {
         /* Checking weather magazine is downloading or not */
        HashMap magazineDownloadingHashMap = FileUtility.getDownloadMagazineHashmap(Core.getInstance()
                .getCoreSetup().getAppContext());
        if ((magazineDownloadingHashMap != null) && (magazineDownloadingHashMap.containsKey("magazine_" + magazineObj.id))) {
            textView.setText(R.string.downloading);
        }
         /* Checking weather magazine has Price or not */
        else if (magazineObj.newPrice == null || magazineObj.newPrice.equals("-1")) {
            setValidText(magazineObj, false, textView, bg, iv, llv, ll_download_or_not, textId, imageId);
            if (InternetUtility.isInternetAvailable(getActivity())) {
                getUpdatedPrice(magazineObj, textView, bg, iv, llv, ll_download_or_not, textId, imageId);
            }
        } else {
            setValidText(magazineObj, true, textView, bg, iv, llv, ll_download_or_not, textId, imageId);
        }
    }

    /**
     * Same price check as checkDownloadingStatus but leaves the views alone; a missing or "-1"
     * price only leads to a fresh newPrice when online.
     */
    private void checkDownloadingStatusNoUiUpdate(MagazineDetailDto magazineObj)
    {
         /* Checking weather magazine is downloading or not */
        HashMap magazineDownloadingHashMap = FileUtility.getDownloadMagazineHashmap(Core.getInstance()
                .getCoreSetup().getAppContext());
        if ((magazineDownloadingHashMap != null) && (magazineDownloadingHashMap.containsKey("magazine_" + magazineObj.id))) {
        }
         /* Checking weather magazine has Price or not */
        else if (magazineObj.newPrice == null || magazineObj.newPrice.equals("-1")) {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                getUpdatedPriceNoUiUpdate(magazineObj);
            }
        } else {

        }
    }

    /**
     * The service answers through a Messenger to this Handler, which is bound to the looper of the
     * calling thread. The reply's newPrice is copied into the original object; the zero ids are
     * not used.
     */
    private void getUpdatedPriceNoUiUpdate(final MagazineDetailDto magazineObj) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bundle data = message.getData();
                MagazineDetailDto obj = (MagazineDetailDto) data.get("download_object");
                int id = data.getInt("id", -1);
                int imgId = data.getInt("imgid", -1);

                magazineObj.newPrice = obj.newPrice;
            }
        };

        Intent intent = new Intent(getActivity(), GetPriceService.class);
        intent.putExtra("messenger", new Messenger(handler));
        intent.putExtra("magazine_position", -1);
        intent.putExtra("download_object",magazineObj);
        intent.putExtra("id", 0);
        intent.putExtra("imgid", 0);

        getActivity().startService(intent);
    }
    /**
     * Sends the cell's text and image ids with the request, so the reply can find those views
     * again by id and relabel them as a valid price.
     */
    private void getUpdatedPrice(final MagazineDetailDto magazineObj, final TextView textView, final TextView bg, final ImageView iv, final LinearLayout llv, final LinearLayout ll_download_or_not, int textId, int imageId) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bundle data = message.getData();
                MagazineDetailDto obj = (MagazineDetailDto) data.get("download_object");
                int id = data.getInt("id", -1);
                int imgId = data.getInt("imgid", -1);

                magazineObj.newPrice = obj.newPrice;
                setValidText(obj, true, textView, bg, iv, llv, ll_download_or_not, id, imgId);
            }
        };

        Intent intent = new Intent(getActivity(), GetPriceService.class);
        intent.putExtra("messenger", new Messenger(handler));
        intent.putExtra("magazine_position", -1);
        intent.putExtra("download_object",magazineObj);
        intent.putExtra("id", textId);
        intent.putExtra("imgid", imageId);

        getActivity().startService(intent);
    }

    /**
     * Picks a cell's label. A magazine counts as downloaded when index.xml and the PDF exist and
     * its id is in previouslyDownloadedMagazines; then version.txt decides read or update.
     * Otherwise the price string decides login-to-download, free download or buy with price. Views
     * found by id in the activity are preferred, with the passed views as fallback.
     */
    private void setValidText(MagazineDetailDto magazineObj, boolean isPriceIsValid, TextView textView, TextView bg, ImageView iv, LinearLayout llv, LinearLayout ll_download_or_not, int textId, int imageId) {
        if (getActivity() != null && magazineObj != null) {
            String magazineFolderPath = CoreConstant.getMagazineFolder(magazineObj.id);
            String indexFilePath = magazineFolderPath + "/index.xml";
            String magazinePdfFile = magazineFolderPath + "/" + magazineObj.id + ".pdf";
            String versionNumberFilePath = magazineFolderPath + "/version.txt";

            File indexFile = new File(indexFilePath);
            File mainPdf = new File(magazinePdfFile);
            File versionTxtFile = new File(versionNumberFilePath);

            boolean isDownloaded = true;
            // Refreshes the downloaded list from the cache when the files exist, so a download
            // that just finished is counted.
            if (indexFile.exists() && mainPdf.exists()) {
                updatePreviouslyDownloadedMagazines();
            }

            Log.e("EditiesFragemnt", "previouslyDownloadedMagazines: aboveif" + previouslyDownloadedMagazines.size());
            if (!(previouslyDownloadedMagazines.size() > 0)) {
                isDownloaded = false;
            } else {
                boolean found = false;
                for (MagazineDetailDto magazineDetailDto : previouslyDownloadedMagazines) {
                    if (magazineObj.id == magazineDetailDto.id) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    isDownloaded = true;
                } else {
                    isDownloaded = false;
                }
            }

            if (indexFile.exists() && mainPdf.exists() && isDownloaded) {
                String version = null;
                // version.txt must hold a decimal integer; other content makes parseInt throw.
                // When the file is missing, version stays null and the label keeps its current
                // text.
                if (versionTxtFile.exists()) {
                    version = FileUtility.readFromFile(versionTxtFile);
                }

                if (version != null) {
                    int currentVersion = Integer.parseInt(version.trim());
                    if (magazineObj.version == currentVersion) {
                        TextView tView = (TextView) getActivity().findViewById(textId);
                        if(fontChangeManual&&fontsList.length>0&&tView != null)
                        {
                            textRegular(tView);
                        }
                        if (tView != null) {
                            tView.setText(getString(R.string.read));
                        } else {
                            textView.setText(getString(R.string.read));
                        }

                        ImageView imgView = (ImageView)getActivity().findViewById(imageId);
                        if (imgView != null) {
                            imgView.setColorFilter(getResources().getColor(R.color.download_color));
                        } else {
                            iv.setColorFilter(getResources().getColor(R.color.download_color));
                        }

                    } else {

                        textView.setText(getString(R.string.update));
                        iv.setColorFilter(getResources().getColor(R.color.update_color));
                    }
                }
                Log.e("EditiesFragemnt", "version: " + version);
            } else {
                String str;
                // A valid price uses newPrice only when API price checks are on; an invalid one
                // always falls back to the list price.
                if (isPriceIsValid) {
                    if (!CoreConstant.validateAPIPrices) {
                        str = magazineObj.price;
                    } else {
                        str = magazineObj.newPrice;
                    }
                } else {
                    str = magazineObj.price;
                }

                if (magazineObj.checkNegative(str)) {
                    TextView tView = (TextView) getActivity().findViewById(textId);
                    if(fontChangeManual&&fontsList.length>0&&tView != null)
                    {
                        textRegular(tView);
                    }
                    if (tView != null) {
                        tView.setText(getString(R.string.download_login));
                    } else {
                        textView.setText(getString(R.string.download_login));
                    }
                } else if (magazineObj.checkFree(str)) {
                    TextView tView = (TextView) getActivity().findViewById(textId);
                    if(fontChangeManual&&fontsList.length>0&&tView != null)
                    {
                        textRegular(tView);
                    }
                    if (tView != null) {
                        tView.setText(getString(R.string.download));
                    } else {
                        textView.setText(getString(R.string.download));
                    }
                } else {
                    TextView tView = (TextView) getActivity().findViewById(textId);
                    if(fontChangeManual&&fontsList.length>0)
                    {
                        if (tView != null) textRegular(tView);
                        textRegular(textView);
                    }
                    if (tView != null) {
                        tView.setTextSize(12);
                        tView.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(str));
                        Log.e("priceigs", tView.getText().toString());
                    } else {
                        textView.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(str));
                    }
                }

            }
            // Copies the label into the button's content description, which onClick compares with
            // the read label.
            ll_download_or_not.setContentDescription(textView.getText().toString());
        }
    }


    /**
     * Collects the replies from initializeApiCall by store index. When the map holds one entry per
     * store, and only once, a worker thread rewrites the stores and each index's list to the
     * cache. It then reloads the rows on the main thread and requests content lists for the
     * magazines in the reply that completed the map.
     */
    @Override
    public void Onmagazineloaded(List<MagazineDetailDto> articles, int id) {
        Log.d("write", "Onmagazineloaded: "+(articles != null ? articles.size() : 0));
        final List<StoreDto> tempStoreList = mStoresList_magazine;
        if(articles!=null&&articles.size()>0){
            dictionary.put(""+id, articles);
        }else{
            dictionary.put(""+id, null);
        }
        if(dictionary.size() == tempStoreList.size()){
            Handler handler = new Handler(Looper.getMainLooper());
            if(networkOneTimeLoader){
                return;
            }
            networkOneTimeLoader = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Write data to cache
                    FileUtility.writeStores(getContext(),tempStoreList);
                    // Keys "0" to "n-1" match the indexes sent by initializeApiCall, so each list
                    // goes back to its own cache slot.
                    for(int i=0;i<dictionary.size();i++){
                        FileUtility.writemagazine(getActivity(),dictionary.get(""+i),i);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("Errorinloading", "RecyclerKiller");
                            reloadRecyclerView(mStoresList_magazine,dictionary);
                            for(int j=0;articles != null && j<articles.size();j++) {
                                final long magID = articles.get(j).id;
                                Article.startLoadingmagazine_contentlistThread(CoreApiConstants.getarticlelist(magID), Editiesfragment.this,magID);

                            }
                        }
                    });
                }
            }).start();

        }
    }


    /**
     * Writes a magazine's content list to the file cache on a worker thread, keyed by the magazine
     * id.
     */
    @Override
    public void Onmagazinecontentloaded(List<MagazineDetailcontentDto> articles, final long id) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtility.writemagazinecontent(getActivity(),articles,id);

            }
        }).start();
    }

    /**
     * Shows the download manager as a dialog fragment tagged downloadManager.
     */
    void launchDownloadManager(){
        DownloadManagerFragment fragment = new DownloadManagerFragment();
        fragment.show(getFragmentManager().beginTransaction(), "downloadManager");
    }

    @Override
    public void onMagazineContentDownloaded(boolean isSuccess, MagazineDetailDto magazine) {

    }

    /**
     * Updates the download bar only while visible. With failed downloads and nothing queued, it
     * shows the failed count at zero progress. Otherwise it hides the bar when the queue is empty,
     * or shows the remaining count and the given progress; for example, 3 queued at 40 gives "3
     * remaining" and the bar at 40.
     */
    @Override
    public void onMagazineContentDownloadingProgress(int progress) {
        if(!isVisible()){
            return;
        }
        Log.d("downloading","Its me Edities Now");
        if(QueueHandler.shared.getFromQueue() == null){
            progresshome.setVisibility(View.GONE);

        }else{
            progresshome.setVisibility(View.VISIBLE);
        }
        // This local count is the queue size and shadows the row-index field.
        int count = QueueHandler.shared.getQueueCount();
        if(QueueHandler.shared.getFailedDownloadsList() != null){
            if(QueueHandler.shared.getFailedDownloadsList().size() >= 1 && count == 0){
                progresshome.setVisibility(View.VISIBLE);
                textremaining.setText(QueueHandler.shared.getFailedDownloadsList().size()+" "+getResources().getString(R.string.downloading_progress_failed));
                progressloader.setProgress(0);
                return;
            }
        }

        if(count == 0){
            progresshome.setVisibility(View.GONE);

        }else{
            textremaining.setText(count+" "+getResources().getString(R.string.downloading_progress_remaining));
            progressloader.setProgress(progress);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();
    }

    /**
     * When screen recording is enabled, logs a Firebase screen_view event with a fixed screen name
     * and this class's simple name.
     */
    private void recordScreenView(){
        if(KIWIConstants.enableRecordScreen){
            FirebaseAnalytics firebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle parameter = new Bundle();
            parameter.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Edities Screen");
            parameter.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, parameter);
            Log.d("mytag", "onResume: Screen Recorded");
        }
    }
}
