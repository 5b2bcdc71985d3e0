/*
 * Builds a screen with a top area (an ad, or rotating banners) above one horizontal row of
 * magazines per store, with a label on each magazine cell saying whether it can be read, updated,
 * bought or downloaded. onCreateView starts the ad load, which ends in initView, and a store load
 * in a thread, whose callback saves the stores and calls initializeApiCall. That method requests
 * magazines per store index; the indexed Onmagazineloaded collects every reply and then builds the
 * rows in order through OnmagazineloadedLoop, setdata and add_data_magazine. Each cell goes
 * through checkDownloadingStatus and, when online, GetPriceService, which relabels it later by
 * view id. State shared across these steps: count (rows finished, used to dismiss the progress
 * dialog), Count and imageCount (generated view ids) and the "index,row" tags read by the click
 * handlers.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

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
import com.ee.jaldatix.core.task.AsyncBitmapCallback;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.CustomImageDownload;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.adapters.HomeAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.views.SwipeGestureDetector;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.jaldatix.dto.ArticleDTO;

/**
 * Implements the Store, MagazineFilter and Article loader callbacks so the fragment itself can be
 * passed as the listener to each loader, and View.OnClickListener so it can handle clicks on each
 * cell's download/read area.
 */
public class EditiesfragmentWithOnlyTopItem extends Fragment implements Store.OnStoreLoadedListener,
        MagazineFilter.OnMagazineFilterLoadedListener, Article.OnArticleLoadedListener, View.OnClickListener, Article.Onmagazineloaded, Article.OnmagazineloadedExtended, Article.Onmagazinecontentloaded {

    private CoreSetup setup;

    private TextView emptyView;
    private ProgressDialog progressDialog;
    private LinearLayout listview_ll;


    private ListView home_listview;
    /**
     * Stores that get a row. In initializeApiCall this is emptied and refilled from the saved
     * copy.
     */
    private List<StoreDto> mStoresList;
    /**
     * Refers to the same list object as mStoresList once loading starts, so the magazine callbacks
     * can map a reply index to a store title.
     */
    private List<StoreDto> mStoresList_magazine;
    HomeAdapter homeAdapter;
    private String currentCategoryTitle;
    private ImageView shadow_divider;
    private ViewFlipper mViewFlipper;
    private GestureDetector detector;
    private ImageView bannerIv;
    View rootView;
    /**
     * When there is no top ad, decides whether the flipper shows banners or is hidden.
     */
    boolean banner_show = KIWIConstants.BannerOn;
    /**
     * Local banner images, used instead of bannerImageUrl when
     * CoreConstant.Magazine_ShowBannerLocally is set.
     */
    private int[] bannerImagesDrawable = {R.drawable.magazine_banner1, R.drawable.magazine_banner2};
    private String[] bannerImageUrl = new String[]{CoreConstant.Magazine_BannerURL + "/01.png",
            CoreConstant.Magazine_BannerURL + "/02.png",
            CoreConstant.Magazine_BannerURL + "/03.png",
            CoreConstant.Magazine_BannerURL + "/04.png",
            CoreConstant.Magazine_BannerURL + "/05.png"};
    private List<AdDTO> _ads = new ArrayList<AdDTO>();

    private LinearLayout ad_bottomLL = null;
    private String magazineUrl = null;
    /**
     * Number of store rows handled so far. The non-indexed path uses it as the current row index
     * for the title, tag and cache slot. Both paths compare it with the store count to decide when
     * to dismiss the progress dialog.
     */
    private int count = 0;
    private boolean local = false;
    /**
     * Magazines recorded as downloaded. A cell shows read/update only if its id appears here and
     * its files exist on disk.
     */
    private List<MagazineDetailDto> previouslyDownloadedMagazines = new ArrayList<MagazineDetailDto>();
    /**
     * Row threshold. A row with more than 8 magazines first shows 7 cells plus a "more" cell, and
     * later batches add 7 at a time.
     */
    private int more = 8;
    /**
     * Counter for generated ids of the type label in each cell. The first cell gets 5001, and
     * setValidText finds the label again with findViewById after an asynchronous price reply.
     */
    private int Count = 5000;
    /**
     * Counter for generated ids of each cell's background image, kept in a separate range from
     * Count. The first cell gets 15001.
     */
    private int imageCount = 15000;


    /**
     * Fragments are recreated by the framework through a public no-argument constructor, so this
     * one must stay.
     */
    public EditiesfragmentWithOnlyTopItem() {
    }

    private boolean refresh = false;

    /**
     * Stores the refresh flag. onActivityResult builds the replacement screen with this
     * constructor and true.
     */
    public EditiesfragmentWithOnlyTopItem(boolean refresh) {
        this.refresh = refresh;
    }

    /**
     * On either orientation, ads are fetched again and the top area is rebuilt on rootView.
     * setFlipperImage then recomputes the banner height from the new display width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AdManager.loadAdsLate(new AdLoadedListener() {
                @Override
                public void onLoadCompleted() {
                    initView(rootView);
                }
            });
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            AdManager.loadAdsLate(new AdLoadedListener() {
                @Override
                public void onLoadCompleted() {
                    initView(rootView);
                }
            });
        }
    }

    /**
     * Returns the inflated view at once. The ads, stores and magazines arrive later through
     * callbacks, which fill the top area and the row container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.edities_fragment, container, false);
        rootView = view;
        mViewFlipper = (ViewFlipper) view.findViewById(R.id.view_flipper);
        emptyView = (TextView) view.findViewById(R.id.magazine_gv_empty);
        listview_ll = (LinearLayout) view.findViewById(R.id.listview_ll);
        // The counters are reset so that a recreated view starts rows at 0 and generated ids at
        // 5001 and 15001 again.
        count = 0;
        Count = 5000;
        imageCount = 15000;

        home_listview = (ListView) view.findViewById(R.id.home_listview);
        shadow_divider = (ImageView) view.findViewById(R.id.shadow_divider);
        if (CoreConstant.ShadowsDisabled)
            shadow_divider.setVisibility(View.GONE);

        // The dialog is only created here. initializeApiCall shows it, and the magazine callbacks
        // dismiss it after every row is handled.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(getResources().getString(R.string.plese_wait));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        setup = Core.getInstance().getCoreSetup();

        // initView runs only after the ads have loaded, because it asks AdManager which ads belong
        // on this screen.
        AdManager.loadAdsLate(new AdLoadedListener() {
            @Override
            public void onLoadCompleted() {
                initView(view);
            }
        });

        // Done before any cell is built, so setValidText can compare against the current
        // downloaded list.
        updatePreviouslyDownloadedMagazines();

        Store.startLoadingStoresInThread(
                CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()),
                new Store.OnStoreLoadedListener() {
                    @Override
                    public void onStoreLoaded(List<StoreDto> stores) {
                        // The stores are written before initializeApiCall, because that method
                        // reads them back with FileUtility.getStores.
                        FileUtility.writeStores(getContext(), stores);
                        mStoresList = stores;
                        initializeApiCall();
                    }
                });

        return view;
    }



    /**
     * Empties the fetched list and refills it from the saved copy. When
     * showOnlyFirstHorizontalListInEdititesScreen is set and the copy is non-empty, only the first
     * store is kept; otherwise the list stays empty and no rows are requested. Online, it shows
     * the dialog and requests each store's magazines tagged with its index. Offline, it builds
     * rows from cached magazine lists and shows the no-internet alert.
     */
    void initializeApiCall() {

        mStoresList.clear();
        List<StoreDto> localstorelistSt = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
        if (KIWIConstants.showOnlyFirstHorizontalListInEdititesScreen && localstorelistSt.size() > 0)
        {
            mStoresList.add(localstorelistSt.get(0));
        }



        if (InternetUtility.isInternetAvailable(getActivity())) {
            if (mStoresList != null)
            {
                if (mStoresList.size() >= 1)
                    progressDialog.show();

                for (int i = 0; i < mStoresList.size(); i++)
                {
                    // Shares the list with the magazine callbacks, which look up stores by the
                    // reply index.
                    mStoresList_magazine = mStoresList;
                    magazineUrl = CoreApiConstants.getMagazines(mStoresList_magazine.get(i).storeKey);
                    // The index i travels with the request so the indexed Onmagazineloaded can
                    // file each reply under its store and build rows in store order, whatever
                    // order the threads finish in.
                    Article.startLoadingArticles_returnThread(magazineUrl, i, this);
                }
            }
            else
            {
                // Without a store list, stores are requested again with this fragment as listener,
                // which continues in onStoreLoaded.
                Store.startLoadingStores(CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()),this);
                Route.startLoadingRoutes(
                        CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 4, false));
                progressDialog.show();
            }
        }
        else
        {
            if (mStoresList != null) {
                for (int i = 0; i < mStoresList.size(); i++) {
                    // Cached lists are read by store index. An empty cache leaves that store
                    // without a row, and setdata takes the title from the store at count.
                    List<MagazineDetailDto> magazineDTO = FileUtility.getmagazine(getActivity(), i);
                    if (magazineDTO.size() > 0) {
                        setdata(mStoresList, magazineDTO);
                    }
                }
            }
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }
    }


    /**
     * A missing list becomes an empty one, so the size checks and loops in setValidText need no
     * null test.
     */
    private void updatePreviouslyDownloadedMagazines() {
        // update the list of downloaded magazines
        List<MagazineDetailDto> downloadedMagazineList = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
        previouslyDownloadedMagazines = downloadedMagazineList == null ? new ArrayList<MagazineDetailDto>() : downloadedMagazineList;
        Log.e("EditiesFragemnt", "previouslyDownloadedMagazines: " + previouslyDownloadedMagazines.size());
    }

    /**
     * Fills the top area. An ad at position 0 replaces the flipper's content; otherwise banners
     * are shown when banner_show is set, and the flipper is hidden when it is not. An ad at
     * position -1 is added to ad_bottomLL when that layout is non-null.
     */
    private void initView(View view) {
        _ads = AdManager.getAdsForScreen(AdDTO.AdScreen.KiwiMagazines);

        AdPosition topAad = AdManager.isAdOnPosition(_ads, 0);
        AdPosition bottomAad = AdManager.isAdOnPosition(_ads, -1);

        if (bottomAad.hasAd && ad_bottomLL != null) {
            ad_bottomLL.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), (ViewGroup) view, bottomAad.ad, getActivity(), true, true));
            ad_bottomLL.setVisibility(View.VISIBLE);
        }

        Log.e("EditiesFrgament", "topAd: " + topAad);

        // setting top ad
        if (topAad.hasAd) {
            // Clears earlier children so that repeated calls, such as after a rotation, do not
            // stack ads in the flipper.
            mViewFlipper.removeAllViews();
            mViewFlipper.setVisibility(View.VISIBLE);
            try {
                mViewFlipper.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), (ViewGroup) view, topAad.ad, getActivity(), true));
            } catch (Exception e) {
                Log.e("mViewFlipper", "mViewFlippered");
            }
        } else {
            // setting top banner
            if (banner_show) {

                if (CoreConstant.Magazine_ShowBannerLocally) {

                    // Each local drawable uses a fixed ratio of 2.66, so on a 1080 px wide display
                    // the flipper is 1080 / 2.66 = 406 px tall.
                    for (int i = 0; i < bannerImagesDrawable.length; i++) {
                        bannerIv = new ImageView(getActivity());
                        bannerIv.setBackgroundResource(bannerImagesDrawable[i]);
                        setFlipperImage(bannerIv, 2.66f);
                    }
                } else {
                    boolean IsInternet = InternetUtility.isInternetAvailable(getActivity());
                    for (int i = 0; i < bannerImageUrl.length; i++) {
                        CustomImageDownload customImageDownload = new CustomImageDownload();
                        // Each banner URL is fetched, and a null bitmap is skipped. The ratio
                        // comes from the real image: a 1200x450 bitmap gives 2.667, so a 1080 px
                        // display gets a height of 405 px.
                        customImageDownload.Download(bannerImageUrl[i], IsInternet, new AsyncBitmapCallback() {
                            public void onComplete(Bitmap bitmap) {
                                if (bitmap == null)
                                    return;
                                int imageWidth = bitmap.getWidth();
                                int imageHeight = bitmap.getHeight();
                                ImageView imageView = new ImageView(getActivity());
                                imageView.setImageBitmap(bitmap);
                                setFlipperImage(imageView, (float) imageWidth / imageHeight);
                            }
                        });
                    }
                }
            } else {
                mViewFlipper.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sizes the flipper to the full display width and a height of width / CROP_FACTOR, adds the
     * image, starts automatic sliding at CoreConstant.Magazine_Banner_FilpInterval and routes
     * touches to a swipe detector. Since it runs once per banner, the layout size, animations and
     * touch listener are set again on every call, so the last image's ratio decides the height.
     */
    private void setFlipperImage(ImageView image, float CROP_FACTOR) {
        WindowManager wm = (WindowManager) Core.getInstance().getCoreSetup().getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int DEVICE_WIDTH = size.x;


        int iv_requiredHeight = (int) (DEVICE_WIDTH / CROP_FACTOR);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DEVICE_WIDTH, iv_requiredHeight);
        mViewFlipper.setLayoutParams(layoutParams);

        mViewFlipper.addView(image);
        mViewFlipper.setAutoStart(true);

        // flip time
        mViewFlipper.setFlipInterval(CoreConstant.Magazine_Banner_FilpInterval);
        //set the animation

        Animation in = AnimationUtils.loadAnimation(getActivity(), R.anim.left_in);
        Animation out = AnimationUtils.loadAnimation(getActivity(), R.anim.left_out);
        mViewFlipper.setInAnimation(in);
        mViewFlipper.setOutAnimation(out);
        mViewFlipper.startFlipping();
        detector = new GestureDetector(new SwipeGestureDetector(getActivity(), mViewFlipper));
        // Add the swipe gesture detection into the view
        mViewFlipper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                // Returning true consumes the event, including ACTION_DOWN, so the flipper keeps
                // receiving the rest of each gesture for the swipe detector.
                return true;
            }
        });
    }

    /**
     * Saves the stores, starts the edition filter chain, then starts a magazine request for each
     * store. The calling thread pauses 100 ms between requests. A null list skips the loop.
     */
    @Override
    public void onStoreLoaded(List<StoreDto> storeDTOList) {
        mStoresList = storeDTOList;
        mStoresList_magazine = storeDTOList;
        FileUtility.writeStores(Core.getInstance().getCoreSetup().getAppContext(),storeDTOList);
        loadAllData();

        if (storeDTOList != null){
            for (int i = 0; i < storeDTOList.size(); i++){
                magazineUrl = CoreApiConstants.getMagazines(mStoresList_magazine.get(i).storeKey);
                    Article.startLoadingArticles_returnThread(magazineUrl, this);
                SystemClock.sleep(100);
            }
        }
    }
    /**
     * Only starts the filter load. onMagazineFilterLoaded continues the chain with per-category
     * article requests.
     */
    private void loadAllData() {
        // this will load categories then articles after that
        MagazineFilter.startLoadingFilters(MagazineFilter.CategoryType.EDITION, this);
    }

    /**
     * Saves the edition filters, then requests page 1 of articles for each entry in
     * CoreConstant.categories. The replies come back through onArticleLoaded.
     */
    @Override
    public void onMagazineFilterLoaded(List<MagazineFilterDto> filters) {
        MagazineFilter.setFilters(Core.getInstance().getCoreSetup().getAppContext(), filters, MagazineFilter.CategoryType.EDITION);
        for (int i = 0; i < CoreConstant.categories.length; i++) {
            String url = CoreApiConstants.getCategoryArticleURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreConstant.categories[i]);
            Log.e("here", "magazine filter "+url);
            Article.startLoadingArticlesUsingThread(1,url, this);
        }
    }

    @Override
    public void onArticleLoaded(int totalCount, List<ArticleDTO> articleDTOList) {

    }

    /**
     * Handles clicks on a cell's download/read area. Its tag is "index,row", so "3,0" means the
     * fourth magazine of the first row. setValidText copied the cell label into the content
     * description. If that equals the "read" string, the magazine is opened from the cached list
     * for that row; any other label opens the detail fragment over the content area.
     */
    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();

        String s1 = tag.split(",")[0];
        String s2 = tag.split(",")[1];
        String s3 = String.valueOf(v.getTag());
        Log.e("child", "s1= " + s1);
        Log.e("child", "s2 = " + s2);

        String type = String.valueOf(v.getContentDescription());
        if (type.equals(getString(R.string.read))) {
            // 1. read The magazine
            List<MagazineDetailDto> magazineDTO = FileUtility.getmagazine(getActivity(), Integer.parseInt(s2));
            CommonUtility.openMagazine(getActivity(), magazineDTO.get(Integer.parseInt(s1)).id, CoreConstant.getMagazineFolder(), "0");
        } else {
            // 2. download magazine
            try {
                // Uses the activity's shared fragment manager and adds the detail fragment to the
                // back stack, so Back returns to this screen. Failures are only logged.
                FragmentTransaction transaction = CoreKIWIActivity.fragmentManager.beginTransaction();
                MagazineDetailFragmentKIWI bottomSheetDialogFragment = new MagazineDetailFragmentKIWI(true, Integer.valueOf(s1), Integer.valueOf(s2));
                transaction.add(CoreKIWIActivity.getkiwicontent_layout(), bottomSheetDialogFragment, "MDetail");
                transaction.addToBackStack("MDetail");
                transaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "magazine_detail_screen: EXC: " + e);
            }
        }
    }

    /**
     * When request 1 returns result "1", this screen is replaced with a new instance built with
     * refresh true, so rows and labels are rebuilt from scratch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            String result = data.getStringExtra("result");
            if (result.equals("1")) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                EditiesfragmentWithOnlyTopItem eDfragment = new EditiesfragmentWithOnlyTopItem(true);
                ft.replace(CoreKIWIActivity.getkiwicontent_layout(), eDfragment);
                ft.commit();
            }
        }
    }


    /**
     * Handles a magazine reply without an index. The list is cached under slot count before
     * setdata advances it, so the slot matches the row index. An empty reply only advances count.
     * After the last store, the dialog is dismissed 2 s later if it is still showing.
     */
    @Override
    public void Onmagazineloaded(List<MagazineDetailDto> magazineDTO) {


        List<StoreDto> mStoresList = mStoresList_magazine;
        FileUtility.writemagazine(getActivity(), magazineDTO, count);
        if (magazineDTO != null && magazineDTO.size() > 0) {
                setdata(mStoresList, magazineDTO);
        } else {
            count++;
        }
        if (count == mStoresList.size()) {
            Handler progressHandler = new Handler();
            progressHandler.postDelayed(new Runnable() {
                public void run() {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }, 2000);
        }
    }

    /**
     * Builds one row for the store at count. The title can be replaced by the custom first-row
     * string when that flag is set and the string is not blank. With more than 8 magazines, the
     * "more" text and the row are tagged with the row index, and their click handlers append
     * further batches. The row is added to the container before its first cells are filled.
     */
    private void setdata(List<StoreDto> mStoresList, List<MagazineDetailDto> magazineList) {


        View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.home_listview_item, null);
        TextView textView = (TextView) view1.findViewById(R.id.listview_item_title);
        TextView txtmore = (TextView) view1.findViewById(R.id.listview_item_more);
        final HorizontalScrollView scrollview_main = (HorizontalScrollView) view1.findViewById(R.id.scrollview_main);
        final LinearLayout hlv_ll = (LinearLayout) view1.findViewById(R.id.hlv_ll);

        textView.setText(mStoresList.get(count).storeTitle);
        if (KIWIConstants.showOnlyFirstHorizontalListInEdititesScreen && !getResources().getString(R.string.custome_editites_first_row_string).trim().equals("")){
            textView.setText(getResources().getString(R.string.custome_editites_first_row_string));
        }



        if (magazineList.size() > more) {
            txtmore.setText(getResources().getString(R.string.content_meer));
            txtmore.setTag(count);
            hlv_ll.setTag(count);
            txtmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cached lists are read by row index, so this depends on writemagazine having
                    // stored the row under the same index.
                    int position = (Integer) v.getTag();
                    List<MagazineDetailDto> magazineDTO = FileUtility.getmagazine(getActivity(), position);
                    int sm = hlv_ll.getChildCount();
                    // Child count still includes the trailing "more" cell. With 20 magazines and 8
                    // children, 12 remain, so the text stays; with 15 children, 5 remain and the
                    // text is cleared.
                    if (magazineDTO.size() - sm < more) {
                        txtmore.setText("");
                    }
                    // The trailing "more" cell is removed first, because add_data_magazine_more
                    // uses the child count as the index of the next magazine to add.
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);

                    // Runs the row's own click handler, which reloads the cached list and appends
                    // the next batch.
                    hlv_ll.performClick();




                    // Waits 1 s so the new cells have been laid out before the row scrolls to its
                    // right end.
                    new android.os.Handler().postDelayed(new Runnable() {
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
                    int k = (Integer) v.getTag();
                    // findViewWithTag checks the view itself first, and the row carries tag k, so
                    // this returns the row layout itself.
                    LinearLayout tv = v.findViewWithTag(k);
                    List<MagazineDetailDto> magazineDTO = FileUtility.getmagazine(getActivity(), k);
                    add_data_magazine_more(magazineDTO, tv, k);
                }
            });

        }
        listview_ll.addView(view1);
        // Passes the current row index, then advances count for the next row or for the completion
        // check.
        add_data_magazine(magazineList, hlv_ll, count++, txtmore);
    }

    /**
     * Same row building as the two-argument setdata, but the row index comes from the indexed
     * reply order. Here count only tracks how many rows are done.
     */
    private void setdata(List<StoreDto> mStoresList, List<MagazineDetailDto> magazineList, int i) {


        View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.home_listview_item, null);
        TextView textView = (TextView) view1.findViewById(R.id.listview_item_title);
        TextView txtmore = (TextView) view1.findViewById(R.id.listview_item_more);
        final HorizontalScrollView scrollview_main = (HorizontalScrollView) view1.findViewById(R.id.scrollview_main);
        final LinearLayout hlv_ll = (LinearLayout) view1.findViewById(R.id.hlv_ll);

        textView.setText(mStoresList.get(i).storeTitle);
        if (KIWIConstants.showOnlyFirstHorizontalListInEdititesScreen && !getResources().getString(R.string.custome_editites_first_row_string).trim().equals("")){
            textView.setText(getResources().getString(R.string.custome_editites_first_row_string));
        }



        if (magazineList.size() > more) {
            txtmore.setText(getResources().getString(R.string.content_meer));
            txtmore.setTag(i);
            hlv_ll.setTag(i);
            txtmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    List<MagazineDetailDto> magazineDTO = FileUtility.getmagazine(getActivity(), position);
                    int sm = hlv_ll.getChildCount();
                    if (magazineDTO.size() - sm < more) {
                        txtmore.setText("");
                    }
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);

                    hlv_ll.performClick();




                    new android.os.Handler().postDelayed(new Runnable() {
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
                    int k = (Integer) v.getTag();
                    LinearLayout tv = v.findViewWithTag(k);
                    List<MagazineDetailDto> magazineDTO = FileUtility.getmagazine(getActivity(), k);
                    add_data_magazine_more(magazineDTO, tv, k);
                }
            });

        }





        listview_ll.addView(view1);
        count++;
        add_data_magazine(magazineList, hlv_ll, i, txtmore);

    }

    /**
     * Appends the next batch, starting at the current child count, once the "more" cell has been
     * removed. With 20 magazines and 7 cells shown, e = 13 > 8, so max = 8 + 7 - 1 = 14: indices 7
     * to 13 are added, then a new "more" cell. On the next call, s1 = 14 and e = 6, so indices 14
     * to 19 are added with no "more" cell.
     */
    private void add_data_magazine_more(List<MagazineDetailDto> magazineDTO, LinearLayout hlv_ll, int count_array) {
        int s1 = hlv_ll.getChildCount();
        int e = magazineDTO.size() - s1;
        int max = more;
        if (e > max) {
            max = max + s1 - 1;
        } else {
            max = magazineDTO.size();
        }
        int i = s1;
        for (; i < max; i++) {
            View view;
            if (!KIWIConstants.EditiesFragmentOnlyImageCell)
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
            else
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
            // Each cell takes the next ids from both counters, so every label and background in
            // the activity has its own id for the asynchronous price update.
            Count++;
            imageCount++;

            hlv_ll.addView(view);

            ImageView imageView = (ImageView) view.findViewById(R.id.list_item_hlv);
            TextView textView_type = (TextView) view.findViewById(R.id.hlv_item_text_type);
            textView_type.setId(Count);
            TextView textView_text = (TextView) view.findViewById(R.id.hlv_item_text_bg);

            ImageView bgImageView = (ImageView) view.findViewById(R.id.imageview_bg);

            bgImageView.setId(imageCount);
            RelativeLayout relativelayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);

            LinearLayout ll_download_or_not = (LinearLayout) view.findViewById(R.id.ll_download_or_not);

            String thumbnail = magazineDTO.get(i).thumbnail;
            // set the image views, also set price availability

            checkDownloadingStatus(magazineDTO.get(i), textView_type, textView_text, bgImageView, hlv_ll, ll_download_or_not,  Count, bgImageView.getId());

            // The "index,row" tag is split by onClick and magazine_detail_screen to find the
            // magazine in the cached list for this row.
            textView_type.setTag(i + "," + count_array);
            imageView.setTag(i + "," + count_array);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    magazine_detail_screen(view);
                }
            });
            ll_download_or_not.setTag(i + "," + count_array);
            // The fragment's onClick decides between reading and the detail screen from the
            // content description.
            ll_download_or_not.setOnClickListener(this);

            // An empty thumbnail shows the default image directly; otherwise that image is the
            // placeholder while Picasso loads the URL.
            if (!thumbnail.isEmpty()) {
                Picasso.with(getActivity()).load(thumbnail).placeholder(R.drawable.no_image_default).into(imageView);
            } else {
                Picasso.with(getActivity()).load(R.drawable.no_image_default).into(imageView);
            }
        }

        // A new "more" cell is added only when more than 8 magazines remained before this batch.
        // For example, e = 9 adds 7 cells and leaves 2 behind it.
        if (e > more) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
            RelativeLayout relativelayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            relativelayout.setTag(magazineDTO.size());
            relativelayout.setOnClickListener(new View.OnClickListener() {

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
     * Fills a new row's first cells. More than 8 magazines gives 7 cells plus a "more" cell, so 9
     * magazines give 7 + more; 8 or fewer are all shown. For example, 8 magazines give 8 cells and
     * no "more" cell.
     */
    private void add_data_magazine(List<MagazineDetailDto> magazineDTO, LinearLayout hlv_ll, int count_array, TextView txtmore) {
        int max = more;
        if (magazineDTO.size() > max) {
            max = max - 1;
        } else {
            max = magazineDTO.size();
        }
        for (int i = 0; i < max; i++) {
            View view;
            if (!KIWIConstants.EditiesFragmentOnlyImageCell)
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
            else
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
            Count++;
            imageCount++;
            hlv_ll.addView(view);

            ImageView imageView = (ImageView) view.findViewById(R.id.list_item_hlv);
            TextView textView_type = (TextView) view.findViewById(R.id.hlv_item_text_type);

            textView_type.setId(Count);
            TextView textView_text = (TextView) view.findViewById(R.id.hlv_item_text_bg);

            ImageView bgImageView = (ImageView) view.findViewById(R.id.imageview_bg);

            bgImageView.setId(imageCount);
            RelativeLayout relativelayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);

            LinearLayout ll_download_or_not = (LinearLayout) view.findViewById(R.id.ll_download_or_not);
            String thumbnail = magazineDTO.get(i).thumbnail;
            // set the image views, also set price availability

            checkDownloadingStatus(magazineDTO.get(i), textView_type, textView_text, bgImageView, hlv_ll, ll_download_or_not, Count, bgImageView.getId());

            textView_type.setTag(i + "," + count_array);
            imageView.setTag(i + "," + count_array);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    magazine_detail_screen(view);
                }
            });
            ll_download_or_not.setTag(i + "," + count_array);
            ll_download_or_not.setOnClickListener(this);

            if (!thumbnail.isEmpty()) {
                Picasso.with(getActivity()).load(thumbnail).placeholder(R.drawable.no_image_default).into(imageView);
            } else {
                Picasso.with(getActivity()).load(R.drawable.no_image_default).into(imageView);
            }
        }

        // This "more" cell carries the row index and behaves like the row's "more" text, minus the
        // scroll.
        if (magazineDTO.size() > more) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
            RelativeLayout relativelayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            relativelayout.setTag(count_array);
            relativelayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int position = (Integer) view.getTag();
                    List<MagazineDetailDto> magazineDTO = FileUtility.getmagazine(getActivity(), position);
                    int sm = hlv_ll.getChildCount();
                    if (magazineDTO.size() - sm < more) {
                        txtmore.setText("");
                    }
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();
                }
            });
            hlv_ll.addView(view);
        }
    }

    /**
     * Splits the "index,row" tag and opens the detail fragment for that magazine over the content
     * area, on the back stack under "MDetail". Parse or transaction failures are only logged.
     */
    private void magazine_detail_screen(View view) {

        try {
            String tag1 = (String) view.getTag();

            String s11 = tag1.split(",")[0];
            String s21 = tag1.split(",")[1];
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            MagazineDetailFragmentKIWI magazineDetailFragmentKIWI = new MagazineDetailFragmentKIWI(true, Integer.valueOf(s11), Integer.valueOf(s21));
            transaction.add(CoreKIWIActivity.getkiwicontent_layout(), magazineDetailFragmentKIWI, "MDetail");
            transaction.addToBackStack("MDetail");
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "magazine_detail_screen: EXC: " + e);
        }
    }

    /**
     * A magazine listed in the download map under "magazine_" plus its id is labelled as
     * downloading. Without a server price (newPrice null or "-1"), the cell is first labelled from
     * the catalogue price, and online a price request follows. Otherwise it is labelled using the
     * server price.
     */
    private void checkDownloadingStatus(MagazineDetailDto magazineObj, TextView ll_get_coins, TextView tv_buy,
                                        ImageView ivBg, LinearLayout parentView, LinearLayout ll_download_or_not, int id, int imageId) {

        HashMap<String, Integer> downloadReferences = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if (downloadReferences != null && downloadReferences.containsKey("magazine_" + magazineObj.id)) {
            ll_get_coins.setText(R.string.downloading);
        } else {
            if (magazineObj.newPrice == null || magazineObj.newPrice.equals("-1")) {
                setValidText(magazineObj, false, ll_get_coins, tv_buy, ivBg, parentView, ll_download_or_not, id, imageId);
                //  asynchronously fetch price from the server (in background)
                if (InternetUtility.isInternetAvailable(getActivity())) {
                    getUpdatedPrice(magazineObj, ll_get_coins, tv_buy, ivBg, parentView, ll_download_or_not, id, imageId);
                }
            } else {
                setValidText(magazineObj, true, ll_get_coins, tv_buy, ivBg, parentView, ll_download_or_not, id, imageId);
            }
        }
    }

    /**
     * The Handler is created on the calling thread's looper, so the reply is handled there. The
     * service gets a Messenger plus the cell's label and image ids and sends them back in the
     * reply bundle, where they are read with -1 as default. Copying newPrice onto the original
     * object means a later rebuild of the cell skips the request.
     */
    private void getUpdatedPrice(final MagazineDetailDto magazineObj, final TextView ll_get_coins, final TextView tv_buy, final ImageView ivBg, final LinearLayout parentView, final LinearLayout ll_download_or_not, final int id, final int imgId) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                MagazineDetailDto downloadedMagazine = (MagazineDetailDto) bundle.get("download_object"); // init magazine object
                int magId = bundle.getInt("id", -1);
                int mImgId = bundle.getInt("imgid", -1);
                magazineObj.newPrice = downloadedMagazine.newPrice;
                setValidText(downloadedMagazine, true, ll_get_coins, tv_buy, ivBg, parentView, ll_download_or_not, magId, mImgId);
            }
        };
        Intent service = new Intent(getActivity(), GetPriceService.class);
        Messenger messenger = new Messenger(handler);
        service.putExtra("messenger", messenger);
        service.putExtra("magazine_position", -1); // init magazine position

        service.putExtra("download_object", magazineObj);

        service.putExtra("id", id); // custom id, put a textview id here
        service.putExtra("imgid", imgId); // custom id, put an image view id here

        getActivity().startService(service);
    }

    /**
     * Runs only while the fragment is attached and the magazine is non-null. It is downloaded if
     * index.xml and <id>.pdf exist in its folder and its id is in the downloaded list. If so, a
     * version.txt equal to the magazine version gives "read", a different one gives "update", and
     * no version file leaves the label as it was. Otherwise the price picks the login, buy or
     * download label.
     */
    private void setValidText(MagazineDetailDto magazineObj, boolean isPriceFromServer,
                              TextView ll_get_coins, TextView tv_buy, ImageView ivBg, LinearLayout parentView, final LinearLayout ll_download_or_not, final int id, final int imgId) {
        if (getActivity() != null) {
            if (magazineObj != null) {

                // below lines are added to check read, buy and update status
                String PDF_LOCATION = CoreConstant.getMagazineFolder(magazineObj.id);
                File readIndex = new File(PDF_LOCATION + "/index.xml");
                File readPdf = new File(PDF_LOCATION + "/" + magazineObj.id + ".pdf");
                File readVersion = new File(PDF_LOCATION + "/version.txt");

                if (readIndex.exists() && readPdf.exists()) { // if path doesn't exist don't call updatePreviouslyDownloadedMagazines method as it reads a file (to save some operation)
                    updatePreviouslyDownloadedMagazines();
                }
                Log.e("EditiesFragemnt", "previouslyDownloadedMagazines: aboveif" + previouslyDownloadedMagazines.size());

                boolean exists = false;
                if (previouslyDownloadedMagazines.size() > 0) {
                    for (MagazineDetailDto mag : previouslyDownloadedMagazines) {
                        if (magazineObj.id == mag.id) {
                            exists = true;
                            break;
                        }
                    }
                }

                if (readIndex.exists() && readPdf.exists() && exists) {
                    String version = null;
                    if (readVersion.exists()) {
                        version = FileUtility.readFromFile(readVersion);
                    }

                    if (version != null) {
                        // The file content is trimmed before parsing, so "3\n" becomes 3 and is
                        // compared with magazineObj.version.
                        int ver = Integer.parseInt(version.trim());
                        if (magazineObj.version == ver) {
                            // The ids are looked up in the activity first, so a reply arriving
                            // after the cell was rebuilt still reaches the view showing that id;
                            // the passed views are the fallback.
                            TextView tv = (TextView) getActivity().findViewById(id);
                            if(tv != null)
                                tv.setText(getString(R.string.read));
                            else
                                ll_get_coins.setText(getString(R.string.read));

                            ImageView iv = (ImageView) getActivity().findViewById(imgId);
                            if(iv != null)
                                iv.setColorFilter(getResources().getColor(R.color.download_color));
                            else
                                ivBg.setColorFilter(getResources().getColor(R.color.download_color));
                        } else {
                            ll_get_coins.setText(getString(R.string.update));
                            ivBg.setColorFilter(getResources().getColor(R.color.update_color));
                        }
                    }
                    Log.e("EditiesFragemnt", "version: " + version);
                } else { // if NOT ALREADY DOWNLOADED, then check for FREE or PAID

                    String price;
                    if (isPriceFromServer) {
                        if (!CoreConstant.validateAPIPrices) { // prices from the getprice service are only used when validation is enabled
                            price = magazineObj.price;
                        } else {
                            price = magazineObj.newPrice;
                        }
                    } else {
                        price = magazineObj.price;
                    }

                    // Price selection: the server newPrice is used only when it came from the
                    // service and CoreConstant.validateAPIPrices is set; otherwise the catalogue
                    // price is used.
                    if (magazineObj.checkNegative(price)) {   // negative price shows a login prompt
                        TextView tv = (TextView) getActivity().findViewById(id);
                        if(tv != null)
                            tv.setText(getString(R.string.download_login));
                        else
                            ll_get_coins.setText(getString(R.string.download_login));

                    } else if (!magazineObj.checkFree(price)) {
                        TextView tv = (TextView) getActivity().findViewById(id);
                        if(tv != null) {
                            tv.setTextSize(12);
                            if (tv != null)
                                tv.setText(getString(R.string.kiwi_home_buy) + ' ' + CommonUtility.getPriceWithCurrency(price));
                            else
                                ll_get_coins.setText(getString(R.string.kiwi_home_buy) + ' ' + CommonUtility.getPriceWithCurrency(price));

                            Log.e("priceigs",tv.getText().toString());

                        }
                    } else {
                        TextView tv = (TextView) getActivity().findViewById(id);
                        if(tv != null)
                            tv.setText(getString(R.string.download));
                        else
                            ll_get_coins.setText(getString(R.string.download));
                    }
                }


                // onClick compares this content description with the "read" string to choose
                // between opening the magazine and showing its details.
                ll_download_or_not.setContentDescription(ll_get_coins.getText().toString());
            }
        }
    }


    /**
     * Magazine replies keyed by store index as a string, such as "0". A store with no magazines is
     * stored as null, so it still counts toward the size check that detects when every store has
     * replied.
     */
    Map<String, List<MagazineDetailDto>> dictionary = new HashMap<String, List<MagazineDetailDto>>();

    /**
     * Files each indexed reply. When the map holds as many entries as there are stores, the stores
     * are saved, rows are built in index order 0 to n-1 and the article content list is requested
     * for each magazine in this final reply. A repeated index overwrites its entry and does not
     * increase the size.
     */
    @Override
    public void Onmagazineloaded(List<MagazineDetailDto> magazineDTO, int i) {

        List<StoreDto> mStoresList = mStoresList_magazine;
        if (magazineDTO != null && magazineDTO.size() > 0) {
            dictionary.put("" + i, magazineDTO);
        } else {
            List<MagazineDetailDto> empty = null;
            dictionary.put("" + i, empty);
        }

        if (dictionary.size() == mStoresList.size()) {
            FileUtility.writeStores(getContext(), mStoresList);
            for (int j = 0; j < dictionary.size(); j++) {
                List<MagazineDetailDto> magazines = dictionary.get("" + j);
                OnmagazineloadedLoop(magazines, j);
            }


            for (int j = 0; j < magazineDTO.size(); j++) {
                MagazineDetailDto magazineDetailDto = magazineDTO.get(j);
                Article.startLoadingmagazine_contentlistThread(CoreApiConstants.getarticlelist(magazineDetailDto.id),this,magazineDetailDto.id);
            }
        }
    }


    /**
     * Caches the list under slot i so later cached reads by row index match. A non-empty list
     * builds a row, and setdata advances count itself; an empty list advances count here. Once
     * count equals the store count, the dialog is dismissed 1 s later if it is still showing.
     */
    void OnmagazineloadedLoop(List<MagazineDetailDto> magazineDTO, int i) {

        List<StoreDto> mStoresList = mStoresList_magazine;
        FileUtility.writemagazine(getActivity(), magazineDTO, i);
        if (magazineDTO != null && magazineDTO.size() > 0) {
            setdata(mStoresList, magazineDTO, i);
        } else {
            count++;
        }
        if (count == mStoresList.size()) {
            Handler progressHandler = new Handler();
            progressHandler.postDelayed(new Runnable() {
                public void run() {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }, 1000);
        }
    }

    /**
     * Saves each magazine's content list under its magazine id.
     */
    @Override
    public void Onmagazinecontentloaded(List<MagazineDetailcontentDto> magazines,long magazineid) {
        FileUtility.writemagazinecontent(getActivity(), magazines,magazineid);
    }
}
