package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.MagazineDetailcontentDto;
import com.ee.jaldatix.core.dto.magazine.EditionChildren;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.QueueHandler;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.gallelio.ui.activity.FolioActivity;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.interfaces.ContentWriteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.SPLib;
import nl.jaldatix.tagmanager.TagManagerUtil;
import nl.jaldatix.utility.BaseFileUtility;

import org.apache.commons.io.FilenameUtils;

public class MagazineDetailFragmentKIWI extends Fragment implements View.OnClickListener, OnMagazineContentDownloadListener,
        OnPurchaseFinishListener, OnAlertClickListener, Article.OnmagazineloadedExtended,
        Article.Onmagazinecontentloaded, ContentWriteListener, PurchasesUpdatedListener,
        Article.onEditionChildrenLoaded, OnStorageAlertClickListener {
    private boolean loggedIn = false;
    private boolean subscribe = false;
    private SPLib spLib;
    private int pos;
    private String promoUrl = "";
    private boolean isFromSearch = false;
    private static Button btn_download;
    public static List<MagazineDetailDto> downloadedMagzinesforDeleteAuto = new ArrayList<>();
    static boolean okToContinue = true;
    static boolean hasSpace = false;
    Activity context;
    private List<MagazineDetailcontentDto> articlesList;
    List<EditionChildren> editionChildList;
    private List<MagazineDetailDto> list;
    private MagazineDetailDto magazineDetailObj;
    private HashMap<String, Integer> currentDownloadList;
    public static int EPUB_REQ = 7001;
    private String PRODUCT_ID = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_download:
                Log.e("EELCODBG", "koop random " + btn_download.getText().toString());
                if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.download))) {
                    if (!hasSpace) {
                        hasSpace = CoreConstant.hasEnoughSpaceInternal(Core.getInstance().getCoreSetup().getAppContext());
                        Log.d("mytag", "onClick: hasEnoughSpaceInternal: "+hasSpace);
                        if (!hasSpace) {
                            if (CoreConstant.hasEnoughSpaceExternal(context)) {
                                okToContinue = false;
                                CommonUtility.showStorageAlert(context, context.getResources().getString(R.string.storage_switch_title), context.getResources().getString(R.string.storage_switch_message), this);
                            } else {
                                long freeSpace = CoreConstant.getFreeDiskSpaceFromExternalStorage(Core.getInstance().getCoreSetup().getAppContext());
                                Log.d("mytag", "onClick: freespace: "+freeSpace);
                                if (freeSpace == -1) {
                                    Log.d("mytag", "No SDcard available: ");
                                    CommonUtility.showAlert(context, getString(R.string.error_diskspace_title), getString(R.string.error_diskspace_text, CoreConstant.formatDiskSpace(Core.getInstance().getCoreSetup().getAppContext(), 0)));
                                } else {
                                    Log.d("mytag", "Not enough space in SDCard..");
                                    CommonUtility.showAlert(context, getString(R.string.error_diskspace_title), getString(R.string.error_diskspace_text, CoreConstant.formatDiskSpace(Core.getInstance().getCoreSetup().getAppContext(), freeSpace)));
                                }
                                return;
                            }
                        }
                    } else {
                        Log.d("mytag", "onClick: hasSpace else");
                    }
                }
                loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                if (btn_download.getText().toString().contains(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.no_subsciption_after_login))) {
                    Log.e("EELCODBG", "koop random no_subsciption_after_login");
                    if (!loggedIn) {
                        if (context instanceof CoreKIWIActivity) {
                            ((CoreKIWIActivity) context).callLogin();
                        }
                    }
                    if (InternetUtility.isInternetAvailable(context)) {
                        if (loggedIn) {
                            Log.e("EELCOBUTTON", "preflow");
                            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineDetailObj.title);
                            PRODUCT_ID = magazineDetailObj.storeKitIdentifier;
                            try {
                                BaseFileUtility.writeObject(context, "MAGAZINE_OBJ", magazineDetailObj);
                                CoreKIWIActivity.launchPurchaseFlow(context, magazineDetailObj, this);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: " + e);
                            }
                        }
                    } else {
                        CommonUtility.showToast(context, getString(R.string.no_internet_message));
                    }
                } else if (btn_download.getText().toString().contains(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.download_login))) {
                    Log.e("EELCODBG", "koop random Download");
                    if (!loggedIn) {
                        if (context instanceof CoreKIWIActivity) {
                            ((CoreKIWIActivity) context).callLogin();
                        }
                    }
                    if (InternetUtility.isInternetAvailable(context)) {
                        if (loggedIn) {
                            Log.e("EELCOBUTTON", "preflow");

                            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineDetailObj.title);
                            PRODUCT_ID = magazineDetailObj.storeKitIdentifier;
                            try {
                                BaseFileUtility.writeObject(context, "MAGAZINE_OBJ", magazineDetailObj);
                                CoreKIWIActivity.launchPurchaseFlow(context, magazineDetailObj, this);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: " + e);
                            }
                        }
                    } else {
                        CommonUtility.showToast(context, getString(R.string.no_internet_message));
                    }
                } else if (btn_download.getText().toString().contains(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.buy))) {
                    Log.e("EELCODBG", "koop random Login");
                    Log.d("mytag", "Buy button onClick: ");
                    // purchase only goes ahead when no login is needed first
                    boolean canPurchase = true;
                    if (CoreConstant.loginRequiredForPaidMagazines) {
                        if (!loggedIn) {
                            if (context instanceof CoreKIWIActivity) {
                                ((CoreKIWIActivity) context).callLogin();
                            } else {
                                Log.d("mytag", " Login not Called:: "+context);
                            }
                            canPurchase = false;
                        }

                    }

                    btn_download.setClickable(false);
                    if (InternetUtility.isInternetAvailable(context)) {
                        if (canPurchase) {
                            Log.e("EELCOBUTTON", "preflow");

                            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineDetailObj.title);
                            PRODUCT_ID = magazineDetailObj.storeKitIdentifier;
                            try {
                                BaseFileUtility.writeObject(context, "MAGAZINE_OBJ", magazineDetailObj);
                                CoreKIWIActivity.launchPurchaseFlow(context, magazineDetailObj, this);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: " + e);
                            }
                        }
                    } else {
                        CommonUtility.showToast(context, getString(R.string.no_internet_message));
                    }

                } else if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.download))) {
                    TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "downloadButton", magazineDetailObj.title);
                    Log.e("MDFK", "Login Status: " + loggedIn);
                    if (CoreConstant.loginRequiredForFreeMagazines) {
                        if (!loggedIn) {
                            okToContinue = false;
                            if (context instanceof CoreKIWIActivity) {
                                ((CoreKIWIActivity) context).callLogin();
                            }
                        }
                    }
                    if (okToContinue) {
                        Log.d("mytag", "onClick: downloadOption:"+ ReaderConstants.downloadOption);
                        if (ReaderConstants.downloadOption == ReaderConstants.DownloadOptions.PDF) {
                            startDownload(false,"");
                        }else if (ReaderConstants.downloadOption == ReaderConstants.DownloadOptions.EPUB) {
                            boolean epubAvailable = false;
                            if (editionChildList!=null) {
                                if (editionChildList.size()>0) {
                                    for (int i = 0; i < editionChildList.size(); i++) {
                                        if (editionChildList.get(i).EditionType==10){
                                            epubAvailable = true;
                                            Log.d("mytag", "onClick:epubFilePath "+getEpubFilePath(editionChildList.get(i).TypeBasedContent));
                                            startDownload(false,editionChildList.get(i).TypeBasedContent);
                                            break;
                                        } else {
                                            Log.d("mytag", "editionChildList EditionType:"+editionChildList.get(i).EditionType);
                                        }
                                    }
                                    if (!epubAvailable) {
                                        Log.d("mytag", "onClick: epubAvailable NOT AVAILABLE");
                                        startDownload(false,"");
                                    }
                                } else {
                                    Log.d("mytag", "editionChildList 0");
                                    startDownload(false,"");
                                }
                            } else {
                                Log.d("mytag", "editionChildList NULL");
                                startDownload(false,"");
                            }
                        }
                    }
                    Log.e("MDFK", "btn_download: " + btn_download.getText().toString());
                } else if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.read))) {

                    Log.d("mytag", "Reading Mode:"+spLib.getPref("PDF"));

                    if (isFromSearch) {
                        CommonUtility.openMagazine(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), "0");
                    }else {
                        if (ReaderConstants.downloadOption == ReaderConstants.DownloadOptions.PDF) {
                            checkReadingModeAndOpenMagzine();
                        }else if (ReaderConstants.downloadOption == ReaderConstants.DownloadOptions.EPUB) {
                            boolean epubAvailable = false;
                            if (editionChildList!=null) {
                                if (editionChildList.size()>0) {
                                    for (int i = 0; i < editionChildList.size(); i++) {
                                        if (editionChildList.get(i).EditionType==10){
                                            epubAvailable = true;
                                            File epubPath = getEpubFilePath(editionChildList.get(i).TypeBasedContent);
                                            if (epubPath.exists()) {
                                                Intent galleLio = new Intent(getActivity(), FolioActivity.class);
                                                galleLio.putExtra("epub_source_type", FolioActivity.EpubSourceType.SD_CARD);
                                                galleLio.putExtra("com.gallelio.epub_asset_path", epubPath.getPath());
                                                galleLio.putExtra("MagID", magazineDetailObj.id);

                                                startActivityForResult(galleLio, EPUB_REQ);
                                            } else {
                                                new downloadEpubFile(editionChildList.get(i).TypeBasedContent).execute();
                                            }
                                            break;
                                        }
                                    }
                                    if (!epubAvailable) {
                                        Log.d("mytag", "! epubAvailable");
                                        checkReadingModeAndOpenMagzine();
                                    }
                                } else {
                                    checkReadingModeAndOpenMagzine();
                                }
                            } else {
                                Log.d("mytag", "editionChildList NULL");
                                checkReadingModeAndOpenMagzine();
                            }
                        }
                    }
                } else if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.update))) {
                    startDownload(true,"");
                } else if (!btn_download.getText().toString().equalsIgnoreCase(getString(R.string.downloading))) {
                    if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.update))) {
                        startDownload(true,"");
                    } else if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.downloading))) {
                        startDownload(true,"");
                    }
                }
                break;

            case R.id.btn_look:
                Log.d("click", "inkijken is clicked..!!!!!!" + magazineDetailObj.id);
                startDownloadDemo();
                break;

            case R.id.btn_subscribe:
                if (KIWIConstants.MagazineDetailOpenSubscribeURL) {
                    if (!promoUrl.isEmpty()) {
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        Log.e("url", "onClick: url " + promoUrl);
                        intent.putExtra("loadWebUrl", "subscribe");
                        intent.putExtra("url", promoUrl);
                        intent.putExtra("color", getResources().getColor(R.color.webview_bg_color));
                        intent.putExtra("textcolor", getResources().getColor(R.color.webview_text_color));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("loadWebUrl", "subscribe");
                        intent.putExtra("url", CoreConstant.Subscribe_url);
                        intent.putExtra("color", getResources().getColor(R.color.webview_bg_color));
                        intent.putExtra("textcolor", getResources().getColor(R.color.webview_text_color));
                        startActivity(intent);
                    }
                } else {
                    subscribe = true;
                    Subscribe_Dailog dailog = new Subscribe_Dailog();
                    Bundle bundle = new Bundle();
                    if(KIWIConstants.showAllServicesAndSetting){
                        bundle.putBoolean("isNewSubscriptionUI",true);
                    } else {
                        bundle.putBoolean("isNewSubscriptionUI",false);
                    }
                    bundle.putBoolean("isFromSubscribeBottom", false);

                    dailog.setArguments(bundle);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                            .beginTransaction();
                    transaction.add(CoreKIWIActivity.getkiwicontent_layout(),dailog, "subscribe_dialog");
                    transaction.commit();

                }
                break;

            case R.id.previous_button_detail:
                remove_fragment_back();
                break;

        }

        if (v.getTag() != null && !v.getTag().equals("")) {
            String str = (String) v.getTag();
            String[] arry = str.split(",");
            String magzine_id = arry[1];
            String magzine_populer_index = arry[0];

            if (String.valueOf(v.getContentDescription()).equals(context.getString(R.string.read))) {
                List<MagazineDetailDto> magazineDetailDtoList = FileUtility.getmagazine((FragmentActivity) context, Integer.parseInt(magzine_id));
                CommonUtility.openMagazine(context, magazineDetailDtoList.get(Integer.parseInt(magzine_populer_index)).id, CoreConstant.getMagazineFolder(), "0");
            } else {
                set_detail(Integer.valueOf(magzine_id), Integer.valueOf(magzine_populer_index), false);
            }
        }

    }

    private void checkReadingModeAndOpenMagzine() {
        if(spLib.checkSharedPrefs("PDF")) {
            if (articlesList != null) {
                Log.d("mytag", "Article Size ::" + articlesList.size());
                Log.d("mytag", "Pages Size ::" + list.get(pos).numberOfPages);
            }

            if(spLib.getPref("PDF").equals(getResources().getString(R.string.reading_mode_pdf))) {
                CommonUtility.openMagazine(context, list.get(pos).id, CoreConstant.getMagazineFolder(), "0");
            }else{
                if(articlesList!=null) {
                    if (articlesList.size() > 0) {
                        CommonUtility.openArticle(context, list.get(pos).id, CoreConstant.getMagazineFolder(), "0", "");
                    } else {
                        Log.d("mytag", "Article View is Not Available");
                        Toast.makeText(context, getResources().getString(R.string.article_view_unavailble), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.d("mytag", "Article View is Not Available");
                }
            }
        } else {
            Log.d("mytag", "Reading Mode not set yet: ");
            CommonUtility.openMagazine(context, list.get(pos).id, CoreConstant.getMagazineFolder(), "0");
        }
    }

    private File getEpubFilePath(String url) {
        String fileName = FilenameUtils.getBaseName(url);
        String baseStr = CoreConstant.getMagazineFolder() + magazineDetailObj.id + "/";
        Log.d("mytag", "onClick: epubFilePath:fileName:"+fileName);
        String epubFilePath = baseStr + fileName + ".epub";
        Log.d("mytag", "onClick: epubFilePath:"+epubFilePath);
        File fileObj = new File(epubFilePath);
        Log.d("mytag", "onClick: path:"+fileObj.exists());
        return fileObj;
    }

    private void startDownloadDemo() {
        new ShowPreviewPDFTask().execute("");
    }

    private void showLoginRequiredDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void startDownload(boolean isUpdate, String epubUrl) {
        magazineDetailObj.dowloadedDate = SharedPreferenceManager.getSavedDate(context);
        downloadedMagzinesforDeleteAuto.add(magazineDetailObj);
        Log.d("mytag", "startDownload: " + downloadedMagzinesforDeleteAuto.size());
        if (InternetUtility.isInternetAvailable(context)) {
            currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
            if (currentDownloadList == null) {
                currentDownloadList = new HashMap<>();
            }
            Long magazineId = magazineDetailObj.id;
            currentDownloadList.put("magazine_" + magazineDetailObj.id, magazineId.intValue());
            btn_download.setText(R.string.downloading);
            if (isUpdate) {
                FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(magazineDetailObj.id)));
            } else {
                try {
                    FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(magazineDetailObj.id)));
                } catch (Exception e) {
                    // a failed cleanup does not stop the download
                }
            }
            Log.e("MDFK", "startDownload: " + isUpdate);
            magazineDetailObj.dowloadedDate = SharedPreferenceManager.getSavedDate(context);
            QueueHandler.AddQueueStatus status;
            if (epubUrl.equals("")) {
                status = Magazine.startDownloadingMagazineContent(context, magazineDetailObj, CoreConstant.getMagazineFolder());
            } else {
                status = Magazine.startDownloadingEPUBContent(context, magazineDetailObj, CoreConstant.getMagazineFolder(), epubUrl);
            }
            if (status == QueueHandler.AddQueueStatus.queueOverFlow) {
                Toast.makeText(getContext(), getResources().getString(R.string.wait_remaining_downloaded), Toast.LENGTH_LONG).show();
            } else if (status == QueueHandler.AddQueueStatus.alreadyInQueue) {
                Toast.makeText(getContext(), getResources().getString(R.string.magazine_already_downloading), Toast.LENGTH_LONG).show();
            }
        } else {
            CommonUtility.showToast(context, getString(R.string.no_internet_message));
        }
    }

}
