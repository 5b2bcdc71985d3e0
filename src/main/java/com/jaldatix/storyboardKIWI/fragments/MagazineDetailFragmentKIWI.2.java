package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.MagazineDetailcontentDto;
import com.ee.jaldatix.core.dto.magazine.EditionChildren;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.Voucher;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.interfaces.ContentWriteListener;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import com.jaldatix.storyboardKIWI.views.CircleProgressBar;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.SPLib;
import nl.jaldatix.utility.BaseFileUtility;

/**
 * Details of magazines and articles
 */
public class MagazineDetailFragmentKIWI extends Fragment implements View.OnClickListener, OnMagazineContentDownloadListener, OnPurchaseFinishListener, OnAlertClickListener,
        Article.OnmagazineloadedExtended, Article.Onmagazinecontentloaded, ContentWriteListener, PurchasesUpdatedListener, Article.onEditionChildrenLoaded, OnStorageAlertClickListener {

    private int Count = 10000;
    private int imageCount = 20000;
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;
    private boolean listing = true;
    Activity context;
    private Button btn_look;
    private Button btn_subscribe;
    private ImageView magazine_detail_iv;
    private TextView magazine_detail_text;
    private TextView magazine_content_text;
    public NetworkChangeReceiver networkChangeReceiver;
    private LinearLayout content_list_ll;
    private View view;
    private View viewroot;
    private TextView detail_text;
    private TextView description_text;
    private View view1;
    private ProgressBar progress_detail;
    private NestedScrollView nested_content;
    private NestedScrollView nested_detail;
    private List<MagazineDetailDto> list;
    private LinearLayout listview_ll;
    private ImageView iv_add_fav;
    private SPLib spLib;
    private LinearLayout loader;
    private TextView title_tv;

    private String MagazineID = "";
    private String promoUrl = "";

    private LinearLayout previous_button_detail;
    private boolean fromEdition = false;
    private TextView textView13;

    private List<StoreDto> stores;
    private ProgressDialog progressDialog;
    private String mag_id;
    private String type = "";
    private String PRODUCT_ID = ""; // Product Id for in-app purchases

    private CircleProgressBar circleProgressBar;
    private TextView voucherTextView;
    private TextView textView15;
    TextView tv_podcast_title;
    LinearLayout ll_edition_child;

    private boolean tempFirst = true;
    private int pos, index;
    private int tempIndex = 0, tempPos = 0;
    private MagazineDetailDto magazineDetailObj;
    private TextView textView14;
    private static Button btn_download;
    private List<MagazineDetailDto> previouslyDownloadedMagazines;
    List<EditionChildren> editionChildList;

    /**
     * Re-checks the download status of the shown magazine when connectivity changes.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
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

    private void initUI(boolean isAdded) {
        view1 = viewroot;
        Count = 10000;
        imageCount = 20000;
        loader = view1.findViewById(R.id.loader);
        loader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                launchDownloadManager();
            }
        });
        textView14 = (TextView) view1.findViewById(R.id.textView14);

        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                networkChangeReceiver = new NetworkChangeReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                context.registerReceiver(networkChangeReceiver, intentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        voucherTextView = (TextView) view1.findViewById(R.id.textView16);
        textView15 = (TextView) view1.findViewById(R.id.textView15);
        circleProgressBar = (CircleProgressBar) view1.findViewById(R.id.circularbar);
        magazine_detail_iv = (ImageView) view1.findViewById(R.id.magazine_detail_iv);
        progress_detail = (ProgressBar) view1.findViewById(R.id.progress_detail);
        magazine_detail_text = (TextView) view1.findViewById(R.id.magazine_detail_text);
        magazine_content_text = (TextView) view1.findViewById(R.id.magazine_content_text);
        content_list_ll = (LinearLayout) view1.findViewById(R.id.content_list_ll);
        previous_button_detail = (LinearLayout) view1.findViewById(R.id.previous_button_detail);
        view = view1.findViewById(R.id.view);
        textView13 = (TextView) view1.findViewById(R.id.textView13);
        detail_text = (TextView) view1.findViewById(R.id.detail_text);
        description_text = (TextView) view1.findViewById(R.id.description_text);
        nested_content = (NestedScrollView) view1.findViewById(R.id.nested_content);
        nested_detail = (NestedScrollView) view1.findViewById(R.id.nested_detail);
        tv_podcast_title = (TextView) view1.findViewById(R.id.tv_podcast_title);
        ll_edition_child = (LinearLayout) view1.findViewById(R.id.ll_edition_video_podcast);
        nested_content.setVisibility(View.GONE);
        nested_detail.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        detail_text.setVisibility(View.GONE);
        description_text.setVisibility(View.GONE);

        btn_look = (Button) view1.findViewById(R.id.btn_look);
        btn_subscribe = (Button) view1.findViewById(R.id.btn_subscribe);
        btn_download = (Button) view1.findViewById(R.id.btn_download);
        title_tv = (TextView) view1.findViewById(R.id.title_tv);
        listview_ll = (LinearLayout) view1.findViewById(R.id.listview_ll_detail);
        iv_add_fav = (ImageView) view1.findViewById(R.id.iv_add_fav);
        spLib = new SPLib(context);

        btn_look.setOnClickListener(this);
        btn_subscribe.setOnClickListener(this);
        btn_download.setOnClickListener(this);
        previous_button_detail.setOnClickListener(this);
        if (isAdded)
            set_detail(index, pos, true);
    }

    private void setLocale() {
        String language = SharedPreferenceManager.get_language(context);
        Log.e("MDFK", "set_language: " + language);
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        Locale loc = new Locale(language);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // only for Jelly Bean and newer versions
            conf.setLocale(loc);
        }
        res.updateConfiguration(conf, res.getDisplayMetrics());
        Resources contextres = context.getResources();
        Configuration contextconf = contextres.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // only for Jelly Bean and newer versions
            contextconf.setLocale(loc);
        }
        contextres.updateConfiguration(contextconf, contextres.getDisplayMetrics());
    }

    private void textRegular(TextView attrTextView) {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontsList[0]);
        attrTextView.setTypeface(tf);
    }

    private void textBoldForZero(TextView attrTextView) {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontsList[0]);
        attrTextView.setTypeface(tf);
    }

    private void textBold(TextView attrTextView) {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontsList[1]);
        attrTextView.setTypeface(tf);
    }

    void startPositiveButtonClickedListner(Voucher Voucher) {
        try {
            FileUtility.saveClaimedEdition(context, String.valueOf(magazineDetailObj.id));
            DialogFragment dialog_2 = new Voucher_Positive_Dailog_fragment(Voucher);
            final FragmentTransaction x = getFragmentManager().beginTransaction();
            dialog_2.show(x, "login_dialog");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "startPositiveButtonClickedListner: EXC: " + e);
        }
    }

    void checkVoucherStatus() {
        try {
            String Carturl = CoreApiConstants.getCheckVoucherURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), context, String.valueOf(magazineDetailObj.id));
            Log.d("mytag", "checkVoucherStatus: url: " + Carturl);

            Magazine.startLoadingVouchers(Carturl, new Magazine.OnVoucherLoadListner() {
                @Override
                public void onVoucherLoaded(Voucher Voucher) {
                    if (Voucher == null) {
                        voucherTextView.setVisibility(View.GONE);
                    } else {
                        if (Voucher.isVaucherIsPositive()) {
                            if (BaseFileUtility.checkClaimedEdition(context, String.valueOf(magazineDetailObj.id))) {
                                voucherTextView.setVisibility(View.GONE);
                            } else {
                                voucherTextView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            voucherTextView.setVisibility(View.GONE);
                        }

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "checkVoucherStatus: EXC: " + e);
        }
    }

    private void remove_fragment_back() {
        getActivity().onBackPressed();
    }

    private void set_detailFromSearch() {

        if (magazineDetailObj != null) {
            checkDownloadingStatus(magazineDetailObj);
            if (BaseFileUtility.checkClaimedEdition(context, String.valueOf(magazineDetailObj.id))) {
                voucherTextView.setVisibility(View.GONE);
            } else {
                checkVoucherStatus();
            }
            Log.e("here", "====recall ");
            content_list_ll.removeAllViews();
            if (magazineDetailObj.PromoUrl != null)
                promoUrl = magazineDetailObj.PromoUrl;
            Log.e("MDFK", "PRomo: " + magazineDetailObj.title + " " + promoUrl);
            magazine_detail_text.setText(Html.fromHtml(magazineDetailObj.description));
            Log.e("MDFW", "Detail text: " + magazineDetailObj.description);
            MagazineID = String.valueOf(magazineDetailObj.id);
            if (magazine_detail_text.getText().length() != 0) {
                detail_text.setVisibility(View.VISIBLE);
                nested_detail.setVisibility(View.VISIBLE);
                detail_text.performClick();
            }

            List<MagazineDetailcontentDto> list = FileUtility.getmagazinecontent((FragmentActivity) context, magazineDetailObj.id);
            if (list != null && list.size() > 0) {
                nested_content.setVisibility(View.VISIBLE);
                description_text.setVisibility(View.VISIBLE);
                description_text.performClick();
                Log.d("mytag", "set_detailFromSearch: content_list:" + list.size());
                for (int i = 0; i < list.size(); i++) {
                    View content_item = LayoutInflater.from(context).inflate(R.layout.content_list_item, null);
                    TextView text = (TextView) content_item.findViewById(R.id.text);
                    text.setText(getResources().getString(R.string.index_page_text) + " " + (list.get(i).pagenumber + 1) + "        " + list.get(i).title);
                    text.setTag(list.get(i).pagenumber);
                    if (fontChangeManual) {
                        if (fontsList.length > 0) {
                            textRegular(text);
                        }
                    }
                    text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int passed_pageno = Integer.parseInt(v.getTag().toString());
                            Log.e("content_list", "onClick: " + String.valueOf(passed_pageno));

                            if (previouslyDownloadedMagazines.size() > 0) {

                                if (isMagazineDownloaded(magazineDetailObj)) {

                                    CommonUtility.openMagazine(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), String.valueOf(passed_pageno));
                                } else {
                                    showNotDownloadedAlert();
                                    Log.d("mytag", "onClick: Magazine is not Downloaded..");

                                }
                            } else {
                                showNotDownloadedAlert();
                                Log.d("mytag", "onClick: Downloaded list 0");

                            }
                        }

                    });

                    content_list_ll.addView(content_item);
                }
            }
            if (description_text.getVisibility() != View.VISIBLE || detail_text.getVisibility() != View.VISIBLE) {
                description_text.setVisibility(View.GONE);
                detail_text.setVisibility(View.GONE);
            }

            if (list != null && list.size() > 0 && magazine_detail_text.getText().length() != 0) {
                view.setVisibility(View.VISIBLE);
            }
            title_tv.setText(magazineDetailObj.title);
            String imgUrl = magazineDetailObj.thumbnail;
            CommonUtilityKIWI.cacheLoadingImage(context, String.valueOf(magazineDetailObj.id), magazine_detail_iv);
        }

    }

    /**
     * Shows the details of the magazine at the given position, loading the magazine list
     * for the given store index when it is not available yet.
     *
     * @param index        store index
     * @param pos          position of the magazine in the list
     * @param previousFlag whether the listing data is added afterwards
     */
    private void set_detail(int index, int pos, boolean previousFlag) {
        Log.d("billing", "set_detail: index:" + index + "pos: " + pos + " isAdded:" + isAdded());
        this.pos = pos;
        this.index = index;
        tempFirst = previousFlag;
        tempPos = pos;
        tempIndex = index;
        try {
            if (context != null) {
                context = context;
            }
            stores = FileUtility.getStores(context);
            if (stores != null) {
                Log.d("mytag", "set_detail:stores: " + stores.size());
            }
            if (fromEdition) {
                list = FileUtility.getmagazine((FragmentActivity) context, index);
            } else {

                Log.d("mytag", "set_detail: type:" + type);
                switch (type) {
                    case "all":
                        list = FileUtility.getmagazine((FragmentActivity) context, index);
                        break;
                    case "lastadded":
                        list = FileUtility.getmagazine_lastadded((FragmentActivity) context);
                        break;
                    case "downloaded":
                        list = FileUtility.getDownloadedMagazineList(context);
                        break;
                    case "personel":
                        list = FileUtility.getpersonal_listing((FragmentActivity) context);
                        break;
                    default:
                        list = FileUtility.getmagazine((FragmentActivity) context, index);
                        break;
                }
                Log.e("mytag", "type:=====> " + type);
                if (list != null)
                    Log.e("mytag", "List Size" + list.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "set_detail: EXC:" + e);
        }
        try {
            if (list == null) {
                progressDialog.show();
                try {
                    String magazines = CoreApiConstants.getMagazines(stores.get(index).storeKey);
                    Log.d("mytag", "set_detail: magazineUrl " + magazines);
                    Article.startLoadingArticles_returnThread(magazines, index, this);
                } catch (Exception e1) {
                    Log.d("mytag", "set_detail: EXC1: " + e1);
                    progressDialog.dismiss();
                    Log.d("billing", "magazineDetailObj storeKitIdentifier: " + magazineDetailObj.storeKitIdentifier);
                }
            } else {
                if (list != null) {
                    if (pos < list.size()) {
                        magazineDetailObj = list.get(pos);
                        if (getActivity() == null) {
                            try {
                                magazineDetailObj = (MagazineDetailDto) BaseFileUtility.readObject(context, "MAGAZINE_OBJ");
                            } catch (IOException e) {
                                e.printStackTrace();
                                Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: " + e);
                            }
                        }
                    }
                    {
                        Log.d("mytag", "set_detail: version:::" + magazineDetailObj.version);
                        PRODUCT_ID = magazineDetailObj.storeKitIdentifier;
                        Log.e("mytag", "magazineDetailObj " + magazineDetailObj.id);
                        Log.d("mytag", "magazineDetailObj storeKitIdentifier: " + magazineDetailObj.storeKitIdentifier);
                        if (BaseFileUtility.checkClaimedEdition(context, String.valueOf(magazineDetailObj.id))) {
                            voucherTextView.setVisibility(View.GONE);
                        } else {
                            checkVoucherStatus();
                        }
                        checkDownloadingStatus(magazineDetailObj);
                        setContentData();

                        long id = list.get(pos).id;
                        mag_id = String.valueOf(magazineDetailObj.id);
                        Log.d("mytag", "set_detail: ID::" + mag_id);
                        Log.d("mytag", "set_detail: Article URL::" + CoreApiConstants.getarticlelist(id));
                        Log.d("mytag", "set_detail: startLoadingmagazine_contentlistThread" + " " + CoreApiConstants.getarticlelist(id));
                        Article.startLoadingmagazine_contentlistThread(CoreApiConstants.getarticlelist(id), this, id);
                        content_list_ll.removeAllViews();
                        if (magazineDetailObj.PromoUrl != null)
                            promoUrl = magazineDetailObj.PromoUrl;
                        Log.e("MDFK", "PRomo: " + magazineDetailObj.title + " " + promoUrl);
                        magazine_detail_text.setText(Html.fromHtml(magazineDetailObj.description));
                        magazine_detail_text.post(new Runnable() {
                            @Override
                            public void run() {
                                // hide the "more" label when the description is short
                                if (magazine_detail_text.getLineCount() <= 9) {
                                    textView13.setVisibility(View.GONE);
                                }
                            }
                        });
                        Log.e("mytag", "set Detail text: " + magazineDetailObj.description);
                        MagazineID = String.valueOf(magazineDetailObj.id);
                        if (magazine_detail_text.getText().length() != 0) {
                            detail_text.setVisibility(View.VISIBLE);
                            nested_detail.setVisibility(View.VISIBLE);
                            detail_text.performClick();
                        }
                        Log.e("MDFW", "magazine_detail_text: " + magazine_detail_text.getText().length());

                        if (ReaderConstants.downloadOption == ReaderConstants.DownloadOptions.EPUB) {
                            btn_look.setVisibility(View.GONE);
                        }

                        getQuestionsAnswers(false);
                        setContentData();
                        setFavoriteEdition();
                        getEditionChildrensByStores();
                        if (btn_download.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.read))) {
                            getVideoAndPodcast();
                        } else {
                            if (editionChildList != null && editionChildList.size() > 0) {
                                onChildrenLoaded(editionChildList);
                            } else {
                                ll_edition_child.setVisibility(View.GONE);
                                tv_podcast_title.setVisibility(View.GONE);
                            }
                        }
                        Log.d("mytag", "set_detail: btn_download: " + btn_download.getText().toString());
                        Log.d("mytag", "set_detail: price:" + magazineDetailObj.price);
                        Log.d("mytag", "set_detail: newPrice:" + magazineDetailObj.newPrice);
                        setValidText(magazineDetailObj, false, btn_download.getId());
                        title_tv.setText(magazineDetailObj.title);
                        Log.e("MDKW", "thumbnail: " + magazineDetailObj.thumbnail);
                        CommonUtilityKIWI.cacheLoadingImage(context, String.valueOf(magazineDetailObj.id), magazine_detail_iv);
                        if (tempFirst && listing)
                            add_data();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "set_detail:  EXC:" + e);
        }
    }
}
