/*
 * Shows one magazine's details in a dialog and drives a single main button whose label is its
 * state: a price, Download, Downloading, Read or Update. onCreateView restores the magazine object
 * if needed, fills the views, sets the button label from the download map and local files, and
 * checks login with the server when the login form is enabled. onClick branches on the current
 * label text, so every path that changes state must also relabel the button. Purchases come back
 * through onPurchaseFinished or onPurchasesUpdated; success opens a download alert, and its
 * confirmation reaches onAlertClicked and startDownload. The static flags hasSpace and
 * okToContinue are shared between instances, and the storage alert callback re-clicks the button
 * to resume a paused download click.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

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
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.facebook.FacebookSdk;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.tagmanager.TagManagerUtil;

/*
Layout type : fragment_magazine_detail.xml
Use : This fragment is used to show the detail of the selected Magazine
 */
public class MagazineDetailDialogFragment extends DialogFragment implements View.OnClickListener, OnMagazineContentDownloadListener, OnAlertClickListener, OnPurchaseFinishListener, PurchasesUpdatedListener, OnStorageAlertClickListener{

    /**
     * Magazine being shown, set by the constructor or read back from the arguments in
     * onCreateView; its id builds the folder paths and the "magazine_<id>" keys of the download
     * map.
     */
    private MagazineDetailDto magazineDetailObj;
    /**
     * Static, so once it is true, later Download clicks in any instance skip the storage checks;
     * it is set by the internal space check or by choosing to switch storage.
     */
    static boolean hasSpace;
    /**
     * Reset to true at the start of each main-button click and cleared when a storage choice is
     * pending or login is required; the end of that click reads it to decide on the login dialog.
     */
    static boolean okToContinue = true;

    //View objects
    private TextView titleTv;
    private WebView descriptionTv;
    private ImageView coverIv;
    /**
     * Static, so its label belongs to the most recently inflated detail view; onClick compares
     * this label with string resources to pick an action.
     */
    private static Button downloadBtn;
    private ImageView closeImgBtn;
    private ProgressBar coverProgressBar;
    private ImageView shareImgBtn;
    private Button subscribeBtn;
    private EditText userNameEt;
    private EditText passwordEt;
    private Button loginBtn;
    private LinearLayout loginContainer;
    private View dialogView;

    /**
     * Persisted map of magazines being downloaded, keyed "magazine_<id>" with the id as an int
     * value; null when nothing has been stored yet.
     */
    private HashMap<String, Integer> currentDownloadList;
    /**
     * Result of the server login check in isLoggedIn; while it is true, callLogin sends no login
     * request.
     */
    private boolean isUserLoggedIn = false;
    private String userNameStr;

    //Progress dialog
    private ProgressDialog progressDialog;

    /**
     * Told on dismiss; it stays null when the framework re-creates the fragment through the
     * no-argument constructor.
     */
    private OnMagazineDetailDialogDismiss magazineDetailDialogDismissListner;

    /**
     * Created again in every onResume and unregistered in the matching onPause.
     */
    private NetworkChangeReceiver networkChangeReceiver;

    /**
     * Built in getUserDetail and used as the key under which the loaded user detail is cached.
     */
    private String getLoggedInUrl;

    private String passwordStr;
    /**
     * Static; set true after a login from this screen succeeds or a download of the shown magazine
     * completes.
     */
    public static boolean isLoggedInFromDetailPage;
    /**
     * Seeded from shared preferences in the constructor, then ORed with them again on each
     * main-button click, so a login made elsewhere is picked up.
     */
    private boolean loggedIn = false;
    /**
     * Last formatted price written to the button.
     */
    private String setPriceText = "";

    /**
     * Lets the creator react when this dialog is closed; it is always called with true.
     */
    public interface OnMagazineDetailDialogDismiss{
        void onMagazineDetailDialogDismiss(boolean isDismiss);
    }

    /**
     * Used when the framework re-creates the fragment; the magazine is then read from the
     * arguments in onCreateView, and no dismiss listener is set.
     */
    public MagazineDetailDialogFragment() {
    }

    /**
     * Keeps the magazine both in a field and as a serializable argument, so a re-created instance
     * can restore it.
     */
    public MagazineDetailDialogFragment(MagazineDetailDto magObj, OnMagazineDetailDialogDismiss magazineDetailDialogDismissListner){
        this.magazineDetailObj = magObj;
        this.magazineDetailDialogDismissListner = magazineDetailDialogDismissListner;
        loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
        Bundle arguments = new Bundle();
        arguments.putSerializable("magazineDetail", magObj);
        setArguments(arguments);
    }

    /**
     * Builds the dialog with no title bar and with the keyboard hidden; taps outside it do not
     * cancel it.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature is requested here, before the dialog gets its content, because a
        // window feature cannot be requested after content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are only consulted when the field is empty, which happens after the framework
        // re-creates the fragment.
        if (magazineDetailObj == null) {
            magazineDetailObj = (MagazineDetailDto) getArguments().getSerializable("magazineDetail");
        }
        dialogView = inflater.inflate(R.layout.fragment_magazine_detail, container, false);
        // Registers this fragment globally so download completion is reported to
        // onMagazineContentDownloaded.
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
        initView(dialogView);

        // Runs after initView because it writes to the download button that initView looks up.
        checkDownloadingStatus();

        // The server login check runs only when the detail view has the login form; offline, an
        // alert is shown instead.
        if (CoreConstant.DetailViewHasLogin) {

            if (InternetUtility.isInternetAvailable(getActivity())) {
                isLoggedIn();
            } else {
                CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
            }
        }

        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "magazineDetailScreen", "MagazineDetail");

        return dialogView;
    }

    @Override
    public void onResume() {
        // A fresh receiver is registered on each resume for connectivity and Wi-Fi state changes;
        // onPause must unregister this same object.
        networkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        getActivity().registerReceiver(networkChangeReceiver, intentFilter);

        super.onResume();
    }

    /**
     * Looks up and fills the views, loads the cover image, wires the click handlers, and hides the
     * login and subscribe controls when the login form is disabled.
     */
    private void initView(View view) {
        titleTv = (TextView) view.findViewById(R.id.title_tv);
        titleTv.setText(magazineDetailObj.title);

        descriptionTv = (WebView) view.findViewById(R.id.description_tv);
        // The description is treated as an HTML fragment, wrapped in a minimal page, and loaded as
        // UTF-8 data.
        descriptionTv.loadData("<html><head></head><body>" + magazineDetailObj.description + "</body></html>", "text/html; charset=utf-8", "UTF-8");

        coverIv = (ImageView) view.findViewById(R.id.cover_iv);
        downloadBtn = (Button) view.findViewById(R.id.download_btn);
        closeImgBtn = (ImageView) view.findViewById(R.id.close_iv);
        shareImgBtn = (ImageView) view.findViewById(R.id.share_iv);
        subscribeBtn = (Button) view.findViewById(R.id.subscribe_btn);

        userNameEt = (EditText) view.findViewById(R.id.username_et);
        passwordEt = (EditText) view.findViewById(R.id.password_et);
        loginBtn = (Button) view.findViewById(R.id.login_btn);
        loginContainer = (LinearLayout) view.findViewById(R.id.login_container);

        // The share button is hidden by configuration, but its click handler is still wired.
        if (CoreConstant.HideMagazineShareButton) {
            shareImgBtn.setVisibility(View.GONE);
        }

        coverProgressBar = (ProgressBar) view.findViewById(R.id.cover_loading_pb);

        // One progress dialog is created here and shared by the price lookup and the login check;
        // callLogin replaces it with a new one.
        progressDialog = CommonUtility.getProgressDialog(getActivity(), "", getString(R.string.loading), true);

        // The cover URL is the thumbnail URL with every "thumb" replaced by "background", so
        // ".../thumb/12.jpg" becomes ".../background/12.jpg"; a null thumbnail passes a null URI.
        ImageLoader.getInstance().displayImage(magazineDetailObj.thumbnail == null ? null : magazineDetailObj.thumbnail.replace("thumb", "background"), coverIv, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                coverProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                coverProgressBar.setVisibility(View.GONE);

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                coverProgressBar.setVisibility(View.GONE);
                // When there is no thumbnail, the default no-image drawable is set as the cover
                // background once loading completes.
                if (magazineDetailObj.thumbnail == null)
                    coverIv.setBackground(getResources().getDrawable(R.drawable.no_image_default));

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                coverProgressBar.setVisibility(View.GONE);
            }
        });

        setUpListener();

        if (!CoreConstant.DetailViewHasLogin) {
            loginContainer.setVisibility(View.GONE);
            subscribeBtn.setVisibility(View.GONE);
        }

    }

    /**
     * All five clickable views share this fragment's onClick, which tells them apart by view id.
     */
    private void setUpListener() {
        closeImgBtn.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);
        shareImgBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        subscribeBtn.setOnClickListener(this);
    }

    /**
     * Sets the button from the persisted download map: a magazine in progress shows Downloading
     * and cannot be clicked; otherwise the label comes from setValidText, using the fetched price
     * when there is one.
     */
    private void checkDownloadingStatus() {

        currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        //Updating view status according to download status
        if (currentDownloadList != null && currentDownloadList.containsKey("magazine_" + magazineDetailObj.id)) {
            downloadBtn.setClickable(false);
            downloadBtn.setText(R.string.downloading);
        } else {

            // A null or "-1" newPrice takes the else branch, which labels from the list price and,
            // when online, asks the service for a fresh price.
            if (magazineDetailObj.newPrice != null && !magazineDetailObj.newPrice.equals("-1")) {

                setValidText(magazineDetailObj, true);

            } else {

                setValidText(magazineDetailObj, false);
                if (InternetUtility.isInternetAvailable(getActivity()))
                    getUpdatedPrice(magazineDetailObj);
            }

        }
    }

    /**
     * Chooses the label from local files first: if both index.xml and <id>.pdf exist, version.txt
     * decides between Read and Update, and the label is left unchanged when version.txt is
     * missing; without those files the label is a price or Download.
     */
    private void setValidText(MagazineDetailDto magObj, boolean hasValidPrice) {

        String priceTemp = "";
        File index = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/index.xml");
        File fileZip = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/" + magazineDetailObj.id + ".pdf");
        File version = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/version.txt");
        if (index.exists() && fileZip.exists()) {
            if (version.exists()) {
                //Reading version number of the magazine
                int dbVersion = Integer.parseInt(FileUtility.readFromFile(version).trim());
                // For example, a stored "3" with a magazine version of 3 shows Read, while version
                // 4 shows Update.
                if (magazineDetailObj.version == dbVersion) {
                    downloadBtn.setText(R.string.read);
                } else {
                    //Update magazine
                    downloadBtn.setText(R.string.update);
                }
            }
        } else {

            if (hasValidPrice){

                // With API price validation off, the list price is shown even when a fetched price
                // exists.
                priceTemp = !CoreConstant.validateAPIPrices ? magazineDetailObj.price : magazineDetailObj.newPrice;

            } else {

                priceTemp = magazineDetailObj.price;

            }

            // A non-free price is formatted onto the button; onClick then treats any label
            // containing the buy string as a purchase, and Download as a free download.
            if (!magazineDetailObj.checkFree(priceTemp)) {
                setPriceText = CommonUtility.formatPrice(priceTemp, true);
                downloadBtn.setText(setPriceText);
            } else {
                downloadBtn.setText(R.string.download);
            }
        }

    }

    /*
	Method name : getUpdatedPrice
	Use : This method is used for getting the updated price of the magazine
	Description : A Messenger object is passed to the GetPriceService to return the callback to the Fragment.
	 */
    private void getUpdatedPrice(final MagazineDetailDto magObj){

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        //Handler which receives the call back from the service
        Handler h = new Handler(){
            @Override
            public void handleMessage(Message msg) {

                MagazineDetailDto tempMagazineDto = (MagazineDetailDto)msg.getData().get("download_object");
                // Only newPrice is copied from the returned object; all other fields of the
                // magazine are kept.
                magObj.newPrice = tempMagazineDto.newPrice;
                //Dismissing progress loader
                progressDialog.dismiss();
                // Uses the download map loaded earlier, so a magazine already marked as
                // downloading keeps its Downloading label.
                if(currentDownloadList==null||!currentDownloadList.containsKey("magazine_" + magazineDetailObj.id)){
                    setValidText(magObj, true);
                }
            }
        };

        Intent serviceIntent = new Intent(getActivity(), GetPriceService.class);
        Messenger messenger = new Messenger(h);
        serviceIntent.putExtra("messenger", messenger);//Messenger object passed
        serviceIntent.putExtra("magazine_position", -1);
        serviceIntent.putExtra("download_object" , magObj);
        //Starting service
        getActivity().startService(serviceIntent);


    }


    /**
     * Dispatches by view id; for the main button it checks storage and login, then acts on the
     * current label text.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.close_iv) {
            //Dismissing current dialog fragment
            progressDialog.dismiss();
            // On tablets only this dialog is closed; on other devices the hosting activity is
            // finished.
            if (CommonUtility.isTablet(getActivity())) {
                this.getDialog().dismiss();
            } else {
                getActivity().finish();
            }
        } else if (viewId == R.id.download_btn) {
            // Reset on every click; the storage path below may pause the click, and the login rule
            // may block it.
            okToContinue = true;

            // The storage check only guards the Download label; purchase, Read and Update clicks
            // skip it.
            if (downloadBtn.getText().toString().equalsIgnoreCase(getString(R.string.download))) {

                if (!hasSpace) {
                    hasSpace = CoreConstant.hasEnoughSpaceInternal(Core.getInstance().getCoreSetup().getAppContext());
                    Log.d("mytag", "onClick: hasEnoughSpaceInternal: " + hasSpace);
                    if (!hasSpace) {


                        // Internal storage is short but external storage has room: the
                        // storage-switch alert is shown and the click ends here;
                        // onStorageAlertClicked resumes it through performClick.
                        if (CoreConstant.hasEnoughSpaceExternal(Core.getInstance().getCoreSetup().getAppContext())) {
                            okToContinue = false;
                            CommonUtility.showStorageAlert(Core.getInstance().getCoreSetup().getAppContext(),
                                    Core.getInstance().getCoreSetup().getAppContext().getResources()
                                            .getString(R.string.storage_switch_title), Core.getInstance()
                                            .getCoreSetup().getAppContext().getResources()
                                            .getString(R.string.storage_switch_message), MagazineDetailDialogFragment.this);
                            return;
                        } else {

                            long freeSpace = CoreConstant.getFreeDiskSpaceFromExternalStorage(Core.getInstance().getCoreSetup().getAppContext());
                            Log.d("mytag", "onClick: freespace: " + freeSpace);

                            // A free-space result of -1 reports the message with zero bytes
                            // formatted; any other value reports the actual free space; both end
                            // the click.
                            if (freeSpace == -1) {
                                Log.d("mytag", "No SDcard available: ");
                                CommonUtility.showAlert(Core.getInstance().getCoreSetup().getAppContext(), getString(R.string.error_diskspace_title),
                                        getString(R.string.error_diskspace_text, CoreConstant.formatDiskSpace(Core.getInstance().getCoreSetup().getAppContext(), 0)));
                            } else {
                                Log.d("mytag", "Not enough space in SDCard..");
                                CommonUtility.showAlert(Core.getInstance().getCoreSetup().getAppContext(), getString(R.string.error_diskspace_title),
                                        getString(R.string.error_diskspace_text, CoreConstant.formatDiskSpace(Core.getInstance().getCoreSetup().getAppContext(), freeSpace)));
                            }

                            return;

                        }
                    }
                } else {
                    Log.d("mytag", "onClick: hasSpace else");
                }
            }

            // Picks up a login stored in shared preferences since the constructor ran.
            loggedIn = loggedIn || SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
            // This rule is applied whatever the button label is, so it also blocks purchase and
            // Download clicks.
            if (CoreConstant.loginRequiredForFreeMagazines && !loggedIn){
                okToContinue = false;
            }

            Log.d("EELCODBG", "Button text : " + downloadBtn.getText().toString());
            // Purchase path: the button is disabled until onPurchaseFinished re-enables it, and
            // the purchase flow is launched only when online and not blocked by the login rule.
            if (downloadBtn.getText().toString().contains(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.buy))){
                Log.e("EELCODBG", "koop bullshit");
                downloadBtn.setClickable(false);
                if (InternetUtility.isInternetAvailable(getActivity())) {
                    if (okToContinue) {
                        Log.e("EELCOBUTTON", "preflow");
                        TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineDetailObj.title);
                        ((CoreChildActivity)getActivity()).launchPurchaseFlow(magazineDetailObj, this);

                        Log.d("billing", "MagazineDetailDialogFragment: ");
                    }
                } else {
                    CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
                }
            } else if(downloadBtn.getText().toString().equalsIgnoreCase(getString(R.string.download))){
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "downloadButton", magazineDetailObj.title);
                // A blocked free download is skipped here, and the login dialog is shown below
                // instead.
                if (okToContinue) {
                    startDownload(false);
                }
            } else if(downloadBtn.getText().toString().equalsIgnoreCase(getString(R.string.read))) {
                CommonUtility.openMagazine(getActivity(), magazineDetailObj.id, CoreConstant.getMagazineFolder(), "0");
            } else if (downloadBtn.getText().toString().equalsIgnoreCase(getString(R.string.update))) {
                //Updating  the magazine
                startDownload(true);

            }

            // Runs after the branch above, so a blocked purchase or download ends with the
            // login-required dialog.
            if (!okToContinue){
                showLoginRequiredDialog();
            }

        } else if (viewId == R.id.share_iv) {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "sharemagazineButton", magazineDetailObj.title);
                InternetUtility.share(getActivity(), magazineDetailObj.title, magazineDetailObj.description, magazineDetailObj.thumbnail
                        , magazineDetailObj.id + "");
            } else {
                CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
            }
        } else if (viewId == R.id.subscribe_btn) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "subscribeButton", "Subscribe");
            // Subscribe asks the layout update listener to show the "subscriber" screen in the
            // core container.
            Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "subscriber");
        } else if (viewId == R.id.login_btn) {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "loginButton", "Login");
                callLogin();
            } else {
                CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
            }
        }
    }

    /**
     * Shows a login-required notice; both buttons only cancel it, and it takes its strings from
     * the application context while building the dialog on the activity.
     */
    private void showLoginRequiredDialog() {

        Context mcontext = Core.getInstance().getCoreSetup().getAppContext();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(mcontext.getString(R.string.login_required_title));

        builder.setMessage(mcontext.getString(R.string.login_required_message));

        builder.setPositiveButton(mcontext.getString(R.string.login_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();

            }
        });

        builder.setNegativeButton(mcontext.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });

        builder.show();

    }

    /**
     * When online, marks the magazine as downloading in the persisted map before starting, so a
     * detail view built later shows Downloading; when offline, only a toast is shown.
     */
    private void startDownload(boolean isUpdate) {
        Log.e("EELCO-startDownload", "isUpdate " + isUpdate);
        //Starting magazine content downloading
        if (InternetUtility.isInternetAvailable(getActivity())) {

			/*
            Getting hashmap of currently downloading Magazines
			 */
            currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());

            if (currentDownloadList == null) {
                currentDownloadList = new HashMap<String, Integer>();
            }

            Long magazineId = magazineDetailObj.id;

            Log.e("EELCO-startDownload", "magazineId " + magazineId);

			/*
			Adding current magazine in hashmap of currently downloading magazines
			 */
            currentDownloadList.put("magazine_" + magazineDetailObj.id, magazineId.intValue());
            FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);

            downloadBtn.setClickable(false);
            downloadBtn.setText(R.string.downloading);

            // An update first deletes the magazine's whole folder, so the version check in
            // setValidText starts from fresh files.
            if (isUpdate) {
                FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(magazineDetailObj.id)));
            }

            // The listener is registered again just before downloading, so completion is reported
            // here even if another screen registered since onCreateView.
            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
            //Method to start downloading the magazine content
            Magazine.startDownloadingMagazineContent(getActivity(), magazineDetailObj, CoreConstant.getMagazineFolder());
        } else {
            CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
        }
    }

    /**
     * Download progress is ignored by this screen.
     */
    @Override
    public void onMagazineContentDownloadingProgress(int downloadingProgress) {
    }

    /**
     * Method called after magazine downloading finish
     */
    @Override
    public void onMagazineContentDownloaded(boolean isDownloaded, MagazineDetailDto mobj) {

        progressDialog.dismiss();

        Long magazineId = mobj.id;
        // The boxed id is unboxed for the comparison with the shown magazine's id.
        if (magazineId.longValue() != magazineDetailObj.id) {
            return;
        }
        if (isDownloaded) {
            MagazineDetailDialogFragment.isLoggedInFromDetailPage = true;

            downloadBtn.setText(R.string.read);
            downloadBtn.setClickable(true);

        } else
        {
            CommonUtility.showToast(getActivity(), getString(R.string.downloading_failed));
        }
    }

    /**
     * Asks the server whether this device is logged in; output "1" hides the login form (INVISIBLE
     * keeps its space), any other output shows it, and a null reply only closes the loader.
     */
    private void isLoggedIn() {
        progressDialog.show();
        Subscription.isLoggedin(CoreApiConstants.getIsLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())), new Subscription.OnLoggedInListener() {
            @Override
            public void onLoggedIn(LoginDto loginDto) {
                progressDialog.dismiss();
                if (loginDto != null) {
                    if (loginDto.output.equals("1")) {
                        isUserLoggedIn = true;
                        loginContainer.setVisibility(View.INVISIBLE);
                    } else {
                        isUserLoggedIn = false;
                        loginContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Hides the keyboard and reads the trimmed fields; an empty username or password shows an
     * alert, and no request is sent while isUserLoggedIn is true.
     */
    private void callLogin() {

        CommonUtility.hideKeyboard(getActivity(), passwordEt.getWindowToken());

        userNameStr = userNameEt.getText().toString().trim();
        passwordStr = passwordEt.getText().toString().trim();

        if (userNameStr.length() == 0 || passwordStr.length() == 0) {
            CommonUtility.showAlert(getActivity(), getString(R.string.invalid_data_title), getString(R.string.invalid_data_description));
        } else {
            if (!isUserLoggedIn) {
                // A new progress dialog replaces the one from initView, so later dismiss calls act
                // on this one.
                progressDialog = CommonUtility.getProgressDialog(getActivity(), "", getString(R.string.loading), false);
                progressDialog.show();
                Subscription.login(CoreApiConstants.getLoginURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()), userNameStr, passwordStr), new Subscription.OnLoggedInListener() {
                    @Override
                    public void onLoggedIn(LoginDto loginDto) {
                        if (loginDto != null) {
                            if (loginDto.output.equals("1")) {
                                loginContainer.setVisibility(View.INVISIBLE);
                                MagazineDetailDialogFragment.isLoggedInFromDetailPage = true;
                                loggedIn = true;
                                // On success the credentials are saved and the loader stays open
                                // while getUserDetail and getUpdatedPrice run; the price handler
                                // dismisses it.
                                SharedPreferenceManager.storeCredentials(getActivity(), userNameStr, passwordStr);

                                getUserDetail();

                            } else {
                                // A failed login is pushed as its own screen event before the
                                // failure alert is shown.
                                TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "loginfailureScreen", "login failed");
                                progressDialog.dismiss();
                                CommonUtility.showAlert(getActivity(), getString(R.string.login_fail_title), getString(R.string.login_fail_description));
                            }
                        } else {
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        }
    }

    /**
     * When online, loads the user detail, caches it under the logged-in URL in the persisted map,
     * and then queries the price again; offline, it closes the loader left open by callLogin.
     */
    private void getUserDetail() {
        if (InternetUtility.isInternetAvailable(getActivity())) {

            getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));Subscription.startLoadingUserDetail(getLoggedInUrl, new Subscription.OnUserDetailListener() {
                @Override
                public void onUserLoaded(UserDetailDto userDetailDto) {
                    /*
                    If User detail Hashmap is not already created, create it here. Otherwise get the saved hashmap
                     */
                    HashMap<String, UserDetailDto> mapUserDetail = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());

                    // The first stored user detail starts a new map.
                    if (mapUserDetail == null) {

                        mapUserDetail = new HashMap<String, UserDetailDto>();
                    }

                    // A null detail is neither cached nor tracked, but the price query below still
                    // runs.
                    if(userDetailDto!=null){
                        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "loginsuccessScreen", "USER"+userDetailDto.userId);
                        mapUserDetail.put(getLoggedInUrl, userDetailDto);
                        FileUtility.addUserDetail(Core.getInstance().getCoreSetup().getAppContext(), mapUserDetail);
                    }

                    getUpdatedPrice(magazineDetailObj);

                }
            });
        } else {
            progressDialog.dismiss();
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }
    }


    /**
     * Reached when the download alert is confirmed; the tag and data are ignored and the flag is
     * passed on as the update choice.
     */
    @Override
    public void onAlertClicked(String tag, Object data, boolean downloadFlag) {
        Log.e("EELCO-AKLERT", "alertclicked");
        startDownload(downloadFlag);
    }

    /**
     * Re-enables the button disabled by the purchase click; code 0 and code 7 both open the
     * download alert with different messages, code 1 shows a retry alert, and other codes do
     * nothing more.
     */
    @Override
    public void onPurchaseFinished(Object data, SubscriptionDto subscription, int resCode,String orderId,String purchaseToken) {
        downloadBtn.setClickable(true);
        Log.e("EELCO-purcdhasefinished", "result: "+ resCode );
        switch (resCode) {


            case 0:
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.purchase_success_message), data, this);
                break;
            case 7:
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.already_owned), data, this);
                break;
            case 1:
                Log.e("MagazineDetailDialog", "onPurchaseFinished: ");
                CommonUtility.showAlert(getActivity(), getString(R.string.purchase_error_title), getString(R.string.try_again_message));
                break;

        }
    }

    /**
     * Unregisters the receiver registered in onResume, keeping the two calls paired.
     */
    @Override
    public void onPause() {
        getActivity().unregisterReceiver(networkChangeReceiver);
        super.onPause();
    }

    /**
     * The listener is told after the framework has handled the dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (magazineDetailDialogDismissListner != null) {
            magazineDetailDialogDismissListner.onMagazineDetailDialogDismiss(true);
        }
    }

    /**
     * Reacts only when a connectivity or Wi-Fi change leaves the device offline, by working out
     * the button label again; offline, no price is fetched.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {


            if (!InternetUtility.isInternetAvailable(getActivity())) {
                CommonUtility.showLog("Mag. Detail BROADCAST");
                checkDownloadingStatus();
            }
        }

    }


    /**
     * OK with purchases handles them directly; already owned queries the owned in-app purchases
     * and handles those; canceled and other results only show a toast.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {

        Log.d("billing", "onPurchasesUpdated: MagazineDetailDialogFragment ");
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
        {
            // Uses the billing client held in a static field of CoreKIWIActivity.
            handleSinglePurchases(getActivity(), purchases, CoreKIWIActivity.billingClient, magazineDetailObj.storeKitIdentifier);
        }

        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
        {

            Purchase.PurchasesResult queryAlreadyPurchasesResult = CoreKIWIActivity.billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            List<Purchase> alreadyPurchases = queryAlreadyPurchasesResult.getPurchasesList();
            if(alreadyPurchases!=null){
                handleSinglePurchases(getActivity(), alreadyPurchases, CoreKIWIActivity.billingClient, magazineDetailObj.storeKitIdentifier);
            }


        }

        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(FacebookSdk.getApplicationContext(),
                    "Purchase Canceled", Toast.LENGTH_SHORT).show();
        }

        else {
            Toast.makeText(FacebookSdk.getApplicationContext(),
                    "Error "+billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
        }

    }

     /**
      * Acts only on purchases whose first SKU equals the store identifier: a purchased item is
      * acknowledged when needed and then opens the download alert, an item already acknowledged
      * opens the already-owned alert, and pending or unknown states only show a toast.
      */
     void handleSinglePurchases(Activity activity, List<Purchase> purchases, BillingClient billingClient, String storeIdentifier) {
         Log.d("billing", "handleSinglePurchases: ");
        for (Purchase purchase : purchases) {
            //if item is purchased
            if (storeIdentifier.equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                Log.d("billing", "handleSinglePurchases: Item state Purchased.. ");
                if (!purchase.isAcknowledged()) {
                    Log.d("billing", "handleSinglePurchases: Item not Acknowledged.. ");
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    // The success alert is shown only after the acknowledgement returns OK; any
                    // other response is only logged.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                            Log.d("billing", "handleSinglePurchases: Item Acknowledged OK.. ");

                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                                // The download alert is posted through runOnUiThread on the given
                                // activity.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.purchase_success_message), magazineDetailObj, MagazineDetailDialogFragment.this);
                                    }
                                });

                                Toast.makeText(FacebookSdk.getApplicationContext(),
                                        "Item Purchased", Toast.LENGTH_SHORT).show();

                            }
                            else {
                                Log.d("billing", "handleSinglePurchases: Item Acknowledged NOT.. ");
                            }
                        }
                    });
                }
                else {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.already_owned), magazineDetailObj, MagazineDetailDialogFragment.this);
                        }
                    });

                    Toast.makeText(FacebookSdk.getApplicationContext(),
                            "Item Already Owned..", Toast.LENGTH_SHORT).show();
                }

            }

        else { if (storeIdentifier.equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            Toast.makeText(FacebookSdk.getApplicationContext(),
                    "Purchase is Pending. Please complete Transaction", Toast.LENGTH_SHORT).show();
        } else if (storeIdentifier.equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            Toast.makeText(FacebookSdk.getApplicationContext(),
                    "Purchase Status Unknown", Toast.LENGTH_SHORT).show();
        }
        }

        }
    }

    /**
     * Choosing to switch sets the SD-card flag and both static flags, then re-clicks the button;
     * because hasSpace is now true, that click skips the storage check and goes on to download.
     * Declining leaves okToContinue false.
     */
    @Override
    public void onStorageAlertClicked(boolean switchStorage) {

        Log.d("mytag", "onStorageAlertClicked: switchStorage2:" + switchStorage);
        if (switchStorage) {
            CoreConstant.useSDCard = true;
            hasSpace = true;
            okToContinue = true;
            downloadBtn.performClick();

        } else {
            okToContinue = false;
        }

    }
}
