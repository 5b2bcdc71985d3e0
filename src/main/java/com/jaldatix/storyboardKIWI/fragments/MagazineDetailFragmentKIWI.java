package com.jaldatix.storyboardKIWI.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.MagazineDetailcontentDto;
import com.ee.jaldatix.core.dto.magazine.EditionChildren;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.Voucher;
import com.ee.jaldatix.core.dto.payment.BillingHelper;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.QueueHandler;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.gallelio.GalleLio;
import com.gallelio.ui.activity.FolioActivity;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.MagazineDetailsDetailViewer;
import com.jaldatix.storyboardKIWI.QuestionAnswerActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.interfaces.ContentWriteListener;
import com.jaldatix.storyboardKIWI.model.TestObject;
import nl.jaldatix.network.APIClient;
import com.jaldatix.storyboardKIWI.service.APIService;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import com.jaldatix.storyboardKIWI.views.CircleProgressBar;
import com.squareup.picasso.Picasso;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import nl.jaldatix.ReaderConstants;
import nl.jaldatix.SPLib;
import nl.jaldatix.reader.ParseEdition;
import nl.jaldatix.reader.interfaces.OnEditionParsed;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.tagmanager.TagManagerUtil;
import nl.jaldatix.utility.BaseFileUtility;
import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.xml.sax.InputSource;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Details of magazines and articles
 */
public class MagazineDetailFragmentKIWI extends Fragment implements View.OnClickListener,
        OnMagazineContentDownloadListener
        , OnPurchaseFinishListener, OnAlertClickListener, Article.OnmagazineloadedExtended,
        Article.Onmagazinecontentloaded, ContentWriteListener,
        PurchasesUpdatedListener, Article.onEditionChildrenLoaded, OnStorageAlertClickListener {

    /**
     * Created and registered on the host activity in initUI, and only on API 26 or later; on
     * connectivity or Wi-Fi state changes it re-runs checkDownloadingStatus for the shown edition.
     */
    public NetworkChangeReceiver networkChangeReceiver;
    /**
     * Static, so one player is shared by every instance of this screen: calculateDuration replaces
     * it for each child row it measures, showBottomPodcastPlayer replaces it for playback, and the
     * polling loop in seekbarchange reads whichever player it holds at that moment.
     */
    public static SimpleExoPlayer simpleExoplayer;
    public static PlayerControlView playerControlView;
    /**
     * Static view inside the full-player bottom sheet; showBottomPodcastPlayer binds it to the
     * current player and resizes it for the chosen mode.
     */
    public static PlayerView exoplayerView;

    private Button btn_look;
    private Button btn_subscribe;
    /**
     * Static, so it refers to the button of the most recently inflated detail view. Its visible
     * text is the screen's state: setValidText writes one of the download, buy, login, read,
     * update or downloading labels, and onClick, set_detail and the child-row listeners branch by
     * comparing that text with string resources, so changing a resource or a label format changes
     * behavior.
     */
    private static Button btn_download;
    private ImageView iv_add_fav;
    /**
     * Decimal string of the shown edition's id, written in set_detail and parsed back to an int by
     * setFavoriteEdition.
     */
    private String mag_id;
    /**
     * index is the store index used to read that store's cached list, pos the position inside the
     * current list; the constructors set them and every set_detail call overwrites them.
     */
    private int index;
    private int pos;
    /**
     * Running view ids for strip cells: each cell's type label takes the next Count value and its
     * background image the next imageCount value, so setValidText_new can find them later with
     * view1.findViewById. initUI resets both, so three cells get label ids 10001 to 10003 and
     * image ids 20001 to 20003.
     */
    private int Count = 10000;
    private int imageCount = 20000;
    /**
     * Page size of the sibling strip: a page holds at most more minus one cells when another page
     * follows, leaving a slot for the trailing more cell.
     */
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
    /**
     * When true the fonts in fontsList are applied, index 0 through textRegular and index 1
     * through textBold; index 1 is only used when the array has two or more entries.
     */
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;

    private NestedScrollView nested_detail;
    private NestedScrollView nested_content;
    private LinearLayout loader;
    /**
     * Cached login state; the code re-reads it from SharedPreferenceManager right before each
     * decision that depends on it, since login can change while the screen is open.
     */
    private boolean loggedIn = false;
    /**
     * When false, onCreateView hides the subscribe button.
     */
    boolean btn_subscriber = KIWIConstants.SubscribeMagazineShow;

    /**
     * Editions this screen was opened from, indexed by pos. set_detail fills it from the source
     * chosen by type or fromEdition; when it stays null, set_detail fetches the store's list from
     * the network.
     */
    private List<MagazineDetailDto> list;
    private ProgressDialog progressDialog;
    private ProgressDialog progressSimpleLoading;
    private boolean download = false;
    private boolean edities_fragment = false;
    /**
     * When true, and only on a first set_detail pass, add_data draws the horizontal strip of other
     * editions from list.
     */
    private boolean listing = true;
    /**
     * True while the subscribe dialog opened from btn_subscribe is up; the back-key listener then
     * only clears it instead of leaving the screen.
     */
    private boolean subscribe = false;
    /**
     * Edition currently shown and acted on. set_detail replaces it from list, the search
     * constructor supplies it directly, and the billing callbacks replace it with the
     * "MAGAZINE_OBJ" copy read back from storage, because they can run in an instance that has
     * lost its activity.
     */
    private MagazineDetailDto magazineDetailObj;
    /**
     * Map read from FileUtility whose keys are "magazine_" followed by the edition id; a present
     * key makes checkDownloadingStatus_new leave that strip cell's label alone.
     */
    private HashMap<String, Integer> currentDownloadList;
    private SPLib spLib;
    /**
     * Decimal id of the shown edition; add_data passes it on to add_data_magazine.
     */
    private String MagazineID = "";
    private boolean lastAddedData = false;
    private boolean personel = false;
    /**
     * Set by the edition constructor; while true, set_detail always reads the store list for index
     * and ignores type.
     */
    private boolean fromEdition = false;
    /**
     * Editions recorded as downloaded on the device, reloaded by
     * updatePreviouslyDownloadedMagazines and never null once that has run. The index-row click
     * handlers call size() on it directly, so they depend on the background load started in
     * onCreateView having finished.
     */
    private List<MagazineDetailDto> previouslyDownloadedMagazines;
    /**
     * Static list shared by all instances; every startDownload call appends the shown edition,
     * stamped with its download date, before the connectivity check.
     */
    public static List<MagazineDetailDto> downloadedMagzinesforDeleteAuto = new ArrayList<>();
    public static List<MagazineDetailDto> myFavoritrEditionsList = new ArrayList<>();
    private List<StoreDto> stores;
    /**
     * Subscription page for the shown edition, taken from its PromoUrl when that is non-null;
     * while this is empty the subscribe button falls back to CoreConstant.Subscribe_url.
     */
    private String promoUrl = "";
    /**
     * Chooses the list source in set_detail: "all", "lastadded", "downloaded" and "personel" each
     * read a different cache, and any other value reads the store list for index.
     */
    private String type = "";
    /**
     * Set by the search constructor: the screen renders only the passed edition through
     * set_detailFromSearch, builds no strip, and the read action opens the PDF at page 0 without
     * the reading-mode checks.
     */
    private boolean isFromSearch = false;
    /**
     * Mirrors whether the shown edition is among the device's favorites; the heart button flips it
     * together with the stored favorite.
     */
    private boolean isAddedFavorite = false;
    private static List<String> myFavoriteeditionsIds = new ArrayList<>();
    ViewGroup container;
    LayoutInflater inflater;
    BillingHelper billingHelper;
    GalleLio galleLio;
    List<String> purchaseItemIDs = new ArrayList<>();
    /**
     * Store SKU of the edition being bought, copied from storeKitIdentifier before a purchase
     * starts and again after the edition is restored; purchases are matched by comparing it with
     * their first SKU.
     */
    private String PRODUCT_ID = ""; // Product Id for in-app purchases
    /**
     * Handler bound to the looper of the thread that constructed this fragment; it runs the
     * seek-bar polling loop.
     */
    Handler handler = new Handler();
    /**
     * Last playback position in milliseconds, read by the seek-bar loop.
     */
    long sec;
    /**
     * Practice tests returned by getQuestionsAnswers. Null means none were fetched for the current
     * edition, which makes onChildrenLoaded fetch them; magazine_detail_screen resets it when
     * another edition is picked.
     */
    List<TestObject> testObjects;
    int count = 0;

    /**
     * Edition restored from "MAGAZINE_OBJ" in onPurchasesUpdated; when non-null it replaces
     * magazineDetailObj and PRODUCT_ID.
     */
    MagazineDetailDto magazineDetailDto1;
    /**
     * Edition Children list
     */
    List<EditionChildren> editionChildList;
    /**
     * Whether the downloaded edition's parsed index reports children; getVideoAndPodcast only
     * fetches the children list when it is true.
     */
    boolean hasChildren;
    /**
     * Article list for the shown edition from Onmagazinecontentloaded; the article reading mode
     * only opens when it is non-null and non-empty.
     */
    private List<MagazineDetailcontentDto> articlesList;

    /**
     * Request code used when starting the EPUB reader activity; a result that comes back with data
     * replays the button click in onActivityResult.
     */
    public static int EPUB_REQ = 7001;
    //************  Editions Children  ****************
    TextView tv_podcast_title, tv_play_time, tv_total_time;
    /**
     * ll_edition_child holds one row per video or podcast child plus at most one practice-test
     * row.
     */
    LinearLayout ll_edition_child, ll_podcast_player;
    //*************************************************
    static boolean okToContinue = true;
    /**
     * Static storage gates for the download button. hasSpace stays true once a space check passed
     * or external storage was accepted, so later download clicks in any instance skip the check;
     * okToContinue is reset on each click and cleared when the storage prompt is shown or
     * declined, or when a free edition still needs login.
     */
    static boolean hasSpace = false;
    /**
     * Told once article content has been cached; onCreateView sets it to this fragment, so it must
     * be set before the first content load completes, and the index pane is then rebuilt from the
     * new cache.
     */
    private ContentWriteListener contentWriteListener;

    /**
     * Host activity, taken in onAttach and onCreateView and kept after detachment, so billing and
     * download callbacks that arrive while getActivity() is null can still show dialogs and read
     * storage.
     */
    Activity context;

    Fragment.SavedState savedState = null;

    /**
     * Arguments of the last set_detail call. When the list has to be fetched first,
     * OnmagazineloadedLoop replays set_detail with them once the list is cached.
     */
    private int tempIndex = 0;
    private int tempPos = 0;
    private boolean tempFirst = true;

    /**
     * Opened from a listing: itemPosition is the edition's position, itemindex the store index,
     * and listing decides whether the sibling strip is drawn.
     */
    public MagazineDetailFragmentKIWI(Integer itemPosition, Integer itemindex, Boolean listing) {
        this.pos = itemPosition;
        this.index = itemindex;
        this.listing = listing;
        Log.e("magdetail", itemPosition + " " + itemindex + " " + listing);
    }

    /**
     * Same as the listing constructor, plus type, which selects the list source in set_detail.
     */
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

    /**
     * Opened from search with a ready edition, so no list lookup is needed; onCreateView renders
     * it through set_detailFromSearch.
     */
    public MagazineDetailFragmentKIWI(MagazineDetailDto magazineDetailObj, boolean isFromSearch) {
        this.magazineDetailObj = magazineDetailObj;
        this.isFromSearch = isFromSearch;
    }

    /**
     * fromEdition is set to true whatever the argument is, so set_detail always reads the store
     * list for itemindex; the argument itself is kept in edities_fragment.
     */
    public MagazineDetailFragmentKIWI(boolean fromEdition, Integer itemPosition, Integer itemindex) {
        this.pos = itemPosition;
        this.index = itemindex;
        this.edities_fragment = fromEdition;
        this.fromEdition = true;
        Log.e("magdetail", itemPosition + " " + itemindex);
    }

    /**
     * Registers who is told after article content has been written to the cache;
     * Onmagazinecontentloaded calls it directly.
     */
    public void setTheListener(ContentWriteListener contentWriteListener) {
        this.contentWriteListener = contentWriteListener;
    }

    /**
     * Hooks login and logout on CoreKIWIActivity so the main button's label is recomputed, since
     * for prices where checkNegative holds the label depends on login state. Both callbacks post
     * to the main looper because getUpdatedPrice touches views, and any exception there is
     * dropped. Nothing is registered when the host is another activity type.
     */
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


    /**
     * Re-adds this same fragment to the activity's content container under a "detail" back-stack
     * entry. onDestroy is invoked by hand first, which clears view1; the remove and replace share
     * one transaction, and reordering is disabled on API 26 and later so they apply in order. Does
     * nothing while context is null.
     */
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


    /**
     * Detaching and reattaching in one transaction destroys and recreates this fragment's view, so
     * onCreateView runs again and every label is rebuilt from current state. Without an activity
     * it falls back to the activity's static fragment manager and cycles whatever fragment fills
     * the content container. Errors are logged and swallowed.
     */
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



    /**
     * Attaches this fragment, then, when it is added, relabels the button from the given edition
     * using its fetched price; exceptions are logged.
     */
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

    /**
     * Tapping the progress loader opens the download manager as a dialog.
     */
    void launchDownloadManager() {
        DownloadManagerFragment downloadManagerFragment = new DownloadManagerFragment();
        downloadManagerFragment.show(getFragmentManager().beginTransaction(), "downloadManager");
    }

    /**
     * Builds the screen. Order matters: context and locale are set before inflation so strings
     * resolve in the saved language, the download listener is registered before any download can
     * report, and initUI(false) binds views before the listeners below use them. Rendering is
     * deferred: the search path renders at once, otherwise a background thread loads the
     * downloaded list the labels depend on and then posts set_detail to the main thread.
     */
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
            // The back key is always consumed: while the subscribe dialog flag is set, a press
            // only clears it; otherwise the activity's back action runs.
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

        // false binds views only; onActivityCreated later calls initUI(true), which renders
        // through set_detail or set_detailFromSearch.
        initUI(false);
        setTheListener(this);
        // The ad lookup runs in parallel and fills the ads container if an ad for this screen
        // exists.
        getNewAdPositions();

        // For the "all" listing the store's magazine list is fetched again; Onmagazineloaded
        // caches it under index and replays set_detail, so the screen refreshes with current data.
        if (type == "all") {
            stores = FileUtility.getStores(context);
            String magazineUrl = CoreApiConstants.getMagazines(stores.get(index).storeKey);
            Log.d("mytag", "onCreateView: magazineUrl " + magazineUrl);
            Article.startLoadingArticles_returnThread(magazineUrl, index, this);
        }

        // textView13 is the more label under the description; this flag hides it for good.
        if (KIWIConstants.hideMagazineDetailDetailedDescription) {
            textView13.setVisibility(View.GONE);
        }

        if (KIWIConstants.showAllServicesAndSetting) {
            iv_add_fav.setVisibility(View.VISIBLE);
        } else {
            iv_add_fav.setVisibility(View.GONE);
        }

        // Despite their names, description_text switches to the content index pane and detail_text
        // to the description pane; the more label belongs to the description pane and follows it
        // unless the flag hides it.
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
        // Opens the whole description in its own screen; Html.fromHtml(...).toString() removes the
        // markup so the viewer receives plain text.
        textView13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MagazineDetailsDetailViewer.class);
                intent.putExtra("magazine_detail", Html.fromHtml(magazineDetailObj.description).toString());
                startActivity(intent);
            }
        });


        // Starts hidden; checkVoucherStatus shows it only for a positive voucher not yet claimed
        // on this device.
        voucherTextView.setVisibility(View.GONE);
        voucherTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is read at tap time because the claim rule below depends on it.
                loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                Voucher_Dailog_fragment voucher_dailog_fragment = new Voucher_Dailog_fragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                voucher_dailog_fragment.setOnVoucherPositiveClaimListner(new Voucher_Dailog_fragment.VoucherPositiveClaimListner() {
                    @Override
                    public void OnPositiveButtonClicked(Voucher voucherObj) {
                        Log.d("mytag", "OnPositiveButtonClicked: Claim");
                        // With ClaimLoginRequired a logged-out user only sees the login-required
                        // message; otherwise the screen refreshes and the claim is recorded and
                        // confirmed.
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
        // The preview button is removed unless showMagazineDetailPreviewButton is on.
        if (!KIWIConstants.showMagazineDetailPreviewButton) {
            btn_look.setVisibility(View.GONE);
        }
        // The search path already has its edition. Otherwise the downloaded list is read off the
        // main thread and set_detail is posted back to it, since set_detail touches views and its
        // labels and index clicks consult that list.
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

        // Applies custom fonts when enabled: with exactly one font every listed label except the
        // title uses fontsList[0]; with two or more the title also gets fontsList[1]. An empty
        // array leaves the system fonts.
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

        // Toggles the favorite: flips the drawable and flag and adds or removes the edition in the
        // stored favorites. The list read back afterwards is only logged.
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

    /**
     * Re-checks the download status of the shown magazine when connectivity changes.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        /**
         * Runs on every connectivity or Wi-Fi broadcast; with a connection and a shown edition it
         * re-evaluates the button, which may fetch the price now that the network is back.
         * Exceptions are swallowed because the broadcast can arrive at any point in the screen's
         * life.
         */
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

    /**
     * Binds views and listeners for the freshly inflated root. view1 aliases viewroot because
     * setValidText_new and setPriceDetails find views through view1.findViewById. With isAdded
     * true it also renders the edition, choosing set_detailFromSearch when opened from search.
     */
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
            // The receiver is registered at runtime only on API 26 and later; the filter covers
            // connectivity changes and Wi-Fi state changes.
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
        // Both panes, the divider and both tab labels start hidden; set_detail and setContentData
        // reveal each one only when it has content.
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
        // SPLib holds the reading-mode preference under the key "PDF", read by the index rows and
        // the read action.
        spLib = new SPLib(context);

        btn_look.setOnClickListener(this);
        btn_subscribe.setOnClickListener(this);
        btn_download.setOnClickListener(this);
        previous_button_detail.setOnClickListener(this);
        // Rendering only happens when called with isAdded true, which onActivityCreated does.
        if (isAdded && isFromSearch)
            set_detailFromSearch();
        else if (isAdded)
            set_detail(index, pos, true);
    }

    /**
     * Applies the language saved in SharedPreferenceManager to both the fragment's and the
     * activity's resources, because strings here are fetched through getResources() as well as
     * context.getResources(). On API levels below 17 the locale is not set and the configuration
     * is written back unchanged.
     */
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

    /**
     * Each call loads the typeface from assets again; fontsList[0] must exist, which callers
     * ensure by checking the array length first.
     */
    private void textRegular(TextView attrTextView) {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontsList[0]);
        attrTextView.setTypeface(tf);
    }

    /**
     * Same effect as textRegular: applies fontsList[0].
     */
    private void textBoldForZero(TextView attrTextView) {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontsList[0]);
        attrTextView.setTypeface(tf);
    }

    /**
     * Uses fontsList[1]; callers only reach it when the array has at least two entries.
     */
    private void textBold(TextView attrTextView) {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontsList[1]);
        attrTextView.setTypeface(tf);
    }

    /**
     * Records the claim on the device before showing the confirmation, so later checkVoucherStatus
     * and set_detail calls keep the voucher label hidden. Failures are only logged.
     */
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

    /**
     * Asks the server for a voucher on the shown edition, with the main store key and edition id
     * in the URL. The label becomes visible only when a voucher came back, is positive and has not
     * been claimed on this device; every other outcome, including a null voucher, hides it.
     */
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

    /**
     * Leaves the screen through the activity's back handling, so back-stack pops behave as for the
     * system back key.
     */
    private void remove_fragment_back() {
        getActivity().onBackPressed();
    }

    /**
     * Renders the edition handed in from search without any list: price or download status,
     * voucher, description, cached content index and cover. No strip is built because there is no
     * list to page through.
     */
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
            // promoUrl keeps its previous value when this edition has no PromoUrl.
            if (magazineDetailObj.PromoUrl != null)
                promoUrl = magazineDetailObj.PromoUrl;
            Log.e("MDFK", "PRomo: " + magazineDetailObj.title + " " + promoUrl);
            magazine_detail_text.setText(Html.fromHtml(magazineDetailObj.description));
            Log.e("MDFW", "Detail text: " + magazineDetailObj.description);
            MagazineID = String.valueOf(magazineDetailObj.id);
            // A non-empty description enables the description tab and selects it.
            if (magazine_detail_text.getText().length() != 0) {
                detail_text.setVisibility(View.VISIBLE);
                nested_detail.setVisibility(View.VISIBLE);
                detail_text.performClick();
            }

            // Index rows come from the content cached for this edition id; a missing or empty
            // cache leaves the content pane hidden.
            List<MagazineDetailcontentDto> list = FileUtility.getmagazinecontent((FragmentActivity) context, magazineDetailObj.id);
            if (list != null && list.size() > 0) {
                nested_content.setVisibility(View.VISIBLE);
                description_text.setVisibility(View.VISIBLE);
                description_text.performClick();
                Log.d("mytag", "set_detailFromSearch: content_list:" + list.size());
                for (int i = 0; i < list.size(); i++) {
                    View content_item = LayoutInflater.from(context).inflate(R.layout.content_list_item, null);
                    TextView text = (TextView) content_item.findViewById(R.id.text);
                    // Stored page numbers are zero-based: a row with pagenumber 4 shows page 5,
                    // and its tag keeps 4, the value later passed to the reader.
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

                            // The edition opens at the tapped page only when it is in the
                            // downloaded list; anything else shows the not-downloaded alert.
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
            // When either pane lacks content both tab labels are hidden, since there is nothing to
            // switch between.
            if (description_text.getVisibility() != View.VISIBLE || detail_text.getVisibility() != View.VISIBLE) {
                description_text.setVisibility(View.GONE);
                detail_text.setVisibility(View.GONE);
            }

            // The divider between panes appears only when both the index and the description have
            // content.
            if (list != null && list.size() > 0 && magazine_detail_text.getText().length() != 0) {
                view.setVisibility(View.VISIBLE);
            }
            title_tv.setText(magazineDetailObj.title);
            String imgUrl = magazineDetailObj.thumbnail;
            // The cover is loaded by edition id through the image cache helper.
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
        // Arguments go into the fields and into the temp copies so OnmagazineloadedLoop can replay
        // this call after an asynchronous list fetch.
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
            // List source: the edition constructor forces the store list for index; otherwise type
            // picks among the store, last-added, downloaded and personal caches.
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
            // Nothing cached yet: show progress and fetch the store's list; the callback caches it
            // and calls set_detail again with the saved arguments. When stores is null or index is
            // out of range the fetch never starts and the catch dismisses the progress dialog.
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
                    // A pos outside the list keeps the previously shown edition. Without an
                    // attached activity, as when billing calls back into a detached instance, the
                    // edition saved before the purchase replaces the list entry.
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
                        // PRODUCT_ID follows the shown edition so a later purchase is matched
                        // against it.
                        PRODUCT_ID = magazineDetailObj.storeKitIdentifier;
                        Log.e("mytag", "magazineDetailObj " + magazineDetailObj.id);
                        Log.d("mytag", "magazineDetailObj storeKitIdentifier: " + magazineDetailObj.storeKitIdentifier);
                        // A voucher already claimed on this device needs no server check.
                        if (BaseFileUtility.checkClaimedEdition(context, String.valueOf(magazineDetailObj.id))) {
                            voucherTextView.setVisibility(View.GONE);
                        } else {
                            checkVoucherStatus();
                        }
                        // Sets the button from the queue state or a cached price, or starts a
                        // price fetch that relabels it later.
                        checkDownloadingStatus(magazineDetailObj);
                        // Draws the cached index right away; the fresh article list requested
                        // below arrives through Onmagazinecontentloaded, which caches it and
                        // redraws through contentWritten.
                        setContentData();

                        long id = list.get(pos).id;
                        mag_id = String.valueOf(magazineDetailObj.id);
                        Log.d("mytag", "set_detail: ID::" + mag_id);
                        Log.d("mytag", "set_detail: Article URL::" + CoreApiConstants.getarticlelist(id));
                        Log.d("mytag", "set_detail: startLoadingmagazine_contentlistThread" + " " + CoreApiConstants.getarticlelist(id));
                        Article.startLoadingmagazine_contentlistThread(CoreApiConstants.getarticlelist(id), this, id);
                        // Clears index rows left over; setContentData further down rebuilds them.
                        content_list_ll.removeAllViews();
                        if (magazineDetailObj.PromoUrl != null)
                            promoUrl = magazineDetailObj.PromoUrl;
                        Log.e("MDFK", "PRomo: " + magazineDetailObj.title + " " + promoUrl);
                        magazine_detail_text.setText(Html.fromHtml(magazineDetailObj.description));
                        // Line count is only known after layout, so the check is posted to run
                        // once the text view has been measured.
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

                        // Fetches practice tests without adding a row; onChildrenLoaded adds the
                        // row once children are known.
                        getQuestionsAnswers(false);
                        setContentData();
                        setFavoriteEdition();
                        // Children come from the edition object only when none are held, which is
                        // why magazine_detail_screen clears editionChildList before switching
                        // editions.
                        getEditionChildrensByStores();
                        // A read label means the edition is on the device, so its parsed local
                        // index decides whether children are fetched; otherwise the children
                        // carried by the edition object are shown, if any.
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
                        // The label here uses the list's price field (isNewPrice false); a fetched
                        // price relabels through getUpdatedPrice when it arrives.
                        setValidText(magazineDetailObj, false, btn_download.getId());
                        title_tv.setText(magazineDetailObj.title);
                        Log.e("MDKW", "thumbnail: " + magazineDetailObj.thumbnail);
                        CommonUtilityKIWI.cacheLoadingImage(context, String.valueOf(magazineDetailObj.id), magazine_detail_iv);
                        // The strip is drawn only on a first pass and when opened from a listing;
                        // tapping a strip cell calls set_detail with previousFlag false, so the
                        // strip stays as it is.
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

    /**
     * Adopts the edition's Children only when no child list is held yet; a null Children resets
     * the list, while an empty one leaves any held list in place.
     */
    private void getEditionChildrensByStores() {
        if (magazineDetailObj.Children != null) {
            Log.d("mytag", "set_detail: Magazine childList: " + magazineDetailObj.Children.size());
            if (magazineDetailObj.Children.size() > 0) {
                if (editionChildList == null) {
                    editionChildList = magazineDetailObj.Children;
                    Log.d("mytag", "getEditionChildrensByStores:editionChildList: " + editionChildList.size());
                }
            }
        } else {
            editionChildList = null;
            Log.d("mytag", "set_detail: Magazine childList: NULL");
        }
    }

    /**
     * Sets the heart from the stored favorites: it is filled only when a favorite with the same id
     * exists. A null or non-numeric mag_id ends in the NumberFormatException branch with the icon
     * unchanged.
     */
    private void setFavoriteEdition() {
        Log.d("mytag", "setFavoriteEdition: ID:" + mag_id);
        try {
            if (FileUtility.getFavoriteMagazine(context, Integer.parseInt(mag_id)) != null) {
                MagazineDetailDto magazine = FileUtility.getFavoriteMagazine(context, Integer.parseInt(mag_id));
                if (magazine != null) {
                    if (magazine.id == Integer.parseInt(mag_id)) {
                        iv_add_fav.setBackground(context.getResources().getDrawable(R.drawable.ic_fav_yes));
                        isAddedFavorite = true;
                        Log.d("mytag", "This is my Favorite Edition: ");
                    } else {
                        iv_add_fav.setBackground(context.getResources().getDrawable(R.drawable.ic_fav_no));
                        isAddedFavorite = false;
                        Log.d("mytag", "This is not Favorite Edition: ");
                    }
                }
            } else {
                Log.d("mytag", "This is not Favorite Edition: NULL");
                iv_add_fav.setBackground(context.getResources().getDrawable(R.drawable.ic_fav_no));
                isAddedFavorite = false;
                Log.d("mytag", "This is not Favorite Edition: NULL");
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Log.d("mytag", "Fav Edition: NumberFormatException::" + e);
        } catch (Exception e) {
            Log.d("mytag", "setFavoriteEdition:EXC:" + e);
            e.printStackTrace();
        }
    }

    /**
     * Draws the content index for the shown edition from the cache and then picks the opening tab.
     * Each row keeps its zero-based page number as tag; a tap opens the edition only when it is
     * downloaded. Called from set_detail and again from contentWritten after fresh content is
     * cached.
     */
    private void setContentData() {
        Log.d("mytag", "setContentData: ");
        List<MagazineDetailcontentDto> content_list = null;
        try {
            content_list = FileUtility.getmagazinecontent((FragmentActivity) context, magazineDetailObj.id);
            if (content_list != null && content_list.size() > 0) {
                nested_content.setVisibility(View.VISIBLE);
                description_text.setVisibility(View.VISIBLE);
                description_text.performClick();

                Log.d("mytag", "set_detail content_list:" + content_list.size());
                // ShowIndexInMagazineDetail only controls whether the row list itself is shown;
                // the content tab still appears.
                if (KIWIConstants.ShowIndexInMagazineDetail) {
                    content_list_ll.setVisibility(View.VISIBLE);
                } else {
                    content_list_ll.setVisibility(View.GONE);
                }
                content_list_ll.removeAllViews();
                for (int i = 0; i < content_list.size(); i++) {
                    View view = LayoutInflater.from(context).inflate(R.layout.content_list_item, null);
                    final TextView text = view.findViewById(R.id.text);
                    text.setText(getResources().getString(R.string.index_page_text) + " " + ((content_list.get(i).pagenumber) + 1) + "        " + content_list.get(i).title);
                    text.setTag(content_list.get(i).pagenumber);
                    if (fontChangeManual && fontsList.length > 0) {
                        textRegular(text);
                    }
                    text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int PageNo = (int) text.getTag();
                            if (previouslyDownloadedMagazines.size() > 0) {
                                if (isMagazineDownloaded(magazineDetailObj)) {
                                    if (KIWIConstants.showAllServicesAndSetting) {
                                        // With showAllServicesAndSetting the saved reading mode
                                        // decides: the pdf mode opens the PDF at the page, the
                                        // text mode opens the article view at that page, and any
                                        // other value falls back to the PDF.
                                        if (spLib.getPref("PDF").equals(getResources().getString(R.string.reading_mode_pdf))) {
                                            Log.e("content_list", "Page NO: " + String.valueOf(PageNo));
                                            CommonUtility.openMagazine(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), String.valueOf(PageNo));
                                        } else if (spLib.getPref("PDF").equals(getResources().getString(R.string.reading_mode_text_display))) {
                                            Log.e("content_list", "Page NO: " + PageNo);
                                            CommonUtility.openArticle(context, list.get(pos).id, CoreConstant.getMagazineFolder(), String.valueOf(PageNo), "");
                                        } else {
                                            CommonUtility.openMagazine(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), String.valueOf(PageNo));
                                        }
                                    } else {
                                        Log.e("content_list", "onClick: " + String.valueOf(PageNo));
                                        CommonUtility.openMagazine(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), String.valueOf(PageNo));
                                    }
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
                    content_list_ll.addView(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setContentData: EXC: " + e);
        }

        // With both tabs available the flag chooses the opening pane:
        // showDescriptionFirstMagazineDetail selects the description through detail_text,
        // otherwise the index opens.
        if (detail_text.getVisibility() == View.VISIBLE && description_text.getVisibility() == View.VISIBLE) {
            Log.d("mytag", "onCreateView: Detail and Description both available ");
            if (KIWIConstants.showDescriptionFirstMagazineDetail) {
                detail_text.performClick();
            } else {
                description_text.performClick();
            }
        } else {
            Log.d("mytag", "onCreateView: Detail and Description both not available ");
        }
        // Same divider rule as in set_detailFromSearch: only when both index and description have
        // content.
        if (content_list != null && content_list.size() > 0 && magazine_detail_text.getText().length() != 0) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the sibling strip under the details: a header with a title, a more link when the list
     * exceeds one page, and a horizontal container filled by add_data_magazine. Earlier rows are
     * removed first so repeated calls do not stack strips. A list of exactly one edition draws
     * nothing, since that edition is the one shown.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void add_data() {
        Log.e("MagazineDetailFragment", "AddData:" + listview_ll.getChildCount());
        if (listview_ll.getChildCount() > 0) {
            listview_ll.removeAllViews();
        }
        Log.e("MagazineDetailFragment", "List Size" + list.size());
        if (list.size() != 1) {
            View v;
            v = LayoutInflater.from(context).inflate(R.layout.home_listview_item, null);
            TextView tv = v.findViewById(R.id.listview_item_title);
            txtmore = v.findViewById(R.id.listview_item_more);
            if (fontChangeManual) {
                if (fontsList.length > 0) {
                    if (fontsList.length == 1) {
                        textRegular(tv);
                        textRegular(txtmore);
                    } else {
                        textRegular(txtmore);
                        textRegular(tv);
                    }
                }
            }
            tv.setText(context.getResources().getString(R.string.all_expenses));

            // The more link only gets text when the list is longer than one page, that is more
            // than 20 editions.
            if (list.size() > more) {
                txtmore.setText(context.getResources().getString(R.string.content_meer));
            }
            txtmore.setTag(index);
            final LinearLayout hlv_ll = v.findViewById(R.id.hlv_ll);
            hlv_ll.setTag(index);
            // Paging: the trailing more cell is removed and a click on the container appends the
            // next page. The link clears when fewer than a page remain beyond the current children
            // of the store list reread for the tag's index; for 30 editions with 20 children
            // present, 10 remain, so it clears.
            txtmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    List<MagazineDetailDto> list = FileUtility.getmagazine((FragmentActivity) context, index);
                    int count = hlv_ll.getChildCount();
                    if ((list.size() - count) < more) {
                        txtmore.setText("");
                    }
                    hlv_ll.removeViewAt((hlv_ll.getChildCount()) - 1);
                    hlv_ll.performClick();
                }
            });
            // findViewWithTag matches the container itself, since a view checks its own tag first,
            // so the same container is passed to add_data_magazine_more together with the field
            // list as it is at tap time.
            hlv_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    LinearLayout hlv_ll = v.findViewWithTag(index);
                    add_data_magazine_more(list, hlv_ll, index);
                }
            });
            listview_ll.addView(v);
            add_data_magazine(list, hlv_ll, txtmore, MagazineID);
        }
    }

    /**
     * Fills the first page of the strip. Each cell gets fresh ids for its label and background
     * from the counters, a "position,index" tag used when tapped, a label from
     * checkDownloadingStatus_new, and a cover from the image cache.
     */
    private void add_data_magazine(List<MagazineDetailDto> list, LinearLayout hlv_ll, TextView txtmore, String magazineid) {
        View v;
        int i;
        int size;
        // one slot is kept free for the "more" cell
        if (list.size() > more) {
            // For example 25 editions give 19 cells and a more cell, while 12 editions give all 12
            // cells and no more cell.
            size = (more);
            size = size - 1;
        } else {
            size = list.size();
        }
        for (i = 0; i < size; i++) {
            if (!KIWIConstants.homeFragmentOnlyImageCell)
                v = LayoutInflater.from(context).inflate(R.layout.horizontal_listview_item, null);
            else
                v = LayoutInflater.from(context).inflate(R.layout.horizontal_listview_item_only_image, null);
            Count++;
            imageCount++;
            hlv_ll.addView(v);
            RelativeLayout rl = v.findViewById(R.id.rl_kiwi_magazine);
            ImageView imageView = v.findViewById(R.id.list_item_hlv);
            // RemoveBackgroundMagazines strips the cell background and the cover's margins.
            if (KIWIConstants.RemoveBackgroundMagazines) {
                rl.setBackgroundResource(0);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                imageView.setLayoutParams(lp);
            }

            final TextView hlv_item_text_type = v.findViewById(R.id.hlv_item_text_type);
            // Giving each label a unique number instead of the shared layout id lets
            // setValidText_new find exactly this cell's label later through view1.findViewById.
            hlv_item_text_type.setId(Count);
            TextView hlv_item_text_bg = v.findViewById(R.id.hlv_item_text_bg);
            if (fontChangeManual) {
                if (fontsList.length > 0) {
                    if (fontsList.length == 1) {
                        textRegular(hlv_item_text_bg);
                        textRegular(hlv_item_text_type);
                    } else {
                        textRegular(hlv_item_text_type);
                        textBold(hlv_item_text_bg);
                    }
                }
            }
            final ImageView imageview_bg = v.findViewById(R.id.imageview_bg);
            imageview_bg.setId(imageCount);
            RelativeLayout relativeLayout_item = v.findViewById(R.id.relativeLayout_item);
            final LinearLayout ll_download_or_not = v.findViewById(R.id.ll_download_or_not);
            String thumb_url = list.get(i).thumbnail;
            checkDownloadingStatus_new(list.get(i), hlv_item_text_type, hlv_item_text_bg, imageview_bg, ll_download_or_not, hlv_item_text_type.getId(), imageCount);
            // Tag "i,index", for instance "3,1" for the fourth edition of store 1, is split again
            // in magazine_detail_screen.
            imageView.setTag(i + "," + index);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("mytag", "Magazine Detail List click: ");
                    magazine_detail_screen(v);
                    // The main button is made clickable again, since a queued state may have
                    // disabled it for the previous edition.
                    btn_download.setClickable(true);
                }
            });
            ll_download_or_not.setTag(i + "," + index);
            // The status area routes to this fragment's onClick, whose trailing tag branch opens
            // or selects the tapped edition.
            ll_download_or_not.setOnClickListener(this);
            CommonUtilityKIWI.cacheLoadingImage(context, String.valueOf(list.get(i).id), imageView);
        }
        if (list.size() > more) {
            if (!KIWIConstants.homeFragmentOnlyImageCell)
                v = LayoutInflater.from(context).inflate(R.layout.more_layout, null);
            else
                v = LayoutInflater.from(context).inflate(R.layout.more_layout_only_image_bottom, null);


            RelativeLayout relativeLayout_item = v.findViewById(R.id.relativeLayout_item);
            relativeLayout_item.setTag(index);
            // Same paging action as the header's more link.
            relativeLayout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    int count = hlv_ll.getChildCount();

                    if ((list.size() - count) < more) {
                        txtmore.setText("");
                    }

                    hlv_ll.removeViewAt((hlv_ll.getChildCount()) - 1);
                    hlv_ll.performClick();

                }
            });
            hlv_ll.addView(v);
        }
    }

    /**
     * The tag "position,store index" selects the tapped edition. Child and test caches are dropped
     * so the new edition loads its own, and previousFlag false keeps the strip. A tag of "3,1"
     * becomes set_detail(1, 3, false).
     */
    private void magazine_detail_screen(View v) {
        String[] index_str = v.getTag().toString().split(",");
        String tag = index_str[0];
        String tabId = index_str[1];
        editionChildList = null;
        testObjects = null;
        set_detail(Integer.valueOf(tabId), Integer.valueOf(tag), false);
    }

    /**
     * Appends the next page after the cells already present. With 50 editions, page one leaves 19
     * cells once the more cell is removed; 31 remain, more than 20, so cells 19 to 37 are added
     * plus a new more cell. The next tap leaves 38 cells and 12 remaining, so cells 38 to 49 are
     * added and no more cell follows.
     */
    private void add_data_magazine_more(List<MagazineDetailDto> list, LinearLayout hlv_ll, int index) {
        View v;
        int count = hlv_ll.getChildCount();
        int size = list.size();

        int temp = list.size() - (count);

        if (temp > more) {
            size = (more + count);
            size = size - 1;
        } else {
            size = list.size();
        }

        for (int i = count; i < size; i++) {
            if (!KIWIConstants.homeFragmentOnlyImageCell) {
                v = LayoutInflater.from(context).inflate(R.layout.horizontal_listview_item, null);
            } else {
                v = LayoutInflater.from(context).inflate(R.layout.horizontal_listview_item_only_image_bottom, null);
            }
            Count++;
            imageCount++;
            hlv_ll.addView(v);
            ImageView imageView = v.findViewById(R.id.list_item_hlv);
            TextView hlv_item_text_type = v.findViewById(R.id.hlv_item_text_type);
            TextView hlv_item_text_bg = v.findViewById(R.id.hlv_item_text_bg);
            hlv_item_text_type.setId(Count);

            if (fontChangeManual) {
                if (fontsList.length > 0) {
                    if (fontsList.length == 1) {
                        textRegular(hlv_item_text_bg);
                        textRegular(hlv_item_text_type);
                    } else {
                        textRegular(hlv_item_text_type);
                        textBold(hlv_item_text_bg);
                    }
                }
            }
            final ImageView imageview_bg = v.findViewById(R.id.imageview_bg);
            imageview_bg.setId(imageCount);
            RelativeLayout relativeLayout_item = v.findViewById(R.id.relativeLayout_item);
            final LinearLayout ll_download_or_not = v.findViewById(R.id.ll_download_or_not);
            String thumb_url = list.get(i).thumbnail;
            checkDownloadingStatus_new(list.get(i), hlv_item_text_type, hlv_item_text_bg, imageview_bg, ll_download_or_not, hlv_item_text_type.getId(), imageCount);
            imageView.setTag(i + "," + index);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    magazine_detail_screen(v);
                }
            });
            // this.index here is the field, the store index of the shown screen, because the loop
            // body is not inside an anonymous class.
            ll_download_or_not.setTag(i + "," + this.index);
            ll_download_or_not.setOnClickListener(this);
            CommonUtilityKIWI.cacheLoadingImage(context, String.valueOf(list.get(i).id), imageView);
        }
        if (temp > more) {
            if (!KIWIConstants.homeFragmentOnlyImageCell)
                v = LayoutInflater.from(context).inflate(R.layout.more_layout, null);
            else
                v = LayoutInflater.from(context).inflate(R.layout.more_layout_only_image, null);


            RelativeLayout relativeLayout_item = v.findViewById(R.id.relativeLayout_item);
            relativeLayout_item.setTag(list.size());
            relativeLayout_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    int count = hlv_ll.getChildCount();

                    if ((list.size() - count) < more) {
                        txtmore.setText("");
                    }

                    hlv_ll.removeViewAt((hlv_ll.getChildCount()) - 1);
                    hlv_ll.performClick();

                }
            });

            hlv_ll.addView(v);
        }
    }

    /**
     * Labels one strip cell. Editions whose "magazine_" key is in the download map are left
     * untouched here. Otherwise a newPrice that is non-null and not "-1" labels the cell from it;
     * a null or "-1" newPrice labels from the list price and, when online, requests the live
     * price, which relabels the cell later. A missing map counts as an empty one.
     */
    private void checkDownloadingStatus_new(MagazineDetailDto magazine_object, TextView hlv_item_text_type, TextView hlv_item_text_bg, ImageView imageview_bg, LinearLayout ll_download_or_not, int id, int imgid) {
        if (getActivity() != null) {
            currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        } else
            currentDownloadList = FileUtility.getDownloadMagazineHashmap(context);

        if (currentDownloadList != null) {
            if (currentDownloadList.containsKey("magazine_" + magazine_object.id)) {
                // already downloaded: no price update needed
            } else {
                if (magazine_object.newPrice != null && !magazine_object.newPrice.equals("-1")) {
                    setValidText_new(magazine_object, true, hlv_item_text_type, hlv_item_text_bg, imageview_bg, ll_download_or_not, id, imgid);
                } else {
                    setValidText_new(magazine_object, false, hlv_item_text_type, hlv_item_text_bg, imageview_bg, ll_download_or_not, id, imgid);
                    if (InternetUtility.isInternetAvailable(context)) {
                        Log.e("update", "asking price for == " + magazine_object.id + " " + id);
                        getUpdatedPrice_new(magazine_object, hlv_item_text_type, hlv_item_text_bg, imageview_bg, ll_download_or_not, id, imgid);
                    }
                }
            }
        } else {
            if (magazine_object.newPrice != null && !magazine_object.newPrice.equals("-1")) {
                setValidText_new(magazine_object, true, hlv_item_text_type, hlv_item_text_bg, imageview_bg, ll_download_or_not, id, imgid);
            } else {
                setValidText_new(magazine_object, false, hlv_item_text_type, hlv_item_text_bg, imageview_bg, ll_download_or_not, id, imgid);
                if (InternetUtility.isInternetAvailable(context)) {
                    Log.e("update", "asking price for == " + magazine_object.id + " " + id);
                    getUpdatedPrice_new(magazine_object, hlv_item_text_type, hlv_item_text_bg, imageview_bg, ll_download_or_not, id, imgid);
                }
            }
        }
    }

    /**
     * Service-based price lookup for a strip cell: GetPriceService is started with the edition,
     * the cell ids and a Messenger, and the reply bundle carries the priced edition back. The
     * handler uses the calling thread's looper, so the label update runs there. The price is
     * copied onto the cell's edition only when the reply's "id" value equals the edition's id.
     */
    private void getUpdatedPrice_new_t(final MagazineDetailDto magazineObj, final TextView hlv_item_text_type, final TextView hlv_item_text_bg, final ImageView imageview_bg, final LinearLayout ll_download_or_not, final int id, final int imgid) {
        @SuppressLint("HandlerLeak") Handler price_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                MagazineDetailDto download_object = (MagazineDetailDto) bundle.get("download_object");
                int idd = bundle.getInt("id", -1);
                int imgidd = bundle.getInt("imgid", -1);

                if (magazineObj.id == idd) {
                    magazineObj.newPrice = download_object.newPrice;
                }
                setValidText_new(download_object, true, hlv_item_text_type, hlv_item_text_bg, imageview_bg, ll_download_or_not, idd, imgidd);
            }
        };

        Intent intent = new Intent(context, GetPriceService.class);
        Messenger messenger = new Messenger(price_handler);
        intent.putExtra("messenger", messenger);
        int temp = -1;

        intent.putExtra("magazine_position", temp);
        intent.putExtra("download_object", magazineObj);
        Log.e("id", "id: " + id);
        intent.putExtra("id", id);
        intent.putExtra("imgid", imgid);

        context.startService(intent);
    }

    /**
     * Threaded price lookup for a strip cell; the result is posted to the main looper before any
     * label changes, and the price is written onto both the cell's edition and magazineDetailObj.
     */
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

    /**
     * Decides a strip cell's label. An edition counts as downloaded only when index.xml and
     * <id>.pdf exist in its folder and its id is in the downloaded list, which is reloaded first
     * when both files exist. Otherwise the price picks a login, buy-with-price or download label,
     * optionally replaced by title words; a downloaded edition gets read or update from
     * version.txt. The label is copied into the status area's content description, which onClick
     * reads.
     */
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
                        // The fetched newPrice is used only when isNewPrice is set and
                        // validateAPIPrices is on; every other case uses the list price.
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

                            // The label is looked up by its assigned id under view1 first, falling
                            // back to the passed view when view1 is gone or holds no such id.
                            TextView hlv_item_text_total = null;
                            if (view1 != null)
                                hlv_item_text_total = (TextView) view1.findViewById(id);

                            if (hlv_item_text_total != null) {
                                hlv_item_text_total.setText(getString(R.string.download_login));

                                // showTitleDetailMag shows the title's last word instead; for
                                // example the title "Weekly News Special" shows "Special".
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

                            // OverridePaidMagzines together with CoverMagazineName replaces the
                            // buy label with title words chosen by setMagazineTitle from
                            // MagazineTitleWords; an empty title keeps the buy label.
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

                        // version.txt holds the downloaded version as an integer; when it equals
                        // the edition's version the cell reads read with the download tint,
                        // otherwise update with the update tint. A missing or unreadable file
                        // leaves the label unchanged, and a non-numeric file ends in the catch.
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

                    // onClick compares this description with the read string to decide whether
                    // tapping the cell opens the edition.
                    ll_download_or_not.setContentDescription(hlv_item_text_type.getText().toString());
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("mytag", "setValidText_new: EXC: " + ex);
        }


    }


    /**
     * Chooses how the main button gets its label. An edition already in the download queue shows
     * downloading and becomes unclickable. Otherwise a newPrice that is non-null and not "-1"
     * labels it at once; with no such price a live price is fetched when online, and offline the
     * label stays as it was.
     */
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

    /**
     * Service-based variant for the main button: GetPriceService replies through the Messenger,
     * and the handler, on the calling thread's looper, copies the new price and relabels using the
     * id from the reply.
     */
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

    /**
     * Fetches the live price for the main button. The shared loading dialog is shown unless
     * already up; the answer is posted to the main looper with a 50 ms delay, then the dialog is
     * dismissed, the price stored on both the passed edition and magazineDetailObj, and the label
     * recomputed.
     */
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


    /**
     * Decides the main button's label with the same downloaded test as setValidText_new:
     * index.xml, <id>.pdf and membership in the downloaded list. Not downloaded: where
     * checkNegative holds, the login label when logged out or the no-subscription label when
     * logged in; a non-free price gives buy plus the formatted price; a free one gives download,
     * or read in EPUB mode when the EPUB child is already on disk. Downloaded: read or update from
     * version.txt. Only NumberFormatException is caught.
     */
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
                                            // EditionType 10 marks an EPUB child; the loop does
                                            // not stop at the first one, so when several exist the
                                            // last one's file decides the label.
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
                        // The local version is compared with the edition's version; equal means
                        // the local copy is current and reads read.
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

    /**
     * Same price rule as setValidText without any file checks. For a free edition it looks the
     * button up again by id under view1 and sets the download text twice, through runOnUiThread
     * and through post, so it is applied on the main thread whichever thread called.
     */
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


    /**
     * Reloads the downloaded list through the application context, so it also works from the
     * background thread in onCreateView; a null result becomes an empty list, keeping later size()
     * calls valid.
     */
    private void updatePreviouslyDownloadedMagazines(){
        previouslyDownloadedMagazines = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
        if (previouslyDownloadedMagazines == null)
            previouslyDownloadedMagazines = new ArrayList<>();
        Log.d("mytag", "updatePreviouslyDownloadedMagazines:: " + previouslyDownloadedMagazines.size());
    }

    /**
     * Dispatches on the clicked view. For btn_download only its current label matters, checked in
     * this order: the no-subscription and login labels lead to login and the purchase flow, buy
     * starts a purchase, download starts a PDF or EPUB download, read opens the edition, update
     * re-downloads it. Strip status areas carry a "position,index" tag and are handled after the
     * switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_download:
                // Reset for this click; the storage prompt and the free-edition login rule below
                // may clear it.
                okToContinue = true;
                Log.e("EELCODBG", "koop random " + btn_download.getText().toString());
                if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.download))) {
                    // Space is checked until it has once passed: internal storage first; if that
                    // is short but external storage has room, the user is asked to switch and the
                    // download waits for onStorageAlertClicked; with no room anywhere an alert
                    // shows the free external space, with -1 shown as 0, and the click ends.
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
                // contains is used because a label may carry more text, as the buy label does with
                // its price. A logged-out user is sent to login; the purchase itself only launches
                // on a later click, once loggedIn is true and the device is online.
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
                            // A buyButton event with the edition title is pushed to the tag
                            // manager before the flow starts.
                            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineDetailObj.title);
                            PRODUCT_ID = magazineDetailObj.storeKitIdentifier;
                            try {
                                // The edition is saved under "MAGAZINE_OBJ" before the flow starts
                                // because the billing callbacks may reach an instance without its
                                // list or activity and restore the edition from there.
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
                    // Login label: same handling as the no-subscription label, login first and the
                    // purchase flow on a later click.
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
                    // Buy label, the buy word followed by the formatted price. When paid editions
                    // need login and the user is logged out, login is requested and canPurchase
                    // blocks the flow. The button becomes unclickable either way;
                    // onPurchaseFinished and onPurchasesUpdated make it clickable again.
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
                    // A downloadButton event with the edition title is pushed to the tag manager.
                    TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "downloadButton", magazineDetailObj.title);
                    Log.e("MDFK", "Login Status: " + loggedIn);
                    // Free editions may also require login; a logged-out user is sent to login and
                    // okToContinue stops the download.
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
                        // PDF mode downloads the whole edition; EPUB mode downloads the first
                        // child with EditionType 10 by its URL and falls back to the whole edition
                        // when there is none.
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

                    // From search the edition opens at page 0 directly. In EPUB mode the first
                    // EPUB child opens in the reader when its file is already in the edition
                    // folder, or is downloaded first by downloadEpubFile; without an EPUB child
                    // the reading-mode path runs as for PDF.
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
                    // Update deletes the local copy and downloads the edition again.
                    startDownload(true,"");
                } else if (!btn_download.getText().toString().equalsIgnoreCase(getString(R.string.downloading))) {
                    if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.update))) {
                        startDownload(true,"");
                    } else if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.downloading))) {
                        startDownload(true,"");
                    }
                }
                break;

            // The preview button downloads and opens the preview PDF.
            case R.id.btn_look:
                Log.d("click", "inkijken is clicked..!!!!!!" + magazineDetailObj.id);
                startDownloadDemo();
                break;

            case R.id.btn_subscribe:
                // Either opens the subscribe web page, the edition's promoUrl or the default one
                // when that is empty, or adds the in-app subscribe dialog over the content
                // container; the subscribe flag lets the back key clear it.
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

        // Strip status areas are tagged "position,store index". When their content description
        // equals read, that edition opens at page 0 from the store list; otherwise it becomes the
        // shown edition. For example tag "2,0" with read opens the third edition of store 0.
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

    /**
     * Opens the edition at list position pos. Without a saved reading mode the PDF opens at page
     * 0, and the pdf mode does the same; the text mode opens the article view only when articles
     * are loaded and non-empty, shows a toast when the list is empty, and opens nothing while it
     * is still null.
     */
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

    /**
     * EPUB location for a child URL: FilenameUtils.getBaseName drops the path and extension, so a
     * URL ending in /issue.epub maps to <magazine folder><id>/issue.epub. The returned file may
     * not exist yet.
     */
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

    /**
     * The preview fetch runs off the main thread in ShowPreviewPDFTask.
     */
    private void startDownloadDemo() {
        new ShowPreviewPDFTask().execute("");
    }

    /**
     * Plain message dialog whose OK button only dismisses it.
     */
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

    /**
     * Queues a download for the shown edition. The date stamp and the auto-delete entry happen
     * before the connectivity check. Online, the edition is put into the fetched download map, the
     * label switches to downloading, its folder is deleted so no stale files remain, and the PDF
     * or, with a non-empty epubUrl, the EPUB download is queued. Overflow and already-queued
     * answers from the queue each show a toast.
     */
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

    /**
     * Download result from the core downloader. It is first forwarded to the editions and home
     * screens through their static instances, dropping any exception such as a missing instance.
     * This screen then reacts only when visible and showing the same edition, or no edition at
     * all.
     */
    @Override
    public void onMagazineContentDownloaded(boolean downloaded, MagazineDetailDto magazineDetailObj) {
        Log.d("mytag", "onMagazineContentDownloaded: downloaded: " + downloaded);
        try {
            Editiesfragment.editiesfragment.onMagazineContentDownloaded(downloaded, magazineDetailObj);
        } catch (Exception e) {
        }
        try {
            HomeFragment.homeFragment.onMagazineContentDownloaded(downloaded, magazineDetailObj);
        } catch (Exception e) {
        }
        if (!isVisible()) {
            return;
        }
        if (this.magazineDetailObj == null) {
            Log.d("downloading", "Null");
        } else if (this.magazineDetailObj.id != magazineDetailObj.id) {
            return;
        }
        if (downloaded) {
            Log.e("MDFK", "onMagazineContentDownloaded: Success");
            // When the button was unclickable, as checkDownloadingStatus leaves it for queued
            // editions, and openDownloadedMagazine is on, the click replayed below opens the fresh
            // download through the read label.
            boolean isDownloadBtnClicked = btn_download.isClickable();
            btn_download.setText(getString(R.string.read));
            btn_download.setClickable(true);
            // Re-renders so the label, index and children reflect the new files.
            if (isFromSearch) {
                set_detailFromSearch();
            } else {
                set_detail(index, pos, true);
            }
            if (!isDownloadBtnClicked && KIWIConstants.openDownloadedMagazine)
                btn_download.performClick();
            progressDialog.dismiss();
            Log.d("mytag", "onMagazineContentDownloaded: Downloaded...");

        } else {
            // Failure: the edition's key is removed from a freshly read download map and the
            // button offers download again.
            currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());

            if (currentDownloadList == null)
                currentDownloadList = new HashMap<>();

            Long id = this.magazineDetailObj.id;
            currentDownloadList.remove("magazine_" + this.magazineDetailObj.id);

            progressDialog.dismiss();
            btn_download.setText(getResources().getString(R.string.download));
            CommonUtility.showToast(context, getString(R.string.downloading_failed));
        }
    }

    /**
     * Progress from the downloader, handled on the main looper. After forwarding to the editions
     * and home screens, a visible screen shows one of four states for its edition: failed at 0%
     * when it is in the failed list, a hidden loader when it is not queued, the live percentage
     * when it is at the head of the queue (42 shows "42%"), or waiting at 0% when queued behind
     * another.
     */
    @Override
    public void onMagazineContentDownloadingProgress(int perctange) {
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            public void run() {
                try {
                    Editiesfragment.editiesfragment.onMagazineContentDownloadingProgress(perctange);
                } catch (Exception e) {
                }
                try {
                    HomeFragment.homeFragment.onMagazineContentDownloadingProgress(perctange);
                } catch (Exception e) {
                }
                if (!isVisible()) {
                    return;
                }
                try {
                    if (magazineDetailObj == null) {

                    } else if (QueueHandler.shared.checkIfFailedDoownloadListAlreadyContainsSystem(magazineDetailObj.id)) {
                        loader.setVisibility(View.VISIBLE);
                        textView15.setText("0%");
                        circleProgressBar.setProgress(0);
                        textView14.setVisibility(View.VISIBLE);
                        textView14.setText(getResources().getString(R.string.failed));
                    } else if (!QueueHandler.shared.checkIfMagazineIDFoundInQueue(magazineDetailObj.id)) {
                        Log.d("downloading", "invisble");
                        loader.setVisibility(View.GONE);
                    } else {
                        if (magazineDetailObj.id == QueueHandler.shared.getFromQueue().magazineDetailDto.id) {
                            loader.setVisibility(View.VISIBLE);
                            textView15.setText(perctange + "%");
                            circleProgressBar.setProgress(perctange);
                            textView14.setVisibility(View.GONE);
                        } else {
                            loader.setVisibility(View.VISIBLE);
                            textView15.setText("0%");
                            circleProgressBar.setProgress(0);
                            textView14.setVisibility(View.VISIBLE);
                            textView14.setText(getResources().getString(R.string.waiting));
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "run: EXC::: " + e);
                }
            }
        });
    }

    // Called from OnAlertClickListener when an alert button is clicked.

    @Override
    public void onAlertClicked(String alertTag, Object alertData, boolean buttonClick) {

        // Handles the OK of the purchase alert. The edition saved before the purchase is restored,
        // then its download URL with "&Purchased=1" is requested in the background; when that
        // completes the price is fetched again and the fragment refreshed, or reloaded from the
        // back stack when it is not added. Meanwhile the button is set to download and recomputed
        // from the edition right away.
        try {
            magazineDetailObj = (MagazineDetailDto) BaseFileUtility.readObject(context, "MAGAZINE_OBJ");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: " + e);
        }
        Log.d("billing", "onAlertClicked: MagazineDetailKIWI" + magazineDetailObj.storeKitIdentifier);
        try {
            if (context != null) {
                String url = CoreApiConstants.getMagazineDownloadUrl(context, magazineDetailObj.id) + "&Purchased=1";
                Log.e("billing", "downloadUrl : " + url);
                CommonAsyncTask commonAsyncTask = new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {
                    @Override
                    public void onTaskComplete(String result) {
                        Log.e("billing", "result : " + result);
                        getUpdatedPrice(magazineDetailObj);
                        if (isAdded()) {
                            refreashFragment();
                            if (!isAdded()) {
                                reloadFragment();
                            }
                        } else {
                            reloadFragment();
                        }
                    }
                });
                commonAsyncTask.execute();

                Log.d("billing", "onAlertClicked:btn_download Text Before:: " + btn_download.getText().toString());
                btn_download.setText(context.getResources().getString(R.string.download));
                btn_download.setClickable(true);
                setValidText(magazineDetailObj, true, btn_download.getId());
                Log.d("billing", "onAlertClicked:btn_download Text:: " + btn_download.getText().toString());
                Log.d("billing", "onAlertClicked:btn_download Text:: " + btn_download.getVisibility());
                Bundle args = new Bundle();
            } else {
                Log.d("billing", "onAlertClicked: getActivity Null ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "onAlertClicked: EXC: " + e);

        }
    }


    /**
     * Re-adds the fragment tagged "MDetail": the top back-stack entry is popped immediately, then
     * that fragment is added to the content container under a new "MDetail" entry. Runs only with
     * a non-empty back stack and a fragment found by that tag.
     */
    private void reloadFragment() {
        try {
            if (CoreKIWIActivity.fragmentManager.getBackStackEntryCount() > 0) {
                {
                    Log.e("billing", " Alert pos: " + pos + "index: " + index + "listing: " + listing + "lastAddedData: " + lastAddedData + " personel: " + personel + " type: " + type);
                    Log.d("billing", "reloadFragment: getBackStackEntryCount:" + CoreKIWIActivity.fragmentManager.getBackStackEntryCount());
                    Fragment frg = CoreKIWIActivity.fragmentManager.findFragmentByTag("MDetail");
                    if (null != frg) {
                        Log.d("billing", "reloadFragment: Fragment Not NUll ");
                        final FragmentTransaction ft = CoreKIWIActivity.fragmentManager.beginTransaction();
                        CoreKIWIActivity.fragmentManager.popBackStackImmediate();
                        Log.d("billing", "reloadFragment: Fragment Removed: " + isAdded());
                        ft.add(CoreKIWIActivity.getkiwicontent_layout(), frg);
                        FragmentTransaction FT2 = ft.addToBackStack("MDetail");

                        FT2.commit();
                        Log.d("billing", "reloadFragment: Fragment Added: " + isAdded());
                    } else {
                        Log.d("billing", "reloadFragment: Fragment NUll ");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "reloadFragment:EXC: " + e);
        }
    }

    /**
     * List callback for the store fetch; res is the index passed when the fetch started. A null
     * list is ignored, so the progress dialog stays up.
     */
    @Override
    public void Onmagazineloaded(List<MagazineDetailDto> mDetailObj, int res) {
        Log.e("index-finder", "" + res);
        if (mDetailObj != null) {
            Log.d("mytag", "Onmagazineloaded: " + mDetailObj.size());
            OnmagazineloadedLoop(mDetailObj, res);
        }
    }

    /**
     * Caches the list under that index, then replays the last set_detail with its saved arguments,
     * which now finds the list.
     */
    void OnmagazineloadedLoop(List<MagazineDetailDto> mDetailObj, int res) {
        Log.d("mytag", "OnmagazineloadedLoop: ");
        FileUtility.writemagazine((FragmentActivity) context, mDetailObj, res);
        progressDialog.dismiss();
        set_detail(tempIndex, tempPos, tempFirst);
    }

    /**
     * Article content callback for edition mrID. The list is kept, written to the cache for that
     * id, and only then is contentWritten signalled, because setContentData reads the cache rather
     * than this list.
     */
    @Override
    public void Onmagazinecontentloaded(List<MagazineDetailcontentDto> res, long mrID) {
        if (res != null) {

            if (articlesList == null)
                articlesList = new ArrayList<>();

            articlesList = res;
            Log.e("mytag", " ContentLoaded: " + articlesList.size());
            FileUtility.writemagazinecontent((FragmentActivity) context, res, mrID);
            contentWriteListener.contentWritten();
        }
    }

    /**
     * Rebuilds the index from the freshly written cache.
     */
    @Override
    public void contentWritten() {
        Log.e("contentWritten", "setting Content Data: ");
        setContentData();
    }


    /**
     * Replaces the held children and rebuilds their rows; the section shows only for a non-empty
     * list. A test already fetched gets its row now; otherwise tests are fetched with addData true
     * so the row follows. A null list changes nothing.
     */
    @Override
    public void onChildrenLoaded(List<EditionChildren> editionChildList) {
        if (editionChildList != null) {
            this.editionChildList = editionChildList;
            Log.d("mytag", "onChildrenLoaded:editionList:: " + editionChildList.size());

            this.ll_edition_child.removeAllViews();
            if (this.editionChildList.size() > 0) {
                ll_edition_child.setVisibility(View.VISIBLE);
                tv_podcast_title.setVisibility(View.VISIBLE);
                for (int i = 0; i < editionChildList.size(); i++) {
                    this.addEditionTypeData(editionChildList.get(i), i);
                }

            } else {
                ll_edition_child.setVisibility(View.GONE);
                tv_podcast_title.setVisibility(View.GONE);
            }
            if (testObjects != null) {
                if (testObjects.size() > 0) {
                    addTestData(testObjects.get(0));
                }
            } else {
                getQuestionsAnswers(true);
            }

        } else {
            Log.d("mytag", "onChildrenLoaded: editionList NULL ");
        }
    }

    /**
     * Builds one child row. Type 3 gets the video icon and type 8 the podcast icon, each with a
     * duration measured by calculateDuration; only these two types are added to the section, any
     * other type only hides the section title. A tap plays the child only for a logged-in user
     * whose button reads read; otherwise the subscription-required message appears.
     */
    public void addEditionTypeData(EditionChildren edition, int i) {
        Log.d("mytag", "addEditionTypeData: " + edition.Title);
        LayoutInflater lf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = lf.inflate(R.layout.podcast_edition_row_layout, ll_edition_child, false);
        ImageView img_podcast = (ImageView) view.findViewById(R.id.img_podcast);
        ImageView iv_child_type = (ImageView) view.findViewById(R.id.iv_child_type);
        TextView tv_pod_title = (TextView) view.findViewById(R.id.tv_pod_title);
        TextView tv_edition_subtype = (TextView) view.findViewById(R.id.tv_edition_subtype);
        TextView tv_edition_duration = (TextView) view.findViewById(R.id.tv_edition_duration);
        tv_pod_title.setText(edition.Title);
        tv_edition_subtype.setText(Edition.Type.getEditionSubType(edition.EditionType) + "   " + edition.PublishDate);
        // Picasso loads the thumbnail with the default placeholder; an empty thumbnail keeps the
        // layout's image.
        if (!edition.Thumbnail.isEmpty())
            Picasso.with(getActivity()).load(edition.Thumbnail).placeholder(com.example.nmreaderlib.R.drawable.no_image_default).into(img_podcast);
        if (edition.EditionType == 3) {
            iv_child_type.setImageResource(R.drawable.ic_video);
            String totalTime = calculateDuration(edition, tv_edition_duration, true, i);
            tv_edition_duration.setText(totalTime);
            Log.d("mytag", ": totalTime::" + totalTime);
        } else if (edition.EditionType == 8) {
            iv_child_type.setImageResource(R.drawable.podcast);
            String totalTime = calculateDuration(edition, tv_edition_duration, false, i);
            tv_edition_duration.setText(totalTime);
            Log.d("mytag", ": totalTime::" + totalTime);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                if (loggedIn) {
                    if (btn_download.getText().toString().equals(getResources().getString(R.string.read))) {
                        // Type 3 plays in the full-height sheet with a progressive source; types 8
                        // and 4 play in the bottom bar with an HLS source.
                        if (edition.EditionType == 3) {
                            showBottomPodcastPlayer(edition, false, tv_edition_duration);
                        } else if (edition.EditionType == 8 || edition.EditionType == 4) {
                            showBottomPodcastPlayer(edition, true, tv_edition_duration);
                        }
                    } else {
                        showLoginRequiredDialog(context.getString(R.string.str_podcast_subscription_required));
                    }

                } else {
                    showLoginRequiredDialog(context.getString(R.string.str_podcast_subscription_required));
                }
            }
        });
        if (edition.EditionType == 3 || edition.EditionType == 8) {
            tv_podcast_title.setVisibility(View.VISIBLE);
            this.ll_edition_child.addView(view);
        } else
            tv_podcast_title.setVisibility(View.GONE);

    }


    /**
     * Plays a child. The local view1 is the mini player bar, not the fragment root, and the bottom
     * sheet holds the full player. A shared player that is playing is stopped and released, an
     * idle one just dropped, and a new one is created, prepared and set to start at once. In
     * bottom mode the bar goes into the activity's podcast area and the sheet opens only when the
     * track name is tapped; otherwise the sheet opens directly with a taller player view.
     */
    private void showBottomPodcastPlayer(EditionChildren editionDto, boolean showInBottom, TextView tv_edition_duration) {

        try {


           View view1 = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.podcast_player_bottom, ll_edition_child, false);

            ImageView iv_play_pause = view1.findViewById(R.id.iv_play_pause);
            TextView tv_track_name = view1.findViewById(R.id.tv_track_name);
            ImageView iv_close_track = view1.findViewById(R.id.iv_close_track);

            BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
            dialog.setContentView(R.layout.play_media_exoplayer_popup_layout);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow();
            exoplayerView = dialog.findViewById(R.id.exoPlayerp);
            ImageView ll_close = dialog.findViewById(R.id.ib_back_podcast);
            ImageView iv_track_image = dialog.findViewById(R.id.iv_track_imagep);
            TextView tv_track_name_player = dialog.findViewById(R.id.tv_track_namep);
            TextView tv_edition_subtype = dialog.findViewById(R.id.tv_edition_subtypep);
            SeekBar sb_track = dialog.findViewById(R.id.sb_track);
            tv_play_time = dialog.findViewById(R.id.tv_play_time);
             tv_total_time = dialog.findViewById(R.id.tv_total_time1);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector();
            Uri sourceUri = Uri.parse(editionDto.TypeBasedContent);

            if (simpleExoplayer != null) {
                if (simpleExoplayer.isPlaying()) {
                    Log.d("mytag", "initializePlayer: Playing");
                    simpleExoplayer.stop();
                    simpleExoplayer.release();
                    simpleExoplayer = null;
                } else {
                    simpleExoplayer = null;
                }
            }
            if (simpleExoplayer == null) {
                Log.d("mytag", "initialized Player " + sourceUri);
                simpleExoplayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector);


            }
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, "agent");



            BaseMediaSource audioSource;
            Uri audioUri = Uri.parse(editionDto.TypeBasedContent);

            // Streams shown in the bottom player are HLS, others are progressive
            if (!showInBottom)
                audioSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(audioUri);
            else
                audioSource = new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(audioUri);


            exoplayerView.setPlayer(simpleExoplayer);


            simpleExoplayer.prepare(audioSource);
            simpleExoplayer.setPlayWhenReady(true);
            // Controls stay visible: no hiding on touch and a timeout of 0.
            exoplayerView.setControllerHideOnTouch(false);
            exoplayerView.setControllerShowTimeoutMs(0);

            tv_track_name.setText(editionDto.Title);

                // The bar starts with the pause icon because playback begins immediately.
                iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_pause);

            // Once shown, the sheet is stretched to the window height and expanded.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                    setupFullHeight(d);
                }
            });


            // Closing the bar hides the activity's player area and stops and releases the shared
            // player.
            iv_close_track.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CoreKIWIActivity.ll_podcast_player.setVisibility(View.GONE);

                    simpleExoplayer.stop();
                    simpleExoplayer.release();
                }
            });

            tv_track_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CoreKIWIActivity.ll_podcast_player.setVisibility(View.GONE);
                    dialog.show();
                }
            });

            iv_play_pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (simpleExoplayer.isPlaying()) {
                        simpleExoplayer.pause();
                        iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
                    } else {
                        simpleExoplayer.play();
                        iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_pause);
                    }
                }
            });

            if (!editionDto.Thumbnail.isEmpty()) {
                Picasso.with(getActivity()).load(editionDto.Thumbnail).placeholder(com.example.nmreaderlib.R.drawable.no_image_default).into(iv_track_image);
            }
            tv_track_name_player.setText(editionDto.Title);
            tv_edition_subtype.setText(Edition.Type.getEditionSubType(editionDto.EditionType) + " " + editionDto.PublicationDate);
            Log.d("mytag", "playerSetup:Duration: " + simpleExoplayer.getDuration());
            // Starts the polling loop that keeps the seek bar, elapsed time and total duration
            // current.
            seekbarchange(tv_edition_duration, sb_track);

            // In bottom mode closing the sheet brings the bar back, and the player is not stopped
            // here; otherwise it only dismisses.
            ll_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showInBottom) {
                        CoreKIWIActivity.ll_podcast_player.setVisibility(View.VISIBLE);
                        dialog.dismiss();

                    } else
                        dialog.dismiss();
                }
            });





            if (showInBottom) {
                CoreKIWIActivity.ll_podcast_player.setVisibility(View.VISIBLE);
                CoreKIWIActivity.ll_podcast_player.addView(view1);
                iv_track_image.setVisibility(View.VISIBLE);
                // Heights are fixed pixel values: 400 in bottom mode and 1000 in sheet mode.
                exoplayerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        400));

            } else {
                iv_track_image.setVisibility(View.GONE);
                dialog.show();
                exoplayerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        1000));

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "showBottomPodcastPlayer:EXC: "+e );
        }



    }
    /**
     * Expands the bottom sheet of the given dialog to the full window height.
     *
     * @param dialog
     */
    private void setupFullHeight(BottomSheetDialog dialog) {
        // design_bottom_sheet is the material library's container inside BottomSheetDialog; its
        // height is set to the window height and the sheet expanded so it opens fully rather than
        // half way.
        FrameLayout bottomSheet = (FrameLayout) dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        int windowHeight = getWindowHeight();
        if (layoutParams != null) {
            layoutParams.height = windowHeight;
        }
        bottomSheet.setLayoutParams(layoutParams);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
    /**
     * Uses the default display's metrics, so the fragment's context must be an Activity.
     */
    private int getWindowHeight() {
        // Calculate window height for fullscreen use
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }
    /**
     * Each resume cycles the fragment's view through refreashFragment, logs a screen view when
     * enableRecordScreen is on, and registers this fragment again as the core download listener,
     * as onCreateView does.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(getActivity()==null)
         { refreashFragment();
            Log.d("mytag", "onResume: getActivity:"+getActivity());
        }
        else
        {
            Log.d("mytag", "onResume: Context not null");
        }
        Log.d("billing", "onResume: MagazineDetailKIWI:"+getActivity());
        refreashFragment();

        if (KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics firebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Magazine Detail Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded");

        }
            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
    }


    /**
     * Requests ad positions for the main store with isMobile 1 on phones and 0 on tablets.
     * Retrofit delivers the reply on the main thread; the first ad whose ScreenINT is 9 and
     * Position is 0 is shown, and failures are only logged.
     */
    public void getNewAdPositions() {
        String storeMainKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
        int isMobile = !CommonUtility.isTablet(context) ? 1 : 0;
        Log.d("mytag", "getNewAdPositions: StoreKey" + storeMainKey);

        final APIService apiService = APIClient.getRetrofit().create(APIService.class);
        Call<List<AdDTO>> call = apiService.getNewAdsPositions("ads", storeMainKey, isMobile, 1, 1);
        call.enqueue(new Callback<List<AdDTO>>() {
            @Override
            public void onResponse(Call<List<AdDTO>> call, Response<List<AdDTO>> response) {
                if (response.isSuccessful()) {
                    List<AdDTO> ads = response.body();
                    Log.d("mytag", "NEW AD: " + (ads != null ? ads.size() : 0));
                    if (ads != null && ads.size() > 0) {
                        AdDTO adDTO = null;
                        for (int i = 0; i < ads.size(); i++) {
                            AdDTO tem = ads.get(i);
                            if (tem.ScreenINT == 9 && tem.Position == 0) {
                                adDTO = tem;
                                break;
                            }
                        }
                        if (adDTO != null)
                            displayAdDetails(adDTO);

                    }

                }
            }

            @Override
            public void onFailure(Call<List<AdDTO>> call, Throwable t) {
                Log.d("mytag", "NEW AD: onFailure " + t);
            }
        });


    }

    /**
     * Shows the container and appends the ad view built by AdManager; errors are logged and the
     * container stays visible.
     */
    private void displayAdDetails(AdDTO adDTO) {
        LinearLayout linearLayout = viewroot.findViewById(R.id.ads_container_details);
        try {


            linearLayout.setVisibility(View.VISIBLE);

            LayoutInflater inflater = LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext());
            View adView = AdManager.createNewView(inflater, linearLayout, adDTO, getActivity(), true, false);

            linearLayout.addView(adView);

            Log.d("mytag", "displayAdDetails::");
        }catch (Exception e){
            Log.d("mytag", "displayAdDetails: EXC:"+e);
        }
    }

    /**
     * Result from the purchase helper. 0 is handled as a completed purchase and 7 as already
     * owned: both show the download alert, whose OK reaches onAlertClicked, request the download
     * URL with "&Purchased=1", and set the button to download. 1 shows the try-again alert; any
     * other code only makes the button clickable again.
     */
    @Override
    public void onPurchaseFinished(Object object, SubscriptionDto subscriptionObject, int result, String resultMessage, String productId) {

        btn_download.setClickable(true);
        Log.e("MDFKIWI", "onPurchaseFinished: "+result );

        switch (result) {
            case 0:

                CommonUtility.showDownloadAlert(context, getString(R.string.purchase_success_title),
                        getString(R.string.purchase_success_message), object,MagazineDetailFragmentKIWI.this);
                final String downloadUrl1 =
                        CoreApiConstants.getMagazineDownloadUrl(context,
                                magazineDetailObj.id ) + "&Purchased=1";
                Log.e("Data", "downloadUrl : " + downloadUrl1);
                try {
                    CommonAsyncTask.OnAsyncTaskComplete onAsyncTaskComplete = new CommonAsyncTask.OnAsyncTaskComplete() {
                        @Override
                        public void onTaskComplete(String result) {
                            Log.e("Data", "result : " + result);
                        }
                    };
                    CommonAsyncTask commonAsyncTask = new CommonAsyncTask(downloadUrl1, onAsyncTaskComplete);
                    commonAsyncTask.execute();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                btn_download.setText(context.getResources().getString(R.string.download));

                break;
            case 7:
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title),
                        getString(R.string.already_owned), object,MagazineDetailFragmentKIWI.this);
                final String downloadUrl =
                        CoreApiConstants.getMagazineDownloadUrl(getActivity(),
                                magazineDetailObj.id ) + "&Purchased=1";
                Log.e("Data", "downloadUrl : " + downloadUrl);
                try {
                    CommonAsyncTask.OnAsyncTaskComplete onAsyncTaskComplete = new CommonAsyncTask.OnAsyncTaskComplete() {
                        @Override
                        public void onTaskComplete(String result) {
                            Log.e("Data", "result : " + result);
                        }
                    };
                    CommonAsyncTask commonAsyncTask = new CommonAsyncTask(downloadUrl, onAsyncTaskComplete);
                    commonAsyncTask.execute();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                btn_download.setText(getResources().getString(R.string.download));

                break;
            case 1:
                Log.e("MDFKIWI", "onPurchaseFinished: ERROR_CANCELLED"  );
                CommonUtility.showAlert(getActivity(), getString(R.string.purchase_error_title),
                        getString(R.string.try_again_message));
                break;
        }
    }

    /**
     * Google Play Billing callback. The edition saved before launchPurchaseFlow is restored
     * because this instance may have lost its list or view state. OK with purchases hands them to
     * handleSinglePurchasesMagazineDetail; ITEM_ALREADY_OWNED queries the in-app purchases and
     * handles those; USER_CANCELED shows a toast and alert while attached; anything else shows a
     * toast with the debug message.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        try {
            // context is refreshed from the activity when one is attached; otherwise the stored
            // one is kept for dialogs.
            if (getActivity() == null)
            {
             Log.d("billing", "onPurchasesUpdated: getActivity Null Before:"+context);
                Log.d("billing", "onPurchasesUpdated: getActivity Null:"+context);
            }else {
                context = getActivity();
                Log.d("billing", "onPurchasesUpdated: getActivity Not Null:" + getActivity());
            }

            try {
                magazineDetailDto1 = (MagazineDetailDto) BaseFileUtility.readObject(context, "MAGAZINE_OBJ");
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: "+ e);
            }

            if (magazineDetailDto1 != null) {
                PRODUCT_ID = magazineDetailDto1.storeKitIdentifier;
                magazineDetailObj = magazineDetailDto1;
            }


            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                btn_download.setClickable(true);
                Log.d("billing", "onPurchasesUpdated: MagazineDetailKIWI "+PRODUCT_ID);
                Log.d("billing", "onPurchasesUpdated: MagazineDetailKIWI OK::"+purchases);
                if (context != null)
                    handleSinglePurchasesMagazineDetail(context, purchases, CoreKIWIActivity.billingClient, PRODUCT_ID, MagazineDetailFragmentKIWI.this, magazineDetailObj);
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                Log.d("billing", "onPurchasesUpdated: Result ITEM_ALREADY_OWNED");

                // queryPurchases reads the in-app purchases the billing client already knows, so
                // an owned item goes through the same handling as a fresh one.
                Purchase.PurchasesResult purchasesResult = CoreKIWIActivity.billingClient.queryPurchases(BillingClient.SkuType.INAPP);

                List<Purchase> list = purchasesResult.getPurchasesList();
                Log.d("billing", "onPurchasesUpdated: MagazineDetailKIWI "+PRODUCT_ID);
                if (list != null && context != null)
                {
                    btn_download.setClickable(true);
                    handleSinglePurchasesMagazineDetail(context, list, CoreKIWIActivity.billingClient, PRODUCT_ID, MagazineDetailFragmentKIWI.this, magazineDetailObj);

                }

            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                Log.d("billing", "onPurchasesUpdated: Result USER Canceled");


                if (getActivity() != null) {
                    if (context != null) {
                        Toast.makeText(context, context.getResources().getString(R.string.failure_please_try_again), Toast.LENGTH_SHORT).show();
                        CommonUtility.showAlert(context,
                                context.getResources().getString(R.string.purchase_error_title), context.getString(R.string.try_again_message));
                    }
                }
                btn_download.setClickable(true);
            } else {

                if (getActivity() != null)
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.failure_please_try_again_later) + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();

                else {
                    Log.d("billing", "onPurchasesUpdated: Error. ");
                    if (context != null)
                        Toast.makeText(context, context.getResources().getString(R.string.failure_please_try_again_later) + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }catch (Exception e){
            e.printStackTrace();
            Log.d("billing", "onPurchasesUpdated: "+e);
        }

    }

    /**
     * Already-owned path for this fragment: shows the download alert when a context exists,
     * requests the download URL with "&Purchased=1" and sets the button to download.
     */
    private void showMagazineAlreadyOwnedAlert(Activity context) {


            if (context != null ) {

                try {
                    CommonUtility.showDownloadAlert(context, context.getString(R.string.purchase_success_title),
                            context.getString(R.string.already_owned), magazineDetailObj,MagazineDetailFragmentKIWI.this);
                }catch (Exception e){
                    e.printStackTrace();
                    Log.d("billing", "showMagazineAlreadyOwnedAlert: EXC1:: "+e);
                }
            }

            try {
                final String downloadUrl =
                        CoreApiConstants.getMagazineDownloadUrl(context,
                                magazineDetailObj.id) + "&Purchased=1";
                Log.e("Data", "downloadUrl : " + downloadUrl);

                CommonAsyncTask.OnAsyncTaskComplete onAsyncTaskComplete = new CommonAsyncTask.OnAsyncTaskComplete() {
                    @Override
                    public void onTaskComplete(String result) {
                        Log.e("Data", "result : " + result);
                    }
                };
                CommonAsyncTask commonAsyncTask = new CommonAsyncTask(downloadUrl, onAsyncTaskComplete);
                commonAsyncTask.execute();

                btn_download.setText(context.getResources().getString(R.string.download));
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("billing", "showMagazineAlreadyOwnedAlert: EXC2:: "+e);
            }

    }
    /**
     * Success path for this fragment, only while attached: alertFlag picks the purchase-success or
     * already-owned message, then the purchased download URL is requested and the button set to
     * download.
     */
    public void showMagazineDownloadAlert(Activity context, boolean alertFlag) {
        Log.d("billing", "onPurchasesUpdated: Result Ok");
        if (getActivity() != null) {
            if(alertFlag)
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.purchase_success_message), magazineDetailObj,MagazineDetailFragmentKIWI.this);
            else
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.already_owned), magazineDetailObj,MagazineDetailFragmentKIWI.this);

            final String downloadUrl =
                    CoreApiConstants.getMagazineDownloadUrl(context,
                            magazineDetailObj.id) + "&Purchased=1";
            Log.e("billing", "downloadUrl : " + downloadUrl);

            try {
                CommonAsyncTask.OnAsyncTaskComplete onAsyncTaskComplete = new CommonAsyncTask.OnAsyncTaskComplete() {
                    @Override
                    public void onTaskComplete(String result) {
                        Log.e("billing", "result : " + result);
                    }
                };
                CommonAsyncTask commonAsyncTask = new CommonAsyncTask(downloadUrl, onAsyncTaskComplete);
                commonAsyncTask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            btn_download.setText(getResources().getString(R.string.download));
        }


    }

    /**
     * Acknowledges and reports purchases of ProductID, compared with each purchase's first SKU. A
     * purchased, unacknowledged item is acknowledged and, on OK, the success alert runs on the UI
     * thread; an acknowledged one gets the already-owned alert; pending and unspecified states
     * show a toast. Purchases of other products are skipped.
     */
    void handleSinglePurchases(Activity context, List<Purchase> it, BillingClient mBillingClient, String ProductID) {
        Log.d("billing", "handleSinglePurchases: ");
        for (Purchase purchase : it) {
            if (ProductID.equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                Log.d("billing", "handleSinglePurchases: Item state Purchased.. ");
                if (!purchase.isAcknowledged()) {
                    Log.d("billing", "handleSinglePurchases: Item not Acknowledged.. ");
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            Log.d("billing", "handleSinglePurchases: Item Acknowledged OK.. ");
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMagazineDownloadAlert(context, true);
                                    }
                                });
                                Log.d("billing", "onAcknowledgePurchaseResponse: Item Purchased..");
                                Toast.makeText(context, context.getResources().getString(R.string.item_purchased), Toast.LENGTH_SHORT).show();

                            } else {
                                Log.d("billing", "handleSinglePurchases: Item Acknowledged NOT.. ");
                            }

                        }
                    });

                } else {
                    Log.d("billing", "handleSinglePurchases: Already Owned");
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMagazineAlreadyOwnedAlert(context);
                        }
                    });
                    Log.d("billing", "handleSinglePurchases: Item purchased..Already owned ");
                    Toast.makeText(context, context.getResources().getString(R.string.item_purchased), Toast.LENGTH_SHORT).show();
                }
            } else if (ProductID.equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                Log.d("billing", "handleSinglePurchases: PENDING ");
                Toast.makeText(context, context.getResources().getString(R.string.purchase_pending), Toast.LENGTH_SHORT).show();
            } else if (ProductID.equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                Log.d("billing", "handleSinglePurchases: UNSPECIFIED_STATE ");
                Toast.makeText(context, context.getResources().getString(R.string.purchase_status_unknown), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Tells the user the edition must be downloaded first; both the button and cancelling dismiss
     * it.
     */
    public void showNotDownloadedAlert() {
        final AlertDialog alert = new AlertDialog.Builder(context).create();
        alert.setTitle(com.example.nmreaderlib.R.string.cannot_open_document);
        alert.setMessage(getResources().getString(com.example.nmreaderlib.R.string.cannot_open_document_message));
        alert.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(com.example.nmreaderlib.R.string.dismiss), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alert.dismiss();
            }
        });
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                alert.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Reads the downloaded edition's local index through ParseEdition. When it reports children,
     * the children list is fetched from the server and arrives in onChildrenLoaded; no children, a
     * parse error or an exception hides the section.
     */
    public void getVideoAndPodcast() {
        Log.d("mytag", "getVideoAndPodcast: " + magazineDetailObj.id);
        try {

            String filepath = CoreConstant.getMagazineFolder() + magazineDetailObj.id + "/";
            Log.d("mytag", "getVideoAndPodcast: path::" + filepath);
            ParseEdition obj = new ParseEdition();
            obj.handleApiRequest(context, filepath, null, new OnEditionParsed() {
                @Override
                public void onSuccess(Edition edition) {
                    Log.d("mytag", "onSuccess: edition:" + edition.Title);
                    hasChildren = edition.isHasChildren();
                    Log.d("mytag", "onSuccess: hasChildren:: " + hasChildren);

                    Log.d("mytag", "onSuccess: getChildrenCollection:: " + edition.getChildrenCollection());

                    edition.getChildrenCollection();
                    try {
                        if (hasChildren) {
                            String url = CoreApiConstants.getMagazineChildUrl(magazineDetailObj.id);
                            Article.getEditionChildrenSON(url, MagazineDetailFragmentKIWI.this);
                        } else {
                            ll_edition_child.setVisibility(View.GONE);
                            tv_podcast_title.setVisibility(View.GONE);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "getEditionChildrenSON EXC::: " + e);
                        ll_edition_child.setVisibility(View.GONE);
                        tv_podcast_title.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(int errorcode) {
                    Log.d("mytag", "onError: " + errorcode);
                    ll_edition_child.setVisibility(View.GONE);
                    tv_podcast_title.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getVideoAndPodcast: EXC: " + e);
            ll_edition_child.setVisibility(View.GONE);
            tv_podcast_title.setVisibility(View.GONE);
        }

    }

    /**
     * Opens path plus filename and reads it into a JSONArray whose length is logged; nothing is
     * returned or stored.
     */
    public void getChildrenJSON(String path, String filename) {
        FileInputStream inputStream = null;
        InputSource inputSource = null;
        try {
            inputStream = new FileInputStream(path + filename);
            inputSource = new InputSource(inputStream);
        } catch (FileNotFoundException e) {

            e.printStackTrace();
            Log.d("mytag", "getChildrenJSON execute: EXC1: " + e);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getChildrenJSON execute: EXC: " + e);
        }

        if ((inputStream != null) && (inputSource != null)) {
            JSONArray jArry = null;
            try {
                jArry = new JSONArray(inputSource);
                Log.d("mytag", "getChildrenJSON: JSONArray " + jArry.length());
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("mytag", "getChildrenJSON: EXC::" + e);
            }
        }
    }

    /**
     * check if downloaded
     */
    public boolean isMagazineDownloaded(MagazineDetailDto magazineDetailObj1) {
        // Matches by id only; a null or empty downloaded list means not downloaded.
        if (previouslyDownloadedMagazines != null && previouslyDownloadedMagazines.size() > 0) {
            for (MagazineDetailDto magazineDto : previouslyDownloadedMagazines) {
                if (magazineDetailObj1.id == magazineDto.id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Results carrying data: a "PDFVIEW" action with RESULT_OK opens the edition at page 0 when
     * the button reads read and toasts otherwise; any other result with data replays the button
     * click so its current label's action runs. Results without data are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("mytag", "onActivityResult: MagazineDetailKIWI requestCode " + requestCode);
        if (data != null) {
            if ("PDFVIEW".equals(data.getAction()) && resultCode == Activity.RESULT_OK) {
                Log.d("mytag", "onActivityResult: Text: " + btn_download.getText().toString());
                if (btn_download.getText().toString().equals(getString(R.string.read))) {
                    String filePath = CoreConstant.getMagazineFolder();
                    CommonUtility.openMagazine(context, magazineDetailObj.id, filePath, "0");

                } else {
                    Log.d("mytag", "onActivityResult: Magazine not downloaded ");
                    Toast.makeText(context, "Magazine not Downloaded yet", Toast.LENGTH_SHORT).show();
                }
            } else {
                onClick(btn_download);
            }
        }


    }

    /**
     * The host is cast to Activity, so attaching to any other context type throws
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = (Activity) context;
        Log.d("billing", "onAttach: MagazineDetailKIWI:");
        Log.d("fragment", "onAttach: MagazineDetailKIWI:");

    }

    /**
     * With view1 cleared, the strip label code falls back to the views it was handed.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        Log.d("billing", "onDetach: ");
        view1 = null;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("billing", "onSaveInstanceState: MagazineDetail ");

    }


    /**
     * Starts a 50 ms polling loop for the playing item. The seek bar maximum is set in seconds
     * only if playback has already started, while progress is written as a percentage of the
     * duration and elapsed time as hh:mm:ss. The runnable reposts itself every time, playing or
     * not.
     */
    private void seekbarchange(TextView tv_pod_duration, SeekBar sb_emp_track) {
        if (simpleExoplayer.isPlaying()) {
            sb_emp_track.setMax((int) simpleExoplayer.getDuration() / 1000);
            Log.d("mytag", "Duration " + simpleExoplayer.getDuration());
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // updates the seek bar and elapsed time, then reschedules itself
                if (simpleExoplayer != null && simpleExoplayer.isPlaying()) {

                    calculateTotalTime(tv_pod_duration);

                    sec = simpleExoplayer.getCurrentPosition();
                    sb_emp_track.setProgress((int) (sec * 100 / (simpleExoplayer.getDuration())));
                    Log.d("mytag", "Run:" + sec + "::" + (sec * 100 / (simpleExoplayer.getDuration())));
                    // Example: a position of 90,500 ms gives 90 s, shown as 00:01:30; with a
                    // 181,000 ms duration the progress above is 50.
                    long realMilliSec = simpleExoplayer.getCurrentPosition() / 1000;
                    long hours = realMilliSec / (60 * 60);
                    long min = (realMilliSec % (60 * 60)) / 60;
                    long sec1 = realMilliSec % 60;
                    String timeElasped = String.format("%02d:%02d:%02d", hours, min, sec1);

                    tv_play_time.setText(timeElasped);
                }
                handler.postDelayed(this, 50);
            }
        }, 0);

    }


    /**
     * Formats the playing item's duration as hh:mm:ss into the sheet and the row; 3,725,000 ms
     * becomes 01:02:05. Does nothing unless the shared player is playing.
     */
    private void calculateTotalTime(TextView tv_pod_tt) {
        if (simpleExoplayer != null) {
            if (simpleExoplayer.isPlaying()) {
                Log.d("mytag", "calculateTotalTime: ");
                long realMilliSec = simpleExoplayer.getDuration() / 1000;
                long hours = realMilliSec / (60 * 60);
                long min = (realMilliSec % (60 * 60)) / 60;
                long sec = realMilliSec % 60;
                String totalMi = String.format("%02d:%02d:%02d", hours, min, sec);
                tv_total_time.setText(totalMi);
                tv_pod_tt.setText("Duration: " + totalMi);
                Log.d("mytag", "calculateTotalTime: Duration:" + totalMi);

            }
        }
    }

    /**
     * Measures a child's duration by preparing it in a fresh shared player, progressive when
     * trackFound is true and HLS otherwise. The listener writes "Duration: hh:mm:ss" into the row
     * once the player is ready and releases it when playback ends. The returned string is whatever
     * the holder contains at return time, and the listener later overwrites the same text view.
     */
    private String calculateDuration(EditionChildren childrenObj, TextView tv_pod_tt, boolean trackFound, int pos) {
        Log.d("mytag", "calculateDuration: Position:" + pos);
        String[] uriOfContentUrl = {""};

        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        simpleExoplayer = null;
        if (simpleExoplayer == null) {
            Log.d("mytag", "initialized Player ");
            simpleExoplayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
        }

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, "agent");
        Uri uri = Uri.parse(childrenObj.TypeBasedContent);
        Log.d("mytag", "calculateDuration: uriOfContentUrl:" + uri);
        BaseMediaSource mediaSource;
        if (trackFound) {
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        } else {
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        }

        simpleExoplayer.prepare(mediaSource);
        Player.EventListener eventListener = new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playbackState == Player.STATE_READY) {

                    long realMilliSec = simpleExoplayer.getDuration() / 1000;
                    Log.d("mytag", "onPlayerStateChanged: realMilliSec:" + realMilliSec);

                    long hours = realMilliSec / (60 * 60);
                    long min = (realMilliSec % (60 * 60)) / 60;
                    long sec = realMilliSec % 60;
                    Log.d("mytag", "onPlayerStateChanged: " + hours + "::" + min);
                    String totalMi = String.format("%02d:%02d:%02d", hours, min, sec);
                    Log.d("mytag", "onPlayerStateChanged: totalMi: " + totalMi);
                    tv_pod_tt.setText("Duration: " + totalMi);
                    uriOfContentUrl[0] = totalMi;

                }

                if (playbackState == Player.STATE_ENDED) {
                    simpleExoplayer.release();
                }
            }
        };
        simpleExoplayer.addListener(eventListener);


        return uriOfContentUrl[0];
    }

    /**
     * Fetches practice tests for the shown edition and main store. The reply replaces testObjects;
     * with addData and at least one test, a row for the first test is added. Failures are only
     * logged.
     */
    private void getQuestionsAnswers(boolean addData) {
        try {
            String storeKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
            Log.d("mytag", "getQuetionsAnswers: StoreKey" + storeKey + "magazineDetailObj:ID:" + magazineDetailObj.id);
            APIService apiService = APIClient.getRetrofit().create(APIService.class);
            apiService.getQuestionaries(storeKey, magazineDetailObj.id).enqueue(new retrofit2.Callback<List<TestObject>>() {
                @Override
                public void onResponse(Call<List<TestObject>> call, Response<List<TestObject>> response) {
                    if (response.isSuccessful()) {
                        testObjects = response.body();
                        if (testObjects != null && testObjects.size() > 0) {
                            Log.d("mytag", "getQuetionsAnswers onResponse: testObjects: sections: " + testObjects.get(0).getSections().size());

                            if (addData) {
                                addTestData(testObjects.get(0));
                            }
                        }
                    } else {
                        Log.d("mytag", "getQuetionsAnswers Response not success:: ");
                    }
                }

                @Override
                public void onFailure(Call<List<TestObject>> call, Throwable t) {
                    Log.d("mytag", "getQuetionsAnswers: onFailure EXC: " + t);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getQuetionsAnswers: onFailure EXC: " + e);
        }
    }

    /**
     * Adds one practice-test row, tagged "Test", to the children section. A tap opens the question
     * screen for the shown edition when logged in, otherwise shows the subscription-required
     * message.
     */
    private void addTestData(TestObject testObject) {
        Log.d("mytag", "addTestData: " + testObject.getTitle());
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View childview = inflater.inflate(R.layout.podcast_edition_row_layout, ll_edition_child, false);

        ImageView img_podcast = childview.findViewById(R.id.img_podcast);
        ImageView iv_child_type = childview.findViewById(R.id.iv_child_type);
        TextView tv_pod_title = childview.findViewById(R.id.tv_pod_title);
        TextView tv_edition_subtype = childview.findViewById(R.id.tv_edition_subtype);
        TextView tv_edition_duration = childview.findViewById(R.id.tv_edition_duration);

        tv_pod_title.setText(testObject.getTitle());
        tv_edition_subtype.setText(context.getResources().getString(R.string.practice_exam));
        tv_edition_duration.setVisibility(View.GONE);
        iv_child_type.setImageResource(R.drawable.ic_test_icon);
        if (!testObject.getThumb().isEmpty()) {

            Picasso.with(getActivity())
                    .load(testObject.getThumb())
                    .placeholder(com.example.nmreaderlib.R.drawable.no_image_default)
                    .into(img_podcast);
        }

        childview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                if (loggedIn) {
                    try {
                        Intent intent = new Intent(getActivity(), QuestionAnswerActivity.class);
                        intent.putExtra("editionID", magazineDetailObj.id);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "onClick: Intent QuestionAnswerActivity EXC:" + e);
                    }
                } else {

                    showLoginRequiredDialog(context.getString(R.string.str_podcast_subscription_required));
                }

            }
        });
        childview.setTag("Test");
        boolean isAdded = false;
        int childCount = ll_edition_child.getChildCount();
        Log.d("mytag", "addTestData:childCount: " + childCount);
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                // the test row is added only once
                View child = ll_edition_child.getChildAt(i);
                Log.d("mytag", "addTestData: childTag:" + child.getTag());
                if (child.getTag() != null && child.getTag().equals("Test")) {
                    isAdded = true;
                }
            }
        }
        Log.d("mytag", "addTestData: isAdded:" + isAdded);
        if (!isAdded) {
            ll_edition_child.addView(childview);
        } else {
            Log.d("mytag", "addTestData: View already Added..!:");
        }

    }


    /**
     * Second initUI pass, now with isAdded true, which performs the first render of the edition.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("billing", "onActivityCreated: " + savedInstanceState);
        initUI(true);
    }


    @Override
    public void onStop() {
        super.onStop();
        Log.d("billing", "onStop: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("billing", "onDestroy: ");
        view1 = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("billing", "onDestroyView: ");
    }




    /**
     * Purchase handling used by onPurchasesUpdated. Null purchases end it. Each purchase whose
     * first SKU equals skuId is handled inside its own try, so an error on one does not stop the
     * rest: purchased and unacknowledged is acknowledged and, on OK, the success alert shows on
     * the UI thread; purchased and acknowledged shows the already-owned alert; pending and
     * unspecified states only toast.
     */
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


    /**
     * success picks between the purchase-success and already-owned messages; the alert's OK calls
     * listener.onAlertClicked with the edition.
     */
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

    /**
     * Already-owned alert for the given edition; its OK reaches the listener just as in
     * showMagazineDownloadAlert.
     */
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

    /**
     * Non-cancelable alert whose only button reports "start_download" with the edition to the
     * listener and then closes; on API 21 and later it uses the light device-default dialog theme.
     */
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



    /**
     * Answer to the storage-switch prompt. Accepting switches downloads to the SD card, marks
     * space as available and replays the button click, which then skips the space check. Declining
     * clears okToContinue.
     */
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


    /**
     * Downloads the preview PDF for the shown edition into the magazine folder off the main
     * thread, with the progress dialog up meanwhile. A null file shows the not-available alert;
     * otherwise the demo viewer opens with the edition's id, title, thumbnail and the current
     * button label.
     */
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

    /**
     * Downloads one EPUB child into the edition's folder off the main thread. On success the
     * button becomes read and the EPUB reader starts with request code EPUB_REQ; a null file is
     * only logged.
     */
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
