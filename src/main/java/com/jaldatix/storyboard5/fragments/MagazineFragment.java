/*
 * Shows one store's magazine issues in a cover-flow carousel, with a detail panel that reads,
 * downloads, updates or starts buying the selected issue. On resume it works out which store to
 * show, from the navigation selection or from a cached or fetched store list, then loads that
 * store's issues and decodes their cover images in the background before filling the carousel.
 * Selecting a cover fills the detail panel and works out the action button's label from local
 * files, the saved download map and the price. That label is the state that performAction
 * dispatches on, and the download callbacks rewrite it. The magazines list, selectedPosition as an
 * index into it, and one shared progressDialog are used across the network callbacks.
 */
package com.jaldatix.storyboard5.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.activities.ArticleCoreActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineSearchDto;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;
import com.ee.jaldatix.core.views.coverflow.ResourceImageAdapterBitMap;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldatix.storyboard5.R;
import com.jaldatix.storyboard5.adapters.SearchPopupAdapter;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MagazineFragment extends Fragment implements Store.OnStoreLoadedListener, View.OnClickListener, AdapterView.OnItemSelectedListener, OnMagazineContentDownloadListener, OnPurchaseFinishListener, Magazine.OnCoverflowLoadedListener, OnAlertClickListener, SearchView.OnQueryTextListener, MagazineDetailDialogFragment.OnMagazineDetailDialogDismiss {

    /**
     * Issues of the current store, in the same order as the covers the carousel shows; it is
     * cleared and refilled on each load.
     */
    private List<MagazineDetailDto> magazines = new ArrayList<MagazineDetailDto>();
    private CoverFlow magazineCoverFlow, previewCoverflow;
    private ResourceImageAdapterBitMap coverImageAdapter;
    private ProgressDialog progressDialog;
    private RelativeLayout magazinePreviewRl, magazineContentRl;
    private TextView magazineTitleTv;
    /**
     * Carousel position of the selected cover, used by onClick and performAction as an index into
     * magazines.
     */
    private int selectedPosition;
    private LinearLayout magazineContentLl;
    private TextView magazineContentTitleTv, magazineContentPublishedDateTv, magazineContentDescriptionTv, supportbtnTv;
    private ImageView magazineContentThumbnailIv;
    private Button downloadBtn, previewBtn, closeBtn, contentBtn;
    private ImageButton shareBtn, favoriteBtn;
    private SearchView magazineSv;
    private ListPopupWindow listPopupWindow;
    private ProgressBar magazineContentPb, previewCoverFlowPb;
    /**
     * Copy of the saved download map, keyed "magazine_" plus the issue id; it is reloaded from
     * FileUtility before each read or write.
     */
    private HashMap<String, Integer> currentDownloadList;
    private MagazineDetailDialogFragment detailFragment;
    private TextView noContentTv;
    /**
     * Key of the store picked through navigation; only the navigation path in onResume sets it.
     */
    private String storeKey;

    public MagazineFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, then binds views and listeners; setListener needs the views that
        // initView looks up, so the order matters.
        View view = inflater.inflate(R.layout.fragment_magazine1, container, false);
        initView(view);
        setListener();
        return view;
    }

    private void initView(View view) {

        noContentTv = (TextView) view.findViewById(R.id.no_magazine_tv);
        magazineContentLl = (LinearLayout) view.findViewById(R.id.magazineContent_ll);
        magazineContentRl = (RelativeLayout) view.findViewById(R.id.magazine_content_rl);
        magazinePreviewRl = (RelativeLayout) view.findViewById(R.id.magazine_example_rl);
        magazineContentThumbnailIv = (ImageView) view.findViewById(R.id.magazine_content_thumbnail_iv);
        magazineTitleTv = (TextView) view.findViewById(R.id.magazine_title_tv);
        magazineCoverFlow = (CoverFlow) view.findViewById(R.id.magazine_coverflow);
        previewCoverflow = (CoverFlow) view.findViewById(R.id.example_coverflow);
        magazineContentTitleTv = (TextView) view.findViewById(R.id.magazine_content_title_tv);
        magazineContentPublishedDateTv = (TextView) view.findViewById(R.id.magazine_content_published_date_tv);
        magazineContentDescriptionTv = (TextView) view.findViewById(R.id.magazine_content_description_tv);
        downloadBtn = (Button) view.findViewById(R.id.magazine_content_download_btn);
        previewBtn = (Button) view.findViewById(R.id.magazine_content_example_btn);
        closeBtn = (Button) view.findViewById(R.id.magazine_example_close_btn);
        shareBtn = (ImageButton) view.findViewById(R.id.magazine_content_share_btn);
        favoriteBtn = (ImageButton) view.findViewById(R.id.magazine_content_favorite_btn);
        previewCoverFlowPb = (ProgressBar) view.findViewById(R.id.example_coverflow_pb);
        // One loading dialog is built here and shared by store, issue, price and by-id loads; each
        // caller checks isShowing before showing it, and the callbacks dismiss it.
        progressDialog = CommonUtility.getProgressDialog(getActivity(), "", getString(R.string.loading), false);
        magazineSv = (SearchView) view.findViewById(R.id.magazine_sv);
        contentBtn = (Button) view.findViewById(R.id.magazine_content_btn);
        magazineContentPb = (ProgressBar) view.findViewById(R.id.content_pb);

        // getting support button
        supportbtnTv = (TextView) ((CoreChildActivity) getActivity()).findViewById(R.id.supportbtn);
        if (supportbtnTv != null) {
            // The button is only made visible when support is switched on and a support URL is
            // set; otherwise it keeps its layout visibility.
            if (CoreConstant.showSupportButton && !CoreConstant.supportUrl.isEmpty()) {
                supportbtnTv.setVisibility(View.VISIBLE);
            }
        }

        if (CoreConstant.MultipleStoreCategories) {
            ((CoreChildActivity) getActivity()).findViewById(R.id.action_drawer_show).setVisibility(View.VISIBLE);
        } else {
            ((CoreChildActivity) getActivity()).findViewById(R.id.action_drawer_show).setVisibility(View.GONE);
        }

        // Starts with the detail panel shown and the "no magazines" text hidden, until a load
        // proves that the list is empty.
        showContent(true);

    }

    private void setListener() {
        // The share, favorite, preview, close, search and content controls only get listeners on
        // tablets; the coverflow, download and support listeners below are set on every device.
        if (CommonUtility.isTablet(getActivity())) {
            shareBtn.setOnClickListener(this);
            favoriteBtn.setOnClickListener(this);
            downloadBtn.setOnClickListener(this);
            previewBtn.setOnClickListener(this);
            closeBtn.setOnClickListener(this);
            magazineCoverFlow.setOnItemSelectedListener(this);
            magazineSv.setOnQueryTextListener(this);
            contentBtn.setOnClickListener(this);
        }
        supportbtnTv.setOnClickListener(this);
        magazineCoverFlow.setOnItemSelectedListener(this);
        downloadBtn.setOnClickListener(this);
    }

    @Override
    public void onResume() {

        // The flag is cleared at once, so only the first resume after a navigation tap takes this
        // branch and later resumes fall through to the cached-store path.
        if (CoreConstant.isFromNavigation) {
            CoreConstant.isFromNavigation = false;

            NavMenuDao navItem = Core.getInstance().getNavController().getSeletedItem();

            // Drawer entries for stores carry the tag TAG_MAGAZINE plus the store id, as built in
            // the else branch below. The contains check filters out non-magazine entries, and the
            // equalsIgnoreCase check inside the loop finds the exact store.
            if (navItem != null && navItem.getNavigationCallbackTag().contains(CoreConstant.TAG_MAGAZINE)) {

                List<StoreDto> stores = FileUtility.getStores(getActivity());
                if (stores != null && stores.size() > 0) {

                    for (int i = 0; i < stores.size(); i++) {

                        if (navItem.getNavigationCallbackTag().equalsIgnoreCase(CoreConstant.TAG_MAGAZINE + stores.get(i).storeId)) {

                            storeKey = stores.get(i).storeKey;
                            // Only the first store whose tag matches is loaded; break stops the
                            // search there.
                            loadMagazines(storeKey, stores.get(i).storeTitle);

                            break;
                        }
                    }
                }
            }


        } else {

            List<StoreDto> stores = FileUtility.getStores(getActivity());
            if (stores != null && stores.size() > 0) {

                // Drawer entries are added only while the core setup flag is unset, so later
                // resumes don't append the same stores again. Each store becomes a side-menu item
                // whose sub type is its list index.
                if (!Core.getInstance().getCoreSetup().isValuesSetForDrawer()) {
                    for (int i = 0; i < stores.size(); i++) {

                        NavMenuDao navMenuDao = new NavMenuDao(ArticleCoreActivity.class);

                        navMenuDao.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU);
                        navMenuDao.setStringResId(stores.get(i).storeTitle);
                        navMenuDao.setNavigationCallbackTag(CoreConstant.TAG_MAGAZINE + stores.get(i).storeId);
                        navMenuDao.setSubType(i);


                        Core.getInstance().getNavController().getNavigationOptions().add(navMenuDao);
                        Core.getInstance().getCoreSetup().setValuesForDrawer(true);
                    }
                }

                // Cached stores go through the same callback as a network load, so the drawer
                // refresh, the store re-save and the first magazine load all happen here too.
                onStoreLoaded(stores);

            } else {

                if (InternetUtility.isInternetAvailable(getActivity())) {

                    // With no cached stores, the list is fetched from the network and
                    // onStoreLoaded later dismisses this dialog. With no connection, only an alert
                    // is shown and nothing loads.
                    progressDialog.show();
                    String url = CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey());
                    Store.startLoadingStores(url, this);
                } else {
                    CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
                }
            }
        }

        super.onResume();
    }


    /**
     * The storeKey parameter hides the field of the same name. When a store title is given, it is
     * copied onto every loaded issue.
     */
    public void loadMagazines(String storeKey, final String storeTitle) {

        Log.d("mytag", "loadMagazines: " + storeTitle);
        try {
            if (InternetUtility.isInternetAvailable(getActivity())) {

                // The dialog may already be up from the store fetch in onResume, so it is only
                // shown when it isn't.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }

                String url = CoreApiConstants.getMagazines(storeKey);

                Magazine.startLoadingMagazines(url, new Magazine.OnMagazineLoadListener() {
                    @Override
                    public void onMagazineLoaded(List<MagazineDetailDto> magazineList) {

                        // Clearing before the null check means a null result leaves the list
                        // empty, which then takes the "no content" branch.
                        magazines.clear();
                        if (magazineList != null)
                            magazines.addAll(magazineList);

                        if (magazines != null && magazines.size() > 0) {
                            if (storeTitle != null) {
                                for (int i = 0; i < magazines.size(); i++) {
                                    magazines.get(i).storeTitle = storeTitle;
                                }
                            }
                            // With issues present the dialog stays up, and
                            // DownloadThumbnailsTask.onPostExecute dismisses it after the covers
                            // are ready.
                            new DownloadThumbnailsTask().execute();
                        } else {
                            Log.e("here", "load");
                            showContent(false);
                            progressDialog.dismiss();
                        }
                    }
                });

            } else {
                CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
            }
        } catch (Exception ex){
            ex.printStackTrace();
            Log.d("mytag", "loadMagazines: EXC:"+ex);
        }

    }

    @Override
    public void onStoreLoaded(List<StoreDto> stores) {
        // Dismissing is harmless here even when the dialog was never shown, as on the cached-store
        // path.
        progressDialog.dismiss();

        // The navigation adapter refresh picks the expandable or the plain adapter from
        // CoreConstant.NewNavigationController. Its failures are swallowed, so the stores are
        // still saved and the issues still load.
        try {
            Core.getInstance().getNavController().refreshAdapter();
            if (CoreConstant.NewNavigationController) {
                Core.getInstance().getNavController().getExpAdapter().notifyDataSetChanged();
            } else {
                Core.getInstance().getNavController().getAdapter().notifyDataSetChanged();
            }
            Core.getInstance().getNavController().setMenuAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Saving the stores lets the next onResume use the cache instead of the network.
        FileUtility.writeStores(getActivity(), stores);
        if (stores != null && stores.size() > 0)
            loadMagazines(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), stores.get(0).storeTitle);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.magazine_content_download_btn:
                // The button's current label decides the action: buy, download, read or update.
                performAction(downloadBtn.getText().toString());
                break;
            case R.id.magazine_content_share_btn:
                // Shares the issue title together with the larger "background" image URL, made by
                // replacing every "thumb" in the thumbnail URL.
                InternetUtility.share(getActivity(), magazines.get(selectedPosition).title, "", magazines.get(selectedPosition).thumbnail.replace("thumb", "background"), magazines.get(selectedPosition).title);
                break;
            case R.id.magazine_content_favorite_btn:
                // Toggles the favorite: if the issue is not in the saved favorites it is added and
                // the icon turns red, otherwise it is removed and the icon goes back to plain.
                MagazineDetailDto magazineDetailDto = magazines.get(selectedPosition);
                MagazineDetailDto favoriteMagazine = FileUtility.getFavoriteMagazine(getActivity(), (int) magazineDetailDto.id);
                if (favoriteMagazine == null) {
                    favoriteBtn.setImageResource(R.drawable.favorite_red);
                    FileUtility.addMagazineToFavorite(getActivity(), magazineDetailDto);
                } else {
                    favoriteBtn.setImageResource(R.drawable.favorite);
                    FileUtility.removeFavoriteMagazine(getActivity(), magazineDetailDto);
                }
                break;
            case R.id.magazine_content_example_btn:
                // Swaps the detail panel for the preview panel and starts loading page bitmaps
                // into previewCoverflow; OnCoverflowLoaded fills the carousel later and hides the
                // progress bar.
                magazineContentRl.setVisibility(View.GONE);
                magazinePreviewRl.setVisibility(View.VISIBLE);
                Magazine.startLoadingCoverflowPages(this, previewCoverflow, previewCoverFlowPb, magazines.get(selectedPosition).id, CoreConstant.getMagazineFolder());
                previewCoverflow.setSpacing(-50);
                previewCoverflow.setMaxRotationAngle(60);
                previewCoverFlowPb.setVisibility(View.VISIBLE);
                break;
            case R.id.magazine_example_close_btn:
                // Only swaps the panels back; the preview carousel keeps its adapter until the
                // next preview load replaces it.
                magazinePreviewRl.setVisibility(View.GONE);
                magazineContentRl.setVisibility(View.VISIBLE);
                break;
            case R.id.supportbtn:
                Intent intentSupport = new Intent(getActivity(), WebActivity.class);
                // WebActivity gets a "news" mode and the support URL as extras.
                intentSupport.putExtra("loadWebUrl", "news");
                intentSupport.putExtra("newsUrl", CoreConstant.supportUrl);
                startActivity(intentSupport);
                break;
        }
    }

    /**
     * The buy check uses contains because that label has the price appended, for example "Buy"
     * plus a space and a formatted price. The other labels are matched in full, ignoring case.
     */
    private void performAction(String action) {
        if (action.contains(getString(R.string.buy))) {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                Log.d("billing", "onClick: MagazineFragment");
            } else {
                CommonUtility.showToast(getActivity(), getString(R.string.no_internet_connection));
            }

        } else if ((action.equalsIgnoreCase(getString(R.string.download)))) {
            startDownload(magazines.get(selectedPosition), false);
        } else if (action.equalsIgnoreCase(getString(R.string.read))) {
            // Opens the downloaded issue from the magazine folder, passing "0" as the last
            // argument.
            CommonUtility.openMagazine(getActivity(), magazines.get(selectedPosition).id, CoreConstant.getMagazineFolder(), "0");
        } else if (action.equalsIgnoreCase(getString(R.string.update))) {
            startDownload(magazines.get(selectedPosition), true);
        }
    }

    /**
     * isUpdate true deletes the issue's folder before downloading, so setValidText no longer finds
     * the old index.xml and PDF files.
     */
    private void startDownload(MagazineDetailDto magazineObj, boolean isUpdate) {
        if (InternetUtility.isInternetAvailable(getActivity())) {
            currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
            if (currentDownloadList == null) {
                currentDownloadList = new HashMap<String, Integer>();
            }
            // Saving the issue in the download map before the download starts lets
            // checkDownloadingStatus keep showing "Downloading" when this issue is selected again.
            currentDownloadList.put("magazine_" + magazineObj.id, (int) magazineObj.id);
            FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);
            downloadBtn.setText(R.string.downloading);

            if (isUpdate) {
                File magazineFile = new File(CoreConstant.getMagazineFolder(magazineObj.id));
                FileUtility.deleteDirectory(magazineFile);
            }
            // Registers this fragment on the core setup, so onMagazineContentDownloaded gets the
            // result of this download.
            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
            Magazine.startDownloadingMagazineContent(getActivity(), magazineObj, CoreConstant.getMagazineFolder());
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }
    }

    /**
     * The button shows "Downloading" while the saved map holds this issue's key; otherwise
     * setValidText works out the label.
     */
    private void checkDownloadingStatus(MagazineDetailDto magazineObj) {
        currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if (currentDownloadList != null && currentDownloadList.containsKey("magazine_" + magazineObj.id)) {
            // show downloading status to button text here
            downloadBtn.setText(R.string.downloading);
        } else {
            // When newPrice is null or "-1", the label is first drawn from the list price and then
            // redrawn once GetPriceService sends back an updated price. Without a connection, the
            // list-price label stays.
            if (magazineObj.newPrice == null || magazineObj.newPrice.equals("-1")) {
                setValidText(magazineObj, false);
                // need to get updated price
                if (InternetUtility.isInternetAvailable(getActivity())) {
                    getUpdatedPrice(magazineObj);
                } else {
                    CommonUtility.showToast(getActivity(), getString(R.string.no_internet_connection));
                }
            } else {
                setValidText(magazineObj, true);
            }
        }
    }

    private void getUpdatedPrice(final MagazineDetailDto magazineObj) {
        if (!progressDialog.isShowing())
            progressDialog.show();
        // The Handler is created on the calling UI thread, so handleMessage runs there and can
        // touch views and the dialog.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                progressDialog.dismiss();
                Bundle data = msg.getData();
                MagazineDetailDto downloadMagazineObj = (MagazineDetailDto) data.get("download_object");
                // Only newPrice is copied from the returned object onto the issue passed in, which
                // is the same object held in magazines, so later selections skip the fetch.
                magazineObj.newPrice = downloadMagazineObj.newPrice;

                MagazineFragment.this.setValidText(magazineObj, true);
            }
        };

        Intent serviceIntent = new Intent(getActivity(), GetPriceService.class);
        // GetPriceService answers through this Messenger, with the updated issue under
        // "download_object".
        serviceIntent.putExtra("messenger", new Messenger(handler));
        serviceIntent.putExtra("magazine_position", -1);
        serviceIntent.putExtra("download_object", magazineObj);
        getActivity().startService(serviceIntent);
    }

    /**
     * A downloaded issue needs both index.xml and <id>.pdf in its folder; otherwise the label
     * comes from the price.
     */
    private void setValidText(MagazineDetailDto magazineObj, boolean isValid) {
        if (magazineObj != null) {
            String magazineFolder = CoreConstant.getMagazineFolder(magazineObj.id);
            File indexFile = new File(magazineFolder + "/index.xml");
            File pdfFile = new File(magazineFolder + "/" + magazineObj.id + ".pdf");
            File versionFile = new File(magazineFolder + "/version.txt");

            if (indexFile.exists() && pdfFile.exists()) {
                String versionStr = null;
                if (versionFile.exists()) {

                    versionStr = FileUtility.readFromFile(versionFile);
                }

                // without a readable version file the button text is left unchanged
                if (versionStr != null) {
                    // The trimmed contents of version.txt are parsed as an int. For example, "3"
                    // against an issue version of 3 gives "Read", and against 4 gives "Update".
                    int currentIssueVersion = Integer.parseInt(versionStr.trim());
                    if (magazineObj.version == currentIssueVersion) {
                        downloadBtn.setText(getString(R.string.read));
                    } else {
                        downloadBtn.setText(getString(R.string.update));
                    }
                }
            } else {
                String priceShowOnFrontEnd = null;
                // The fetched newPrice is used only when isValid is true and
                // CoreConstant.validateAPIPrices is on; every other case uses the list price.
                if (isValid) {
                    if (!CoreConstant.validateAPIPrices) {
                        priceShowOnFrontEnd = magazineObj.price;
                    } else {
                        priceShowOnFrontEnd = magazineObj.newPrice;
                    }
                } else {
                    priceShowOnFrontEnd = magazineObj.price;
                }

                // checkFree decides between a plain "Download" label and "Buy" followed by the
                // price with its currency.
                if (magazineObj.checkFree(priceShowOnFrontEnd)) {
                    downloadBtn.setText(getString(R.string.download));

                } else {
                    downloadBtn.setText(getString(R.string.buy) + " " + CommonUtility.getPriceWithCurrency(priceShowOnFrontEnd));
                }
            }

        }
    }

    private void setMagazineDetails(int position, MagazineDetailDto magazineObj) {
        if (magazineObj != null) {
            // The background image URL is made by replacing "thumb" with "background" in the
            // thumbnail URL. The progress bar shows from start to completion, failure or
            // cancellation.
            ImageLoader.getInstance().displayImage(magazineObj.thumbnail.replace("thumb", "background"), magazineContentThumbnailIv, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String arg0, View arg1) {
                    magazineContentPb.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                    magazineContentPb.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    magazineContentPb.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {
                    magazineContentPb.setVisibility(View.GONE);
                }
            });

            // With no thumbnail URL, a default image is set as the view's background.
            if (magazineObj.thumbnail == null) {
                // Set default thumbnail here
                magazineContentThumbnailIv.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.no_image_default));

            }
            magazineTitleTv.setText(magazineObj.title);
            magazineContentDescriptionTv.setText(magazineObj.description);
            if (CommonUtility.isTablet(getActivity())) {
                magazineContentTitleTv.setText(magazineObj.title);
                // The publisher text is shown from its third character on.
                magazineContentPublishedDateTv.setText(magazineObj.publisher.substring(2));
                MagazineDetailDto favoriteMagazine = FileUtility.getFavoriteMagazine(getActivity(), (int) magazineObj.id);
                if (favoriteMagazine == null) {
                    favoriteBtn.setImageResource(R.drawable.favorite);
                } else {
                    favoriteBtn.setImageResource(R.drawable.favorite_red);
                }
            }

            // Sets the action button label last, after the fields for the new issue are filled.
            checkDownloadingStatus(magazineObj);
            showContent(true);

        } else {
            // A null issue hides the detail panel and shows the "no magazines" text.
            showContent(false);
            Log.e("here", "null");
        }

    }

    /**
     * true shows the detail panel and hides the empty-state text; false does the reverse.
     */
    private void showContent(boolean state) {

        if (state) {
            Log.e("here", "true");
            noContentTv.setVisibility(View.GONE);
            magazineContentLl.setVisibility(View.VISIBLE);
        } else {
            Log.e("here", "false");
            noContentTv.setVisibility(View.VISIBLE);
            magazineContentLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long itemId) {
        selectedPosition = position;
        // The position is used directly as an index into magazines, so the carousel must list
        // covers in the same order as magazines.
        setMagazineDetails(position, magazines.get(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onPurchaseFinished(final Object obj, SubscriptionDto subscriptionDto, int result, String signData, String signature) {


        // Results 0 and 7 both offer a download alert and differ only in their message; 1 shows a
        // retry error. Any other value is ignored.
        switch (result) {

            case 0:
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.purchase_success_message), obj, this);

                break;
            case 7:
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.already_owned), obj, this);
                break;
            case 1:
                CommonUtility.showAlert(getActivity(), getString(R.string.purchase_error_title), getString(R.string.try_again_message));
                break;
        }

    }

    @Override
    public void onMagazineContentDownloaded(boolean status, MagazineDetailDto magazineObj) {
        if (status) {
            // On failure only a toast is shown, and the button keeps its "Downloading" label.
            downloadBtn.setText(R.string.read);
        } else {
            CommonUtility.showToast(getActivity(), getString(R.string.downloading_failed));
        }
    }

    @Override
    public void onMagazineContentDownloadingProgress(int progress) {

    }

    @Override
    public void onAlertClicked(String alertTitle, Object obj, boolean isDownload) {
        // The alert's flag is passed as startDownload's update flag, so true deletes the issue
        // folder before the download starts.
        startDownload((MagazineDetailDto) obj, isDownload);
    }

    @Override
    public void OnCoverflowLoaded(ArrayList<Bitmap> coverflowImagePaths, CoverFlow coverFlow, ProgressBar coverflowPb) {

        // The progress bar is hidden even when loading failed. A null list leaves the carousel
        // unchanged and does not make it visible.
        coverflowPb.setVisibility(View.GONE);
        if (coverflowImagePaths != null) {

            ResourceImageAdapterBitMap coverFlowAdapter = new ResourceImageAdapterBitMap(getActivity(), coverflowImagePaths);
            // The bitmap list is kept as the carousel's tag, next to the adapter built from it.
            coverFlow.setTag(coverflowImagePaths);
            coverFlow.setAdapter(coverFlowAdapter);
            coverFlow.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Downloads any missing cover images into each issue's folder, decodes and resizes them off
     * the UI thread, and then installs them in the main carousel.
     */
    private class DownloadThumbnailsTask extends AsyncTask<String, Void, ArrayList<Bitmap>> {
        protected ArrayList<Bitmap> doInBackground(String... magazines) {
            ArrayList<Bitmap> coverImagesBitmap = new ArrayList<Bitmap>();
            try {

                for (int i = 0; i < MagazineFragment.this.magazines.size(); i++) {

                    Log.e("here", "magazine size=" + MagazineFragment.this.magazines.size());

                    // Works through the fragment's magazines list, not the unused varargs
                    // parameter of the same name.
                    String magazineDownloadFolder = CoreConstant.getMagazineFolder(MagazineFragment.this.magazines.get(i).id) + File.separator;

                    String filePath = new URL(MagazineFragment.this.magazines.get(i).thumbnail.replace("thumb", "background")).toString();
                    filePath = filePath.replace("file://", "");
                    String fileFinalPath = magazineDownloadFolder + filePath.substring(filePath.lastIndexOf("/") + 1);
                    File magazineFile = new File(fileFinalPath);
                    // A cover that is already on disk is not downloaded again, so reloading the
                    // store reuses the cached images.
                    if (!magazineFile.exists()) {
                        InternetUtility.downloadToFile(filePath, magazineDownloadFolder);
                    }
                    Bitmap filePart = BitmapFactory.decodeFile(fileFinalPath);
                    // A file that fails to decode is skipped. Each decoded cover is resized with
                    // CommonUtility.getResizedBitmap using 300 and 240.
                    if (filePart != null) {
                        filePart = CommonUtility.getResizedBitmap(filePart, 300, 240);
                        coverImagesBitmap.add(filePart);
                    }
                }
                return coverImagesBitmap;
            } catch (Exception ex) {
                // Any exception, such as a malformed URL, drops the whole batch, and onPostExecute
                // then shows the empty state.
                return null;
            }
        }

        protected void onPostExecute(ArrayList<Bitmap> coverImagesBitmap) {
            // This dismiss ends the dialog that loadMagazines kept up while the covers were
            // loading.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (coverImagesBitmap != null && coverImagesBitmap.size() > 0) {

                // The old adapter is removed before the new one is installed, so the carousel
                // rebuilds from the new bitmaps.
                magazineCoverFlow.setAdapter(null);
                magazineCoverFlow.invalidate();

                coverImageAdapter = new ResourceImageAdapterBitMap(getActivity(), coverImagesBitmap);
                magazineCoverFlow.setTag(coverImagesBitmap);

                magazineCoverFlow.setAdapter(null);
                magazineCoverFlow.setAdapter(coverImageAdapter);
                coverImageAdapter.refreshAdapter();

                showContent(true);
            } else {
                // No decoded covers, or an error, shows "no magazines" even when the issue list
                // itself was not empty.
                showContent(false);
                Log.e("here", "result");
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        if (InternetUtility.isInternetAvailable(getActivity())) {
            String url = CoreApiConstants.getMagazineSearchUrl(getActivity(), Core.getInstance().getCoreSetup().getVariableStoreMainKey(), query);
            // The search uses its own dialog, separate from the shared field, so it is dismissed
            // only by this search's callback.
            final ProgressDialog progressDialog = CommonUtility.getProgressDialog(getActivity(), "", getString(R.string.search), false);
            progressDialog.show();
            Magazine.searchMagazines(url, new Magazine.OnMagazineSearchListener() {
                @Override
                public void onMagazineSearched(List<MagazineSearchDto> magazineSearchDtos) {
                    progressDialog.dismiss();
                    if (magazineSearchDtos != null && magazineSearchDtos.size() > 0) {

                        initPopup(magazineSearchDtos);
                        listPopupWindow.show();

                    } else {
                        CommonUtility.showAlert(getActivity(), getString(R.string.Storyboard_searchtnotfound_Title), getString(R.string.Storyboard_SearchtNotFound_Body));
                    }
                }
            });
            // The search view collapses as soon as the request starts, before any results arrive.
            magazineSv.invalidate();
            magazineSv.onActionViewCollapsed();
        } else {
            CommonUtility.showToast(getActivity(), getString(R.string.no_internet_connection));
        }
        // Returning false leaves the submit unhandled as far as SearchView is concerned, so its
        // default submit handling still runs.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * A new popup is built for each result set and stored in listPopupWindow, which
     * onQueryTextSubmit shows right after this call.
     */
    private void initPopup(final List<MagazineSearchDto> magazineSearchDtos) {
        listPopupWindow = new ListPopupWindow(getActivity());
        SearchPopupAdapter searchPopupAdapter = new SearchPopupAdapter(getActivity(), magazineSearchDtos);
        listPopupWindow.setAdapter(searchPopupAdapter);
        listPopupWindow.setAnchorView(magazineSv);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        // The popup is modal and half the screen height, for example 960 pixels on a 1920-pixel
        // display.
        listPopupWindow.setHeight(height / 2);
        listPopupWindow.setModal(true);
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listPopupWindow.dismiss();
                // Search results hold only an edition id, so the full issue is fetched by that id
                // before any detail is shown.
                getMagazineById(magazineSearchDtos.get(position).editionId);
            }
        });
    }

    private void showMagazineDetailPopup(MagazineDetailDto magazineDetailDto) {
        detailFragment = new MagazineDetailDialogFragment(magazineDetailDto, this);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A dialog already tagged "detail_dialog" is removed in the same transaction that shows
        // the new one, so only one detail dialog is open at a time.
        MagazineDetailDialogFragment prev = (MagazineDetailDialogFragment) fm.findFragmentByTag("detail_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        detailFragment.show(ft, "detail_dialog");
    }

    @Override
    public void onMagazineDetailDialogDismiss(boolean popupBackPressed) {
        // The dialog reference is dropped only when the fragment is visible and the dialog closed
        // through a back press.
        if (isVisible() && popupBackPressed) {
            detailFragment = null;
        }
    }

    /**
     * Uses the shared progressDialog. A null result just closes it and shows nothing, and without
     * a connection only a toast appears.
     */
    private void getMagazineById(int magazineId) {

        String url = CoreApiConstants.getMagazineSearchByIdUrl(magazineId);

        if (InternetUtility.isInternetAvailable(getActivity())) {
            progressDialog.show();
            Magazine.searchMagazineById(url, new Magazine.OnMagazineSearchByIdListener() {
                @Override
                public void onMagazineSearched(MagazineDetailDto magazineObj) {
                    progressDialog.dismiss();

                    if (magazineObj != null) {
                        showMagazineDetailPopup(magazineObj);
                    }
                }
            });
        } else {
            CommonUtility.showToast(getActivity(), getString(R.string.no_internet_connection));
        }
    }
}
