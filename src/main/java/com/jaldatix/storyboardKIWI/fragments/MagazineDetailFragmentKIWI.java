package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.MagazineDetailcontentDto;
import com.ee.jaldatix.core.dto.magazine.EditionChildren;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.Voucher;
import com.ee.jaldatix.core.dto.payment.BillingHelper;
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
import com.gallelio.GalleLio;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.MagazineDetailsDetailViewer;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.interfaces.ContentWriteListener;
import com.jaldatix.storyboardKIWI.model.TestObject;
import com.jaldatix.storyboardKIWI.views.CircleProgressBar;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import nl.jaldatix.SPLib;

public class MagazineDetailFragmentKIWI extends Fragment implements View.OnClickListener,
        OnMagazineContentDownloadListener
        , OnPurchaseFinishListener, OnAlertClickListener, Article.OnmagazineloadedExtended,
        Article.Onmagazinecontentloaded, ContentWriteListener,
        PurchasesUpdatedListener, Article.onEditionChildrenLoaded, OnStorageAlertClickListener {

    public NetworkChangeReceiver networkChangeReceiver;
    public static SimpleExoPlayer simpleExoplayer;
    public static PlayerControlView playerControlView;
    public static PlayerView exoplayerView;

    private Button btn_look;
    private Button btn_subscribe;
    private static Button btn_download;
    private ImageView iv_add_fav;
    private String mag_id;
    private int index;
    private int pos;
    private int Count = 10000;
    private int imageCount = 20000;
    private int more = 20;
    private View viewroot;
    private View view;
    private View view1;
    private ImageView magazine_detail_iv;
    private TextView title_tv, detail_text, description_text, magazine_detail_text, textView13, textView14,
            textView15, voucherTextView;
    private TextView magazine_content_text, txtmore;
    private LinearLayout listview_ll;
    private LinearLayout previous_button_detail;
    private LinearLayout content_list_ll;
    private ProgressBar progress_detail;
    private CircleProgressBar circleProgressBar;
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;

    private NestedScrollView nested_detail;
    private NestedScrollView nested_content;
    private LinearLayout loader;
    private boolean loggedIn = false;
    boolean btn_subscriber = KIWIConstants.SubscribeMagazineShow;

    private List<MagazineDetailDto> list;
    private ProgressDialog progressDialog;
    private ProgressDialog progressSimpleLoading;
    private boolean download = false;
    private boolean edities_fragment = false;
    private boolean listing = true;
    private boolean subscribe = false;
    private MagazineDetailDto magazineDetailObj;
    private HashMap<String, Integer> currentDownloadList;
    private SPLib spLib;
    private String MagazineID = "";
    private boolean lastAddedData = false;
    private boolean personel = false;
    private boolean fromEdition = false;
    private List<MagazineDetailDto> previouslyDownloadedMagazines;
    public static List<MagazineDetailDto> downloadedMagzinesforDeleteAuto = new ArrayList<>();
    public static List<MagazineDetailDto> myFavoritrEditionsList = new ArrayList<>();
    private List<StoreDto> stores;
    private String promoUrl = "";
    private String type = "";
    private boolean isFromSearch = false;
    private boolean isAddedFavorite = false;
    private static List<String> myFavoriteeditionsIds = new ArrayList<>();
    ViewGroup container;
    LayoutInflater inflater;
    BillingHelper billingHelper;
    GalleLio galleLio;
    List<String> purchaseItemIDs = new ArrayList<>();
    private String PRODUCT_ID = "";
    Handler handler = new Handler();
    long sec;
    List<TestObject> testObjects;
    int count = 0;

    MagazineDetailDto magazineDetailDto1;
    List<EditionChildren> editionChildList;
    boolean hasChildren;
    private List<MagazineDetailcontentDto> articlesList;

    public static int EPUB_REQ = 7001;
    //************  Editions Children  ****************
    TextView tv_podcast_title, tv_play_time, tv_total_time;
    LinearLayout ll_edition_child, ll_podcast_player;
    //*************************************************
    static boolean okToContinue = true;
    static boolean hasSpace = false;
    private ContentWriteListener contentWriteListener;

    Activity context;

    Fragment.SavedState savedState = null;

    private int tempIndex = 0;
    private int tempPos = 0;
    private boolean tempFirst = true;

    public MagazineDetailFragmentKIWI(Integer itemPosition, Integer itemindex, Boolean listing) {
        this.pos = itemPosition;
        this.index = itemindex;
        this.listing = listing;
        Log.e("magdetail", itemPosition + " " + itemindex + " " + listing);
    }

    public MagazineDetailFragmentKIWI(Integer itemPosition, Integer itemindex, Boolean listing,
                                      Boolean lastAddedData, Boolean personel, String type) {
        this.pos = itemPosition;
        this.index = itemindex;
        this.listing = listing;
        this.lastAddedData = lastAddedData;
        this.personel = personel;
        this.type = type;
        Log.e("magdetail", "pos: " + itemPosition + "index: " + itemindex + "listing: " + listing +
                "lastAddedData: " + lastAddedData + " personel: " + personel + " type: " + type);
    }

    public MagazineDetailFragmentKIWI(MagazineDetailDto magazineDetailObj, boolean isFromSearch) {
        this.magazineDetailObj = magazineDetailObj;
        this.isFromSearch = isFromSearch;
    }

    public MagazineDetailFragmentKIWI(boolean fromEdition, Integer itemPosition, Integer itemindex) {
        this.pos = itemPosition;
        this.index = itemindex;
        this.edities_fragment = fromEdition;
        this.fromEdition = true;
        Log.e("magdetail", itemPosition + " " + itemindex);
    }

    public void setTheListener(ContentWriteListener contentWriteListener) {
        this.contentWriteListener = contentWriteListener;
    }

    void setOnLogoutListner() {
        if (context instanceof CoreKIWIActivity) {
            final Handler handlerP = new Handler(Looper.getMainLooper());
            ((CoreKIWIActivity) context).setOnLogoutSuccessListner(new CoreKIWIActivity.MagazineDetailFragmentKIWIOnLogoutDoneCallBack() {
                @Override
                public void logoutSuccessFull() {
                    handlerP.post(new Runnable() {
                        @Override
                        public void run() {
                            if (magazineDetailObj != null) {
                                try {
                                    getUpdatedPrice(magazineDetailObj);
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
                }
            });

            ((CoreKIWIActivity) context).setOnLoginSuccessListner(new CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack() {
                @Override
                public void loginSuccessFull() {
                    handlerP.post(new Runnable() {
                        @Override
                        public void run() {
                            if (magazineDetailObj != null) {
                                try {
                                    getUpdatedPrice(magazineDetailObj);
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
                }
            });
        }
    }


    public void reloadFragmentNew() {
        if (context != null) {
            Log.d("mytag", "reloadFragmentNEW: MagazineDetailKIWI Context Not Null ");
            FragmentTransaction fragmentTransaction = (((FragmentActivity) context).getSupportFragmentManager()).beginTransaction();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                fragmentTransaction.setReorderingAllowed(false);
            }
            this.onDestroy();
            fragmentTransaction.remove(this);
            fragmentTransaction.replace(CoreKIWIActivity.getkiwicontent_layout(), this);
            fragmentTransaction.addToBackStack("detail");
            fragmentTransaction.commit();
        }
    }


    void refreashFragment() {
        try {
            if (getActivity() != null) {
                Log.d("billing", "refreashFragment: MagazineDetailKIWI getActivity NOT NULL ");
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    fragmentTransaction.setReorderingAllowed(false);
                }
                fragmentTransaction.detach(this);
                fragmentTransaction.attach(this);
                fragmentTransaction.commit();
                Log.d("billing", "refreashFragment:isAdded: " + isAdded());
            } else if (context != null) {
                Log.d("billing", "refreashFragment: MagazineDetailKIWI Context Not Null ");
                Fragment detach_fragment = CoreKIWIActivity.fragmentManager.findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
                FragmentTransaction fragmentTransaction = CoreKIWIActivity.fragmentManager.beginTransaction();
                fragmentTransaction.detach(detach_fragment);
                fragmentTransaction.attach(detach_fragment);
                fragmentTransaction.commit();
                Log.d("billing", "refreashFragment:isAdded: " + isAdded());
                Log.d("billing", "refreashFragment:getBackStackEntryCount: " + CoreKIWIActivity.fragmentManager.getBackStackEntryCount());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "reloadFragment:EXC: " + e);
        }
    }



    public void addFragment(MagazineDetailDto magSelected) {
        try {
            FragmentTransaction fragmentTransaction = (((FragmentActivity) context).getSupportFragmentManager()).beginTransaction();
            fragmentTransaction.attach(this);
            fragmentTransaction.commit();
            if (isAdded()) {
                Log.d("billing", "addFragment: isAdded true");
                setValidText(magSelected, true, btn_download.getId());
            } else {
                Log.d("billing", "addFragment: isAdded false");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "addFragment:EXC: " + e);
        }
    }

    void launchDownloadManager() {
        DownloadManagerFragment downloadManagerFragment = new DownloadManagerFragment();
        downloadManagerFragment.show(getFragmentManager().beginTransaction(), "downloadManager");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null) {
            context = getActivity();
        }
        setLocale();
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
        Log.e("deiails....", "" + subscribe);
        Log.e("MDFW....", "itemindex: " + index);
        Log.e("MDFW....", "itemPosition: " + pos);
        viewroot = inflater.inflate(R.layout.magazine_detail_fragment, container, false);
        progressSimpleLoading = new ProgressDialog(context);
        billingHelper = new BillingHelper();
        progressDialog = new ProgressDialog(context);
        galleLio = GalleLio.get();
        setOnLogoutListner();

        Log.d("billing", "onCreateView: MagazineDetailKiwi ");

        try {
            viewroot.setFocusableInTouchMode(true);
            viewroot.requestFocus();
            viewroot.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Log.e("subscribe....", "" + subscribe);
                        if (!subscribe) {
                            remove_fragment_back();
                        } else {
                            subscribe = false;
                        }
                        return true;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("billing", "onCreateView: MagazineDetailKiwi ");

        try {
            viewroot.setFocusableInTouchMode(true);
            viewroot.requestFocus();
            viewroot.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Log.e("subscribe....", "" + subscribe);
                        if (!subscribe) {
                            remove_fragment_back();
                        } else {
                            subscribe = false;
                        }
                        return true;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        initUI(false);
        setTheListener(this);
        getNewAdPositions();

        if (type == "all") {
            stores = FileUtility.getStores(context);
            String magazineUrl = CoreApiConstants.getMagazines(stores.get(index).storeKey);
            Log.d("mytag", "onCreateView: magazineUrl " + magazineUrl);
            Article.startLoadingArticles_returnThread(magazineUrl, index, this);
        }

        if (KIWIConstants.hideMagazineDetailDetailedDescription) {
            textView13.setVisibility(View.GONE);
        }

        if (KIWIConstants.showAllServicesAndSetting) {
            iv_add_fav.setVisibility(View.VISIBLE);
        } else {
            iv_add_fav.setVisibility(View.GONE);
        }

        description_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("mytag", " description_text onClick: ");
                nested_detail.setVisibility(View.GONE);
                nested_content.setVisibility(View.VISIBLE);
                textView13.setVisibility(View.GONE);
            }
        });
        detail_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("mytag", " detail_text onClick: ");
                nested_detail.setVisibility(View.VISIBLE);
                nested_content.setVisibility(View.GONE);
                textView13.setVisibility(View.VISIBLE);

                if (KIWIConstants.hideMagazineDetailDetailedDescription) {
                    textView13.setVisibility(View.GONE);
                }
            }
        });
        textView13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MagazineDetailsDetailViewer.class);
                intent.putExtra("magazine_detail", Html.fromHtml(magazineDetailObj.description).toString());
                startActivity(intent);
            }
        });


        voucherTextView.setVisibility(View.GONE);
        voucherTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                Voucher_Dailog_fragment voucher_dailog_fragment = new Voucher_Dailog_fragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                voucher_dailog_fragment.setOnVoucherPositiveClaimListner(new Voucher_Dailog_fragment.VoucherPositiveClaimListner() {
                    @Override
                    public void OnPositiveButtonClicked(Voucher voucherObj) {
                        Log.d("mytag", "OnPositiveButtonClicked: Claim");
                        if (KIWIConstants.ClaimLoginRequired) {
                            if (loggedIn) {
                                refreashFragment();
                                startPositiveButtonClickedListner(voucherObj);
                            } else {
                                showLoginRequiredDialog(context.getResources().getString(R.string.claim_login_required_string));
                            }
                        } else {
                            refreashFragment();
                            startPositiveButtonClickedListner(voucherObj);
                        }

                    }
                });
                voucher_dailog_fragment.show(fragmentTransaction, "login_dialog");
            }
        });
        if (!KIWIConstants.showMagazineDetailPreviewButton) {
            btn_look.setVisibility(View.GONE);
        }
        if (isFromSearch) {
            set_detailFromSearch();
        } else {
            final Handler handler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    updatePreviouslyDownloadedMagazines();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            set_detail(index, pos, true);
                        }
                    });
                }
            }).start();
        }


        if (btn_subscriber == false) {
            btn_subscribe.setVisibility(View.GONE);
        }

        TextView title = view1.findViewById(R.id.close);
        if (fontChangeManual) {
            if (fontsList.length > 0) {
                if (fontsList.length == 1) {
                    textRegular(title);
                    textRegular(detail_text);
                    textRegular(description_text);
                    textRegular(magazine_detail_text);
                    textRegular(magazine_content_text);
                    textRegular(textView13);
                    textRegular(voucherTextView);
                    textRegular(btn_look);
                    textRegular(btn_subscribe);
                    textRegular(btn_download);
                } else {
                    textBold(title_tv);
                    textRegular(title);
                    textRegular(detail_text);
                    textRegular(description_text);
                    textRegular(magazine_detail_text);
                    textRegular(magazine_content_text);
                    textRegular(textView13);
                    textRegular(voucherTextView);
                    textRegular(btn_look);
                    textRegular(btn_subscribe);
                    textRegular(btn_download);
                }
            }
        }

        iv_add_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("mytag", "Magazine Contents: " + MagazineDetailFragmentKIWI.this.magazineDetailObj.categories.length);

                if (isAddedFavorite) {
                    iv_add_fav.setBackground(getResources().getDrawable(R.drawable.ic_fav_no));
                    isAddedFavorite = false;
                    FileUtility.removeFavoriteMagazine(context, magazineDetailObj);
                } else {
                    iv_add_fav.setBackground(getResources().getDrawable(R.drawable.ic_fav_yes));
                    isAddedFavorite = true;
                    FileUtility.addMagazineToFavorite(context, magazineDetailObj);
                }

                List myFavoritrEditionsListFromDevice = FileUtility.getFavoriteMagazinesList(context);
                if (myFavoritrEditionsList != null && myFavoritrEditionsListFromDevice != null) {
                    Log.d("mytag", "myFavoritrEditionsListFromDevice: " + myFavoritrEditionsListFromDevice.size());
                }
            }
        });

        return viewroot;
    }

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

}
