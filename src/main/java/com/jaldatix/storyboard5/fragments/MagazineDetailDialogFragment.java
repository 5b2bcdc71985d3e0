/*
 * Shows one magazine's title, HTML description and cover in a dialog, and turns a single button
 * into Buy, Download, Read, Update or Downloading from the saved download list, the files on disk
 * and the price. onCreateView recovers the magazine from the arguments if needed, fills the views
 * and registers itself as the core's download listener before choosing the label. When no fetched
 * price is known and the device is online, GetPriceService replies through a Messenger and the
 * label is chosen again. onClick acts on the button's current text, so the label doubles as state.
 * A receiver, registered in onResume and removed in onPause, rechecks the label when connectivity
 * is lost.
 */
package com.jaldatix.storyboard5.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldatix.storyboard5.R;

import java.io.File;
import java.util.HashMap;

public class MagazineDetailDialogFragment extends DialogFragment implements View.OnClickListener,
        OnMagazineContentDownloadListener, OnAlertClickListener, OnPurchaseFinishListener {

    public static boolean isLoggedInFromDetailPage = false;
    /**
     * Magazine on display, set by the constructor or restored from the arguments;
     * onMagazineContentDownloaded checks incoming ids against it.
     */
    private MagazineDetailDto magazineDetailObj;
    private TextView titleTv;
    private WebView descriptionTv;
    private ImageView coverIv;
    private Button downloadBtn;
    private ImageButton closeImgBtn;
    private ImageButton shareImgBtn;
    private ProgressDialog progressDialog;
    private View dialogView;
    /**
     * Persisted map of downloads in progress, keyed "magazine_" plus id with the id as value, so
     * magazine 42 is stored as "magazine_42" mapped to 42; a present key means the label must read
     * Downloading.
     */
    private HashMap<String, Integer> currentDownloadList;
    private ProgressBar coverProgressBar;
    /**
     * Stays null when the framework rebuilds the fragment through the empty constructor, because
     * only the arguments bundle is restored.
     */
    private OnMagazineDetailDialogDismiss magazineDetailDialogDismissListner;
    private NetworkChangeReceiver networkChangeReceiver;

    public MagazineDetailDialogFragment() {
    }

    /**
     * The DTO is also put in the arguments under "magazineDetail" so onCreateView can recover it
     * after the fragment is recreated.
     */
    public MagazineDetailDialogFragment(MagazineDetailDto magazineDto, OnMagazineDetailDialogDismiss magazineDetailDialogDismiss) {
        this.magazineDetailObj = magazineDto;
        this.magazineDetailDialogDismissListner = magazineDetailDialogDismiss;
        Bundle arguments = new Bundle();
        arguments.putSerializable("magazineDetail", magazineDto);
        setArguments(arguments);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before content is attached, so it is done here,
        // before the dialog's view exists.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Outside touches do not dismiss; closing goes through the close button or back.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The field is null when the fragment was recreated with the empty constructor.
        if (magazineDetailObj == null) {
            magazineDetailObj = (MagazineDetailDto) getArguments().getSerializable("magazineDetail");
        }
        dialogView = inflater.inflate(R.layout.fragment_magazine_detail, container, false);
        initView(dialogView);
        setUpListener();
        setDetails(magazineDetailObj);
        // Registered before the status check so a download already running reports its completion
        // to this dialog.
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
        checkDownloadingStatus(magazineDetailObj);
        return dialogView;
    }

    @Override
    public void onResume() {
        // A new receiver is made on each resume and paired with the unregister call in onPause.
        networkChangeReceiver= new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        getActivity().registerReceiver(networkChangeReceiver, intentFilter);
        super.onResume();
    }

    private void initView(View view) {
        titleTv = view.findViewById(R.id.title_tv);
        descriptionTv = view.findViewById(R.id.description_tv);
        coverIv = view.findViewById(R.id.cover_iv);
        downloadBtn = view.findViewById(R.id.download_btn);
        closeImgBtn = view.findViewById(R.id.close_iv);
        shareImgBtn = view.findViewById(R.id.share_iv);
        coverProgressBar = view.findViewById(R.id.cover_loading_pb);
        // Built here but shown only while getUpdatedPrice waits for the service.
        progressDialog = CommonUtility.getProgressDialog(getActivity(), "", getString(R.string.loading), true);
    }

    private void setDetails(MagazineDetailDto magazineObj) {
        titleTv.setText(magazineObj.title);
        // The description is HTML and is rendered by the WebView, not shown as plain text.
        descriptionTv.loadData(magazineObj.description, "text/html; charset=utf-8", "UTF-8");
        // Without a thumbnail a static placeholder is used; otherwise every "thumb" in the URL
        // becomes "background", so ".../thumb/12.jpg" loads ".../background/12.jpg".
        if (magazineObj.thumbnail != null) {
            // The cover uses the large background image instead of the thumbnail
            ImageLoader.getInstance().displayImage(magazineObj.thumbnail.replace("thumb", "background"), coverIv, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // Shown while the image loads; each of the three ending callbacks hides it
                    // again.
                    coverProgressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    coverProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    coverProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    coverProgressBar.setVisibility(View.GONE);
                }
            });
        } else {
            coverIv.setBackground(getResources().getDrawable(R.drawable.no_image_default));
        }
    }

    private void setUpListener() {
        closeImgBtn.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);
        shareImgBtn.setOnClickListener(this);
    }


    /**
     * An in-progress download wins over everything; otherwise a fetched price is used when set, or
     * the base price is shown while a fetch is started.
     */
    private void checkDownloadingStatus(MagazineDetailDto magazineObj) {
        currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        // Key format must match the one written in startDownload or a running download is not
        // detected.
        if (currentDownloadList != null && currentDownloadList.containsKey("magazine_" + magazineObj.id)) {
            downloadBtn.setClickable(false);
            downloadBtn.setText(R.string.downloading);
        } else {
            // "-1" in newPrice means no fetched price is available.
            if (magazineObj.newPrice != null && !magazineObj.newPrice.equals("-1")) {
                setValidText(magazineObj, true);
            } else {
                setValidText(magazineObj, false);
                // Offline, the label keeps the base price and no fetch is tried.
                if (InternetUtility.isInternetAvailable(getActivity())) {
                    getUpdatedPrice(magazineObj);
                }
            }
        }
    }

    /**
     * If index.xml or the id-named PDF is missing the magazine counts as not downloaded and the
     * label is Buy with the price or Download; with both present, version.txt decides Read or
     * Update, and without it the label is left unchanged.
     */
    private void setValidText(MagazineDetailDto magazineObj, boolean hasNewPrice) {
        String magazineFolder = CoreConstant.getMagazineFolder(magazineObj.id);
        File magazineIndexXML = new File(magazineFolder + "/index.xml");
        File magazinePdf = new File(magazineFolder + "/" + magazineObj.id + ".pdf");
        File magazineVersionFile = new File(magazineFolder + "/version.txt");
        if (!magazineIndexXML.exists() || !magazinePdf.exists()) {
            String validPrice;
            if (hasNewPrice) {
                validPrice = magazineObj.newPrice;
            } else {
                validPrice = magazineObj.price;
            }

            // The freeness check uses the price picked above, so a fetched price overrides the
            // base price here.
            if (!magazineDetailObj.checkFree(validPrice)) {
                downloadBtn.setText(getString(R.string.buy) + " " + CommonUtility.getPriceWithCurrency(validPrice));
            } else {
                downloadBtn.setText(R.string.download);
            }
        } else if (magazineVersionFile.exists()) {
            // version.txt must hold a single integer; surrounding whitespace is trimmed, other
            // content makes parseInt throw.
            int currentVersion = Integer.parseInt(FileUtility.readFromFile(magazineVersionFile).trim());
            if (magazineObj.version == currentVersion) {
                downloadBtn.setText(R.string.read);
            } else {
                downloadBtn.setText(R.string.update);
            }
        }
    }

    /**
     * Shows the progress dialog and starts GetPriceService with a Messenger, position -1 and the
     * DTO; the reply carries a priced DTO under "download_object".
     */
    private void getUpdatedPrice(final MagazineDetailDto magazineObj) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        // The Handler binds to the looper of the calling thread, so the reply is handled where
        // getUpdatedPrice was called.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg1) {
                MagazineDetailDto magazineObject = (MagazineDetailDto) msg1.getData().get("download_object");
                // Only newPrice is copied, into the object passed in, which the callers here pass
                // as magazineDetailObj.
                magazineObj.newPrice = magazineObject.newPrice;
                progressDialog.dismiss();
                // If a download began while the price was being fetched, the Downloading label is
                // kept.
                if (currentDownloadList == null || !currentDownloadList.containsKey("magazine_" + magazineObj.id)) {
                    setValidText(magazineObj, true);
                }
            }
        };

        Intent getPriceIntent = new Intent(getActivity(), GetPriceService.class);
        final Messenger messenger = new Messenger(handler);
        getPriceIntent.putExtra("messenger", messenger);
        getPriceIntent.putExtra("magazine_position", -1);
        getPriceIntent.putExtra("download_object", magazineObj);
        getActivity().startService(getPriceIntent);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.close_iv) {
            progressDialog.dismiss();
            // On tablets only the dialog is closed; on other devices the hosting activity is
            // finished instead.
            if (CommonUtility.isTablet(getActivity())) {
                getDialog().dismiss();
            } else {
                getActivity().finish();
            }
        } else if (viewId == R.id.download_btn) {
            // Buy is matched with contains because the label also holds the price; the other
            // labels are compared whole, ignoring case. Online, the Buy branch only writes a log
            // line.
            if (downloadBtn.getText().toString().contains(getString(R.string.buy))) {
                if (InternetUtility.isInternetAvailable(getActivity())) {
                    Log.d("billing", "onClick: MagazineDetailDialogFragment");
                } else {
                    CommonUtility.showToast(getActivity(), getString(R.string.no_internet_connection));
                }
            } else if (downloadBtn.getText().toString().equalsIgnoreCase(getString(R.string.download))) {
                // Download does a fresh fetch; the second argument is false, so nothing is deleted
                // first.
                startDownload(magazineDetailObj, false);
            } else if (downloadBtn.getText().toString().equalsIgnoreCase(getString(R.string.read))) {
                // Opens the downloaded magazine from the magazines root folder, passing "0" as the
                // last argument.
                CommonUtility.openMagazine(getActivity(), magazineDetailObj.id, CoreConstant.getMagazineFolder(), "0");
            } else if (downloadBtn.getText().toString().equalsIgnoreCase(getString(R.string.update))) {
                startDownload(magazineDetailObj, true);
            }
        } else if (viewId == R.id.share_iv) {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                InternetUtility.share(getActivity(), magazineDetailObj.title, magazineDetailObj.description,
                        magazineDetailObj.thumbnail, String.valueOf(magazineDetailObj.id));
            } else {
                CommonUtility.showToast(getActivity(), getString(R.string.no_internet_connection));
            }
        }
    }

    /**
     * The download is saved in the persisted map before it starts, so a reopened dialog shows
     * Downloading; offline, only a toast is shown.
     */
    private void startDownload(MagazineDetailDto magazineObj, boolean isUpdateContent) {
        if (InternetUtility.isInternetAvailable(getActivity())) {
            currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance()
                    .getCoreSetup().getAppContext());
            if (currentDownloadList == null) {
                currentDownloadList = new HashMap<>();
            }
            // The id is cast to int to fit the map's Integer values.
            currentDownloadList.put("magazine_" + magazineObj.id, (int) magazineObj.id);
            FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);
            downloadBtn.setClickable(false);
            downloadBtn.setText(R.string.downloading);
            if (isUpdateContent) {
                // For an update the old folder is removed first, so stale index.xml or PDF files
                // cannot pass the existence checks.
                FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(magazineObj.id)));
            }
            // Set again because the core keeps one download listener and another screen may have
            // replaced this one.
            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
            Magazine.startDownloadingMagazineContent(getActivity(), magazineObj, CoreConstant.getMagazineFolder());
        } else {
            CommonUtility.showToast(getActivity(), getString(R.string.no_internet_connection));
        }
    }

    @Override
    public void onMagazineContentDownloadingProgress(int progress) {

    }

    @Override
    public void onMagazineContentDownloaded(boolean isDownloadSuccess, MagazineDetailDto magazineObj) {
        // The core listener is shared, so completions for other magazines are ignored.
        if (magazineObj.id != magazineDetailObj.id) {
            return;
        }
        if (isDownloadSuccess) {
            downloadBtn.setText(R.string.read);
            downloadBtn.setClickable(true);
        } else {
            // On failure only a toast is shown; the label and clickability stay as they were.
            CommonUtility.showToast(getActivity(), getString(R.string.downloading_failed));
        }
    }

    @Override
    public void onAlertClicked(String title, Object downloadingObject, boolean isValidState) {
        // The alert's isValidState flag is passed on as the update flag, which controls whether
        // the folder is deleted first.
        startDownload((MagazineDetailDto) downloadingObject, isValidState);
    }

    @Override
    public void onPurchaseFinished(Object downloadingObject, SubscriptionDto subObject, int errorCode, String productId, String orderId) {
        // Code 0 shows the success alert and code 7 the already-owned alert, both offering a
        // download through onAlertClicked; code 1 shows an error alert and every other code is
        // ignored.
        switch (errorCode) {
            case 0:
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title),
                        getString(R.string.purchase_success_message), downloadingObject, this);
                break;
            case 1:
                CommonUtility.showAlert(getActivity(), getString(R.string.purchase_error_title), getString(R.string.try_again_message));
                break;
            case 7:
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title),
                        getString(R.string.already_owned), downloadingObject, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        // Must pair with the registration in onResume; the receiver is not registered outside the
        // resumed state.
        getActivity().unregisterReceiver(networkChangeReceiver);
        super.onPause();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Null after recreation, so the owner is told only when it created this instance itself.
        if (magazineDetailDialogDismissListner != null) {
            magazineDetailDialogDismissListner.onMagazineDetailDialogDismiss(true);
        }
    }

    /**
     * Lets the creator react when the dialog is dismissed; it always receives true.
     */
    public interface OnMagazineDetailDialogDismiss {
        void onMagazineDetailDialogDismiss(boolean dismiss);
    }


    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Acts only when connectivity is lost; rerunning the status check then skips the price
            // fetch and falls back to the label logic.
            if (!InternetUtility.isInternetAvailable(getActivity())) {
                checkDownloadingStatus(magazineDetailObj);
            }
        }
    }
}
