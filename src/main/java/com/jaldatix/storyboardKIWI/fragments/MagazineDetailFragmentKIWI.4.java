package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.magazine.EditionChildren;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.QueueHandler;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.interfaces.ContentWriteListener;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.ReaderConstants;

public class MagazineDetailFragmentKIWI extends Fragment implements View.OnClickListener, OnMagazineContentDownloadListener, OnPurchaseFinishListener, OnAlertClickListener, Article.OnmagazineloadedExtended
        , Article.Onmagazinecontentloaded
        , ContentWriteListener
        , PurchasesUpdatedListener
        , Article.onEditionChildrenLoaded
        , OnStorageAlertClickListener {
    private View view1;

    Activity context;

    private static Button btn_download;

    private MagazineDetailDto magazineDetailObj;
    private ProgressDialog progressSimpleLoading;

    private boolean loggedIn = false;
    private boolean download = false;

    Handler handler = new Handler();
    private HashMap<String, Integer> currentDownloadList;

    /**
     * Edition Children list
     */
    List<EditionChildren> editionChildList;
    private List<MagazineDetailDto> previouslyDownloadedMagazines;

    private void getUpdatedPrice_new(final MagazineDetailDto magazineObj, final TextView hlv_item_text_type, final TextView hlv_item_text_bg, final ImageView imageview_bg, final LinearLayout ll_download_or_not, final int id, final int imgid) {
        final Handler handler = new Handler(Looper.getMainLooper());
        Magazine.getMagazinePriceUsingThread(context,
                Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                magazineObj.id, magazineObj, new Magazine.OnGetMagazinePriceListener() {

                    @Override
                    public void onGetPrice(final String price, final MagazineDetailDto magazineDetailDto) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                magazineObj.newPrice = price;
                                magazineDetailObj.newPrice = price;
                                setValidText_new(magazineDetailDto, true, hlv_item_text_type, hlv_item_text_bg, imageview_bg, ll_download_or_not, id, imgid);
                            }
                        });


                    }
                });


    }

    private void setValidText_new(MagazineDetailDto magazineObj, boolean isNewPrice, TextView hlv_item_text_type, TextView hlv_item_text_bg, ImageView imageview_bg, LinearLayout ll_download_or_not, int id, int imgid) {
        try {


            if (context != null) {

                if (magazineObj != null) {
                    File indexFile = new File(CoreConstant.getMagazineFolder(magazineObj.id) + "/index.xml");
                    File pdfFile = new File(CoreConstant.getMagazineFolder(magazineObj.id) + "/" + magazineObj.id + ".pdf");

                    File f = new File(CoreConstant.getMagazineFolder(magazineObj.id) + "/version.txt");

                    boolean downloaded = false;

                    if (indexFile.exists() && pdfFile.exists()) {
                        updatePreviouslyDownloadedMagazines();
                    }

                    if (previouslyDownloadedMagazines != null && previouslyDownloadedMagazines.size() > 0) {

                        for (MagazineDetailDto obj : previouslyDownloadedMagazines) {
                            if (magazineObj.id == obj.id)
                                downloaded = true;
                        }
                    }


                    if (!indexFile.exists() || !pdfFile.exists() || !downloaded) {
                        String price = "";
                        if (isNewPrice) {
                            if (!CoreConstant.validateAPIPrices) {
                                price = magazineObj.price;
                            } else {
                                price = magazineObj.newPrice;
                            }
                        } else {
                            price = magazineObj.price;
                        }
                        Log.e("MDFK", " new Price check" + magazineObj.checkNegative(price));


                        if (magazineObj.checkNegative(price)) {

                            TextView hlv_item_text_total = null;
                            if (view1 != null)
                                hlv_item_text_total = (TextView) view1.findViewById(id);

                            if (hlv_item_text_total != null) {
                                hlv_item_text_total.setText(getString(R.string.download_login));

                                if (KIWIConstants.showTitleDetailMag) {
                                    if (magazineObj.title != null) {
                                        String[] titleArray = magazineObj.title.split(" ");

                                        int index = titleArray.length - 1;

                                        hlv_item_text_total.setText(titleArray[index]);
                                    }
                                }

                            } else {
                                hlv_item_text_type.setText(context.getResources().getString(R.string.download_login));

                                if (KIWIConstants.showTitleDetailMag) {
                                    if (magazineObj.title != null) {
                                        String[] titleArray = magazineObj.title.split(" ");

                                        int index = titleArray.length - 1;

                                        hlv_item_text_type.setText(titleArray[index]);
                                    }
                                }

                            }


                        } else if (!magazineObj.checkFree(price)) {
                            TextView hlv_item_text_total = (TextView) view1.findViewById(id);

                            Log.d("mytag", "setValidText_new: " + magazineObj.title);

                            if (KIWIConstants.OverridePaidMagzines) {
                                if (KIWIConstants.CoverMagazineName) {
                                    if (magazineObj.title.isEmpty()) {
                                        if (hlv_item_text_total != null)
                                            hlv_item_text_total.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                                        else
                                            hlv_item_text_type.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                                    } else {
                                        String[] titleArray = magazineObj.title.split(" ");

                                        String title = CommonUtilityKIWI.setMagazineTitle(KIWIConstants.MagazineTitleWords, titleArray);

                                        if (hlv_item_text_total != null)
                                            hlv_item_text_total.setText(title);
                                        else

                                            hlv_item_text_type.setText(title);

                                    }
                                } else {
                                    if (hlv_item_text_total != null) {
                                        hlv_item_text_total.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                                    } else
                                        hlv_item_text_type.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                                }


                            } else

                                hlv_item_text_type.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                        } else {
                            TextView hlv_item_text_total = null;
                            if (view1 != null)
                                hlv_item_text_total = (TextView) view1.findViewById(id);
                            if (KIWIConstants.CoverMagazineName) {

                                if (magazineObj.title.isEmpty()) {
                                    if (hlv_item_text_total != null) {
                                        hlv_item_text_total.setText(context.getString(R.string.download));
                                    } else {
                                        hlv_item_text_type.setText(context.getString(R.string.download));
                                    }
                                } else {
                                    String[] titleArray = magazineObj.title.split(" ");


                                    String title = CommonUtilityKIWI.setMagazineTitle(KIWIConstants.MagazineTitleWords, titleArray);

                                    if (hlv_item_text_total != null) {
                                        hlv_item_text_total.setText(title);
                                    } else {
                                        hlv_item_text_type.setText(title);
                                    }

                                }
                            } else {
                                if (hlv_item_text_total != null) {
                                    hlv_item_text_total.setText(context.getString(R.string.download));
                                } else {
                                    hlv_item_text_type.setText(context.getString(R.string.download));
                                }
                            }

                        }


                    } else {

                        if (f.exists()) {
                            String siteVersionStr = FileUtility.readFromFile(f);

                            if (siteVersionStr != null) {
                                int siteVersion = Integer.parseInt(siteVersionStr.trim());


                                Log.d("mytag", "setValidText_new: cachedVersion:" + siteVersion + ":::Obj Version:" + magazineObj.version);
                                if (magazineObj.version == siteVersion) {


                                    TextView hlv_item_text_total = (TextView) view1.findViewById(id);
                                    if (hlv_item_text_total != null) {
                                        hlv_item_text_total.setText(context.getString(R.string.read));
                                    } else {
                                        hlv_item_text_type.setText(context.getString(R.string.read));
                                    }
                                    ImageView imageview_total = (ImageView) view1.findViewById(imgid);

                                    if (imageview_total != null)
                                        imageview_total.setColorFilter(context.getResources().getColor(R.color.download_color));

                                } else {
                                    hlv_item_text_type.setText(context.getString(R.string.update));
                                    imageview_bg.setColorFilter(context.getResources().getColor(R.color.update_color));
                                }

                            }
                        }


                    }

                    ll_download_or_not.setContentDescription(hlv_item_text_type.getText().toString());
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("mytag", "setValidText_new: EXC: " + ex);
        }


    }


    private void checkDownloadingStatus(MagazineDetailDto magazineObj) {
        Log.d("mytag", "checkDownloadingStatus: " + magazineObj.id);
        Log.d("mytag", "checkDownloadingStatus: newPrice:" + magazineObj.newPrice);
        try {
            if (getActivity() != null)
                currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
            else
                currentDownloadList = FileUtility.getDownloadMagazineHashmap(context);

            //Check if the magazine has been added to the queue

            if (QueueHandler.shared.checkIfMagazineIDFoundInQueue(magazineObj.id)) {
                btn_download.setClickable(false);
                btn_download.setText(R.string.downloading);
            } else {
                if (magazineObj.newPrice != null && !magazineObj.newPrice.equals("-1")) {
                    setValidText(magazineObj, true, btn_download.getId());
                } else {
                    if (InternetUtility.isInternetAvailable(context)) {
                        getUpdatedPrice(magazineObj);
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getUpdatedPrice_t(final MagazineDetailDto magazineObj) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                MagazineDetailDto model = (MagazineDetailDto) bundle.get("download_object");
                magazineObj.newPrice = model.newPrice;
                int id = bundle.getInt("id", -1);
                Log.e("update", "update=" + model.toString());
                setValidText(magazineObj, true, id);
            }

        };

        Intent i = new Intent(context, GetPriceService.class);

        Messenger messenger = new Messenger(handler);
        i.putExtra("messenger", messenger);
        i.putExtra("magazine_position", -1);
        i.putExtra("download_object", magazineObj);
        i.putExtra("id", btn_download.getId());
        context.startService(i);
    }

    private void getUpdatedPrice(final MagazineDetailDto magazineObj) {

        try {
            Log.d("billing", "getUpdatedPrice: ");

            final android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());

            try {
                progressSimpleLoading.setMessage(context.getResources().getString(R.string.loading));
                progressSimpleLoading.setCanceledOnTouchOutside(false);
                if (!progressSimpleLoading.isShowing()) {
                    progressSimpleLoading.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();

            }


            Magazine.getMagazinePriceUsingThread(context,
                    Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                    magazineObj.id, magazineObj, new Magazine.OnGetMagazinePriceListener() {

                        @Override
                        public void onGetPrice(final String price, final MagazineDetailDto magazineDetailDto) {
                            Log.d("mytag", "getUpdatedPrice:price:: " + price);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressSimpleLoading.dismiss();
                                    magazineObj.newPrice = price;
                                    magazineDetailObj.newPrice = price;
                                    setValidText(magazineObj, true, btn_download.getId());
                                    if (isAdded()) {
                                        Log.d("billing", "run: isAdded:");
                                    } else
                                        Log.d("billing", "run: NOT isAdded:");
                                }
                            }, 50);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    private void setValidText(final MagazineDetailDto magazineDetailObj, boolean isNewPrice, int id) {
        String price;
        Log.e("setvalidtext", "== ");
        Log.e("mytag", "setValidText MagzineDetailObj Price== " + magazineDetailObj.price);
        Log.e("mytag", "setValidText MagzineDetailObj NewPrice== " + magazineDetailObj.newPrice);
        try {

            if (context != null) {

                if (magazineDetailObj != null) {
                    File indexFile = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/index.xml");
                    File pdfFile = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/" + magazineDetailObj.id + ".pdf");

                    File f = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/version.txt");

                    Log.d("mytag", "setValidText: pdfFile:" + pdfFile.getPath());


                    boolean downloaded = false;

                    if (indexFile.exists() && pdfFile.exists()) {
                        updatePreviouslyDownloadedMagazines();
                    }

                    if (previouslyDownloadedMagazines != null && previouslyDownloadedMagazines.size() > 0) {

                        for (MagazineDetailDto obj : previouslyDownloadedMagazines) {
                            if (magazineDetailObj.id == obj.id)
                                downloaded = true;
                        }
                    }


                    if (!indexFile.exists() || !pdfFile.exists() || !downloaded) {


                        if (isNewPrice) {
                            Log.d("mytag", "setValidText: isNewPrice true");

                            if (!CoreConstant.validateAPIPrices) {
                                Log.d("mytag", "setValidText: isNewPrice price=price");
                                price = magazineDetailObj.price;
                            } else {
                                Log.d("mytag", "setValidText: isNewPrice price=newPrice");
                                price = magazineDetailObj.newPrice;
                            }
                        } else {
                            Log.d("mytag", "setValidText: isNewPrice false");
                            price = magazineDetailObj.price;
                        }

                        Log.e("mytag", "setValidText final price== " + price);

                        Log.e("mytag", " setValidText old Price check" + magazineDetailObj.checkNegative(price));
                        loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                        Log.e("mytag", "setValidText loggedIn====>" + loggedIn);
                        if (magazineDetailObj.checkNegative(price)) {
                            Log.d("mytag", "setValidText: checkNegative true");

                            if (!loggedIn) {
                                btn_download.setText(context.getString(R.string.download_login));
                            } else {
                                btn_download.setText(context.getString(R.string.no_subsciption_after_login));
                            }
                        } else if (!magazineDetailObj.checkFree(price)) {
                            Log.d("mytag", "setValidText: checkFree false");
                            btn_download.setText(context.getString(R.string.buy) + " " + CommonUtility.getPriceWithCurrency(price));
                        } else {
                            Log.d("mytag", "setValidText: checkFree true");
                            if (ReaderConstants.downloadOption == ReaderConstants.DownloadOptions.EPUB) {
                                if (editionChildList != null) {
                                    if (editionChildList.size() > 0) {
                                        boolean isEpub = false;
                                        /*Check if edition children has Epub*/
                                        for (int i = 0; i < editionChildList.size(); i++) {
                                            if (editionChildList.get(i).EditionType == 10) {
                                                isEpub = true;

                                                File file = getEpubFilePath(editionChildList.get(i).TypeBasedContent);

                                                if (file.exists()) {
                                                    Log.d("mytag", "setValidText: Epub path exist -> Read ");
                                                    btn_download.setText(R.string.read);
                                                } else {
                                                    Log.d("mytag", "setValidText: Epub path not exist -> Download ");
                                                    btn_download.setText(context.getString(R.string.download));
                                                }

                                            }
                                        }
                                        if (!isEpub) {
                                            btn_download.setText(context.getString(R.string.download));
                                        }
                                    } else {
                                        btn_download.setText(context.getString(R.string.download));
                                    }


                                } else {
                                    btn_download.setText(context.getString(R.string.download));
                                }
                            } else {
                                btn_download.setText(context.getString(R.string.download));

                            }


                        }
                    } else {
                        if (f.exists()) {
                            String siteVersionStr = FileUtility.readFromFile(f);

                            if (siteVersionStr != null) {
                                int siteVersion = Integer.parseInt(siteVersionStr.trim());


                                Log.d("mytag", "setValidText: cachedVersion:" + siteVersion + ":::Obj Version:" + magazineDetailObj.version);
                                Log.d("mytag", "setValidText: cachedVersion:" + siteVersion + ":::magazineDetailObj ID:" + magazineDetailObj.id);
                                if (magazineDetailObj.version == siteVersion) {
                                    btn_download.setText(context.getString(R.string.read));


                                } else {
                                    btn_download.setText(context.getString(R.string.update));
                                }

                            }
                        }
                    }


                }

                Log.d("mytag", "setValidText: btn_download text: " + btn_download.getText().toString());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Log.d("mytag", "setValidText: EXC: " + e);
        }


    }

    private void setPriceDetails(boolean isNewPrice, int id) {

        Log.d("mytag", "setPriceDetails: Price:" + magazineDetailObj.price);
        Log.d("mytag", "setPriceDetails: NewPrice:" + magazineDetailObj.newPrice);
        String price;
        if (isNewPrice) {
            if (!CoreConstant.validateAPIPrices) {
                price = magazineDetailObj.price;
            } else {
                price = magazineDetailObj.newPrice;
            }
        } else {
            price = magazineDetailObj.price;
        }

        Log.e("price", "detail== " + price);
        Log.e("MDFK", " old Price check" + magazineDetailObj.checkNegative(price));
        loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
        Log.e("MDFK", "loggedIn====>" + loggedIn);
        if (magazineDetailObj.checkNegative(price)) {

            if (!loggedIn) {
                btn_download.setText(context.getString(R.string.download_login));
            } else {
                btn_download.setText(context.getString(R.string.no_subsciption_after_login));
            }
        } else if (!magazineDetailObj.checkFree(price)) {
            Log.d("billing", "setValidText: not free Buy ");
            btn_download.setText(context.getString(R.string.buy) + " " + CommonUtility.getPriceWithCurrency(price));
        } else {
            Log.d("billing", "setValidText: Download..." + btn_download.getText().toString() + "  String Res::" + context.getResources().getString(R.string.download));

            btn_download = (Button) view1.findViewById(id);
            Log.d("billing", "setValidText: ID: " + id);

            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("billing", "run: view1" + view1.getVisibility());
                    Log.d("billing", "run: btn_download" + btn_download.isEnabled());

                    btn_download.setText(context.getResources().getString(R.string.download));

                    Log.d("billing", "run: Price free " + btn_download.getText().toString());
                    btn_download.invalidate();
                    btn_download.requestLayout();
                    btn_download.postInvalidate();
                    Log.d("billing", "run: btn_download" + btn_download.getText().toString());
                }
            });
            btn_download.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("mytag", "run: btn_download ");
                    btn_download.setText(context.getResources().getString(R.string.download));

                    Log.d("billing", "run: Price free " + btn_download.getText().toString());

                }
            });

        }
    }


    private void updatePreviouslyDownloadedMagazines(){
        previouslyDownloadedMagazines = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
        if (previouslyDownloadedMagazines == null)
            previouslyDownloadedMagazines = new ArrayList<>();
        Log.d("mytag", "updatePreviouslyDownloadedMagazines:: " + previouslyDownloadedMagazines.size());
    }
}
