/*
 * Shows one store's magazines in a grid and handles what the user does with each one: detail,
 * share, cover preview, download, read and update. onCreate registers broadcast receivers on API
 * 26 and later and reads the store key. It then waits for ads to load before building the view and
 * loading content. The list comes from the network loader, whose callback caches it on disk keyed
 * by store URL. When offline, the list comes from that cache instead. Downloads go through
 * onAlertClicked, which records the magazine, marks it as downloading and starts the core
 * download. The result returns through onMagazineContentDownloaded because this activity registers
 * itself as the core's content-download listener.
 */
package com.jaldatix.storyboard3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdLoadedListener;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.receiver.PDFReaderReciever;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.DownloadReceiver;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;
import com.ee.jaldatix.core.views.coverflow.ResourceImageAdapterBitMap;
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboardKIWI.adapters.MagazineAdapter;
import com.jaldatix.storyboard3.fragments.MagazineDetailDialogFragment;
import com.jaldatix.storyboardKIWI.listener.OnListItemClick;
import com.jaldatix.storyboardKIWI.MagazineDetailActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.tagmanager.TagManagerUtil;

public class StoreMagazineActivity extends CoreChildActivity
        implements OnListItemClick, Magazine.OnCoverflowLoadedListener, OnMagazineContentDownloadListener, OnAlertClickListener, OnPurchaseFinishListener, MagazineDetailDialogFragment.OnMagazineDetailDialogDismiss, Magazine.OnMagazineLoadListenerWithUrl {
    private String magazineTitle;
    private TextView magazineTitleTv;
    private GridView magazineGv;
    private ProgressBar loaderbar;
    private MagazineAdapter magazineAdapter;
    /**
     * Ads for the AllMagazines screen, filled in initView and handed to every adapter that
     * setListToAdapter creates.
     */
    private List<AdDTO> _ads = new ArrayList<>();
    private View shadow_dividerView;
    private LinearLayout ad_bottomLL = null;

    /**
     * Value stored in the download map against a magazine's "magazine_<id>" key the first time
     * that magazine is downloaded.
     */
    private int currentDownloadPos;

    /**
     * Cache key for this store's list in the magazine hashmap, derived from storeKey in onCreate.
     */
    private String magazineUrl;
    private NetworkChangeReceiver networkChangeReceiver;
    private DownloadReceiver downloadReceiver;
    private PDFReaderReciever pdfReaderReciever;
    private String storeKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storemagazine);

        // Receivers are registered only on API 26 and later; onDestroy unregisters under the same
        // check so each register has a matching unregister.
        if (Build.VERSION.SDK_INT >= 26) {
            pdfReaderReciever = new PDFReaderReciever();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("intent.action.SHOW_ARTICLE_DETAIL");
            registerReceiver(pdfReaderReciever, intentFilter);
            networkChangeReceiver = new NetworkChangeReceiver();
            IntentFilter intentFilter1 = new IntentFilter();
            intentFilter1.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter1.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            registerReceiver(networkChangeReceiver, intentFilter1);

            downloadReceiver = new DownloadReceiver();
            IntentFilter intentFilter2 = new IntentFilter();
            intentFilter2.addAction("com.ee.jaldatix.core.utility.DOWNLOAD_COMPLETE");
            intentFilter2.addAction("com.ee.jaldatix.core.utility.DOWNLOAD_FAILED");
            registerReceiver(downloadReceiver, intentFilter2);
        }

        // The loader stays visible until a list arrives in onMagazineLoaded or the handler.
        loaderbar = findViewById(R.id.loading_pb);
        loaderbar.setVisibility(View.VISIBLE);
        magazineTitle = (String) getIntent().getSerializableExtra("store_title");
        storeKey = (String) getIntent().getSerializableExtra("store_key");
        magazineUrl = CoreApiConstants.getMagazines(storeKey);

        // View setup and content loading wait for the ads, so _ads is filled before the bottom ad
        // is placed and before any adapter is built.
        AdManager.loadAdsLate(new AdLoadedListener() {
            @Override
            public void onLoadCompleted() {
                initView();
                loadContent();
            }
        });
        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "magazinesScreen", "Magazines");

    }

    private void initView() {
        magazineGv = findViewById(R.id.magazine_gv);
        magazineTitleTv = findViewById(R.id.magazine_title_tv);
        magazineTitleTv.setText(magazineTitle);
        shadow_dividerView = findViewById(R.id.shadow_divider);

        if (CoreConstant.ShadowsDisabled)
            shadow_dividerView.setVisibility(View.GONE);

        ad_bottomLL = findViewById(R.id.magazinespage_ad_bottom);

        _ads = AdManager.getAdsForScreen(AdDTO.AdScreen.AllMagazines);
        // The ad returned for position -1 is the one placed in the bottom container; with no ad
        // there the container keeps its layout visibility.
        AdPosition adPositionObj = AdManager.isAdOnPosition(_ads, -1);
        if (adPositionObj.hasAd) {
            ad_bottomLL.setVisibility(View.VISIBLE);
            ad_bottomLL.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), null, adPositionObj.ad, this, true, true));
        }
        // Keep the receiver that was registered in onCreate so onDestroy can unregister it
        if (networkChangeReceiver == null)
            networkChangeReceiver = new NetworkChangeReceiver();

    }

    /**
     * When online, this asks the loader for the store's list, which arrives in onMagazineLoaded.
     * When offline, it binds the cached list for magazineUrl. If no cache file exists at all, an
     * alert is shown. If the cache exists but has no entry for this store, nothing is bound and
     * the loader stays visible.
     */
    private void loadContent() {

        Log.d("EELCO-NET", "loadcontent, WE HAVE ITNENRER?");
        if (InternetUtility.isInternetAvailable(this)) {
            Magazine.startLoadingStoreMagazines(storeKey, this);
        } else {
            Log.d("EELCO-NET", "loadcontent, NOT INTENRET");
            HashMap<String, List<MagazineDetailDto>> magazineHashMap = FileUtility.getMagazineHashmap(StoreMagazineActivity.this);
            if (magazineHashMap != null) {
                if (magazineHashMap.containsKey(magazineUrl))
                    setListToAdapter(magazineHashMap.get(magazineUrl));
            } else
                CommonUtility.showAlert(this, getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }
    }

    @Override
    public void onResume() {
        // The inherited loadActionbar flag is false while this screen is in front and set back to
        // true in onPause.
        loadActionbar = false;
        // Re-registers this activity as the core's download listener on every resume, so download
        // callbacks reach this screen while it is showing.
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
        // The adapter is null until the first list is bound, so a resume before loading finishes
        // only does the listener registration.
        if (magazineAdapter != null)
            magazineAdapter.updateView();
        super.onResume();
    }

    /**
     * Receives a store list in a message bundle under "magazineUrl" and "magazineList". It merges
     * that list into the on-disk cache in the same way as onMagazineLoaded, then binds it and
     * hides the loader.
     */
    Handler magazinHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String url = bundle.getString("magazineUrl");

            List<MagazineDetailDto> coreMagazineDtos = (List<MagazineDetailDto>) bundle.getSerializable("magazineList");
            boolean lastStore = bundle.getBoolean("magazineLastStore", false);

            // The whole map is read, changed and written back, so the lists cached for other
            // stores are kept.
            HashMap<String, List<MagazineDetailDto>> magazineHashMap = FileUtility.getMagazineHashmap(StoreMagazineActivity.this);
            if (magazineHashMap == null)
                magazineHashMap = new HashMap<>();
            if (url != null && coreMagazineDtos != null) {
                magazineHashMap.put(url, coreMagazineDtos);
                FileUtility.addMagazine(StoreMagazineActivity.this, magazineHashMap);
            }

            if (coreMagazineDtos != null)
                setListToAdapter(coreMagazineDtos);
            loaderbar.setVisibility(View.GONE);
        }
    };


    /**
     * A fresh adapter is built for each list, and the ads are set before it is attached to the
     * grid.
     */
    private void setListToAdapter(List<MagazineDetailDto> coreMagazineDtos) {

        magazineAdapter = new MagazineAdapter(this, coreMagazineDtos, magazineTitle, this, false);
        magazineAdapter.setAds(_ads);
        magazineGv.setAdapter(magazineAdapter);
    }


    public void onCloseButtonClicked(View v) {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // currentCoverFlowPos is static, so it is reset to -1 so that its value does not carry
        // over to the next screen using the adapter.
        MagazineAdapter.currentCoverFlowPos = -1;
        CommonUtility.pushDownActivity(this);
    }

    @Override
    public void onListAbboClicked(int pos, MagazineDetailDto magazineDetailDto) {
        Log.d("EELCOCLICK2", "storemagazineLCick " + magazineDetailDto.PromoUrl);
    }

    @Override
    public void onListDetailClicked(int pos, List<MagazineDetailDto> magazineDetailDto) {
        // Tablets show the detail in a dialog fragment and phones open MagazineDetailActivity with
        // the DTO as an extra.
        if (CommonUtility.isTablet(this)) {
            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
            MagazineDetailDialogFragment md = new MagazineDetailDialogFragment(magazineDetailDto.get(pos), this);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Any earlier dialog with the same tag is removed in the same transaction, so only one
            // detail dialog is shown at a time.
            MagazineDetailDialogFragment prev = (MagazineDetailDialogFragment) fragmentManager
                    .findFragmentByTag("detail_dialog");
            if (prev != null)
                transaction.remove(prev);
            md.show(transaction, "detail_dialog");
        } else {
            Intent i = new Intent(this, MagazineDetailActivity.class);
            i.putExtra("magazine_content", magazineDetailDto.get(pos));
            startActivity(i);
        }

    }

    @Override
    public void onListShareClicked(int pos, List<MagazineDetailDto> magazineDetailDto) {
        if (InternetUtility.isInternetAvailable(this)) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "sharemagazineButton", magazineDetailDto.get(pos).title);

            InternetUtility.share(this, magazineDetailDto.get(pos).title, magazineDetailDto.get(pos).description,
                    magazineDetailDto.get(pos).thumbnail, String.valueOf(magazineDetailDto.get(pos).id));
        } else {
            CommonUtility.showToast(this, getString(R.string.no_internet_message));
        }
    }

    @Override
    public void onListPreviewClicked(CoverFlow coverFlowView, ProgressBar coverflowProgressBar, long id) {

        // The cover flow is hidden while pages load and is made visible again in
        // OnCoverflowLoaded.
        coverFlowView.setVisibility(View.INVISIBLE);
        Magazine.startLoadingCoverflowPages(this, coverFlowView, coverflowProgressBar, id, CoreConstant.getMagazineFolder());

    }

    @Override
    public void OnCoverflowLoaded(ArrayList<Bitmap> imagePathList, CoverFlow coverFlow, ProgressBar progressBar) {
        // With a null list no adapter is set, but the cover flow is still shown and the progress
        // bar is still hidden.
        if (imagePathList != null)
            coverFlow.setAdapter(new ResourceImageAdapterBitMap(this, imagePathList));

        coverFlow.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

    }

    @Override
    public void onListDownloadClicked(int pos, final MagazineDetailDto magazineDetailDto, String magazineDownloadStatus) {
        // The status is matched case-insensitively against the localized button labels, so it must
        // carry the same string resources the adapter shows.
        if (magazineDownloadStatus.equalsIgnoreCase(getString(R.string.buy))) {
            if (InternetUtility.isInternetAvailable(this)) {
                Log.d("EELCO", "BUY!!");
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineDetailDto.title);
                Log.d("billing", "onClick: StoreMagazineActivity");
            } else {
                CommonUtility.showToast(this, getString(R.string.no_internet_message));
            }
        } else if (magazineDownloadStatus.equalsIgnoreCase(getString(R.string.download))) {

            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "downloadButton", magazineDetailDto.title);
            // Download and update both go through onAlertClicked. Update passes true so the
            // magazine's old folder is deleted before downloading again.
            onAlertClicked("start_download", magazineDetailDto, false);
        } else if (magazineDownloadStatus.equalsIgnoreCase(getString(R.string.read))) {
            CommonUtility.openMagazine(this, magazineDetailDto.id, CoreConstant.getMagazineFolder(), "0");
        } else if (magazineDownloadStatus.equalsIgnoreCase(getString(R.string.update))) {
            onAlertClicked("start_download", magazineDetailDto, true);
        }

    }

    @Override
    protected void onPause() {
        loadActionbar = true;
        super.onPause();
    }


    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the loss of connectivity acts here: the adapter resets its download state, and
            // a restored connection is ignored.
            if (!InternetUtility.isInternetAvailable(StoreMagazineActivity.this)) {
                CommonUtility.showLog("Store Activity BROADCAST");
                if (magazineAdapter != null)
                    magazineAdapter.resetDownloads();
            }
        }
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the exception is caught and logged so super.onDestroy still runs.
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                unregisterReceiver(networkChangeReceiver);
                unregisterReceiver(downloadReceiver);
                unregisterReceiver(pdfReaderReciever);
            } catch (IllegalArgumentException e) {
                Log.e("SB3", e.getMessage());
            }
        }
        super.onDestroy();
    }

    @Override
    public void onMagazineContentDownloaded(boolean isSuccess, MagazineDetailDto magazineDetailDto) {
        Log.e("download", "activity");
        // Success and failure both clear the downloading flag and refresh the view; only failure
        // shows a toast.
        if (!isSuccess)
            CommonUtility.showToast(this, getString(R.string.downloading_failed));
        magazineDetailDto.isDownloading = false;
        magazineAdapter.updateView();
        magazineAdapter.updatePrice(magazineDetailDto, true);

    }

    @Override
    public void onMagazineContentDownloadingProgress(int progress) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAlertClicked(String from, Object object, boolean isCancel) {

        // Only the "start_download" source is handled; any other value does nothing.
        if (from.equals("start_download")) {
            if (InternetUtility.isInternetAvailable(this)) {
                MagazineDetailDto magazine = (MagazineDetailDto) object;
                Long id = magazine.id;

                // Downloads are tracked under the key "magazine_" plus the id, for example
                // "magazine_42" for id 42. An existing key is not overwritten, so the first stored
                // position is kept.
                HashMap<String, Integer> downloadMagazineHashmap = FileUtility.getDownloadMagazineHashmap(this);
                if (downloadMagazineHashmap == null)
                    downloadMagazineHashmap = new HashMap<>();

                if (!downloadMagazineHashmap.containsKey("magazine_" + id.toString())) {
                    downloadMagazineHashmap.put("magazine_" + id.toString(), currentDownloadPos);
                    FileUtility.addDownloadMagazine(this, downloadMagazineHashmap);
                }

                // The magazine is marked as downloading and the view refreshed before the download
                // starts, so the list shows the new state at once.
                magazine.isDownloading = true;
                magazineAdapter.updateView();
                magazineAdapter.updatePrice(magazine, false);

                // On update, the old content is removed before downloading again
                if (isCancel)
                    FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(magazine.id)));
                // The listener is registered just before starting, so completion reaches
                // onMagazineContentDownloaded even if another screen took the listener in between.
                Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
                Magazine.startDownloadingMagazineContent(this, magazine, CoreConstant.getMagazineFolder());
            } else
                CommonUtility.showToast(this, getString(R.string.no_internet_title));
        }
    }

    @Override
    public void onPurchaseFinished(Object token, SubscriptionDto subscription, int resultCode, String purchaseId, String purchaseToken) {
        // Result code 0 shows the success alert and code 7 shows the already-owned alert; both
        // pass the token on for download. Code 1 shows an error alert, and any other code shows
        // nothing.
        switch (resultCode) {
            case 0:
                CommonUtility.showDownloadAlert(this, getString(R.string.purchase_success_title), getString(R.string.purchase_success_message), token, this);
                break;
            case 1:
                CommonUtility.showAlert(this, getString(R.string.purchase_error_title), getString(R.string.try_again_message));
                break;
            case 7:
                CommonUtility.showDownloadAlert(this, getString(R.string.purchase_success_title), getString(R.string.already_owned), token, this);

                break;

        }
    }

    @Override
    public void onMagazineDetailDialogDismiss(boolean redownloadMagazines) {
        // The listener is re-registered and the list refreshed only when the dialog reports that
        // magazines should be downloaded again.
        if (redownloadMagazines) {
            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
            if (magazineAdapter != null)
                magazineAdapter.updateView();
        }
    }

    @Override
    public void onMagazineLoaded(List<MagazineDetailDto> magazineDetailDtoList, String url) {
        HashMap<String, List<MagazineDetailDto>> magazineHashMap = FileUtility.getMagazineHashmap(StoreMagazineActivity.this);
        if (magazineHashMap == null)
            magazineHashMap = new HashMap<>();
        if (url != null && magazineDetailDtoList != null) {
            magazineHashMap.put(url, magazineDetailDtoList);
            FileUtility.addMagazine(StoreMagazineActivity.this, magazineHashMap);
        }

        if (magazineDetailDtoList != null)
            setListToAdapter(magazineDetailDtoList);
        // The loader is hidden even when the list is null, in which case the grid stays empty.
        loaderbar.setVisibility(View.GONE);
    }
}
