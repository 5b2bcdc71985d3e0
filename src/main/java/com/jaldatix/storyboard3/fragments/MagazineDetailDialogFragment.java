/*
 * Shows one magazine's details in a dialog: title, HTML description, cover image, an optional
 * coverflow of preview pages, and one action button whose label carries the current state
 * (downloading, read, update, a price, download or not available). checkDownloadingStatus and
 * setValidText pick that label from the saved download map, the files in the magazine folder and
 * the price, which GetPriceService may refresh. onClick then branches on the same label text, so
 * labels and click branches must stay in step. A download is recorded in the shared download map
 * before it starts, and its result comes back through onMagazineContentDownloaded, which this
 * fragment registers for with the core setup. When the detail view has login, an optional panel
 * checks login status on open, logs in, stores credentials, loads user detail and then refreshes
 * the price.
 */
package com.jaldatix.storyboard3.fragments;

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
import android.os.Build;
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

import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.Core;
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
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.DownloadReceiver;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;
import com.ee.jaldatix.core.views.coverflow.ResourceImageAdapterBitMap;
import com.example.nmstoryboard3.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * Acts as its own click, download, alert, purchase and coverflow listener, so each callback below
 * writes straight to the views found in initView; those fields stay null until onCreateView has
 * run.
 */
public class MagazineDetailDialogFragment extends DialogFragment
        implements View.OnClickListener,
        OnMagazineContentDownloadListener,
        OnAlertClickListener,
        OnPurchaseFinishListener,
        Magazine.OnCoverflowLoadedListener {

    /**
     * Null when the framework recreates the fragment through the no-argument constructor, because
     * only the magazine goes into the arguments; onDismiss checks for null before calling it.
     */
    private OnMagazineDetailDialogDismiss magazineDetailDialogDismissListner;
    private MagazineDetailDto magazineDetailObj;
    /**
     * Static, so it is shared by every instance and outlives this fragment; it is set to true
     * after a successful login here or a completed download, and this class never resets it.
     */
    public static boolean isLoggedInFromDetailPage;
    private TextView titleTv;
    private WebView descriptionTv;
    private ImageView coverIv;
    private Button downloadBtn;
    private ImageView closeImgBtn, shareImgBtn;
    private NetworkChangeReceiver networkChangeReceiver;
    private ProgressBar coverProgressBar;
    /**
     * Snapshot of the saved download map, keyed "magazine_<id>". The price handler reads it so
     * that a late price reply does not overwrite a "downloading" label.
     */
    private HashMap<String, Integer> currentDownloadList;
    private Button subscribeBtn;
    /**
     * Result of the server-side login check in isLoggedIn, unlike loggedIn below, which comes from
     * shared preferences; callLogin only contacts the server while this is false.
     */
    private boolean isUserLoggedIn = false;
    private EditText userNameEt, passwordEt;
    private Button loginBtn;
    private LinearLayout loginContainer;
    /**
     * getLoggedInUrl doubles as the key under which the loaded user detail is stored in the saved
     * user detail map.
     */
    private String getLoggedInUrl, userNameStr, passwordStr;
    /**
     * Created in initView and replaced by a new instance in callLogin; each callback dismisses
     * whichever instance the field holds at that moment.
     */
    private ProgressDialog progressDialog;
    private View dialogView;

    private View lastCoverFlowView;
    private View lastMagazineContentView;
    private DownloadReceiver downloadReceiver;
    /**
     * Read once from shared preferences, in the constructor or when arguments are restored;
     * onClick uses it to decide whether prices and downloads are offered.
     */
    private boolean loggedIn = false;
    private String setPriceText = "";

    private LinearLayout coverflowLl;
    private ProgressBar preview_loading_progressBar;


    /**
     * The framework needs a public no-argument constructor to recreate the fragment; in that case
     * the magazine is read back from the arguments in onCreateView.
     */
    public MagazineDetailDialogFragment() {
    }

    public MagazineDetailDialogFragment(MagazineDetailDto magazineDetailObj, OnMagazineDetailDialogDismiss magazineDetailDialogDismissListner) {
        this.magazineDetailObj = magazineDetailObj;
        this.magazineDetailDialogDismissListner = magazineDetailDialogDismissListner;
        // Uses the application context because no activity is attached yet while the constructor
        // runs.
        loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
        Bundle arguments = new Bundle();
        // Saving the magazine under "magazineDetail" lets onCreateView restore it after
        // recreation; the dismiss listener is not saved.
        arguments.putSerializable("magazineDetail", magazineDetailObj);
        setArguments(arguments);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature must be requested before the dialog gets its content, which happens
        // later when the fragment attaches its view, so it is done here.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // With outside touches ignored, the close icon or the back key are the only ways out.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A null magazine means the instance was rebuilt through the no-argument constructor,
            // so both the magazine and the login flag are reloaded here.
            if (magazineDetailObj == null) {
                magazineDetailObj = (MagazineDetailDto) getArguments().getSerializable("magazineDetail");
                loggedIn = SharedPreferenceManager.loggedIn(getActivity());
            }
            // The preview layout is used only when the preview button is not hidden and preview is
            // enabled; initView tests the same condition before loading preview pages.
            if(CoreConstant.HideMagazinePreviewButton || !CoreConstant.MagazineDetailPreviewShow) {
                dialogView = inflater.inflate(R.layout.fragment_magazine_detail, container, false);
            }else{
                dialogView = inflater.inflate(R.layout.fragment_magazine_detail_preview, container, false);
            }
        // Registers this instance so download results reach it; startDownload registers it again
        // just before each download.
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
        initView(dialogView);
        // Must run after initView, because it writes to downloadBtn and uses progressDialog, both
        // set up there.
        checkDownloadingStatus();
        if (CoreConstant.DetailViewHasLogin) {
            // Without internet the login check is skipped and an alert is shown, leaving the login
            // panel as the layout defines it.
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
        networkChangeReceiver = new NetworkChangeReceiver();
        downloadReceiver = new DownloadReceiver();
        // Receivers are registered only on API 26 and above; onPause unregisters under the same
        // condition, so each registration has a matching unregister.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            IntentFilter intentFilter = new IntentFilter();
            // Connectivity and Wi-Fi state changes both reach NetworkChangeReceiver.
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            getActivity().registerReceiver(networkChangeReceiver, intentFilter);
            downloadReceiver = new DownloadReceiver();
            IntentFilter intentFilter1 = new IntentFilter();
            // Download complete and failed broadcasts go to the DownloadReceiver instance held in
            // the field, which is the one onPause unregisters.
            intentFilter1.addAction("com.ee.jaldatix.core.utility.DOWNLOAD_COMPLETE");
            intentFilter1.addAction("com.ee.jaldatix.core.utility.DOWNLOAD_FAILED");
            getActivity().registerReceiver(downloadReceiver, intentFilter1);
        }
        super.onResume();
    }

    private void initView(View customView) {
        titleTv = customView.findViewById(R.id.title_tv);
        titleTv.setText(magazineDetailObj.title);
        descriptionTv = customView.findViewById(R.id.description_tv);
        // The description is treated as an HTML fragment and wrapped in a minimal page, so markup
        // in it is rendered rather than shown as text.
        descriptionTv.loadData("<html><head></head><body>" + magazineDetailObj.description + "</body></html>", "text/html; charset=utf-8", "UTF-8");
        coverIv = customView.findViewById(R.id.cover_iv);
        downloadBtn = customView.findViewById(R.id.download_btn);
        closeImgBtn = customView.findViewById(R.id.close_iv);
        shareImgBtn = customView.findViewById(R.id.share_iv);
        subscribeBtn = customView.findViewById(R.id.subscribe_btn);
        userNameEt = customView.findViewById(R.id.username_et);
        passwordEt = customView.findViewById(R.id.password_et);
        loginBtn = customView.findViewById(R.id.login_btn);
        loginContainer = customView.findViewById(R.id.login_container);
        if (CoreConstant.HideMagazineShareButton){
            shareImgBtn.setVisibility(View.GONE);
        }
        coverProgressBar = customView.findViewById(R.id.cover_loading_pb);
        // Created hidden; getUpdatedPrice and isLoggedIn show it while their requests run.
        progressDialog = CommonUtility.getProgressDialog(getActivity(), "", getString(R.string.loading), true);
        // The cover URL is the thumbnail URL with every "thumb" replaced by "background"; for
        // example ".../thumb/12.jpg" becomes ".../background/12.jpg". A null thumbnail passes a
        // null URI to the loader.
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
                // For a magazine without a thumbnail, the default image is set as the view's
                // background once loading reports completion.
                if (magazineDetailObj.thumbnail == null) {
                    coverIv.setBackground(getResources().getDrawable(R.drawable.no_image_default));
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                coverProgressBar.setVisibility(View.GONE);
            }
        });
        setUpListener();
        // Without login on the detail view, both the login panel and the subscribe button are
        // hidden.
        if (!CoreConstant.DetailViewHasLogin) {
            loginContainer.setVisibility(View.GONE);
            subscribeBtn.setVisibility(View.GONE);
        }
        preview_loading_progressBar = (ProgressBar) customView.findViewById(R.id.preview_loading);
        coverflowLl = customView.findViewById(R.id.coverflow_ll);
        CoverFlow coverFlow = customView.findViewById(R.id.coverflow);
        // Preview pages load asynchronously; OnCoverflowLoaded receives them together with the
        // same coverflow and progress bar.
        if(!CoreConstant.HideMagazinePreviewButton && CoreConstant.MagazineDetailPreviewShow) {
            Magazine.startLoadingCoverflowPages(this, coverFlow, preview_loading_progressBar, magazineDetailObj.id, CoreConstant.getMagazineFolder());
        }
    }

    @Override
    public void OnCoverflowLoaded(ArrayList<Bitmap> subPicArrayForEachPage, CoverFlow coverFlow, ProgressBar progressBar) {
        // A null list means no preview pages, and the coverflow stays as laid out. The container
        // is still shown and the spinner hidden in both cases.
        if (subPicArrayForEachPage != null) {
            ResourceImageAdapterBitMap mAdapter = new ResourceImageAdapterBitMap(getActivity(), subPicArrayForEachPage);
            // The bitmap list is also kept as the view's tag, so code holding only the view can
            // reach the pages.
            coverFlow.setTag(subPicArrayForEachPage);
            coverFlow.setAdapter(mAdapter);
            coverFlow.setVisibility(View.VISIBLE);
        }
        coverflowLl.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void setUpListener() {
        closeImgBtn.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);
        shareImgBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        subscribeBtn.setOnClickListener(this);
    }

    /**
     * Picks the initial button state. A magazine already in the saved download map shows
     * "downloading" and cannot be clicked; otherwise the label comes from setValidText, and when
     * no usable new price exists, a fresh price is also fetched if online.
     */
    private void checkDownloadingStatus() {
        HashMap<String, Integer> downloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        currentDownloadList = downloadList;
        // Keys have the form "magazine_<id>", so id 42 is tracked as "magazine_42"; startDownload
        // writes the same key.
        if (downloadList != null && downloadList.containsKey("magazine_" + magazineDetailObj.id)) {
            downloadBtn.setClickable(false);
            downloadBtn.setText(R.string.downloading);
        } else {
            // A newPrice of null or "-1" means no updated price is known, so the stored price is
            // shown first and the service is asked for a new one.
            if (magazineDetailObj.newPrice != null && !magazineDetailObj.newPrice.equals("-1")) {
                setValidText(magazineDetailObj, true);
            } else {
                setValidText(magazineDetailObj, false);
                if (InternetUtility.isInternetAvailable(getActivity())) {
                    getUpdatedPrice(magazineDetailObj);
                }
            }
        }
    }
    /**
     * Files on disk take precedence over price. A downloaded magazine gets read or update, and
     * only a missing download gets a price, download or not available label. Fields are read from
     * magazineDetailObj rather than the parameter.
     */
    private void setValidText(MagazineDetailDto magazineDto, boolean gotNewPrice) {
        File indesFile = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/index.xml");
        File pdfFile = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/" + magazineDetailObj.id + ".pdf");
        File magazineVersionFile = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/version.txt");
        // Both index.xml and <id>.pdf must exist for the magazine to count as downloaded. If
        // version.txt is missing, the label is left as it was.
        if (indesFile.exists() && pdfFile.exists()) {
            if (magazineVersionFile.exists()) {
                String content = FileUtility.readFromFile(magazineVersionFile).trim();
                // Trimmed file content is parsed as an integer; content that is not an integer
                // makes parseInt throw.
                int latestMagazineVersion = Integer.parseInt(content);
                // A magazine with version 3 and a version file containing "3\n" shows read; a file
                // containing "2" shows update.
                if (magazineDetailObj.version == latestMagazineVersion) {
                    downloadBtn.setText(R.string.read);
                } else {
                    downloadBtn.setText(R.string.update);
                }
            }
        } else {
            String setPrice;
            // newPrice is used only when a fresh price arrived and API prices are validated; every
            // other case falls back to the stored price.
            if (gotNewPrice) {
                if (CoreConstant.validateAPIPrices) {
                    setPrice = magazineDetailObj.newPrice;
                } else {
                    setPrice = magazineDetailObj.price;
                }
            } else {
                setPrice = magazineDetailObj.price;
            }
            Log.e("magazinedetial", "== " + magazineDetailObj.checkFree(setPrice));
            Log.e("magazineadpater", "== " + setPrice);
            // A non-free price is formatted and kept in setPriceText. The button then shows it, or
            // shows "not available" when SetPriceNotAvailable is on.
            if (!magazineDetailObj.checkFree(setPrice)) {
                setPriceText = CommonUtility.formatPrice(setPrice, true);
                Log.e("magazinedetail", "here== ");

                if (CoreConstant.SetPriceNotAvailable){
                   downloadBtn.setText(R.string.not_available);
                    Log.e("magazinedetail", "here if== ");

                }else{
                    downloadBtn.setText(setPriceText);
                    Log.e("magazinedetail", "here else== ");
                }
            } else {
                Log.e("magazinedetail", "here outside== ");
                // A free magazine gets the download label, which onClick matches exactly, ignoring
                // case.
                downloadBtn.setText(R.string.download);
            }
        }
    }
    private void getUpdatedPrice(final MagazineDetailDto magazineObj) {

        // Leaves an already visible dialog alone, which lets the login chain keep its dialog on
        // screen until the price reply dismisses it.
        if (!progressDialog.isShowing()) {

            progressDialog.show();
        }

        // A Handler built without a looper binds to the calling thread's looper, so the reply runs
        // on the thread that called this method, which is the UI thread for every call in this
        // class.
        Handler priceHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                // The service replies with a magazine under "download_object"; only its newPrice
                // is copied into the caller's object.
                MagazineDetailDto magazineDetail = (MagazineDetailDto) bundle.get("download_object");
                magazineObj.newPrice = magazineDetail.newPrice;
                progressDialog.dismiss();
                // Leaves the label alone while this magazine is in the download snapshot;
                // startDownload refreshes that snapshot, so a download started while the price is
                // pending keeps its "downloading" label.
                if (currentDownloadList == null || !currentDownloadList.containsKey("magazine_" + magazineDetailObj.id)) {
                    setValidText(magazineObj, true);
                }
            }

        };

        Intent msgIntent = new Intent(getActivity(), GetPriceService.class);
        Messenger messenger = new Messenger(priceHandler);
        msgIntent.putExtra("messenger", messenger);
        // Position -1 goes with the request, and this handler ignores any position in the reply.
        msgIntent.putExtra("magazine_position", -1);
        msgIntent.putExtra("download_object", magazineObj);
        getActivity().startService(msgIntent);
    }

    /**
     * Branches on which view was tapped. For the download button it branches again on the button's
     * current label, so every label set elsewhere must match one of the string checks below.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.close_iv) {
                progressDialog.dismiss();
                // On tablets only this dialog is dismissed; otherwise the whole host activity is
                // finished.
                if (CommonUtility.isTablet(getActivity())) {
                    getDialog().dismiss();
                } else {
                    getActivity().finish();
                }
        } else if (viewId == R.id.download_btn) {
                // The disk space check runs before any label branch, so even read and update stop
                // here when space is short, with the alert showing the formatted free space.
                if (!CoreConstant.hasEnoughSpace(Core.getInstance().getCoreSetup().getAppContext())) {
                    long freeSpace = CoreConstant.getFreeDiskSpace(Core.getInstance().getCoreSetup().getAppContext());
                    CommonUtility.showAlert(getActivity(), getString(R.string.error_diskspace_title), getString(R.string.error_diskspace_text, CoreConstant.formatDiskSpace(Core.getInstance().getCoreSetup().getAppContext(), freeSpace)));
                    return;
                }
                // showprice turns false only when free magazines require login and shared
                // preferences say the user is not logged in.
                boolean showprice = true;
                if (CoreConstant.loginRequiredForFreeMagazines){
                    if (!loggedIn){
                        showprice = false;
                    }
                }
                Log.d("EELCODBG", "Button text : "+ downloadBtn.getText().toString());
                // A label containing the buy string matches here. The button is made unclickable
                // and, when online with showprice true, the buy event is pushed;
                // onPurchaseFinished makes the button clickable again.
                if (downloadBtn.getText().toString().contains(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.buy))) {

                    Log.e("EELCODBG", "koop bullshit");
                    downloadBtn.setClickable(false);
                    if (InternetUtility.isInternetAvailable(getActivity())) {
                        if (showprice) {
                            Log.e("EELCOBUTTON", "preflow");
                            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineDetailObj.title);
                            Log.d("billing", "onClick: MagazineDetailDialogFragment");
                        }
                    } else {
                        CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
                    }
                } else if (downloadBtn.getText().toString().equalsIgnoreCase(getString(R.string.download))) {
                    TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "downloadButton", magazineDetailObj.title);
                    if (showprice) {
                        startDownload(false);
                    }
                } else if (downloadBtn.getText().toString().equalsIgnoreCase(getString(R.string.read))) {
                    CommonUtility.openMagazine(getActivity(), magazineDetailObj.id, CoreConstant.getMagazineFolder(), "0");
                } else if (downloadBtn.getText().toString().equalsIgnoreCase(getString(R.string.update))) {
                    startDownload(true);
                } else if (downloadBtn.getText().toString().contains(getString(R.string.login_buy)) && !loggedIn) {
                        showLoginRequiredDialog();
                }else if (downloadBtn.getText().toString().contains(getString(R.string.not_available)) && !loggedIn && !showprice) {
                            showLoginRequiredDialog();
                }else if (downloadBtn.getText().toString().contains(getString(R.string.not_available)) && showprice) {
                        if (InternetUtility.isInternetAvailable(getActivity())) {
                            Log.e("EELCOBUTTON", "preflow");
                            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineDetailObj.title);
                            Log.d("billing", "onClick: MagazineDetailDialogFragment");
                        }else{
                            CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
                        }
                }
                // Runs after whichever label branch matched, read and update included, so with
                // showprice false and SetPriceNotAvailable off the login dialog always appears.
                if (!showprice && !CoreConstant.SetPriceNotAvailable)  {
                    showLoginRequiredDialog();
                }
        } else if (viewId == R.id.share_iv) {
                if (InternetUtility.isInternetAvailable(getActivity())) {
                    TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "sharemagazineButton", magazineDetailObj.title);
                    InternetUtility.share(getActivity(), magazineDetailObj.title, magazineDetailObj.description, magazineDetailObj.thumbnail, String.valueOf(magazineDetailObj.id));
                } else {
                    CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
                }
        } else if (viewId == R.id.subscribe_btn) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "subscribeButton", "Subscribe");
                // Asks the host to show the "subscriber" screen in the core container.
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
private void showLoginRequiredDialog(){

    // Texts come from the application context, while the builder needs the activity to show a
    // dialog.
    Context context = Core.getInstance().getCoreSetup().getAppContext();
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
    alertDialog.setTitle(context.getString(R.string.login_required_title));
    alertDialog.setMessage(context.getString(R.string.login_required_message));
    alertDialog.setPositiveButton(context.getString(R.string.login_button), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Login opens the same "subscriber" screen as the subscribe button; cancel only closes
            // the alert.
            Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "subscriber");
            dialog.cancel();
        }
    });
    alertDialog.setNegativeButton(context.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    });
    alertDialog.show();
}
    private void startDownload(boolean isUpdate) {
        Log.e("EELCO-startDownload", "isUpdate " + isUpdate);
        if (InternetUtility.isInternetAvailable(getActivity())) {
            // Reloads the map from storage first, so entries added by other screens are kept when
            // this one is written back.
            currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
            if (currentDownloadList == null) {
                currentDownloadList = new HashMap<String, Integer>();
            }
            Long magId = magazineDetailObj.id;
            Log.e("EELCO-startDownload", "magazineId "+ magId);
            // The value is the id as an int, so id 42 is stored as "magazine_42" mapped to 42;
            // intValue truncates ids above the int range.
            currentDownloadList.put("magazine_" + magazineDetailObj.id, magId.intValue());
            // The entry is saved before the download starts, so checkDownloadingStatus, here or on
            // another screen, shows "downloading" during the transfer.
            FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);
            downloadBtn.setClickable(false);
            downloadBtn.setText(R.string.downloading);
            if (isUpdate) {
                // Update removes the whole magazine folder, so the old index.xml and PDF can no
                // longer make setValidText report read or update before the new files arrive.
                FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(magazineDetailObj.id)));
            }

            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
            Magazine.startDownloadingMagazineContent(
                    getActivity(), magazineDetailObj,
                    CoreConstant.getMagazineFolder());
        } else {
            CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
        }

    }

    /**
     * Progress updates are ignored; the button keeps its "downloading" label until the result
     * arrives.
     */
    @Override
    public void onMagazineContentDownloadingProgress(int percentage) {
    }

    /**
     * Magazine content download complete
     */
    @Override
    public void onMagazineContentDownloaded(boolean isDownloadComplete, MagazineDetailDto magDetailDto) {
        // The progress dialog is dismissed before the id check, so results for other magazines
        // also close it.
        progressDialog.dismiss();
        Log.e("download", "detail== ");
        Long magId = Long.valueOf(magDetailDto.id);
        // Results for a different magazine are ignored, since the core setup may report downloads
        // started elsewhere.
        if (magId.longValue() != magazineDetailObj.id) {
            return;
        }
        if (isDownloadComplete) {
            isLoggedInFromDetailPage = true;
            downloadBtn.setText(R.string.read);
            downloadBtn.setClickable(true);
        } else {
            // On failure only a toast is shown; the button keeps its "downloading" label and stays
            // unclickable.
            CommonUtility.showToast(getActivity(), getString(R.string.downloading_failed));
        }
    }

    //****************************** Subscribe Config ******************************//


    private void isLoggedIn() {

        // Asks the server whether this device is logged in, using the main store key and device
        // id. Output "1" hides the login panel and any other output shows it; a null reply only
        // dismisses the dialog.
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

    private void callLogin() {
        // Hides the keyboard and trims both fields; a blank username or password gets an alert and
        // no request.
        CommonUtility.hideKeyboard(getActivity(), passwordEt.getWindowToken());
        userNameStr = userNameEt.getText().toString().trim();
        passwordStr = passwordEt.getText().toString().trim();
        if (userNameStr.length() == 0 || passwordStr.length() == 0) {
            CommonUtility.showAlert(getActivity(), getString(R.string.invalid_data_title), getString(R.string.invalid_data_description));
        } else {
            // If the server check already reported a login, the button does nothing.
            if (!isUserLoggedIn) {
                // A new dialog replaces the field; on success it stays open through getUserDetail
                // and getUpdatedPrice until the price reply dismisses it.
                progressDialog = CommonUtility.getProgressDialog(getActivity(), "", getString(R.string.loading), false);
                progressDialog.show();
                Subscription.login(CoreApiConstants.getLoginURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()), userNameStr, passwordStr), new Subscription.OnLoggedInListener() {
                    @Override
                    public void onLoggedIn(LoginDto loginDto) {
                        if (loginDto != null) {
                            if (loginDto.output.equals("1")) {
                                loginContainer.setVisibility(View.INVISIBLE);
                                isLoggedInFromDetailPage = true;
                                // Credentials are stored only after the server answers "1", and
                                // the user detail load follows.
                                SharedPreferenceManager.storeCredentials(getActivity(), userNameStr, passwordStr);
                                getUserDetail();
                            } else {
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
     * get user details by url (stored as key in hashmap) to know about the subscription
     */
    private void getUserDetail() {
        // Without internet, the dialog left open by callLogin is dismissed here, since the price
        // reply that would close it never comes.
        if (InternetUtility.isInternetAvailable(getActivity())) {
            String deviceId = CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext());
            String mainUrl = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
            // This URL is both the request address and the map key for the stored user detail.
            getLoggedInUrl = CoreApiConstants.getLoggedinUrl(mainUrl, deviceId);
            Subscription.startLoadingUserDetail(getLoggedInUrl, new Subscription.OnUserDetailListener() {
                @Override
                public void onUserLoaded(UserDetailDto userDetail) {
                    // Adds to the saved map rather than replacing it; a null map from storage
                    // starts a new one.
                    HashMap<String, UserDetailDto> userDetailHashmap = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());
                    if (userDetailHashmap == null) {
                        userDetailHashmap = new HashMap<String, UserDetailDto>();
                    }
                    if (userDetail != null) {
                        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "loginsuccessScreen", "USER" + userDetail.userId);
                        userDetailHashmap.put(getLoggedInUrl, userDetail);
                        FileUtility.addUserDetail(Core.getInstance().getCoreSetup().getAppContext(), userDetailHashmap);
                    }
                    // The price is refreshed whether or not user detail arrived, since a login can
                    // change the price shown.
                    getUpdatedPrice(magazineDetailObj);
                }
            });
        } else {
            progressDialog.dismiss();
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }
    }


    /**
     * Starts the download after the alert was confirmed
     *
     * @param data
     * @param isUpdate
     */
    @Override
    public void onAlertClicked(String alertType, Object data, boolean isUpdate) {
        Log.e("EELCO-AKLERT", "alertclicked");
        // Every alert confirmation starts a download; alertType and data are not read, so isUpdate
        // alone chooses between a fresh download and an update.
        startDownload(isUpdate);
    }


    /**
     * Purchase complete
     *
     * @param data
     * @param resultCode
     */
    @Override
    public void onPurchaseFinished(Object data, SubscriptionDto subscriptionDto, int resultCode, String errorMessage, String productId) {

        // Makes the button clickable again after the buy branch disabled it, whatever the result.
        downloadBtn.setClickable(true);
        Log.e("EELCO-purcdhasefinished", "result: "+resultCode);
        // Code 1 shows a retry alert, code 7 the already-owned message and code 0 the success
        // message. Codes 7 and 0 offer a download alert with this as listener, which leads to
        // onAlertClicked; other codes only re-enable the button.
        switch (resultCode) {
            case 1:
                CommonUtility.showAlert(getActivity(), getString(R.string.purchase_error_title), getString(R.string.try_again_message));
                break;
            case 7:
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.already_owned), data, this);
                break;
            case 0:
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.purchase_success_message), data, this);
                break;
        }
    }

    @Override
    public void onPause() {
        // Mirrors the condition in onResume, so receivers are unregistered only when they were
        // registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().unregisterReceiver(networkChangeReceiver);
            getActivity().unregisterReceiver(downloadReceiver);
        }
        super.onPause();
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The status is recomputed only when connectivity is lost; offline,
            // checkDownloadingStatus skips the price request and builds the label from files and
            // stored prices.
            if (!InternetUtility.isInternetAvailable(getActivity())) {
                CommonUtility.showLog("Mag. Detail BROADCAST");
                checkDownloadingStatus();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is absent after recreation, so the check avoids a null call.
        if(magazineDetailDialogDismissListner != null) {
            magazineDetailDialogDismissListner.onMagazineDetailDialogDismiss(true);
        }
    }


    /**
     * Magazine detail dismiss listner
     */
    public interface OnMagazineDetailDialogDismiss {
        /**
         * Called from onDismiss with true on every dismissal, for the listener passed to the
         * two-argument constructor.
         */
        void onMagazineDetailDialogDismiss(boolean didDismiss);
    }

}
