/*
 * Lists the magazines of one or more stores in a grid and routes each item's buy, download,
 * update, read, share and preview buttons. onCreateView shows a progress dialog and waits for ads,
 * and initView then builds the top flipper (ad or banners) and the optional bottom ad.
 * onActivityCreated loads the store list from the network or the file cache. loadAllData then
 * fetches each store's magazines, either through magazinHandler or from the cached map, and
 * setListToAdapter builds the adapter once the last store's list arrives. The last clicked
 * magazine, kept in magazineDetailDto, is shared by the download, storage-alert and billing
 * callbacks, which may run long after the click.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdLoadedListener;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.route.Route;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.task.AsyncBitmapCallback;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.CustomImageDownload;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;
import com.ee.jaldatix.core.views.coverflow.ResourceImageAdapterBitMap;
import com.example.KIWI.R;
import com.facebook.FacebookSdk;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.MagazineDetailActivity;
import com.jaldatix.storyboardKIWI.adapters.MagazineAdapter;
import com.jaldatix.storyboardKIWI.listener.OnListItemClick;
import com.jaldatix.storyboardKIWI.views.SwipeGestureDetector;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.tagmanager.TagManagerUtil;

@SuppressWarnings({"deprecation", "DefaultFileTemplate"})
public class MagazineFragment extends Fragment implements OnListItemClick, Magazine.OnCoverflowLoadedListener, OnMagazineContentDownloadListener, OnAlertClickListener, OnPurchaseFinishListener,
        MagazineFilter.OnMagazineFilterLoadedListener, MagazineDetailDialogFragment.OnMagazineDetailDialogDismiss, Store.OnStoreLoadedListener, PurchasesUpdatedListener,OnStorageAlertClickListener {

    public static final String STORE_KEY = "store_key";
    public static final int BILLING_RESPONSE = 101;
    // Holds the newest issue of each store, picked in setListToAdapter, for the cover flow.
    // ShowCoverviewTask sorts it and cover-flow clicks index into it by position.
    ArrayList<MagazineDetailDto> magazineCV_tempList = new ArrayList<>();
    public static final String STORE_TITLE = "store_title";
    // Static, so a successful space check is kept across fragment instances, and later download
    // clicks skip the disk checks until the process ends.
    static boolean hasSpace = false;
    static boolean okToContinue = true;
    // Button label of a download click held back while the storage-switch alert is open;
    // onStorageAlertClicked replays it or drops it, then sets it back to null.
    private String pendingDownloadText;
    private NetworkChangeReceiver networkChangeReceiver;
    private MagazineAdapter magazineAdapter;
    private ProgressDialog dialog;
    private List<StoreDto> mStoresList;
    // One list per store, appended in the order the loads finish; setListToAdapter hands the whole
    // set to the adapter when the last store arrives.
    private List<List<MagazineDetailDto>> allMagazines = new ArrayList<>();
    // Set in loadAllData when exactly one store is shown, so the result goes to the single-store
    // adapter; cleared after that adapter is built.
    private boolean isSingleStore;
    private ImageView bannerIv;
    private ViewFlipper mViewFlipper;
    // Cache key of the most recently requested store, overwritten on each pass of the loadAllData
    // loop.
    private String magazineUrl = null;

    // Bundled banners used when Magazine_ShowBannerLocally is on; each is shown at a fixed 2.66
    // width-to-height ratio.
    private int[] bannerImagesDrawable = new int[]{
            R.drawable.magazine_banner1,
            R.drawable.magazine_banner2
    };

    // Remote banners downloaded one by one when banners are on but not local; each is added to the
    // flipper only if its bitmap arrives.
    private String[] bannerImageUrl = new String[]{
            CoreConstant.Magazine_BannerURL + "/01.png",
            CoreConstant.Magazine_BannerURL + "/02.png",
            CoreConstant.Magazine_BannerURL + "/03.png",
            CoreConstant.Magazine_BannerURL + "/04.png",
            CoreConstant.Magazine_BannerURL + "/05.png"
    };


    private GestureDetector detector;
    private TextView emptyView;
    private MagazineDetailDialogFragment dialogFragment = null;
    private List<AdDTO> _ads = new ArrayList<>();
    private LinearLayout ad_bottomLL = null;
    private CoverFlow magazineCV = null;
    private GridView magazineGv;
    private ListView magazine_lv = null;
    // Scaled covers for the cover flow, filled in the background by ShowCoverviewTask and read in
    // its onPostExecute.
    private ArrayList<Bitmap> magazineCV_Bitmaps = new ArrayList<>();
    // Last magazine whose download-row button was pressed; the storage-alert replay and the
    // billing callbacks read it later.
    private MagazineDetailDto magazineDetailDto;
    // Receives each store's magazine load. It reads the "magazineUrl", "magazineList" and
    // "magazineLastStore" keys from the message bundle. A non-null list is merged into the cached
    // url-to-list map and written back, so an offline start can read it in loadAllData. A null
    // list shows the empty view and closes the progress dialog.
    Handler magazinHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String url = data.getString("magazineUrl");
            List<MagazineDetailDto> magazineList = (List<MagazineDetailDto>) data.getSerializable("magazineList");
            boolean isLastStore = data.getBoolean("magazineLastStore", false);
            // The stored map may be missing on first run, so an empty one is made before the
            // merge.
            HashMap<String, List<MagazineDetailDto>> map = FileUtility.getMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
            if (map == null) {
                map = new HashMap<String, List<MagazineDetailDto>>();
            }
            if (url != null && magazineList != null) {
                map.put(url, magazineList);
                FileUtility.addMagazine(Core.getInstance().getCoreSetup().getAppContext(), map);
            }

            if (magazineList != null) {
                // A single-store result skips the per-store accumulation and hides the cover flow,
                // since that layout shows one grid only.
                if (isSingleStore) {
                    setSingleStoreToAdapter(magazineList);
                    isSingleStore = false;
                    donotShowMagazineCoverView();
                } else {
                    setListToAdapter(magazineList, isLastStore);
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        }
    };

    // The progress dialog shown here stays open until a magazine list is bound, no stores are
    // found, or the last store turns out to have no cache. initView waits for the ad callback
    // because it places ads into the layout.
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        final View magazineView = inflater.inflate(R.layout.fragment_magazine_landing, container, false);
        networkChangeReceiver = new NetworkChangeReceiver();
        magazineCV = (CoverFlow) magazineView.findViewById(R.id.magazines_coverflow);
        magazineGv = (GridView) magazineView.findViewById(R.id.magazine_gv);
        emptyView = (TextView) magazineView.findViewById(R.id.magazine_gv_empty);
        ad_bottomLL = (LinearLayout) magazineView.findViewById(R.id.magazines_ad_bottom);
        mViewFlipper = magazineView.findViewById(R.id.view_flipper);
        dialog = CommonUtility.getProgressDialog(getActivity(), "", getString(R.string.loading), false);
        dialog.show();
        AdManager.loadAdsLate(new AdLoadedListener() {
            @Override
            public void onLoadCompleted() {
                initView(magazineView);
            }
        });

        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "magazinesScreen", "Magazines");
        return magazineView;
    }

    private void initView(View view) {
        // Pulls the ads for the magazines screen once; _ads is reused later to insert ad rows in
        // setListToAdapter and is handed to every adapter.
        this._ads = AdManager.getAdsForScreen(AdDTO.AdScreen.Magazines);
        AdPosition posTop = AdManager.isAdOnPosition(_ads, -2);
        AdPosition posBottom = AdManager.isAdOnPosition(_ads, -1);

        // The -2 and -1 slots are the top and bottom positions, as the comments below mark.
        Log.d("FFS-MF", "initView ??? " + posBottom.hasAd + " & " + posTop.hasAd);

        if (posBottom.hasAd) {//** Bottom of the screen.
            View ad_bottomAdView = AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), (ViewGroup) view, posBottom.ad, this.getActivity(), true, true);

            ad_bottomLL.addView(ad_bottomAdView);
            ad_bottomLL.setVisibility(View.VISIBLE);
        }
        // A top ad replaces the whole banner flipper; the banners below are built only when there
        // is no top ad.
        if (posTop.hasAd) {//** Top of the screen.
            mViewFlipper.removeAllViews();
            mViewFlipper.setVisibility(View.VISIBLE);
            View magazine_topAdView = AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), (ViewGroup) view, posTop.ad, this.getActivity(), true);
            mViewFlipper.addView(magazine_topAdView);
        } else {

            if (CoreConstant.Magazine_BannerOn) {
                if (CoreConstant.Magazine_ShowBannerLocally) {
                    for (int i = 0; i < bannerImagesDrawable.length; i++) {
                        bannerIv = new ImageView(getActivity());
                        bannerIv.setBackgroundResource(bannerImagesDrawable[i]);
                        setFlipperImage(bannerIv, 2.66f);
                    }
                } else {
                    // Connectivity is read once and passed to every download, so all banner
                    // requests use the same online or offline decision.
                    final boolean isConnect = InternetUtility.isInternetAvailable(getActivity());

                    for (int i = 0; i < bannerImageUrl.length; i++) {
                        CustomImageDownload downloadObj = new CustomImageDownload();

                        downloadObj.Download(bannerImageUrl[i], isConnect, new AsyncBitmapCallback() {
                            @Override
                            public void onComplete(Bitmap bitmap) {
                                if (bitmap != null) {
                                    int w = bitmap.getWidth();
                                    int h = bitmap.getHeight();
                                    ImageView iv = new ImageView(getActivity());
                                    iv.setImageBitmap(bitmap);

                                    // Each bitmap is sized by its own ratio, for example 1200x400
                                    // gives 3.0, so the flipper takes the height of whichever
                                    // banner is added last.
                                    setFlipperImage(iv, (float) w / h);
                                }
                            }
                        });

                    }
                }
            } else {
                mViewFlipper.setVisibility(View.GONE);
            }
        }

        // Empties the per-store accumulator so a later load starts from an empty set.
        allMagazines.clear();

    }


    // Network callback for the store list; the list is written to the file cache so the offline
    // branch of onActivityCreated can read it next time.
    @Override
    public void onStoreLoaded(List<StoreDto> storeList) {
        mStoresList = storeList;
        FileUtility.writeStores(Core.getInstance().getCoreSetup().getAppContext(), storeList);
        loadAllData();

    }

    // Reruns the full magazine load; it appends to allMagazines, which only initView clears.
    public void reloadDataFromPopup() {
        loadAllData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Online, the stores are fetched and loadAllData runs from onStoreLoaded; offline, the
        // cached stores are used at once, and loadAllData alerts if there are none.
        boolean isConnect = InternetUtility.isInternetAvailable(getActivity());
        if (isConnect) {
            String url = CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey());
            Store.startLoadingStores(url, this);

            //get all routes as well
            Route.startLoadingRoutes(CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 4, false));
        } else {
            mStoresList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
            loadAllData();
        }

        super.onActivityCreated(savedInstanceState);
    }

    // Starts a magazine load for each store. An online store is fetched asynchronously into
    // magazinHandler; an offline store is read from the cached map and bound directly. isLastStore
    // marks the final index so setListToAdapter knows when to build the adapter; for example, with
    // three stores only i = 2 passes true.
    private void loadAllData() {
        List<MagazineFilterDto> filterList = MagazineFilter.getFilters(Core.getInstance().getCoreSetup().getAppContext(), MagazineFilter.CategoryType.EDITION);
        if (mStoresList != null) {
            if (filterList == null) {
                // Filters are fetched only when none are cached; onMagazineFilterLoaded stores
                // them for FilterMagazineDetailList.
                MagazineFilter.startLoadingFilters(MagazineFilter.CategoryType.EDITION, this);
            }
            int magazinesToShow = mStoresList.size();
            // SingleStore caps the loop at the first store even when more are listed.
            if (CoreConstant.SingleStore) {
                magazinesToShow = 1;
            }
            if (magazinesToShow == 0) {
                emptyView.setVisibility(View.VISIBLE);
                dialog.dismiss();
            } else {
                for (int i = 0; i < magazinesToShow; i++) {
                    // Exactly one store switches to the single-store adapter path in the handler
                    // and offline branch.
                    if (magazinesToShow == 1) {
                        isSingleStore = true;
                    }
                    // Built from the store key so it matches the key the offline branch looks up
                    // in the cached magazine map.
                    magazineUrl = CoreApiConstants.getMagazines(mStoresList.get(i).storeKey);
                    boolean isLastStore = i == (magazinesToShow - 1) ? true : false;
                    boolean isConnect = InternetUtility.isInternetAvailable(getActivity());

                    if (isConnect) {
                        Magazine.startLoadingStoreMagazines(getActivity(), magazinHandler, mStoresList.get(i).storeKey, isLastStore);
                    } else {
                        HashMap<String, List<MagazineDetailDto>> map = FileUtility.getMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                        if (map != null) {
                            if (map.containsKey(magazineUrl)) {
                                if (isSingleStore) {
                                    setSingleStoreToAdapter(map.get(magazineUrl));
                                    isSingleStore = false;
                                } else {
                                    setListToAdapter(map.get(magazineUrl), isLastStore);
                                }
                            } else if (isLastStore) {
                                dialog.dismiss();
                            }
                        } else {
                            // No cached map at all means nothing can be shown offline, so the user
                            // is told to connect.
                            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
                        }

                    }
                }
            }
        } else {
            boolean isConnect = InternetUtility.isInternetAvailable(getActivity());
            if (!isConnect) {
                CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
            }
        }
    }

    // The receiver registered here is unregistered in onPause, so the two calls stay paired across
    // each resume/pause cycle.
    @Override
    public void onResume() {
        Log.d("new","SB3magazinefragment onResume!!! " + _ads.size());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        getActivity().registerReceiver(networkChangeReceiver, intentFilter);
        if (magazineAdapter != null) {
            magazineAdapter.updateView();
        }
        // While the tablet detail dialog is showing, the download listener is left as it is;
        // onMagazineDetailDialogDismiss takes it back.
        if (dialogFragment == null || !dialogFragment.isVisible()) {
            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
        }
        super.onResume();
    }

    // Sizes the flipper to the full screen width and to a height of width divided by the ratio,
    // for example 1080 px at 2.66 gives 406 px. Each call adds one view, restarts flipping and
    // replaces the gesture detector. The touch listener returns true, so swipes are consumed by
    // the flipper.
    private void setFlipperImage(ImageView iv, float imageRatio) {
        Display display = ((WindowManager) Core.getInstance().getCoreSetup().getAppContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int screenWidth = point.x;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                screenWidth, (int) (screenWidth / imageRatio));

        mViewFlipper.setLayoutParams(params);
        mViewFlipper.addView(iv);
        mViewFlipper.setAutoStart(true);
        mViewFlipper.setFlipInterval(CoreConstant.Magazine_Banner_FilpInterval);
        mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_in));
        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_out));
        mViewFlipper.startFlipping();

        detector = new GestureDetector(new SwipeGestureDetector(getActivity(), mViewFlipper));

        mViewFlipper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return true;
            }
        });
    }

    // Adds one store's list and does nothing more until isLast. On the last store it builds the
    // grid adapter and, if covers are enabled, picks each store's newest issue for the cover flow.
    // The progress dialog is closed only on that last call.
    private void setListToAdapter(List<MagazineDetailDto> magazines, boolean isLast) {
        allMagazines.add(magazines);
        Log.d("JORIS","HU:!!!!!");
        if (isLast) {
            if (allMagazines.size() > 0) {
                // A copy is used because ad rows are spliced in here. For each index with an ad,
                // the store moves one place right and a null takes its index. For example, [A, B]
                // with an ad at index 0 becomes [null, A, B], and the loop then tests index 1,
                // which now holds A.
                List<StoreDto> adapterStores = new ArrayList<StoreDto>(mStoresList);
                for (int i=0;i<adapterStores.size();i++) {
                    AdPosition pos2 = AdManager.isAdOnPosition(_ads, i, 0);
                    if (pos2.hasAd) {
                        StoreDto temp = adapterStores.get(i);
                        adapterStores.add((i+1),temp);
                        adapterStores.set(i,null);
                    }
                }

                magazineAdapter = new MagazineAdapter(getActivity(), allMagazines, adapterStores, this, true);
                magazineAdapter.setAds(_ads);
                magazineGv.setEmptyView(emptyView);
                magazineGv.setAdapter(magazineAdapter);

                if (CoreConstant.MagazinesPageCoversEnabled) {
                    for (List<MagazineDetailDto> magazineDetailDtoList : allMagazines) {
                        // Picks the index of the largest id in each store; ids start compared
                        // against 0, so a list whose ids are all 0 or less keeps index 0. For
                        // example, ids 5, 9, 7 give index 1.
                        long lastPublication = 0;
                        int indexCount = 0;
                        int lastPubIndex = 0;
                        for (MagazineDetailDto magazineDTO : magazineDetailDtoList) {
                            if (magazineDTO.id > lastPublication) {
                                lastPublication = magazineDTO.id;
                                lastPubIndex = indexCount;
                            }
                            indexCount++;
                        }
                        // Empty store lists add no cover.
                        if (!magazineDetailDtoList.isEmpty()) {
                            magazineCV_tempList.add(magazineDetailDtoList.get(lastPubIndex));
                        }
                    }

                    // Cover bitmaps are downloaded and scaled off the main thread; the cover flow
                    // is filled in onPostExecute.
                    ShowCoverviewTask sct = new ShowCoverviewTask();
                    sct.execute("");
                }else{
                    donotShowMagazineCoverView();
                }
            }
            dialog.dismiss();
        }
    }

    // Hides the cover flow and resets its margins so it takes no space above the grid.
    private void donotShowMagazineCoverView() {
        magazineCV.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        magazineCV.setLayoutParams(params);
    }

    // Applies the saved edition filters. With none selected, the incoming list is returned as is,
    // not copied. Otherwise, only magazines that have categories and match a selected one are
    // kept, so items without categories are dropped.
    private List<MagazineDetailDto> FilterMagazineDetailList(List<MagazineDetailDto> _nowmagList2) {
        List<MagazineDetailDto> nowmagList = new ArrayList<>();

        List<Integer> selectedFilter = MagazineFilter.getSelectedFilters(getActivity());
        if (selectedFilter.size() == 0) {
            nowmagList = _nowmagList2;
        } else {
            for (MagazineDetailDto magDetDTO : _nowmagList2) {
                if (magDetDTO.hasCategories()) {
                    if (magDetDTO.containsCategory(selectedFilter)) {
                        nowmagList.add(magDetDTO);
                    }
                }
            }
        }

        return nowmagList;
    }

    // Needs mStoresList to hold at least one entry, because the adapter is titled with the first
    // store's title.
    private void setSingleStoreToAdapter(List<MagazineDetailDto> magazinesArr) {
        magazinesArr = FilterMagazineDetailList(magazinesArr);
        magazineAdapter = new MagazineAdapter(getActivity(), magazinesArr, mStoresList.get(0).storeTitle, this, false);
        magazineGv.setEmptyView(emptyView);
        magazineAdapter.setAds(_ads);
        magazineGv.setAdapter(magazineAdapter);
        dialog.dismiss();
    }

    @Override
    public void onListAbboClicked(int position, MagazineDetailDto price) {
        boolean isConnect = InternetUtility.isInternetAvailable(getActivity());
        if (isConnect) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("loadWebUrl", "news");
            intent.putExtra("newsUrl", price.PromoUrl);
            startActivity(intent);
        } else {
            CommonUtility.showToast(getActivity(), getActivity().getString(R.string.no_internet_title));
        }
    }

    @Override
    public void onListDetailClicked(int position, List<MagazineDetailDto> magazinesList) {
        MagazineDetailDto magazineDetailDto = magazinesList.get(position);
        showMagazineDetail(magazineDetailDto);
    }

    // Tablets get a dialog fragment and phones a full activity. The previous dialog tagged
    // "detail_dialog" is removed in the same transaction, so only one is shown. dialogFragment is
    // kept so onResume can tell if it is visible.
    private void showMagazineDetail(MagazineDetailDto magazineDetailDto) {
        boolean isTab = CommonUtility.isTablet(getActivity());
        if (isTab) {
            dialogFragment = new MagazineDetailDialogFragment(magazineDetailDto, this);
            FragmentManager fm = getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            MagazineDetailDialogFragment prev = (MagazineDetailDialogFragment) fm.findFragmentByTag("detail_dialog");
            if (prev != null) {
                transaction.remove(prev);
            }
            dialogFragment.show(transaction, "detail_dialog");
        } else {
            Intent i = new Intent(getActivity(), MagazineDetailActivity.class);
            // The magazine travels as an intent extra, so MagazineDetailDto must be Serializable
            // or Parcelable.
            i.putExtra("magazine_content", magazineDetailDto);
            startActivity(i);
        }
    }

    @Override
    public void onListShareClicked(int position, List<MagazineDetailDto> magazinesList) {
        boolean isConnect = InternetUtility.isInternetAvailable(getActivity());
        if (isConnect) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "shareButton", magazinesList.get(position).title);

            InternetUtility.share(getActivity(), magazinesList.get(position).title, magazinesList.get(position).description,
                    magazinesList.get(position).thumbnail, String.valueOf(magazinesList.get(position).id));

        } else {
            CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
        }

    }

    // Page previews load asynchronously; OnCoverflowLoaded hides the progress bar and fills the
    // given cover flow.
    @Override
    public void onListPreviewClicked(CoverFlow cvFlow, ProgressBar pb, long magId) {
        cvFlow.setVisibility(View.VISIBLE);
        Magazine.startLoadingCoverflowPages(this, cvFlow, pb, magId, CoreConstant.getMagazineFolder());
        pb.setVisibility(View.VISIBLE);
    }

    @Override
    public void OnCoverflowLoaded(ArrayList<Bitmap> mBitmaps, CoverFlow cvFlow, ProgressBar pb) {
        pb.setVisibility(View.INVISIBLE);
        // A null result leaves the cover flow empty but still hides the progress bar; the bitmaps
        // are also kept as the view's tag.
        if (mBitmaps != null) {
            ResourceImageAdapterBitMap cvImageAdapter = new ResourceImageAdapterBitMap(getActivity(), mBitmaps);
            cvFlow.setTag(mBitmaps);
            cvFlow.setAdapter(cvImageAdapter);
            cvFlow.setVisibility(View.VISIBLE);
        }

    }

    // First checks storage unless a previous check already passed, then dispatches on the button
    // label. position is not read. The magazine is stored first, because the storage alert and the
    // purchase callbacks read it later.
    @Override
    public void onListDownloadClicked(int position, MagazineDetailDto price,String btnText) {
        magazineDetailDto = price;
        if (!hasSpace) {

            // Internal storage is tried first; only when it is short is external storage checked.
            hasSpace = CoreConstant.hasEnoughSpaceInternal(Core.getInstance().getCoreSetup().getAppContext());
            Log.d("mytag", "onClick: hasEnoughSpaceInternal: " + hasSpace);
            if (!hasSpace) {
                boolean hasEnoughSpaceExternal = CoreConstant.hasEnoughSpaceExternal(Core.getInstance().getCoreSetup().getAppContext());
                if (!hasEnoughSpaceExternal) {
                    long actualsize = CoreConstant.getFreeDiskSpaceFromExternalStorage(Core.getInstance().getCoreSetup().getAppContext());
                    Log.d("mytag", "onClick: freespace: " + actualsize);
                    // A value of -1 marks a missing SD card, and the alert then reports 0 free.
                    if (actualsize == -1) {
                        Log.d("mytag", "No SDcard available: ");
                        CommonUtility.showAlert(Core.getInstance().getCoreSetup().getAppContext(), getString(R.string.error_diskspace_title),
                                getString(R.string.error_diskspace_text, CoreConstant.formatDiskSpace(Core.getInstance().getCoreSetup().getAppContext(), 0L))
                        );
                    } else {
                        Log.d("mytag", "Not enough space in SDCard..");
                        CommonUtility.showAlert(Core.getInstance().getCoreSetup().getAppContext(), getString(R.string.error_diskspace_title),
                                getString(R.string.error_diskspace_text, CoreConstant.formatDiskSpace(Core.getInstance().getCoreSetup().getAppContext(), actualsize))
                        );
                    }
                    // Both stores are short, so the click ends after the alert.
                    return;
                } else {
                    // External storage has room, so the user is asked to switch. Every action
                    // except read is stashed in pendingDownloadText and replayed by
                    // onStorageAlertClicked. Read goes on at once because it opens content that is
                    // already on disk.
                    okToContinue = false;
                    CommonUtility.showStorageAlert(Core.getInstance().getCoreSetup().getAppContext(),
                            Core.getInstance().getCoreSetup().getAppContext().getResources().getString(R.string.storage_switch_title),
                            Core.getInstance().getCoreSetup().getAppContext().getResources().getString(R.string.storage_switch_message),this);
                    if (!btnText.equalsIgnoreCase(getString(R.string.read))) {
                        pendingDownloadText = btnText;
                        return;
                    }
                }

            }
        }else{
            Log.d("mytag", "onClick: hasSpace else");
        }

        // Labels are matched case-insensitively against the same string resources the adapter
        // shows, so a label that matches none of the four does nothing.
        if (btnText.equalsIgnoreCase(getString(R.string.buy))) {//Buy The Magazine
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineDetailDto.title);

            boolean isConnect = InternetUtility.isInternetAvailable(getActivity());
            if (isConnect) {
                ((CoreChildActivity) getActivity()).launchPurchaseFlow(magazineDetailDto, this);
                Log.d("billing", "onClick: MagazineFragment");
            } else {
                CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
            }
        } else if (btnText.equalsIgnoreCase(getString(R.string.download))) {//Download the Magazine
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "downloadButton", magazineDetailDto.title);
            // A first download keeps any existing files, while an update passes true to delete the
            // magazine's folder before downloading again.
            onAlertClicked("start_download", magazineDetailDto, false);
        } else if (btnText.equalsIgnoreCase(getString(R.string.read))) {//Open the Downloaded Magazine
            CommonUtility.openMagazine(getActivity(), magazineDetailDto.id, CoreConstant.getMagazineFolder(), "0");
        } else if (btnText.equalsIgnoreCase(getString(R.string.update))) {//Update the Magazine
            onAlertClicked("start_download", magazineDetailDto, true);
        }
    }

    @Override
    public void onMagazineContentDownloaded(boolean success, MagazineDetailDto magazineDetailDto) {
        if (!success && isAdded()) {
            CommonUtility.showToast(getActivity(), getString(R.string.downloading_failed));
        }
        if (isVisible()) {
            magazineDetailDto.isDownloading = false;
            magazineAdapter.updateView();
            magazineAdapter.updatePrice(magazineDetailDto, true);
        }
    }

    @Override
    public void onMagazineContentDownloadingProgress(int progress) {
        Log.d("mytag", "onMagazineContentDownloadingProgress: Magazine_detail ");
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(networkChangeReceiver);
        super.onPause();
    }

    // Handles only "start_download". The magazine is recorded under the "magazine_<id>" key in the
    // persisted download map, marked as downloading in the adapter, and then downloaded with this
    // fragment as listener. The same key is removed in onStorageAlertClicked when the user
    // declines the storage switch.
    @Override
    public void onAlertClicked(String action, Object data, boolean deleteOld) {
        if (action.equals("start_download")) {
            boolean isConnect = InternetUtility.isInternetAvailable(getActivity());
            if (isConnect) {
                MagazineDetailDto magazineDetailDto = (MagazineDetailDto) data;
                Long magazineId = magazineDetailDto.id;
                // SET MAGZINE ID IN HASH MAP
                HashMap<String, Integer> map = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                if (map == null) {
                    map = new HashMap<String, Integer>();
                }
                map.put("magazine_" + magazineId.toString(), magazineId.intValue());
                FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), map);
                magazineDetailDto.isDownloading = true;
                magazineAdapter.updateView();
                magazineAdapter.updatePrice(magazineDetailDto, false);
                // An update deletes the magazine's own folder before the new download, so no stale
                // pages are mixed with new ones.
                if (deleteOld) {
                    FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(magazineDetailDto.id)));
                }
                Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
                Magazine.startDownloadingMagazineContent(Core.getInstance().getCoreSetup().getAppContext(),
                        magazineDetailDto, CoreConstant.getMagazineFolder());
            } else {
                CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
            }
        }
    }

    @Override
    public void onPurchaseFinished(Object data, SubscriptionDto subscription, int status, String message, String errorMessage) {
        // Status 0 and the already-owned status 7 both lead to the download alert, whose click
        // returns through onAlertClicked. Status 1 shows a retry alert, and any other value does
        // nothing.
        switch (status) {
            case 0:
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.purchase_success_message), data, this);
                break;
            case 7: //already purchase
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.already_owned), data, this);
                break;
            case 1:
                Log.e("Magazine Fragment", "onPurchaseFinished: ");
                CommonUtility.showAlert(getActivity(), getString(R.string.purchase_error_title), getString(R.string.try_again_message));
                break;
        }
    }

    @Override
    public void onMagazineDetailDialogDismiss(boolean toUpdate) {
        if (isVisible() && toUpdate) {
            dialogFragment = null;
            if (magazineAdapter != null) {
                magazineAdapter.updateView();
                if (MagazineDetailDialogFragment.isLoggedInFromDetailPage) {
                    MagazineDetailDialogFragment.isLoggedInFromDetailPage = false;
                    magazineAdapter.updatePrice(null, true);

                }
            }

            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
        }
    }

    @Override
    public void onMagazineFilterLoaded(List<MagazineFilterDto> filterList) {
        MagazineFilter.setFilters(Core.getInstance().getCoreSetup().getAppContext(), filterList, MagazineFilter.CategoryType.EDITION);
    }


    // On losing connectivity, the adapter resets its in-progress downloads; regaining it does
    // nothing here.
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isConnect = InternetUtility.isInternetAvailable(getActivity());
            if (!isConnect && magazineAdapter != null) {
                magazineAdapter.resetDownloads();
            }
        }
    }

    private class ShowCoverviewTask extends AsyncTask<String, Void, Void> {

        /**
         * For each chosen issue, the file name is the thumbnail URL's text after the last slash,
         * for example ".../img/cover.jpg" gives "cover.jpg", kept in the folder named by the issue
         * id. The file is downloaded only when absent, and undecodable files are skipped.
         */
        @Override
        protected Void doInBackground(String... params) {
            Collections.sort(magazineCV_tempList);
            for (MagazineDetailDto magDetDTO : magazineCV_tempList) {
                String customImagefolder = CoreConstant.getAppFolder() + magDetDTO.id + File.separator;
                try {
                    URL uri = new URL(magDetDTO.thumbnail);
                    String thumbURLString = uri.toString();
                    int startindex = thumbURLString.lastIndexOf("/") + 1;
                    thumbURLString = thumbURLString.substring(startindex);

                    String imagePath = customImagefolder + thumbURLString;
                    File imageFile = new File(imagePath);
                    if (!imageFile.exists()) {
                        InternetUtility.downloadToFile(uri.toString(), customImagefolder);
                    }

                    Bitmap imageBitmap = BitmapFactory.decodeFile(imagePath);
                    if (imageBitmap == null) {
                        continue;
                    }
                    // Scales to a fixed 300 px height and keeps the aspect ratio, for example
                    // 400x600 (width x height) gives a factor of 0.5 and 200x300.
                    float newheight = 300f;
                    float defaultheight = imageBitmap.getHeight();
                    float calculationheight = newheight / defaultheight;

                    float defaultwidth = imageBitmap.getWidth();
                    float newWidth = (float)defaultwidth * calculationheight;

                    imageBitmap = CommonUtility.getResizedBitmap(imageBitmap, (int)newheight, (int)newWidth);

                    magazineCV_Bitmaps.add(imageBitmap);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            ResourceImageAdapterBitMap cvImageAdapter = new ResourceImageAdapterBitMap(getActivity(), magazineCV_Bitmaps);
            magazineCV.setAdapter(cvImageAdapter);
            magazineCV.setVisibility(View.VISIBLE);

            magazineCV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The click position indexes the sorted cover list, which is the order in
                    // which bitmaps were added.
                    showMagazineDetail(magazineCV_tempList.get(position));
                }


            });
        }

    }

    // Play Billing result for the last bought magazine, matched by its storeKitIdentifier, so
    // magazineDetailDto must still hold the clicked item. For an already-owned item, the locally
    // cached in-app purchases are queried and handled the same way. Cancel and other errors only
    // show toasts.
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.d("billing", "onPurchasesUpdated: Magazine Fragment ");
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            handleSinglePurchases(getActivity(),purchases, CoreKIWIActivity.billingClient,  magazineDetailDto.storeKitIdentifier);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

            Purchase.PurchasesResult queryAlreadyPurchasesResult = CoreKIWIActivity.billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            List<Purchase> alreadyPurchases = queryAlreadyPurchasesResult.getPurchasesList();
            if (alreadyPurchases != null) {
                handleSinglePurchases(getActivity(),alreadyPurchases, CoreKIWIActivity.billingClient,  magazineDetailDto.storeKitIdentifier);
            }


        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(FacebookSdk.getApplicationContext(), "Purchase Canceled", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(FacebookSdk.getApplicationContext(), "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // Checks only purchases whose first SKU equals SKU_ITEM. A purchased item that is not yet
    // acknowledged is acknowledged, and on OK the download alert is shown; one already
    // acknowledged gets the already-owned alert. Pending and unspecified states only show toasts.
    // The alerts go through runOnUiThread because they touch views from a billing callback.
    void handleSinglePurchases(Activity ContextActivity, List<Purchase> purchases, BillingClient billingClient, String SKU_ITEM) {
        Log.d("billing", "handleSinglePurchases: ");
            for (Purchase purchase : purchases) {
                if (SKU_ITEM.equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    Log.d("billing", "handleSinglePurchases: Item state Purchased.. ");
                    if (!purchase.isAcknowledged()) {
                        Log.d("billing", "handleSinglePurchases: Item not Acknowledged.. ");
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                                Log.d("billing", "handleSinglePurchases: Item Acknowledged OK.. ");
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    ContextActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title),
                                                    getString(R.string.purchase_success_message), magazineDetailDto, MagazineFragment.this);

                                        }
                                    });
                                    Toast.makeText(FacebookSdk.getApplicationContext(), "Item Purchased", Toast.LENGTH_SHORT).show();
                                }else{
                                    Log.d("billing", "handleSinglePurchases: Item Acknowledged NOT.. ");
                                }
                            }
                        });
                    } else {


                        ContextActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title),
                                        getString(R.string.already_owned), magazineDetailDto, MagazineFragment.this);

                            }
                        });

                        Toast.makeText(FacebookSdk.getApplicationContext(), "Item Already Owned..", Toast.LENGTH_SHORT).show();
                    }


                } else if (SKU_ITEM.equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    Toast.makeText(FacebookSdk.getApplicationContext(), "Purchase is Pending. Please complete Transaction", Toast.LENGTH_SHORT).show();
                } else if (SKU_ITEM.equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                    Toast.makeText(FacebookSdk.getApplicationContext(), "Purchase Status Unknown", Toast.LENGTH_SHORT).show();
                }
            }
    }

    @Override
    public void onStorageAlertClicked(boolean switchStorage) {
        Log.d("mytag", "onStorageAlertClicked: switchStorage4:" + switchStorage);
        if (switchStorage) {
            CoreConstant.useSDCard = true;
            hasSpace = true;
            okToContinue = true;
            if (pendingDownloadText != null) {
                onListDownloadClicked(-1, magazineDetailDto, pendingDownloadText);
            }
        } else {
            okToContinue = false;
            if (pendingDownloadText != null) {
                magazineAdapter.currentDownloadList.remove("magazine_" + magazineDetailDto.id);
                FileUtility.addDownloadMagazine(getActivity(), magazineAdapter.currentDownloadList);
                magazineAdapter.notifyDataSetChanged();
            }
        }
        pendingDownloadText = null;
    }

}
