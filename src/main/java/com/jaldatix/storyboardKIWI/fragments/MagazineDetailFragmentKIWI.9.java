package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.gallelio.ui.activity.FolioActivity;
import com.jaldatix.storyboardKIWI.interfaces.ContentWriteListener;

import java.io.File;
import java.util.List;

public class MagazineDetailFragmentKIWI extends Fragment implements View.OnClickListener, OnMagazineContentDownloadListener, OnPurchaseFinishListener, OnAlertClickListener, Article.OnmagazineloadedExtended, Article.Onmagazinecontentloaded, ContentWriteListener, PurchasesUpdatedListener, Article.onEditionChildrenLoaded, OnStorageAlertClickListener {

    public static int EPUB_REQ = 7001;

    Activity context;
    private ProgressDialog progressDialog;
    private static Button btn_download;
    private MagazineDetailDto magazineDetailObj;
    private List<MagazineDetailDto> list;


    static boolean hasSpace = false;
    static boolean okToContinue = true;




    public void handleSinglePurchasesMagazineDetail(Activity context, List<Purchase> purchases, BillingClient billingClient,String skuId,OnAlertClickListener listener,MagazineDetailDto magazineDetailObj) {

        Log.d("billing", "handleSinglePurchases: Detail ");
        if (purchases == null) {
            return;
        }
        if (!purchases.isEmpty()){
            Log.d("billing", "handleSinglePurchases: Detail Size:"+purchases);
            Log.d("billing", "handleSinglePurchases: Detail State: "+purchases.get(0).getPurchaseState());
            Log.d("billing", "handleSinglePurchases: Detail State: "+skuId+":::"+purchases.get(0).getSkus());
            Log.d("billing", "handleSinglePurchases: Detail if1: "+(skuId.equals(purchases.get(0).getSkus().get(0)) && purchases.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED));
            
        }
        for (Purchase purchase : purchases) {
            try {
                if(skuId.equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    Log.d("billing", "handleSinglePurchases: Item state Purchased.. ");

                    AcknowledgePurchaseParams acknowledgePurchaseParams;

                    // Acknowledge the purchase if it hasn't already been acknowledged.
                    if (!purchase.isAcknowledged()) {
                        Log.d("billing", "handleSinglePurchases: Item not Acknowledged.. ");

                        acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                Log.d("billing", "handleSinglePurchases: Item Acknowledged OK.. ");
                                if(billingResult.getResponseCode()== BillingClient.BillingResponseCode.OK) {
                                    Log.d("billing", "onAcknowledgePurchaseResponse: Item Purchased..");
                                    try {

                                        context.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMagazineDownloadAlert(context,true,listener,magazineDetailObj);
                                            }
                                        });


                                        Toast.makeText(context,context.getResources().getString(com.example.nmcore.R.string.item_purchased),Toast.LENGTH_SHORT).show();
                                    }catch (Resources.NotFoundException e){
                                        e.printStackTrace();
                                        Log.d("billing", "onAcknowledgePurchaseResponse: Exc:"+e);
                                    }

                                }else {
                                    Log.d("billing", "handleSinglePurchases: Item Acknowledged NOT.. ");

                                }
                            }
                        });
                    }else {

                        Log.d("billing", "handleSinglePurchases: Already Owned");
                        try {

                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showMagazineAlreadyOwnedAlert(context,listener,magazineDetailObj);
                                }
                            });

                            Log.d("billing", "handleSinglePurchases: Item purchased..Already owned ");

                            Toast.makeText(context,"Item Already Owned",Toast.LENGTH_SHORT).show();
                        }catch (Exception e){
                            e.printStackTrace();
                            Log.d("billing", "handleSinglePurchasesMagazineDetail: Exc: "+e);
                        }
                    }

                }else if (skuId.equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    // Tell the user that the purchase is still pending.
                    Log.d("billing", "handleSinglePurchases: PENDING ");

                    Toast.makeText(context,context.getResources().getString(com.example.nmcore.R.string.purchase_pending),Toast.LENGTH_SHORT).show();
                } else if (skuId.equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                    Log.d("billing", "handleSinglePurchases: UNSPECIFIED_STATE ");
                    Toast.makeText(context,context.getResources().getString(com.example.nmcore.R.string.purchase_status_unknown),Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                e.printStackTrace();
                Log.d("billing", "handleSinglePurchasesMagazineDetail: EXC:"+e);
            }
        }
    }


    public void showMagazineDownloadAlert(Activity context, boolean success, OnAlertClickListener listener,MagazineDetailDto magazineDetailObj) {
        Log.d("billing", "onPurchasesUpdated: Result Ok");
        if (context!=null){
            try {
                if (success){
                    showDownloadAlert(context,context.getString(com.example.nmcore.R.string.purchase_success_title),context.getString(com.example.nmcore.R.string.purchase_success_message),magazineDetailObj,listener);
                }else {
                    showDownloadAlert(context,context.getString(com.example.nmcore.R.string.purchase_success_title),context.getString(com.example.nmcore.R.string.already_owned),magazineDetailObj,listener);
                }
            }catch (Exception e){
                e.printStackTrace();
                Log.d("mytag", "showMagazineDownloadAlert: EXC:"+e);
            }
        }
    }

    private void showMagazineAlreadyOwnedAlert(Activity activity,OnAlertClickListener listener,MagazineDetailDto magazineDetailDto){
        if (activity != null){
            try {
                showDownloadAlert(activity,activity.getString(com.example.nmcore.R.string.purchase_success_title),activity.getString(com.example.nmcore.R.string.already_owned),magazineDetailDto,listener);

            }catch (Exception e){
                e.printStackTrace();
                Log.d("billing", "showMagazineAlreadyOwnedAlert: EXC1:: "+e);
            }
        }


    }

    public void showDownloadAlert(Context context, String title, String msg, Object magObject, OnAlertClickListener listener) {

        try {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= 21) {
                builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
            } else {
                builder = new AlertDialog.Builder(context);
            }
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setCancelable(false);
            builder.setPositiveButton(com.example.nmcore.R.string.positive_alertDialog_btn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onAlertClicked("start_download", magObject, false);
                    }
                    dialog.cancel();
                }
            });
            builder.show();
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "showDownloadAlert: EXC::"+e);
        }
    }



    @Override
    public void onStorageAlertClicked(boolean switchStorage) {
        Log.d("mytag", "onStorageAlertClicked: switchStorage1:"+switchStorage);
        if (switchStorage)
        {
            /* Use External Storage */

            CoreConstant.useSDCard = true;
            hasSpace = true;
            okToContinue = true;
            btn_download.performClick();
        }
        else{
            okToContinue = false;
        }
    }


    private class ShowPreviewPDFTask extends AsyncTask<String, Void, Void> {
        private File PreviewPDF;

        @Override
        protected void onPreExecute() {
            if (progressDialog != null) {
                progressDialog.setTitle(R.string.loading);
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            PreviewPDF = InternetUtility.downloadToFile(CoreApiConstants.getMagazinePdfPreviewUrl(magazineDetailObj.id), CoreConstant.getMagazineFolder(), true);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (PreviewPDF == null) {
                Context context = Core.getInstance().getCoreSetup().getAppContext();
                CommonUtility.showAlert(MagazineDetailFragmentKIWI.this.context, context.getString(R.string.not_available_title), context.getString(R.string.not_available_message));
            } else {
                Log.e("reading............","== ");
                CommonUtility.openDemoMagazine(MagazineDetailFragmentKIWI.this.context, MagazineDetailFragmentKIWI.this.magazineDetailObj.id, MagazineDetailFragmentKIWI.this.magazineDetailObj.title, MagazineDetailFragmentKIWI.this.magazineDetailObj.thumbnail, btn_download.getText().toString());
            }
        }
    }

    //A broadcast listener for Network Connectivity Status
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            try {
                if (InternetUtility.isInternetAvailable(context) && magazineDetailObj != null) {
                    CommonUtility.showLog("Mag. Detail BROADCAST");
                    checkDownloadingStatus(magazineDetailObj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class downloadEpubFile extends AsyncTask<String,Void,Void>{
        private String epubUrl;
        private File ePubFile;

        public downloadEpubFile(String epubUrl) {
            this.epubUrl=epubUrl;
            Log.d("mytag", "downloadEpubFile: epubUrl:"+epubUrl);

        }

        @Override
        protected void onPreExecute() {
            if (progressDialog != null) {
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setTitle(R.string.downloading_epub);
                progressDialog.show();
            }
        }

        @Override
        public Void doInBackground(String... strings) {
            ePubFile = InternetUtility.downloadToFile(this.epubUrl, CoreConstant.getMagazineFolder() + magazineDetailObj.id+"/", true);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (ePubFile!=null){
                Log.d("mytag", "onPostExecute:ePubFile: Name:"+ePubFile.getName());
                Log.d("mytag", "onPostExecute:ePubFile: Path: "+ePubFile.getPath());

                try {
                    btn_download.setText(R.string.read);


                    Intent intent = null;

                    intent = new Intent(getActivity(), FolioActivity.class);

                    intent.putExtra("epub_source_type", FolioActivity.EpubSourceType.SD_CARD);
                    intent.putExtra("com.gallelio.epub_asset_path", ePubFile.getPath());
                    intent.putExtra("MagID", magazineDetailObj.id);
                    startActivityForResult(intent, EPUB_REQ);
                }catch (Exception e){
                    e.printStackTrace();
                    Log.d("mytag", "onPostExecute: openBook EXC: "+e);
                }
            }else {
                Log.d("mytag", "onPostExecute: ePubFile Null");
            }
        }
    }


}
