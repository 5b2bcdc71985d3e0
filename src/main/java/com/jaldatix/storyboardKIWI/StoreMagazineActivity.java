/*
 * Lists the magazines of one store in a grid and handles buying, downloading, updating, reading,
 * previewing and sharing each one. onCreate reads the store title and key from the intent, then
 * waits for ads before building the views and loading the list. When online,
 * Magazine.startLoadingStoreMagazines loads the list and replies through magazinHandler, which
 * also caches it. When offline, the list comes from the cached map that FileUtility keeps, keyed
 * by magazine URL. Grid button taps go to the purchase flow, to onAlertClicked for downloads, or
 * to the reader. Billing results arrive in onPurchasesUpdated, which acknowledges a matching
 * purchase and then shows a download alert with this activity as its listener.
 */
package com.jaldatix.storyboardKIWI;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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
import android.widget.Toast;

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
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdLoadedListener;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.BillingHelper;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;
import com.ee.jaldatix.core.views.coverflow.ResourceImageAdapterBitMap;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.adapters.MagazineAdapter;
import com.jaldatix.storyboardKIWI.fragments.MagazineDetailDialogFragment;
import com.jaldatix.storyboardKIWI.listener.OnListItemClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.tagmanager.TagManagerUtil;

public class StoreMagazineActivity extends  CoreChildActivity implements
        OnListItemClick, Magazine.OnCoverflowLoadedListener,OnMagazineContentDownloadListener,OnAlertClickListener, PurchasesUpdatedListener, MagazineDetailDialogFragment.OnMagazineDetailDialogDismiss {

    private GridView magazineGv;
    /**
     * Cache key for this store's list in the FileUtility magazine map, built from storeKey in
     * onCreate.
     */
    private String magazineUrl;
    private NetworkChangeReceiver networkChangeReceiver;
    /**
     * Ads for the AllMagazines screen; each adapter built in setListToAdapter gets this same list.
     */
    private List<AdDTO> _ads = new ArrayList<AdDTO>();

    /**
     * Shown in onCreate and hidden only by magazinHandler, so it stays visible on the offline
     * path.
     */
    ProgressBar loaderbar;
    /**
     * Stored as the value for each new key added to the download map in onAlertClicked.
     */
    private int currentDownloadPos;
    BillingHelper billingHelper;




    /**
     * Created while the activity is constructed, so the no-argument Handler binds to that thread's
     * looper and handleMessage runs there. It receives the list from
     * Magazine.startLoadingStoreMagazines.
     */
    Handler magazinHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            // RELOAD LAYOUT AFTER GETTING DATA
            Bundle b = msg.getData();
            String newsUrl=b.getString("magazineUrl");
            List<MagazineDetailDto> mList=(List<MagazineDetailDto>) b.getSerializable("magazineList");
            b.getBoolean("magazineLastStore",false);

            // Null when nothing has been cached yet, so an empty map is started.
            HashMap<String, List<MagazineDetailDto>> mMap= FileUtility.getMagazineHashmap(StoreMagazineActivity.this);
            if (mMap == null)
                mMap= new HashMap<String, List<MagazineDetailDto>>() ;

            // Only a complete URL/list pair is cached. The whole map is written back, so other
            // stores' entries stay. For example, a cache {urlA: listA} that receives urlB becomes
            // {urlA, urlB}, while receiving urlA again replaces listA.
            if (newsUrl != null && mList != null) {
                mMap.put(newsUrl, mList);
                FileUtility.addMagazine(StoreMagazineActivity.this, mMap);
            }

            if(mList!=null){
                setListToAdapter(mList);
            }

            // Hidden even when no list arrived, so a failed load ends with an empty grid and no
            // spinner.
            loaderbar.setVisibility(View.GONE);

        }
    };

    private View shadow_dividerView;

    /**
     * The Magazine title.
     */
    private String magazineTitle;

    private TextView magazineTitleTv;


    /**
     * The Store key.
     */
    private String storeKey;
    private MagazineAdapter magazineAdapter;

    /**
     * The magazine chosen for purchase. It is set just before launchPurchaseFlow and read by
     * onPurchasesUpdated and the success alerts, so it must be set before a billing result
     * arrives.
     */
    MagazineDetailDto magazineDetailDto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storemagazine);
        loaderbar = (ProgressBar) findViewById(R.id.loading_pb);
        loaderbar.setVisibility(View.VISIBLE);

        billingHelper= new BillingHelper();
        // Both extras are read as Serializable and cast to String; a missing extra gives null.
        magazineTitle=(String) getIntent().getSerializableExtra("store_title");
        storeKey=(String) getIntent().getSerializableExtra("store_key");
        Log.d("mytag","StoreActivity: ");
        magazineUrl= CoreApiConstants.getMagazines(storeKey);
        // initView and loadContent run only after the ads have loaded, so the bottom ad slot and
        // the adapter's ads are ready; until then only the loader shows.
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

        magazineGv = (GridView) findViewById(R.id.magazine_gv);

        magazineTitleTv = (TextView) findViewById(R.id.magazine_title_tv);

        // SET MAGAZINE TITLE
        magazineTitleTv.setText(magazineTitle);




        shadow_dividerView= findViewById(R.id.shadow_divider);
        // A global flag that hides the divider under the title.
        if(CoreConstant.ShadowsDisabled)
            shadow_dividerView.setVisibility(View.GONE);

        ad_bottomLL = (LinearLayout) findViewById(R.id.magazinespage_ad_bottom);
        _ads = AdManager.getAdsForScreen(AdDTO.AdScreen.AllMagazines);

        // Asks AdManager whether the screen's ads hold one for position -1. Only then is the
        // bottom container shown and the ad view added to it.
        AdPosition adp = AdManager.isAdOnPosition(_ads, -1);
        if(adp.hasAd == true){
            ad_bottomLL.setVisibility(View.VISIBLE);
            ad_bottomLL.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), null, adp.ad, this, true, true));
        }


        // Created here, registered in onResume, and unregistered in onDestroy.
        networkChangeReceiver = new StoreMagazineActivity.NetworkChangeReceiver();
    }






    private LinearLayout ad_bottomLL = null ;


    /**
     * Online, the list loads asynchronously and arrives in magazinHandler. Offline, the cached
     * list for magazineUrl is shown. If a cache exists but has no entry for this URL, nothing is
     * shown and no alert appears; the alert is shown only when there is no cache at all.
     */
    private void loadContent() {

        Log.d("EELCO-NET","loadcontent, WE HAVE ITNENRER?");
        if(InternetUtility.isInternetAvailable(this)){
            Magazine.startLoadingStoreMagazines(StoreMagazineActivity.this, magazinHandler, storeKey, true);
        }else{
            Log.d("EELCO-NET","loadcontent, NOT INTENRET");
            HashMap<String, List<MagazineDetailDto>> mMap= FileUtility.getMagazineHashmap(StoreMagazineActivity.this);

            if (mMap != null) {

                if(mMap.containsKey(magazineUrl))
                    setListToAdapter(mMap.get(magazineUrl));

            }else{

                CommonUtility.showAlert(this, getString(R.string.no_internet_title),getString(R.string.no_internet_message));
            }

        }


    }



    @Override
    public void onResume() {
        //register network change receiver
        final IntentFilter theFilter = new IntentFilter();
        // Connectivity and Wi-Fi state broadcasts both go to NetworkChangeReceiver.
        theFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        theFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");

        registerReceiver(networkChangeReceiver, theFilter);

        // Set false here and true again in onPause.
        loadActionbar=false;
        // Makes this activity the core's single download listener again, so download results reach
        // this screen after it returns to the front.
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);


        // Redraws rows so download or purchase state that changed while the screen was hidden is
        // shown.
        if(magazineAdapter!=null)
            magazineAdapter.updateView();
        super.onResume();
    }




    /**
     * Set list to adapter.
     *
     * @param mList the m list
     */
    private void setListToAdapter(List<MagazineDetailDto> mList) {

        // Each call builds a new adapter, replacing the previous one along with any row state it
        // held.
        magazineAdapter = new MagazineAdapter(StoreMagazineActivity.this, mList, magazineTitle, this, false);
        magazineAdapter.setAds(_ads);
        magazineGv.setAdapter(magazineAdapter);

    }

    /**
     * Closes the store screen.
     *
     * @param v the v
     */
    public void onCloseButtonClicked(View v){
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Resets the static cover-flow position shared by MagazineAdapter, so the next grid does
        // not inherit this screen's position.
        MagazineAdapter.currentCoverFlowPos=-1;
        CommonUtility.pushDownActivity(this);
    }


    @Override
    public void onListAbboClicked(int position, MagazineDetailDto magazineDetailDto) {
        // Only logs the magazine's PromoUrl.
        Log.d("EELCOCLICK2","storemagazineLCick "+ magazineDetailDto.PromoUrl);

    }







    @Override
    public void onListDetailClicked(int position, List<MagazineDetailDto> mList) {

        // Tablets show a dialog fragment; phones open MagazineDetailActivity with the chosen
        // magazine as the extra.
        if(CommonUtility.isTablet(this)) {
                Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(StoreMagazineActivity.this);
            MagazineDetailDialogFragment fragment = new MagazineDetailDialogFragment(mList.get(position), this);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Any earlier "detail_dialog" is removed in the same transaction that shows the new
            // one, so only one detail dialog is open at a time.
            MagazineDetailDialogFragment prev = (MagazineDetailDialogFragment) fm.findFragmentByTag("detail_dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            fragment.show(ft, "detail_dialog");
        }else {
            startActivity(new Intent(StoreMagazineActivity.this, MagazineDetailActivity.class).putExtra("magazine_content", mList.get(position)));
        }

    }

    @Override
    public void onListShareClicked(int position, List<MagazineDetailDto> mList) {
        // Sharing needs a connection. The title, description, thumbnail and id (as a string) of
        // the chosen item are passed along.
        if (InternetUtility.isInternetAvailable(this)){

            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "sharemagazineButton", mList.get(position).title);

            InternetUtility.share(this, mList.get(position).title, mList.get(position).description, mList.get(position).thumbnail, String.valueOf(mList.get(position).id));

        }

        else{
            CommonUtility.showToast(this, getString(R.string.no_internet_message));

        }


    }

    @Override
    public void onListPreviewClicked(CoverFlow coverFlow,
                                     ProgressBar progressBar, long magazineId) {
        // The cover flow is hidden while pages load; Magazine reports back to OnCoverflowLoaded
        // because this activity is passed in as the context.
        coverFlow.setVisibility(View.INVISIBLE);
        Magazine.startLoadingCoverflowPages(StoreMagazineActivity.this, coverFlow, progressBar, magazineId, CoreConstant.getMagazineFolder());


    }

    @Override
    public void OnCoverflowLoaded(ArrayList<Bitmap> resourceList,
                                  CoverFlow coverFlow, ProgressBar progressBar) {

        // If the list is null, the old adapter is kept, but the cover flow is still shown and the
        // progress bar hidden.
        if(resourceList!=null)
            coverFlow.setAdapter(new ResourceImageAdapterBitMap(StoreMagazineActivity.this, resourceList));

        coverFlow.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

    }


    /**
     * To buy, download, read or update a magazine
     *
     * @param position           the position of the clicked item
     * @param magazineDetailDto  the clicked magazine
     * @param buttontext         the text of the clicked button, which selects the action
     */
    @Override
    public void onListDownloadClicked(int position, MagazineDetailDto magazineDetailDto, String buttontext) {

        // The action is picked by the button's label, compared case-insensitively with the
        // localized strings buy, download, read and update. A label matching none of them does
        // nothing.
        if (buttontext.equalsIgnoreCase(getString(R.string.buy))) {
            // BUY


                if (InternetUtility.isInternetAvailable(this)) {
                    // Remembered for onPurchasesUpdated and the alerts shown after
                    // acknowledgement.
                    this.magazineDetailDto = magazineDetailDto;
                    Log.d("EELCO", "BUY!!");
                    TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineDetailDto.title);
                    launchPurchaseFlow(magazineDetailDto,StoreMagazineActivity.this);
                    Log.d("billing", "onClick: " + StoreMagazineActivity.class.getSimpleName());
                }

                else {
                    CommonUtility.showToast(this, getString(R.string.no_internet_message));
                }






        } else if (buttontext.equalsIgnoreCase(getString(R.string.download))) {
            // DOWNLOAD

            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "downloadButton", magazineDetailDto.title);
            // Downloads go through the same alert handler with canUpdatelive false, so existing
            // files are kept.
            onAlertClicked("start_download", magazineDetailDto, false);


        } else if(buttontext.equalsIgnoreCase(getString(R.string.read))) {

            // Read MAGAZINE
            CommonUtility.openMagazine(this, magazineDetailDto.id, CoreConstant.getMagazineFolder(),"0");

        }else if (buttontext.equalsIgnoreCase(getString(R.string.update))) {
            // Update passes true, so onAlertClicked deletes the magazine's folder before
            // downloading it again.
            onAlertClicked("start_download", magazineDetailDto, true);

        }

    }




    @Override
    protected void onPause() {
        loadActionbar=true;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, for example when the activity is destroyed before onResume; the
            // exception is caught and logged.
            unregisterReceiver(networkChangeReceiver);
        } catch (IllegalArgumentException e) {
            Log.e("SB3", e.getMessage());
        }
        super.onDestroy();
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Every broadcast rechecks the real connection state. Only the offline case acts,
            // resetting the adapter's downloads; a restored connection does nothing.
            if (!InternetUtility.isInternetAvailable(StoreMagazineActivity.this)) {
               CommonUtility.showLog("Store Activity BROADCAST");
                if(magazineAdapter!=null){
                    magazineAdapter.resetDownloads();
                }
            }

        }

    }




        @Override
        public void onMagazineContentDownloaded(boolean success,MagazineDetailDto magazineDetailDto) {

            // A failure only adds a toast. In both cases the downloading flag is cleared, the rows
            // are redrawn, and updatePrice is called with true, where onAlertClicked passes false
            // when the download starts.
            if (!success)
                CommonUtility.showToast(StoreMagazineActivity.this, getString(R.string.downloading_failed));
            magazineDetailDto.isDownloading=false;
            magazineAdapter.updateView();

            magazineAdapter.updatePrice(magazineDetailDto,true);


        }

        @Override
        public void onMagazineContentDownloadingProgress(int progress) {

        }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode,resultCode,data);
    }







    /**
     * Alert to download or update the magazine
     *
     * @param alertType     The alert type is download or update.
     * @param data          the magazine detail dto
     * @param canUpdatelive {@link Boolean} true, if the alert is for update and false if this for download.
     */
    @Override
    public void onAlertClicked(String alertType, Object data, boolean canUpdatelive) {


        // Only the "start_download" alert type is handled; any other type is ignored.
        if (alertType.equals("start_download")) {


                if (InternetUtility.isInternetAvailable(StoreMagazineActivity.this)) {

                    MagazineDetailDto mDto = (MagazineDetailDto) data;
                    Long magazineId = mDto.id;

                    HashMap<String, Integer> downloadMap = FileUtility.getDownloadMagazineHashmap(StoreMagazineActivity.this);
                    if (downloadMap == null)
                        downloadMap = new HashMap<String, Integer>();

                    // Downloads are recorded under "magazine_<id>"; for example, id 42 gives
                    // "magazine_42". An existing key is kept as it is, so a repeat download does
                    // not rewrite its entry.
                    if (!downloadMap.containsKey("magazine_"+magazineId.toString())) {
                        downloadMap.put("magazine_" + magazineId.toString(), currentDownloadPos);
                        FileUtility.addDownloadMagazine(this, downloadMap);
                    }
                    // Set before the redraw so the row shows the in-progress state;
                    // onMagazineContentDownloaded clears it.
                    mDto.isDownloading=true;

                    magazineAdapter.updateView();
                    magazineAdapter.updatePrice(mDto,false);

                    // For updates, the old content folder is removed first so the new download
                    // does not mix with old files.
                    if(canUpdatelive)
                        FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(mDto.id)));


                    // The listener is reset just before the download starts, so completion calls
                    // onMagazineContentDownloaded here.
                    Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(StoreMagazineActivity.this);
                    // START DOWNLOADING
                    Magazine.startDownloadingMagazineContent(StoreMagazineActivity.this,mDto, CoreConstant.getMagazineFolder());

                } else {


                    CommonUtility.showToast(StoreMagazineActivity.this, getString(R.string.no_internet_title));
                }




        }


    }

    @Override

    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.d("billing", "onPurchasesUpdated: "+StoreMagazineActivity.class.getSimpleName()+" ");

        // Purchases are matched against the storeKitIdentifier of the magazine saved in
        // onListDownloadClicked.
        if (billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK && purchases!=null){
            handleSinglePurchases(this,purchases,billingClient,magazineDetailDto.storeKitIdentifier);


        }

        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
            //item already purchased
            Purchase.PurchasesResult queryAlreadyPurchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            // For an item that is already owned, the in-app purchases are queried from
            // billingClient and handled the same way, so an owned item still gets acknowledged or
            // offered for download.
            List<Purchase> alreadyPurchases = queryAlreadyPurchasesResult.getPurchasesList();
            if(alreadyPurchases!=null){
                handleSinglePurchases(this,alreadyPurchases,billingClient,magazineDetailDto.storeKitIdentifier);
            }

        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(getApplicationContext(),"Purchase Canceled",Toast.LENGTH_SHORT).show();
        }
        else {
            // Handle any other error msgs
            Toast.makeText(getApplicationContext(),"Error "+billingResult.getDebugMessage(),Toast.LENGTH_SHORT).show();
        }




    }

    /**
     * The storeKey parameter, the product identifier, shadows the field of the same name. Only a
     * purchase's first SKU is compared; for example, SKUs [a, b] match only when the key is a. A
     * PURCHASED, unacknowledged match is acknowledged first; an acknowledged one goes straight to
     * the already-owned alert; PENDING and UNSPECIFIED_STATE only show a toast. Non-matching
     * purchases are skipped.
     */
    void handleSinglePurchases(Activity context, List<Purchase> purchases, BillingClient billingClient, String storeKey){
        Log.d("billing", "handleSinglePurchases: ");
        for (Purchase purchase : purchases) {

            if(storeKey.equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){

                Log.d("billing", "handleSinglePurchases: Item state Purchased.. ");
                if (!purchase.isAcknowledged()) {
                    Log.d("billing", "handleSinglePurchases: Item not Acknowledged.. ");

                    // The purchase token identifies which purchase is acknowledged.
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {

                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {


                            Log.d("billing", "handleSinglePurchases: Item Acknowledged OK.. ");
                            // The success alert appears only when acknowledgement returns OK; any
                            // other result is only logged.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK ) {

                                // The alert is posted to the UI thread. It gets this activity as
                                // its alert listener and the saved magazineDetailDto as data.
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CommonUtility.showDownloadAlert(StoreMagazineActivity.this,getString(R.string.purchase_success_title),getString(R.string.purchase_success_message),magazineDetailDto,StoreMagazineActivity.this);

                                    }
                                });

                                Toast.makeText(getApplicationContext(),"Item Purchased",Toast.LENGTH_SHORT).show();

                            }


                            else{
                                Log.d("billing", "handleSinglePurchases: Item Acknowledged NOT.. ");

                            }
                        }
                    });
                }

                else{

                    // An already acknowledged purchase gets the same download alert, but with the
                    // already_owned message.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtility.showDownloadAlert(StoreMagazineActivity.this,getString(R.string.purchase_success_title),getString(R.string.already_owned),magazineDetailDto,StoreMagazineActivity.this);

                        }
                    });

                    Toast.makeText(getApplicationContext(),"Item Already Owned..",Toast.LENGTH_SHORT).show();
                }

            }


            else if(storeKey.equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {

                Toast.makeText(getApplicationContext(),"Purchase is Pending. Please complete Transaction",Toast.LENGTH_SHORT).show();

            }

            else if (storeKey.equals(purchase.getSkus().get(0))
                    && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {

                Toast.makeText(getApplicationContext(),"Purchase Status Unknown",Toast.LENGTH_SHORT).show();

            }
        }

    }

    @Override
    public void onMagazineDetailDialogDismiss(boolean shouldRefresh) {

        // The adapter is refreshed only when the dialog asks for it. The download listener is
        // taken back first, because opening the dialog set it to this activity for download
        // callbacks.
        if(shouldRefresh){

            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(StoreMagazineActivity.this);

            if(magazineAdapter!=null)
                magazineAdapter.updateView();
        }


    }
}
