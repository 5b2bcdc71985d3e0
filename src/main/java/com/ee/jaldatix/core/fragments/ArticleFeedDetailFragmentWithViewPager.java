/*
 * Shows one article, either as a full-screen dialog fragment or as a page inside a pager, by
 * rendering its typed content items into header views and two WebViews and then deciding whether
 * the body may be read. onCreateView inflates and wires the views, restores the saved text-size
 * level and renders once through setDetails. onResume then recreates text-to-speech and, unless
 * the article is a stored favourite, asks the remaining-time API for the reader's quota when
 * online. That callback stores the quota, re-renders and marks the article read on the server, and
 * the mark-read callback re-renders again and adds the article to local history. Because
 * setDetails is re-entered from each of these steps and from the seekbar, it rebuilds its HTML
 * from shared fields such as intro, description, is_free, is_read and remaining_article_count, and
 * it also starts the ad request and the related-articles request whose result fills the list under
 * the article.
 */
package com.ee.jaldatix.core.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.PreviewActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.adapters.RelatedArticleAdapter;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.ArticleReadDto;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.article.DynamicPageDto;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmcore.R;
import com.google.common.base.Splitter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.dto.ArticleRemainingTimeDto;
import nl.jaldatix.dto.ContentWithCaption;
import nl.jaldatix.tagmanager.TagManagerUtil;
import nl.jaldatix.utility.SeekbarIntervals;
import nl.jaldatix.utility.SharedPreferenceManagerReaderMod;

public class ArticleFeedDetailFragmentWithViewPager extends DialogFragment implements View.OnClickListener, Article.OnArticleRemainingTimeListener, Article.OnArticleReadListener, DynamicPage.OnFeedApiLoadListner {
    /**
     * Intent extra key under which the article's image URL list is handed to PreviewActivity when
     * the header image is tapped.
     */
    public static final String ARTICLE_IMAGE_URLS = "image_url_list";
    private Context context;
    /**
     * Incremented on every setDetails call and only logged, which makes it easy to see how many
     * times the page was re-rendered by the lifecycle and network callbacks.
     */
    private int tmpCount = 0;
    public ArticleFeedDetailFragmentOnlyViewPager articleFeedDetailFragmentOnlyViewPager;
    boolean articleDetailFontChange = CoreConstant.ArticleDetailFontChange;
    private String categoryTitle;
    /**
     * Cached seekbar found by getSeekbarWithIntervals; it stays null if the seekbar block in
     * onCreateView never ran, which is why the resize click handler wraps its use in a try block.
     */
    private SeekbarIntervals SeekbarWithIntervals = null;
    /**
     * CSS font-size values spliced into the intro and body HTML; setProg overwrites both from the
     * chosen seekbar level, so these initial strings only matter before setProg first runs.
     */
    private String IntroSize = "20";
    private String DescSize = "15";
    LinearLayout ll_related_article_title;

    private TextView tv_image_caption;
    private boolean fontChangeCore = CoreConstant.FontChangeCore;
    private String[] fontsListCore = CoreConstant.FontsListCore;
    private RelatedArticleAdapter adapter;
    private LayoutInflater layoutInflater;
    /**
     * Set once the top ad view has been added, so the repeated setDetails calls each issuing an ad
     * request do not rebuild the top banner; the bottom banner has no such guard.
     */
    private boolean isTopAdLoaded = false;
    private View view;
    protected ArticleDTO articleObj;
    protected boolean isfromactivity;
    protected String subTitle = "";
    protected String description = "";
    protected String title = "";
    protected ProgressDialog progressDialog;
    protected String intro = "";
    protected String copyright = "";
    protected TextView titleTv, subTitleTv, dateTv, categoryTv, authorTv, titleticker_tv, author_tv, picCount;
    private ImageView article_image;
    public RelativeLayout article_image_container;
    protected WebView detailWv;
    protected boolean isSizeChanged = false;
    protected ImageView camView, shareBtn, resizeBtn, favoriteBtn;
    protected ImageView soundBtn;
    protected boolean isFavorite;
    protected ArrayList<String> imgUrlList = new ArrayList<>();
    protected View remainingLL;
    private CustomFontTextView mainTitle, noData;
    protected View detailLayout;
    protected WebView detailWvSubTilte;
    protected Button closeIv;
    protected NestedScrollView theScrollView;
    MenuItem shareItem;
    Menu menu;
    protected TextToSpeech textToSpeech;
    protected View contentLayout, purchaseLayout, articleDetailLl;
    protected TextView remainingTimeValuesTv;
    protected TextView buyBtn;
    protected TextView subscribeBtn, specialMagTv, latestMagTv;
    protected String ttsContent;
    protected List<String> ttsList = new ArrayList<>();
    private boolean ttsWorks = false;
    public int fragmentId;
    private RelativeLayout complxCam;
    private CustomFontTextView extraTT;

    /**
     * Ads checked for a bottom slot (position -1) while the view is created; the list starts empty
     * and nothing shown here fills it.
     */
    private List<AdDTO> _ads = new ArrayList<>();
    /**
     * Related-content id taken from a type-44 content item; when non-empty, getRelatedArticle asks
     * for that configured feed instead of the category feed, and onFeedApiLoaded keeps the list
     * whole and titles it with contentName.
     */
    private String ContentRelatedID = "";
    private String contentName = "";

    private String shareURL = "";

    protected LinearLayout magazineContentLl;
    private ArticleRemainingTimeDto articleRemainingTimeDto = null;
    private RelativeLayout adContainertop, adContainerbot;
    private CustomFontTextView feedMore;
    private ProgressBar progressBar;
    private RecyclerView relatedArticle;
    /**
     * When true, this fragment was added into a container by a transaction rather than shown as a
     * dialog, so the close button removes it with a fragment transaction.
     */
    private boolean isKiwi = false;
    /**
     * Access flags filled from content items while setDetails walks the article: is_premium from
     * type 33, is_free from type 23 (default true, so an article without that item is readable),
     * and is_read from local history in the remaining-time callback.
     */
    private boolean is_premium = false;
    private boolean is_read = false;
    private boolean is_free = true;
    /**
     * Result of the quota rule evaluated in both setDetails and onArticleRemainingTimeListener:
     * false only when no articles remain, the article is not free and it was not read before.
     */
    private boolean accessAllowed;
    private String videoUrl = "";
    private boolean isVideo = false;
    /**
     * Sum of the monthly and permanent allowances from the last remaining-time response; it stays
     * 0 until that response arrives, so an offline, non-free, unread article renders as blocked.
     */
    private int remaining_article_count;
    /**
     * Trimmed value of the type-43 content item; "1" hides the image block while the items are
     * read, and "2" hides it after the loop when no image URLs were gathered.
     */
    protected String layoutModifier = "";
    private View divider;
    private FirebaseAnalytics mFirebaseAnalyics;
    String caption = "";
    String introStyle = "";
    private String date;

    /**
     * Plain constructor for use without a pager; the article, the dialog-or-activity flag and the
     * date string shown for a type-4 item are all the state it needs before onCreateView.
     */
    public ArticleFeedDetailFragmentWithViewPager(ArticleDTO articleObj, boolean isfromactivity, String date) {
        this.articleObj = articleObj;
        this.isfromactivity = isfromactivity;
        this.date = date;
    }

    private ViewPager pager;
    onPageChangedListner pagerListner;

    /**
     * Pager-aware constructor: every instance built this way adds its own listener to the shared
     * pager, and the listener reports only while this fragment is visible, so the host learns
     * which page is on screen after each scroll-state change.
     */
    public ArticleFeedDetailFragmentWithViewPager(ArticleDTO articleObj, boolean isfromactivity, String date,
                                                  ViewPager pager, onPageChangedListner pagerListner) {
        this.articleObj = articleObj;
        this.isfromactivity = isfromactivity;
        this.date = date;
        this.pager = pager;
        this.pagerListner = pagerListner;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // isVisible is false for pages that are attached but not shown, which keeps every
                // other page's listener from reporting itself as the current page.
                if (isVisible())
                    pagerListner.onPageChanged(ArticleFeedDetailFragmentWithViewPager.this);
            }
        });

    }

    private String countPosition;

    /**
     * Variant that also carries the list position string and the id of the container where
     * follow-up fragments such as the Kiwi category view are added.
     */
    public ArticleFeedDetailFragmentWithViewPager(ArticleDTO articleObj, boolean isfromactivity, String date
            , String countPosition, int fragmentId) {
        this.articleObj = articleObj;
        this.isfromactivity = isfromactivity;
        this.countPosition = countPosition;
        this.date = date;
        this.fragmentId = fragmentId;
    }

    /**
     * Holds the dialog only when onCreateDialog ran, meaning the fragment is shown as a dialog;
     * the close handler falls back to the hosting pager's close button when this is null.
     */
    Dialog dialog;

    /**
     * Variant for the Kiwi storyboard: isKiwi makes the close button remove this fragment by
     * transaction instead of dismissing a dialog.
     */
    public ArticleFeedDetailFragmentWithViewPager(ArticleDTO articleObj, boolean isfromactivity, String date
            , String countPosition, boolean isKiwi) {
        this.articleObj = articleObj;
        this.isfromactivity = isfromactivity;
        this.countPosition = countPosition;
        this.date = date;
        this.isKiwi = isKiwi;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the full-screen dialog theme before the dialog is created, so the article fills
        // the window when shown as a dialog.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Keeps a reference to the created dialog so the close handler can dismiss it directly.
        dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflaterme, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is also stored in the view field so the key listener below can be
        // attached after the first try block, even when that block fails part-way.
        View rootView = inflaterme.inflate(R.layout.activity_article_feed_detail_with_pager, container, false);
        view = rootView;
        // context is set here from the activity and used throughout; every later call that needs
        // it, such as TTS creation in onResume, depends on onCreateView having run first.
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = getActivity();
        Log.d("mytag", "onCrffeateView: WithVP");

        // Any exception in this block is swallowed, so a failure in initView leaves later fields
        // null and the steps after it, such as listeners and the title size, are skipped for this
        // view.
        try {
            mFirebaseAnalyics = FirebaseAnalytics.getInstance(getActivity());
            Log.e("ArticleDetail_ViewPager", "active");


            LinearLayout bottomAdContainer = rootView
                    .findViewById(R.id.articledetail_ad_bottom);

            // Looks for an ad placed at position -1 in _ads and, if found, inflates it into the
            // bottom container and makes the container visible.
            AdPosition bottomPosition = AdManager.isAdOnPosition(_ads, -1);
            if (bottomPosition.hasAd) {
                View adViewbot = AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), null, bottomPosition.ad, (Activity) context, true, true);
                bottomAdContainer.addView(adViewbot);
                bottomAdContainer.setVisibility(View.VISIBLE);
                Log.d("mytag", "onCreateView: Article Bottom Ad loaded..");
            }

            // initView must run before setListeners and before setDetails, since both dereference
            // the views it looks up.
            initView(rootView);
            Log.e("PurchaseLL", "showArticleContent: " + purchaseLayout.getVisibility());
            setListeners();
            // Reports the article detail screen with the article title to the tag manager each
            // time the view is created.
            TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "articleDetailScreen", articleObj.articleTitle);

            // The title size comes from separate tablet and phone constants rather than from the
            // text-size seekbar, so the seekbar does not change it.
            if (CommonUtility.isTablet(context)) {
                titleTv.setTextSize(ReaderConstants.ArticleDetailTitleTablet);
            } else {
                titleTv.setTextSize(ReaderConstants.ArticleDetailTitlePhone);
            }

            Log.d("mytag", "onCreateView: Webview Visibility" + detailWv.getVisibility());
        } catch (Exception e) {
        }

        // Consumes the back-key release when this root view receives it, so that release is not
        // passed on to other key handlers.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Log.d("mytag", "onKey: WithVP");
                    return true;
                }
                return false;
            }
        });

        // Seekbar setup is kept in its own try block so a missing seekbar does not stop the first
        // render through setDetails.
        try {
            List<String> intervals = getIntervals();
            // Four interval labels give the seekbar progress values 0 to 3, which setProg turns
            // into CSS sizes.
            getSeekbarWithIntervals(rootView).setIntervals(intervals);

            // Restores the text-size level saved by setProg on an earlier visit, so every article
            // opens at the reader's last chosen size.
            getSeekbarWithIntervals(rootView).setProgress(SharedPreferenceManagerReaderMod.getFontSize(getContext()));

            setListeners();
            int prog = getSeekbarWithIntervals(rootView).getProgress();

            // isrefresh is false so only IntroSize and DescSize are derived and the level is saved
            // again; the one render follows on the next step with those sizes in place.
            setProg(prog, false);
            setDetails(articleObj);

            Log.e("omega seek", "progress: " + prog);

            // The change listener is attached only after the saved progress has been restored, so
            // restoring it does not trigger an extra setDetails; each later move re-renders
            // through setProg with isrefresh true.
            getSeekbarWithIntervals(rootView).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    Log.e(" seek AFDOV", "progress: " + progress);
                    Log.e(" seek AFDOV", "fromUser: " + fromUser);

                    setProg(progress, true);

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onCreateView: Seekbar Exc:" + e);
        }

        return rootView;
    }

    /**
     * Labels for the text-size seekbar; the list order fixes the progress index, so "x1.5" is
     * level 1.
     */
    private List<String> getIntervals() {

        return new ArrayList<String>() {{
            add("x1.0");
            add("x1.5");
            add("x2.0");
            add("x2.5");
        }};
    }

    /**
     * Maps a seekbar level to the intro and body CSS sizes, saves the level for later articles and
     * optionally re-renders; for example level 2 gives IntroSize "22px" and DescSize "18px", and
     * level 4 gives "28px" and "24px".
     */
    private void setProg(int prog, boolean isrefresh) {

        try {
            // A level outside 0 to 4 leaves both sizes as they were but is still saved below.
            if (prog == 0) {
                IntroSize = "16px";
                // At level 0 a configured positive body size replaces the default, inserted as the
                // plain number returned by String.valueOf; otherwise the body uses "13px".
                if (ReaderConstants.ArticleDetailDescFontSize > 0) {
                    DescSize = String.valueOf(ReaderConstants.ArticleDetailDescFontSize);
                } else {
                    DescSize = "13px";
                }
            } else if (prog == 1) {
                IntroSize = "18px";
                DescSize = "16px";
            } else if (prog == 2) {
                IntroSize = "22px";
                DescSize = "18px";
            } else if (prog == 3) {
                IntroSize = "26px";
                DescSize = "21px";
            } else if (prog == 4) {
                IntroSize = "28px";
                DescSize = "24px";
            }


            // Saving here, including from the initial call in onCreateView, is what lets the next
            // article open at the same level.
            SharedPreferenceManagerReaderMod.setFontSize(getContext(), prog);

            if (isrefresh) {
                setDetails(articleObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setProg: Exc" + e);
        }
    }

    @Override
    public void onResume() {

        // A new engine is created on every resume because onPause shuts the previous one down;
        // ttsWorks becomes true only when the asynchronous init reports success, so speech
        // requests made before that show the not-available message.
        textToSpeech = new TextToSpeech(context,
                new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        // On success the configured locale is applied and rate and pitch are both
                        // lowered to 0.8 before speech is marked available.
                        if (status != TextToSpeech.ERROR) {
                            textToSpeech.setLanguage(new Locale(CoreConstant.ttlLocaleString));
                            textToSpeech.setSpeechRate(0.8f);
                            textToSpeech.setPitch(0.8f);
                            ttsWorks = true;
                        } else {
                            showNoTTS();
                        }
                    }
                }, "com.google.android.tts");
        // Hides content, body WebView and purchase block first, so nothing from a previous state
        // shows before functionality and setDetails decide what to reveal.
        hideAll();

        // Tells the pager host that this page is current when it resumes while visible, matching
        // what the scroll-state listener reports after a swipe.
        if (isVisible() && pagerListner != null)
            pagerListner.onPageChanged(this);
        // Favourite state is read from file storage each resume rather than kept in memory, so
        // toggling the favourite on another screen is picked up here.
        if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId) == null) {
            isFavorite = false;
        } else {
            isFavorite = true;
        }
        Log.d("mytag", "onResume: isFavorite:" + isFavorite);
        Log.d("mytag", "onResume: ArticleFeedDetailWithVP:");
        // Must run after isFavorite is set, since a favourite skips the quota request and is shown
        // directly.
        functionality();

        // Renders with whatever quota state is known now; the remaining-time callback renders
        // again once the server answers.
        setDetails(articleObj);

        recordScreenView();

        // The superclass call comes last, after all setup above has run.
        super.onResume();
    }

    /**
     * Logs a Firebase screen-view event with this class name and, when present, the article title,
     * only when screen recording is enabled.
     */
    private void recordScreenView() {
        if (ReaderConstants.enableRecordScreens) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Article Detail Screen");
            params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());

            if (articleObj != null)
                params.putString("Article_Read", articleObj.articleTitle);

            mFirebaseAnalyics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
            Log.d("mytag", "onResume: Screen Recorded ArticleDetailWithViewpager");
        }
    }

    /**
     * Looks the seekbar up once and caches it; later calls return the cached view and ignore the
     * argument.
     */
    private SeekbarIntervals getSeekbarWithIntervals(View inflate) {
        if (SeekbarWithIntervals == null) {
            SeekbarWithIntervals = inflate.findViewById(R.id.seekbarWithIntervalss);
        }
        return SeekbarWithIntervals;
    }

    /**
     * Chooses how access is settled: favourites are shown at once without asking the server, and
     * other articles ask the remaining-time API when online, whose answer arrives in
     * onArticleRemainingTimeListener; offline non-favourites get no request and keep the quota
     * state they already have.
     */
    private void functionality() {
        if (isFavorite == true) {
            showArticleContent();
        } else {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                String articleRemainingTimeURL = CoreApiConstants.getArticleRemainingTimeURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
                Log.d("mytag", "functionality: articleRemainingTimeURL: " + articleRemainingTimeURL);

                try {
                    // categoryTitle is set by setDetails from the first type-8 item; if it is
                    // still null, encoding throws and the catch hides the category label, and the
                    // request below is still sent.
                    categoryTitle = URLEncoder.encode(categoryTitle, "utf-8");
                } catch (Exception e) {
                    categoryTv.setVisibility(View.GONE);
                    e.printStackTrace();
                }
                try {
                    String deviceId = CoreApiConstants.getDeviceId(getActivity().getApplicationContext());

                    // The encoded category goes with the request and this fragment receives the
                    // result as the listener.
                    Article.getTimeRemainingAPIUsingRetrofit(articleRemainingTimeURL, CoreConstant.storeKey, "get", deviceId, categoryTitle, this);

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "functionality: getTimeRemainingAPIUsingRetrofit:" + e);
                }

            }
        }
    }

    /**
     * Null checks let this run from onResume even if initView failed and the views were never
     * found.
     */
    protected void hideAll() {
        Log.d("mytag", "hideAll: ");
        if (contentLayout != null)
            contentLayout.setVisibility(View.GONE);
        if (detailWv != null)
            detailWv.setVisibility(View.GONE);
        if (purchaseLayout != null)
            purchaseLayout.setVisibility(View.GONE);
    }

    /**
     * Resets the body WebView's layout params height to WRAP_CONTENT, reversing the 20-pixel
     * height that hideArticleContent applies, then shows the content, the body and the
     * remaining-count strip and hides the purchase block.
     */
    private void showArticleContent() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) detailWv.getLayoutParams();
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        contentLayout.setVisibility(View.VISIBLE);
        detailWv.setVisibility(View.VISIBLE);
        detailWv.setScrollContainer(true);
        purchaseLayout.setVisibility(View.GONE);
        remainingLL.setVisibility(View.VISIBLE);
    }

    /**
     * Switches to the purchase view: the remaining-count strip and magazine content are hidden and
     * the purchase block shown.
     */
    protected void hideContentForReader() {
        remainingLL.setVisibility(View.GONE);
        magazineContentLl.setVisibility(View.GONE);
        purchaseLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Bold text uses the second entry of the core fonts list and regular text the first, so
     * initView only calls textBold when the list has at least two entries.
     */
    private void textBold(TextView textView) {
        Typeface tvTypeBold = Typeface.createFromAsset(getContext().getAssets(), fontsListCore[1]);
        textView.setTypeface(tvTypeBold);
    }

    private void textRegular(TextView textView) {
        Typeface tvTypeface = Typeface.createFromAsset(getContext().getAssets(), fontsListCore[0]);
        textView.setTypeface(tvTypeface);
    }


    /**
     * Loads a typeface from the app assets by path; a failure, such as a missing asset, is logged
     * and the view keeps its current typeface.
     */
    private void setFont(TextView tv, String font) {
        try {
            Typeface tvTypeface = Typeface.createFromAsset(getContext().getAssets(), font);
            tv.setTypeface(tvTypeface);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setFont: EXC: ");
        }
    }

    /**
     * Renders the whole article from its content list: header views are filled by content type,
     * intro and body HTML are built into the two WebViews, and the quota rule decides between the
     * readable and the purchase layout. It is called from onCreateView, onResume, the seekbar, the
     * remaining-time callback and the mark-read callback, so every step rebuilds state such as
     * imgUrlList and categoryTitle from scratch.
     */
    private void setDetails(ArticleDTO articleObj) {
        tmpCount++;
        this.articleObj = articleObj;
        Gson gson = new Gson();
        Log.d("mytag", "setDetails: Article: Obj:" + gson.toJson(this.articleObj));
        Log.d("mytag", "setDetails: Favorite Visibility:" + favoriteBtn.getVisibility());

        try {
            titleticker_tv.setTextColor(getResources().getColor(R.color.artcle_title_new));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The favourite icon reflects isFavorite as last read in onResume; before the first resume
        // it shows the not-favourite icon.
        if (favoriteBtn != null) {
            try {
                if (!isFavorite) {
                    favoriteBtn.setImageResource(R.drawable.ic_fav_no);
                    Log.d("mytag", "setDetails:  favorite NO");
                } else {
                    favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
                    Log.d("mytag", "setDetails:  favorite Yes");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "setDetails: EXC: " + e);
            }

        }
        // The clients set here are replaced later in this method, so NewsWebViewClient is the
        // client in effect when the HTML is loaded.
        if (detailWv != null) {
            detailWv.invalidate();
            detailWv.setWebChromeClient(new WebChromeClient());
            detailWv.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    Log.d("mytag", "shouldOverrideUrlLoading: " + url);
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    Log.d("mytag", "onReceivedSslError: "+error);
                    super.onReceivedSslError(view, handler, error);
                }
            });

            detailWvSubTilte.invalidate();
            detailWvSubTilte.setWebChromeClient(new WebChromeClient());
            detailWvSubTilte.setWebViewClient(new WebViewClient());
        } else {
            Log.d("mytag", "setDetails: Webview NULL ");
        }

        // The image list is rebuilt on each call so repeated renders do not duplicate URLs; the
        // optional cover URL goes first, ahead of the type-3 images, and becomes the header image.
        imgUrlList.clear();
        if (CoreConstant.Article_ShowCover) {
            imgUrlList.add(CoreConstant.getArticleCoverUrl());
        }

        // Shows the content area before the items are read; the quota check further down may hide
        // it again.
        showArticleContent();

        List<ArticleContentDTO> contents = articleObj.contentList;
        Log.e("AFDWVP", "contentList: " + new Gson().toJson(contents));
        boolean setCoverOnly = true;
        // Each content item carries a numeric type in isType, and the switch assigns its text to
        // the matching view or field; types without a case are ignored, and a later item of a
        // repeated type overwrites an earlier one except for the category.
        for (int i = 0; i < contents.size(); i++) {
            long fieldId = contents.get(i).id;
            int field = contents.get(i).isType;
            String content = contents.get(i).content;

            Log.e("AFDWVP", "content: " + i + " " + content + "fieldId: " + field);

            // field is the content type id of this item
            switch (field) {
                // Type 1 is the title, kept in the title field for sharing, speech and tag events,
                // and shown when non-null.
                case 1:
                    title = content;
                    if (content != null)
                        titleTv.setText(content);
                    break;

                // The subtitle view is filled and shown only when the ArticleDetailHideSubtitle
                // flag is set and the content is non-empty; otherwise subTitle is left for type
                // 12.
                case 5:
                    if (CoreConstant.ArticleDetailHideSubtitle) {
                        if (!content.isEmpty()) {
                            subTitle = content;
                            subTitleTv.setText(content);
                            subTitleTv.setVisibility(View.VISIBLE);

                            Log.e("AFDWVP", "Subtitle: " + subTitle);
                        }
                    }
                    break;

                // Type 12 also supplies subTitle, which feeds the spoken text, but it is not shown
                // in any view.
                case 12:
                    if (!content.isEmpty()) {
                        subTitle = content;
                    }
                    break;

                case 2:
                    description = content;
                    break;

                case 6:
                    intro = content;
                    break;

                // The author text is parsed as HTML and shown only when non-empty and not hidden
                // by configuration; it is also copied to the second author view later when that
                // option is on.
                case 7:
                    if (content != null) {
                        if (authorTv != null) {
                            authorTv.setText(Html.fromHtml(content));
                            if (!content.isEmpty()) {
                                authorTv.setVisibility(View.VISIBLE);
                                if (CoreConstant.ArticleDetailHideAuthor) {
                                    authorTv.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    break;

                // Only the first type-8 item sets the category label and categoryTitle, because
                // setCoverOnly is reset to true at the start of every call and cleared here.
                case 8:

                    if (setCoverOnly) {
                        categoryTv.setText(content);
                        categoryTitle = content;
                        setCoverOnly = false;
                    }

                    break;
                // A type-49 item is parsed as JSON only when its text contains "caption"; the
                // caption is used when non-empty, otherwise the credit, and a parse failure leaves
                // caption at its earlier value.
                case 49: {
                    Log.d("mytag", "setDetails: Caption content:" + content);
                    try {
                        if (content.contains("caption")) {
                            ContentWithCaption contentWithCaption = gson.fromJson(content, ContentWithCaption.class);
                            caption = contentWithCaption.getCaption();
                            Log.d("setDetails", "setDetails: caption:" + caption);
                            if (caption == null || caption.equals("")) {
                                caption = contentWithCaption.getCredit();
                                Log.d("setDetails", "setDetails: caption: Credit:" + caption);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("setDetails", "setDetails: EXC:" + e);
                    }

                    Log.e("setDetails", "case 49 " + content);

                    break;
                }

                // Type-3 items are image URLs appended after any cover URL; empty strings are
                // skipped so they never count toward the picture total.
                case 3:
                    if (!content.equals(""))
                        imgUrlList.add(content);
                    break;

                // Premium and free flags are exact string comparisons with "1", so any other
                // value, such as "true", reads as false.
                case 33:
                    is_premium = content.equals("1");
                    break;

                // The shown date is the one passed to the constructor; the content of the type-4
                // item only decides whether it is shown.
                case 4:
                    if (!content.equals("")) {
                        dateTv.setText(date);
                    }

                    break;

                case 32:
                    titleticker_tv.setText(content);
                    titleticker_tv.setVisibility(View.VISIBLE);
                    break;

                case 31:
                    isVideo = content.equals("1");
                    break;

                case 29:
                    videoUrl = content;
                    break;
                // A layout modifier of "1" hides the image block here; "2" is handled after the
                // loop, once the image list is complete.
                case 43:
                    layoutModifier = content.trim();
                    if (content.trim().equals("1"))
                        article_image_container.setVisibility(View.GONE);
                    break;
                case 44: {
                    ContentRelatedID = content;
                    Log.e("AFDF", "isType: 44 : " + ContentRelatedID);
                    break;
                }
                case 45:
                    contentName = content;
                    break;

                case 47: {
                    shareURL = content;
                    Log.d("mytag", "setDetails:shareURL 47:" + shareURL);
                    break;
                }
                case 23: {
                    Log.e("setDetails", "case 23 Block content " + content + " for id " + fieldId);
                    is_free = content.equals("1");
                    break;
                }
                case 10: {
                    copyright = content;
                    Log.d("content", content);
                    break;
                }

            }
        }
        if (CoreConstant.defaultArticleImageHide) {
            article_image_container.setVisibility(View.GONE);
        }
        // Layout "2" hides the image block only when no image URL was gathered; the null check
        // cannot trigger for this field, which is always assigned.
        if (layoutModifier.trim().equals("2")) {
            if (imgUrlList == null)
                article_image_container.setVisibility(View.GONE);
            else if (imgUrlList.size() <= 0)
                article_image_container.setVisibility(View.GONE);
        }

        try {
            // Builds the "more about" link text as the resource prefix, then the category label,
            // then " >"; any failure leaves the previous text.
            feedMore.setText((getResources().getString(R.string.meer_over)).concat(categoryTv.getText().toString()).concat(" >"));
        } catch (Exception e) {

        }

        // Finds the category's index in the configured categories list for the non-Kiwi click
        // path; an unknown category keeps index 0.
        String categories[] = CoreConstant.categories;
        int categoryPos = 0;
        for (int k = 0; k < categories.length; k++) {
            if (categories[k].equals(categoryTv.getText().toString())) {
                categoryPos = k;
                break;
            }
        }
        feedMore.setTag(categoryPos);
        feedMore.setVisibility(View.VISIBLE);
        // The Kiwi storyboard adds the category view into the fragmentId container by name; other
        // storyboards show it as a dialog built from the stored index.
        feedMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new CoreSetup().getStotryboardType().equals("Kiwi")) {
                    Log.e("setup", "here== ");
                    Log.e("kiwi position", "here== " + v.getTag().toString());
                    try {
                        ArticleContainerDetailFragment detailActivity = new ArticleContainerDetailFragment(true, categoryTv.getText().toString());
                        detailActivity.isKiwi = true;
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        fragmentTransaction.add(fragmentId, detailActivity, "article_contaner_detail");
                        fragmentTransaction.commit();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else
                    try {
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        ArticleContainerDetailFragment detailActivity = new ArticleContainerDetailFragment(v.getTag().toString());
                        detailActivity.show(fm.beginTransaction(), "article_contaner_detail");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        });


        // Glide loads the first URL, which is the cover when the cover option is on, otherwise the
        // first type-3 image.
        if (imgUrlList.isEmpty() == false) {
            try {
                Glide.with(context)
                        .load(imgUrlList.get(0))
                        .placeholder(R.drawable.no_image_default)
                        .into(article_image);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "setDetails: Glide EXC:" + e);
            }
        }


        // Both WebViews start from the normal article dimension as their default font size, while
        // the CSS sizes inside the HTML set the actual text size.
        detailWv.getSettings().setDefaultFontSize((int) (Core.getInstance().getCoreSetup().getAppContext().getResources().getDimension(R.dimen.article_web_normal)));
        detailWvSubTilte.getSettings().setDefaultFontSize((int) (Core.getInstance().getCoreSetup().getAppContext().getResources().getDimension(R.dimen.article_web_normal)));
        Log.e("AFDWVP", "intro== " + intro);


        // A colour resource read as a string can carry an alpha byte, "#AARRGGBB", nine
        // characters; dropping the two alpha digits turns "#FF112233" into "#112233" so it can be
        // used in inline CSS.
        String colorString = Core.getInstance().getCoreSetup()
                .getAppContext().getResources().getString(R.color.magazine_title_text_new);
        if (colorString.length() == 9) {
            colorString = "#" + colorString.substring(3);
        }
        Log.e("AFDFWV", "IntroSize: " + IntroSize);

        // This local intro is the HTML-wrapped version; the field this.intro keeps the raw type-6
        // text, and an empty intro yields an empty string so the intro WebView shows only the
        // style head.
        String intro = "";
        if (this.intro != null && !this.intro.isEmpty()) {
            introStyle = "";
            // When detail fonts are enabled and an intro font is configured, an @font-face rule
            // naming MyFont is prepared; it is placed in the intro div and again in the shared
            // head below as mFont.
            if (articleDetailFontChange) {
                if (!ReaderConstants.ArticleDetailIntroFont.equals("")) {
                    introStyle = "@font-face {font-family: MyFont; src: url('file:///android_asset/" + ReaderConstants.ArticleDetailIntroFont + "');} body {font-family: MyFont;}";
                    Log.d("mytag", "setDetails: introStyle: " + introStyle);
                }
            }

            // Both branches build the same div, coloured, sized by IntroSize and weighted by the
            // default title weight, with the optional font rule placed before the intro text.
            if (CommonUtility.isTablet(context)) {
                intro = "<div style=\"color:" + colorString + ";" + "line-height: 1.4em;" + "font-size: " + IntroSize + ";" + "letter-spacing: 1px;" + "font-weight:" + CoreConstant.DefaultArticleTitleWeight + ";\">" + introStyle + this.intro + "</div>";
            } else {
                intro = "<div style=\"color:" + colorString + ";" + "line-height: 1.4em;" + "font-size:  " + IntroSize + ";" + "letter-spacing: 1px;" + "font-weight:" + CoreConstant.DefaultArticleTitleWeight + ";\">" + introStyle + this.intro + "</div>";
            }
        }

        // JavaScript and DOM storage are enabled so embedded content in the article HTML can run,
        // and the plain "Android" user agent is sent with its requests.
        detailWv.getSettings().setJavaScriptEnabled(true);
        detailWv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        detailWv.getSettings().setLoadWithOverviewMode(true);
        detailWv.getSettings().setUserAgentString("Android");
        detailWv.setWebChromeClient(new WebChromeClient());
        detailWv.setWebViewClient(new WebViewClient());
        // The last client set wins, so link taps inside the body open in WebActivity instead of
        // inside this view.
        detailWv.setWebViewClient(new NewsWebViewClient());
        detailWv.getSettings().setDomStorageEnabled(true);


        detailWvSubTilte.getSettings().setJavaScriptEnabled(true);
        detailWvSubTilte.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        detailWvSubTilte.getSettings().setLoadWithOverviewMode(true);
        detailWvSubTilte.getSettings().setUserAgentString("Android");
        detailWvSubTilte.setWebChromeClient(new WebChromeClient());
        detailWvSubTilte.setWebViewClient(new WebViewClient());
        detailWvSubTilte.setWebViewClient(new NewsWebViewClient());
        detailWvSubTilte.getSettings().setDomStorageEnabled(true);

        // Reusing the intro font rule in the head makes the MyFont family available to both the
        // intro and the body HTML.
        String mFont = introStyle;

        // Shared HTML head for both WebViews: the store's stylesheet fetched by main key, the
        // optional font rule, and rules that scale images and iframes to full width with automatic
        // height.
        String style = "<html><head> " +
                " <link rel=\"stylesheet\" type=\"text/css\" " + "href=\"https://cdn.example/AppAssets/" + Core.getInstance().getCoreSetup().getVariableStoreMainKey() + "/app/app.css\">" +
                "<style> " +
                mFont +
                " p,table{font-family:%@;}  table{font-size:0.8em;} img{width:100%" + " !important;height:auto !important; max-width: %ipx !important ;} iframe{width:100%" + " !important;height:auto !important; max-width: %ipx ;} html{}</style></head><body>";
        Log.d("mytag", "setDetails: Style:" + style);

        Log.e("ispremium", "== " + is_premium);
        Log.e("author", "== " + authorTv.getText());
        // Rewrites the body's width and height attributes and inline widths before it is wrapped,
        // so embedded media fits the narrow view.
        description = heightResizer(description);


        // A configured positive intro size is stored for later builds of the intro div; otherwise
        // the intro WebView's default font size is set to the normal dimension again.
        if (ReaderConstants.ArticleDetailIntroFontSize > 0) {
            IntroSize = String.valueOf(ReaderConstants.ArticleDetailIntroFontSize);
        } else {
            detailWvSubTilte.getSettings().setDefaultFontSize((int) (Core.getInstance().getCoreSetup().getAppContext().getResources().getDimension(R.dimen.article_web_normal)));
        }

        // When enabled, the author text from the header is copied into the second author view,
        // aligned by the configured gravity.
        if (CoreConstant.ArticleDetailShowAuthorWebView) {
            String author = authorTv.getText().toString();
            author_tv.setText(author);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp.gravity = CoreConstant.ArticleAuthorGravity;
            author_tv.setLayoutParams(llp);
            Log.e("setDetails", "authWV: " + author);
        }


        Log.d("mytag", "setDetails: isPremium:" + is_premium);
        Log.d("mytag", "setDetails: isFree:" + is_free);
        Log.d("mytag", "setDetails: remaining_article_count:" + remaining_article_count);
        Log.d("mytag", "setDetails: is_read:" + is_read);
        Log.d("mytag", "setDetails: tmpCount:" + tmpCount);
        // Same rule as in the remaining-time callback; for example a count of 0, a type-23 value
        // of "0" and no history entry blocks the body, while any one of a positive count, a free
        // flag or an earlier read allows it.
        if (remaining_article_count <= 0 && !is_free && !is_read) {
            accessAllowed = false;
        } else {
            accessAllowed = true;
        }

        Log.d("mytag", "setDetails: accessAllowed: " + accessAllowed);
        // The readable path hides the remaining-count text, loads intro and body, shows the
        // content and enables the speech button.
        if (accessAllowed) {
            remainingTimeValuesTv.setVisibility(View.GONE);
            description = description.replace("width=\"560\"", "100%");
            description = description.replace("height=\"315\"", "100%");
            String desc = style + "<div style='line-height: 1.7em" + "  ;" + "font-size: " + DescSize + "; font-family: MyFontSans;'>" + description.trim() + "</div>" + "<h6>" + copyright + "</h6>" +
                    "</body></html>";

            Log.e("ArticleViewPager", "Intro " + style + intro);
            Log.e("ArticleViewPager", "desc " + desc);

            Log.e("mytag", "Description " + description);
            try {
                Log.d("mytag", "setDetails: Desc:" + desc);
                detailWv.setVisibility(View.VISIBLE);
                // No base URL is given, so the HTML loads from data and only absolute links, such
                // as the stylesheet, are fetched.
                detailWvSubTilte.loadDataWithBaseURL(null, style + intro, "text/html", "UTF-8", null);
                detailWv.loadDataWithBaseURL(null, desc, "text/html", "UTF-8", null);
                showArticleContent();
                soundBtn.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "setDetails: Webview EXC: " + e);
            }

        } else {

            // The blocked path still loads the body into the WebView, then hideArticleContent
            // shrinks it to a 20-pixel strip and shows the purchase options; the speech button is
            // hidden so the hidden text is not read aloud.
            if (CoreConstant.hideUnlimited) {
                remainingTimeValuesTv.setVisibility(View.GONE);
            } else {
                remainingTimeValuesTv.setVisibility(View.VISIBLE);
            }

            description = description.replace("width=\"560\"", "100%");
            description = description.replace("height=\"315\"", "");
            String desc = style + "<div style='line-height: 1.7em" + "  ;" + "font-size: " + DescSize + "; font-family: MyFontSans;'>" + description.trim() + "</div>" + "<h6>" + copyright + "</h6>" +
                    "</body></html>";
            Log.d("mytag", "setDetails: desc_start: " + intro);
            // Unlike the readable path, the intro document here is closed with the body and html
            // end tags.
            detailWvSubTilte.loadDataWithBaseURL(null, style + intro + "</body></html>", "text/html", "UTF-8", null);
            detailWv.setVisibility(View.VISIBLE);
            detailWv.loadDataWithBaseURL(null, desc, "text/html", "UTF-8", null);

            Log.d("mytag", "hideArticleContent from setDetails: ");

            hideArticleContent();
            soundBtn.setVisibility(View.GONE);
        }
        // An ad request is issued on every render; the top banner is guarded by isTopAdLoaded,
        // while the bottom container is cleared and refilled each time an ad targets it.
        AdManager.loadAdsLateExtended("screen", "7", new AdManager.OnAdLoadedListener() {
            @Override
            public void onAdLoaded(List<AdDTO> ads) {
                if (ads != null) {
                    Log.d("mytag", "onAdLoaded: ADSIZE::" + ads.size());
                    if (ads.size() >= 1) {
                        // With exactly one ad, its position decides placement: position 0 fills
                        // the top, position 1 the bottom, and the same first ad is used in either
                        // container.
                        if (ads.size() == 1) {
                            Log.d("mytag", "onAdLoaded: " + ads.get(0).Content);
                            Log.d("mytag", "onAdLoaded: " + ads.get(0).AdSize);

                            AdPosition topPosition = AdManager.isAdOnPosition(ads, 0);
                            AdPosition bottomPosition = AdManager.isAdOnPosition(ads, 1);

                            if (topPosition.hasAd) {
                                if (!isTopAdLoaded) {
                                    adContainertop.removeAllViews();
                                    adContainertop.setVisibility(View.VISIBLE);
                                    View adView = AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), adContainertop, ads.get(0), getActivity(), true, false);
                                    adContainertop.addView(adView);
                                    isTopAdLoaded = true;
                                }
                                Log.d("mytag", "onAdLoaded: adContainertop getChildCount:" + adContainertop.getChildCount());
                            }

                            if (bottomPosition.hasAd) {
                                adContainerbot.removeAllViews();
                                adContainerbot.setVisibility(View.VISIBLE);

                                Log.d("mytag", "onAdLoaded: adContainerbot getChildCount:" + adContainerbot.getChildCount());
                                View adView = AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), adContainerbot, ads.get(0), getActivity(), true, false);
                                adContainerbot.addView(adView);
                            }
                        } else {

                            // With two or more ads, positions are not checked: the first goes to
                            // the top and the second to the bottom, and any further ads are
                            // ignored.
                            Log.d("mytag", "onAdLoaded: Else " + ads.get(0).Content);
                            Log.d("mytag", "onAdLoaded: Else " + ads.get(0).AdSize);

                            adContainertop.removeAllViews();
                            adContainertop.setVisibility(View.VISIBLE);
                            View adView = AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), adContainertop, ads.get(0), getActivity(), true, false);
                            adContainertop.addView(adView);

                            adContainerbot.removeAllViews();
                            adContainerbot.setVisibility(View.VISIBLE);
                            View adView1 = AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), adContainerbot, ads.get(1), getActivity(), true, false);
                            adContainerbot.addView(adView1);

                        }

                    }
                }
            }
        });

        // An empty list receives the "no_image" entry so imgUrlList.get(0) in the share handlers
        // has an element; the count shows 0 and the image block is hidden.
        if (imgUrlList.size() == 0) {
            imgUrlList.add("no_image");
            picCount.setText("0");
            article_image_container.setVisibility(View.GONE);
        } else {
            picCount.setText("" + imgUrlList.size());
            article_image_container.setVisibility(View.VISIBLE);
        }

        // The caption is shown when the caption option is on and a caption value exists; the
        // picture count and camera icon are hidden in every branch.
        if (ReaderConstants.showArticleDetailVPImageCaption) {
            if (caption != null) {
                tv_image_caption.setVisibility(View.VISIBLE);
                tv_image_caption.setText(caption);
                picCount.setVisibility(View.GONE);
                camView.setVisibility(View.GONE);
            } else {
                tv_image_caption.setVisibility(View.GONE);
                picCount.setVisibility(View.GONE);
                camView.setVisibility(View.GONE);
            }

        }else {
            tv_image_caption.setVisibility(View.GONE);
            picCount.setVisibility(View.GONE);
            camView.setVisibility(View.GONE);
        }

        // Related articles load only when enabled and online; offline, the spinner is hidden and
        // the section stays empty, and when disabled the whole section is hidden.
        if (CoreConstant.isShowRelatedArticle) {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                getRelatedArticle(categoryTv.getText().toString());
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }else {
            feedMore.setVisibility(View.GONE);
            mainTitle.setVisibility(View.GONE);
            mainTitle.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            relatedArticle.setVisibility(View.GONE);
        }

        // Dismissed at the end of each render; dismissing a dialog that is not showing has no
        // visible effect.
        progressDialog.dismiss();

    }

    // Sets width attributes to "90%", empties height attributes and sets inline css widths to 90%
    String heightResizer(String description) {

        // Splitting on "width=" puts each attribute value at the start of every piece after the
        // first; for example '<img width="560" height="315">' becomes '<img width="90%"
        // height="315">' here and '<img width="90%" height="">' after the height pass.
        String str[] = description.split("width=");
        description = "";

        for (int i = 0; i < str.length; i++) {

            // A single piece means the marker does not occur, and the text is copied unchanged.
            if (str.length == 1)
                description = description + (str[i]);
            else {
                if (i != 0) {

                    int j = 0;
                    // The scan starts at index 1 so the opening quote is skipped, and stops just
                    // past the closing quote; for '"560" height' it stops at index 5, keeping '
                    // height'. If no second quote is found, j reaches the end and the whole piece
                    // is dropped.
                    for (j = 0; j < str[i].toCharArray().length; j++) {
                        if (j != 0 && str[i].toCharArray()[j] == '"') {
                            j++;
                            break;
                        }
                    }
                    // The marker is appended after every piece except the last, which restores the
                    // text between the replaced values.
                    if (i == str.length - 1)
                        description = description + ("\"90%\"" + str[i].substring(j));
                    else
                        description = description + ("\"90%\"" + str[i].substring(j) + "width=");
                } else
                    description = description + (str[i] + "width=");
            }

        }

        // Same pass for height attributes, replacing each quoted value with an empty pair of
        // quotes.
        String str1[] = description.split("height=");
        description = "";

        for (int i = 0; i < str1.length; i++) {

            if (str1.length == 1)
                description = description + (str1[i]);
            else {
                if (i != 0) {

                    int j = 0;
                    for (j = 0; j < str1[i].toCharArray().length; j++) {
                        if (j != 0 && str1[i].toCharArray()[j] == '"') {
                            j++;
                            break;
                        }
                    }
                    if (i == str1.length - 1)
                        description = description + ("\"\"" + str1[i].substring(j));
                    else
                        description = description + ("\"\"" + str1[i].substring(j) + "height=");
                } else
                    description = description + (str1[i] + "height=");
            }
        }

        // Inline CSS widths end at the first 'x' or '%' after index 0, so "width: 560px;" becomes
        // "width:90%;" and "width:50%" becomes "width:90%".
        String str2[] = description.split("width:");
        description = "";

        for (int i = 0; i < str2.length; i++) {

            if (str2.length == 1)
                description = description + (str2[i]);
            else {
                if (i != 0) {

                    int j = 0;
                    for (j = 0; j < str2[i].toCharArray().length; j++) {
                        if (j != 0 && (str2[i].toCharArray()[j] == 'x' || str2[i].toCharArray()[j] == '%')) {
                            j++;
                            break;
                        }
                    }
                    int k = str2[i].toCharArray().length;
                    if (i == str2.length - 1)
                        description = description + ("90%" + str2[i].substring(j));
                    else
                        description = description + ("90%" + str2[i].substring(j) + "width:");
                } else
                    description = description + (str2[i] + "width:");
            }
        }
        return description;

    }

    /**
     * True only when the cached user details, keyed by the logged-in URL built from the store key
     * and device id, hold an entry with a non-null subscription; a missing map or missing entry
     * gives false.
     */
    private boolean hasSubscription() {
        String articleDetailsURL = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
        Log.e("hasSubs url", "hasSubscription: " + articleDetailsURL);
        HashMap<String, UserDetailDto> subscriberInfos = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if (subscriberInfos != null) {
            UserDetailDto userDetailDto = subscriberInfos.get(articleDetailsURL);
            if (userDetailDto == null)
                return false;
            return userDetailDto.subscription != null;
        } else {
            return false;
        }
    }

    /**
     * Shown when the engine failed to initialise or a speech request arrives before initialisation
     * succeeded.
     */
    private void showNoTTS() {
        CommonUtility.showToast(Core.getInstance().getCoreSetup().getAppContext(), getResources().getString(R.string.tts_not_available));
    }

    /**
     * Stops and releases the engine so speech ends when the page leaves the screen; onResume
     * creates a fresh one.
     */
    @Override
    public void onPause() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onPause();
    }

    /**
     * Finds every view used later, applies the configured fonts, and sets visibility from
     * configuration flags; it must run before setListeners and setDetails.
     */
    private void initView(View rootView) {
        Log.d("mytag", "initView: ");
        // The progress dialog is created here but only dismissed, at the end of each setDetails
        // call.
        progressDialog = CommonUtility.getProgressDialog(context, "", getString(R.string.loading), false);

        feedMore = rootView.findViewById(R.id.feed_more);
        divider = rootView.findViewById(R.id.divider_highlight);
        // Divider flags are applied once here; setDetails also hides the divider when related
        // articles are disabled.
        if (CoreConstant.RemoveDivider) {
            divider.setVisibility(View.GONE);
        }
        if (CoreConstant.DividerColorGerelated) {
            divider.setBackgroundColor(getResources().getColor(R.color.dividercolor_gerelated));
        }
        detailLayout = rootView.findViewById(R.id.detail_ll);

        articleDetailLl = rootView.findViewById(R.id.article_detail_ll);

        article_image = rootView.findViewById(R.id.article_image);

        article_image_container = rootView.findViewById(R.id.article_image_container);

        remainingLL = rootView.findViewById(R.id.remainingarticles_ll);
        theScrollView = rootView.findViewById(R.id.theScrollView);
        purchaseLayout = rootView.findViewById(R.id.article_detail_purchase_ll);
        contentLayout = rootView.findViewById(R.id.article_detail_content_ll);

        latestMagTv = rootView.findViewById(R.id.latest_tv);
        specialMagTv = rootView.findViewById(R.id.special_tv);

        // Magazine links are hidden when their store names are empty.
        if (CoreConstant.lastEditionStoreName.isEmpty()) {
            latestMagTv.setVisibility(View.GONE);
        }
        if (CoreConstant.lastEditionStoreName2.isEmpty()) {
            specialMagTv.setVisibility(View.GONE);
        }

        mainTitle = rootView.findViewById(R.id.main_title);
        ll_related_article_title = rootView.findViewById(R.id.ll_related_article_title);
        tv_image_caption = rootView.findViewById(R.id.tv_image_caption);
        noData = rootView.findViewById(R.id.no_data);
        mainTitle.setTextAppearance(getActivity(), R.style.articleItemHeaderTextStyle_feedapi);

        mainTitle.setText(getResources().getString(R.string.related));


        progressBar = rootView.findViewById(R.id.progressBar);
        relatedArticle = rootView.findViewById(R.id.related_article_rv);

        titleTv = rootView.findViewById(R.id.title_tv);
        subTitleTv = rootView.findViewById(R.id.subtitle_tv);
        dateTv = rootView.findViewById(R.id.date_tv);
        categoryTv = rootView.findViewById(R.id.category_tv);
        picCount = rootView.findViewById(R.id.pic_count);
        camView = rootView.findViewById(R.id.cam_view);
        author_tv = rootView.findViewById(R.id.author_tv);

        titleticker_tv = rootView.findViewById(R.id.titleticker_tv);
        authorTv = rootView.findViewById(R.id.person_tv);

        // With one font everything uses it; with two or more, the title and section title are bold
        // and the rest regular; an empty list changes nothing.
        if (fontChangeCore) {
            if (fontsListCore.length > 0) {
                if (fontsListCore.length == 1) {
                    textRegular(titleTv);
                    textRegular(subTitleTv);
                    textRegular(dateTv);
                    textRegular(categoryTv);
                    textRegular(picCount);
                    textRegular(titleticker_tv);
                    textRegular(authorTv);
                    textRegular(author_tv);
                    textRegular(mainTitle);
                    textRegular(feedMore);
                    textRegular(tv_image_caption);
                } else {
                    textBold(titleTv);
                    textBold(mainTitle);
                    textRegular(subTitleTv);
                    textRegular(dateTv);
                    textRegular(categoryTv);
                    textRegular(picCount);
                    textRegular(titleticker_tv);
                    textRegular(authorTv);
                    textRegular(author_tv);
                    textRegular(feedMore);
                }
            }

            // Per-field asset fonts then override the list fonts where a path is configured,
            // skipping empty entries.
            if (articleDetailFontChange) {

                try {
                    if (!ReaderConstants.ArticleDetailTitleFont.equals("")) {
                        setFont(titleTv, ReaderConstants.ArticleDetailTitleFont);
                    }
                    if (!ReaderConstants.ArticleDetailDateFont.equals("")) {
                        setFont(dateTv, ReaderConstants.ArticleDetailDateFont);
                    }
                    if (!ReaderConstants.ArticleDetailSubTitleFont.equals("")) {
                        setFont(subTitleTv, ReaderConstants.ArticleDetailSubTitleFont);
                    }
                    if (!ReaderConstants.ArticleDetailTitleKickerFont.equals("")) {
                        setFont(titleticker_tv, ReaderConstants.ArticleDetailTitleKickerFont);
                    }
                    if (!ReaderConstants.ArticleDetailImageCaptionFont.equals("")) {
                        setFont(tv_image_caption, ReaderConstants.ArticleDetailImageCaptionFont);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "initView:Font " + e);
                }

            }
        }

        extraTT = rootView.findViewById(R.id.extratt);
        shareBtn = rootView.findViewById(R.id.share_btn);
        resizeBtn = rootView.findViewById(R.id.resize_btn);
        favoriteBtn = rootView.findViewById(R.id.favourite_btn_pager);
        soundBtn = rootView.findViewById(R.id.sound_btn);
        soundBtn.setImageResource(R.drawable.ic_speak_off);
        adContainertop = rootView.findViewById(R.id.adMobView);
        adContainerbot = rootView.findViewById(R.id.adMobView2);
        buyBtn = rootView.findViewById(R.id.buy_btn);
        subscribeBtn = rootView.findViewById(R.id.subscribe_btn);
        // Both WebViews use UTF-8 and are not focusable.
        detailWv = (WebView) rootView.findViewById(R.id.detail_wv);
        detailWv.getSettings().setDefaultTextEncodingName("utf-8");
        detailWv.setFocusable(false);

        detailWvSubTilte = (WebView) rootView.findViewById(R.id.detail_wv2);
        detailWvSubTilte.getSettings().setDefaultTextEncodingName("utf-8");
        detailWvSubTilte.setFocusable(false);

        closeIv = rootView.findViewById(R.id.article_detail_close_iv);
        remainingTimeValuesTv = rootView.findViewById(R.id.remainingTimeValues_tv);

        magazineContentLl = rootView.findViewById(R.id.magazine_content_ll);

        if (CoreConstant.article_detail_hide_buy_button) {
            buyBtn.setVisibility(View.GONE);
        } else {
            buyBtn.setVisibility(View.VISIBLE);
        }

        // isFavorite is still false on first creation because onResume sets it later, so this only
        // hides the magazine block when the view is rebuilt after a resume.
        if (isFavorite == true) {
            magazineContentLl.setVisibility(View.GONE);
        }
        if (CoreConstant.HideFavouriteButton) {
            if (favoriteBtn != null)
                favoriteBtn.setVisibility(View.GONE);
        }

        // The speech button's visibility comes from configuration here; setDetails later shows or
        // hides it according to the access decision.
        if (!ReaderConstants.showTextToSpeechButtonArticles)
            soundBtn.setVisibility(View.GONE);
        else
            soundBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Requests six related items from the first page of the category feed, or from the
     * related-content feed when a type-44 id is known; the result returns in onFeedApiLoaded.
     */
    private void getRelatedArticle(String categoryName) {
        int articleType = CoreConstant.UseArticleType.getValue();
        CoreSetup coreSetup = Core.getInstance().getCoreSetup();
        String fetchUrlTemp = CoreApiConstants.feedApiCall(coreSetup.getVariableStoreMainKey(), 6, 0, articleType, categoryName, getActivity());
        String fetchUrl = fetchUrlTemp;
        if (!ContentRelatedID.isEmpty())
            fetchUrl = CoreApiConstants.feedApiItemWithPageConfigId(coreSetup.getVariableStoreMainKey(), 6, 0, articleType, ContentRelatedID, getActivity());

        Log.e("url", "getRelatedArticle== " + fetchUrl);
        DynamicPage.getfeedapidata(fetchUrl, categoryName, 0, false, 0, this);

    }

    /**
     * Every control listed here routes to the single-argument onClick; the category link in the
     * footer has its own listener set in setDetails.
     */
    private void setListeners() {
        article_image.setOnClickListener(this);
        buyBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        resizeBtn.setOnClickListener(this);
        latestMagTv.setOnClickListener(this);
        specialMagTv.setOnClickListener(this);
        soundBtn.setOnClickListener(this);
        favoriteBtn.setOnClickListener(this);
        subscribeBtn.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        categoryTv.setOnClickListener(this);
    }

    /**
     * Click handling for controls inside this fragment's own layout; the overload with a parent
     * fragment handles controls that the hosting pager draws.
     */
    @Override
    public void onClick(View view) {

        final int id = view.getId();

        // The preview receives the whole image list, including the "no_image" entry when no image
        // exists.
        if (id == R.id.article_image) {
            if (imgUrlList != null && imgUrlList.size() > 0) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleimageButton", title);
                startActivity(new Intent(context, PreviewActivity.class).putStringArrayListExtra(ARTICLE_IMAGE_URLS, imgUrlList));
            }
        } else if (id == R.id.category_tv) {

            // When opened from an activity the dialog is only closed; otherwise the category view
            // is opened as a new dialog after this dialog, if any, is dismissed.
            if (isfromactivity) {
                try {
                    getDialog().dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
                try {

                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    ArticleContainerDetailFragment detailActivity = new ArticleContainerDetailFragment(true, categoryTv.getText().toString());
                    detailActivity.show(fm.beginTransaction(), "article_contaner_detail");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (id == R.id.share_btn) {
            // Active speech is stopped before sharing and the icon reset; the share text is the
            // body converted from HTML to plain text, with the first image and the type-47 share
            // URL.
            Log.e("AFDFWV", "Sound ON pressed");

            if (ttsWorks && textToSpeech.isSpeaking()) {
                soundBtn.setImageResource(R.drawable.ic_speak_off);
                textToSpeech.stop();
            }

            InternetUtility.share(context, title, Html.fromHtml(description).toString(), imgUrlList.get(0), articleObj.articleTitle, true, shareURL);
        } else if (id == R.id.sound_btn) {
            // Toggles speech: when idle, the icon switches on and the text is split off the main
            // thread, and when speaking, speech stops.
            Log.e("AFDFWV", "Sound ON pressed");
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlespeakButton", title);
            if (ttsWorks) {

                if (textToSpeech.isSpeaking() == false) {
                    soundBtn.setImageResource(R.drawable.ic_speak_on);
                    new ComputeSpeechTextAsynchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    soundBtn.setImageResource(R.drawable.ic_speak_off);
                    textToSpeech.stop();
                }
            } else
                showNoTTS();
        } else if (id == R.id.favourite_btn_pager) {
            Log.d("mytag", "onClick: favourite_btn_pager ");
            // The decision uses file storage rather than isFavorite, so the toggle stays correct
            // after the article was added or removed elsewhere.
            if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId) == null) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "addfavouritearticleButton", title);
                favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
                FileUtility.addArticleToFav(Core.getInstance().getCoreSetup().getAppContext(), articleObj);

            } else {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "removefavouritearticleButton", title);
                favoriteBtn.setImageResource(R.drawable.ic_fav_no);
                FileUtility.removeFavArticles(Core.getInstance().getCoreSetup().getAppContext(), articleObj);

            }
        } else if (id == R.id.resize_btn) {
            Log.d("mytag", "onClick: resize_btn ArticleVP1");

            try {
                // The resize button only shows or hides the seekbar; the seekbar's change listener
                // performs the actual resize.
                if (SeekbarWithIntervals.getVisibility() == View.VISIBLE) {
                    SeekbarWithIntervals.setVisibility(View.GONE);
                } else {
                    SeekbarWithIntervals.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "onClick: SeekbarWithIntervals EXC: " + e);
            }

        } else if (id == R.id.article_detail_close_iv) {
            // Closing depends on how the fragment is shown: removed by transaction in Kiwi mode,
            // dismissed when it owns a dialog, or delegated to the hosting pager's shared close
            // button.
            if (isKiwi) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            } else {
                if (dialog != null) {

                    dialog.dismiss();
                } else {
                    ArticleFeedDetailFragmentOnlyViewPager.closeIv.performClick();
                }
            }

        } else if (id == R.id.subscribe_btn) {
            // Logged-in readers are sent to their account screen and others to login, both loaded
            // into the core container by the layout update listener.
            boolean isLoggedin = SharedPreferenceManager.loggedIn(context);
            Log.e("subscribe_btn", "onClick: " + isLoggedin);

            Log.d("mytag", "onClick1: subscribe_btn:");
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlesubscribeButton", title);
            CoreSetup coreSetup = Core.getInstance().getCoreSetup();
            if (isLoggedin)
                coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "myAccount");

            else
                coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "login");
        } else if (id == R.id.buy_btn) {
            Log.d("mytag", "onClick1: buy_btn:");
            // The buy button opens the configured URL in WebActivity, passing the configured
            // background and text colours; with an empty URL it does nothing.
            if (!CoreConstant.ArticleDetailIsUrlis.equals("")) {
                Intent in = new Intent(getContext(), WebActivity.class);
                in.putExtra("loadWebUrl", "webview");
                in.putExtra("url", CoreConstant.ArticleDetailIsUrlis);
                in.putExtra("color", getResources().getColor(CoreConstant.defaulteWebBgColor));
                in.putExtra("textcolor", getResources().getColor(R.color.webview_text_color));
                startActivity(in);
            }
        }
    }

    // Click handling for controls hosted by the enclosing ArticleFeedDetailFragmentOnlyViewPager
    public void onClick(View view, ArticleFeedDetailFragmentOnlyViewPager articleFeedDetailFragmentOnlyViewPager) {
        // Differs from the other handler by updating the hosting fragment's icons, resizing the
        // body font directly, and routing subscribe and buy to other layouts.
        final int id = view.getId();

        if (id == R.id.article_image) {
            if (imgUrlList != null && imgUrlList.size() > 0) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleimageButton", title);
                startActivity(new Intent(context, PreviewActivity.class).putStringArrayListExtra(ARTICLE_IMAGE_URLS, imgUrlList));
            }
        } else if (id == R.id.category_tv) {

            if (isfromactivity) {
                try {
                    getDialog().dismiss();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else {
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
                try {

                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    ArticleContainerDetailFragment detailActivity = new ArticleContainerDetailFragment(true, categoryTv.getText().toString());
                    detailActivity.show(fm.beginTransaction(), "article_contaner_detail");


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (id == R.id.share_btn) {
            Log.d("mytag", "onClick: shareURL:" + shareURL);
            // Unlike the other share path, active speech is not stopped before sharing.
            InternetUtility.share(context, title, Html.fromHtml(description).toString(), imgUrlList.get(0), articleObj.articleTitle, true, shareURL);
        } else if (id == R.id.sound_btn) {
            Log.e("AFDFWV", "viewpager Sound ON pressed");
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlespeakButton", title);
            if (ttsWorks) {

                if (textToSpeech.isSpeaking() == false) {
                    articleFeedDetailFragmentOnlyViewPager.soundBtn.setImageResource(R.drawable.ic_speak_on);
                    new ComputeSpeechTextAsynchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    articleFeedDetailFragmentOnlyViewPager.soundBtn.setImageResource(R.drawable.ic_speak_off);
                    textToSpeech.stop();
                }
            } else
                showNoTTS();
        } else if (id == R.id.favourite_btn_only) {
            Log.d("mytag", "WithViewPager onClick: favourite_btn_only  ");

            if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId) == null) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "addfavouritearticleButton", title);
                articleFeedDetailFragmentOnlyViewPager.favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
                FileUtility.addArticleToFav(Core.getInstance().getCoreSetup().getAppContext(), articleObj);

            } else {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "removefavouritearticleButton", title);
                articleFeedDetailFragmentOnlyViewPager.favoriteBtn.setImageResource(R.drawable.ic_fav_no);
                FileUtility.removeFavArticles(Core.getInstance().getCoreSetup().getAppContext(), articleObj);

            }
        } else if (id == R.id.resize_btn) {
            Log.d("mytag", "onClick: resize_btn ArticleVP2");

            // Alternates the body WebView between the zoom and normal default font sizes rather
            // than using the seekbar levels.
            isSizeChanged = !isSizeChanged;
            if (isSizeChanged) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleresizeButton", title);
                detailWv.getSettings().setDefaultFontSize((int) (getResources().getDimension(R.dimen.article_web_zoom)));
            } else {
                detailWv.getSettings().setDefaultFontSize((int) (getResources().getDimension(R.dimen.article_web_normal)));
            }
        } else if (id == R.id.article_detail_close_iv) {
            if (isKiwi) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            } else {
                // Assumes a dialog exists when not in Kiwi mode; the other handler checks for null
                // first.
                getDialog().dismiss();

            }

        } else if (id == R.id.subscribe_btn) {
            boolean isLoggedin = SharedPreferenceManager.loggedIn(context);
            Log.e("subscribe_btn", "onClick: " + isLoggedin);

            Log.d("mytag", "onClick2: subscribe_btn:");
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlesubscribeButton", title);
            CoreSetup coreSetup = Core.getInstance().getCoreSetup();
            // Here readers who are not logged in go to the subscriber layout and logged-in readers
            // to login.
            if (!isLoggedin)
                coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "subscriber");

            else
                coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "login");
        } else if (id == R.id.buy_btn) {
            Log.d("mytag", "onClick2: buy_btn:");
            // Buy goes to the subscriber layout instead of opening a web page.
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleBuyButton", title);
            CoreSetup coreSetup = Core.getInstance().getCoreSetup();
            coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "subscriber");
        }
    }

    /**
     * Receives the quota from the remaining-time request started in functionality, derives the
     * remaining count and read state, and then either re-renders and marks the article read, or
     * switches to the purchase layout; the whole body is wrapped so any failure is logged without
     * reaching the caller.
     */
    @Override
    public void onArticleRemainingTimeListener(ArticleRemainingTimeDto articleRemainingTimeDto) {
        try
        {
            // A non-null result is persisted and attached to the article so other screens see it.
            if (articleRemainingTimeDto != null) {
                Log.d("mytag", "onArticleRemainingTimeListener: read:: " + articleRemainingTimeDto.read);
                this.articleRemainingTimeDto = articleRemainingTimeDto;
                FileUtility.writeUpdateArticleRemainingTime(Core.getInstance().getCoreSetup().getAppContext(), articleRemainingTimeDto);
                articleObj.remainingTimeDto = this.articleRemainingTimeDto;
            }

            // With no stored result, there is nothing to decide and the current layout stays.
            if (this.articleRemainingTimeDto == null) return;

            Log.d("mytag", "onArticleRemainingTimeListener availableMonth: " + articleRemainingTimeDto.availableMonth);
            Log.d("mytag", "onArticleRemainingTimeListener availablePermanent: " + articleRemainingTimeDto.availablePermanent);

            // Monthly and permanent allowances are added, so 2 left this month plus 1 permanent
            // gives a count of 3.
            remaining_article_count = this.articleRemainingTimeDto.availableMonth + this.articleRemainingTimeDto.availablePermanent;
            Log.d("mytag", "onArticleRemainingTimeListener remaining_article_count: " + remaining_article_count);

            // A history entry for this article means it was read earlier, which keeps it open even
            // when the count is 0.
            ArticleDTO articleDTO = FileUtility.getHistoryArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId);
            // a failure while showing the remaining count must not block the access check below
            try {
                if (CoreConstant.hideUnlimited) {
                    remainingTimeValuesTv.setVisibility(View.GONE);
                } else {
                    remainingTimeValuesTv.setVisibility(View.VISIBLE);
                }
                // A monthly total of 1000 or more is treated as unlimited: the unlimited text is
                // shown and the remaining strip hidden.
                if (this.articleRemainingTimeDto.totalMonth >= 1000) {
                    remainingTimeValuesTv.setText(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.unlimited));

                    remainingLL.setVisibility(View.GONE);
                } else {
                    // Chooses between two format strings depending on whether monthly articles
                    // remain, then appends the monthly total; for example 3 remaining of 10 gives
                    // the formatted text followed by " 10".
                    if (this.articleRemainingTimeDto.availableMonth > 0) {
                        remainingTimeValuesTv.setText(String.format(getString(R.string.reminingTimeValues2), this.articleRemainingTimeDto.availableMonth) + " " + this.articleRemainingTimeDto.totalMonth);

                    } else {
                        remainingTimeValuesTv.setText(String.format(getString(R.string.reminingTimeValues), this.articleRemainingTimeDto.availableMonth) + " " + this.articleRemainingTimeDto.totalMonth);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Must follow the history lookup and precede the access rule, which reads is_read.
            if (articleDTO == null) {
                Log.d("mytag", "onArticleRemainingTimeListener: History Article Null.. Article not read previously ");
                is_read = false;
            } else {
                Log.d("mytag", "onArticleRemainingTimeListener: History Available.. Article previously read ");
                is_read = true;
            }
            if (remaining_article_count <= 0 && !is_free && !is_read) {
                accessAllowed = false;
            } else {
                accessAllowed = true;
            }
            Log.d("mytag", "onArticleRemainingTimeListener: accessAllowed " + accessAllowed);
            // The order matters: the content is shown, setDetails re-renders with the new count
            // and read state, and only then is the read reported to the server, whose callback
            // renders again.
            if (accessAllowed) {
                showArticleContent();
                setDetails(articleObj);
                makeArticleAsRead(articleObj.articleId, categoryTitle);
            } else {
                Log.d("mytag", "hideArticleContent from onArticleRemainingTimeListener: ");
                hideArticleContent();
            }
        }catch(Exception e){
            e.printStackTrace();
            Log.d("mytag", "onArticleRemainingTimeListener: EXC: "+e);
        }
    }

    /**
     * Reports the read to the server with the category appended as the cat query parameter; the
     * result returns in onArticleRead.
     */
    private void makeArticleAsRead(int articleId, String categoryTitle) {
        Log.d("mytag", "makeArticleAsRead: ");
        CommonUtility.showLog("Article MarkHistory = " + CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), articleId, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())) + "\n StartTime =" + System.currentTimeMillis());
        Log.d("mytag", "makeArticleAsRead: " + CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), articleId, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())));
        try {
            // setDetails has just reset categoryTitle to the raw category text, so it is encoded
            // once here; a null title is concatenated as the text "null".
            if (null != categoryTitle) {
                categoryTitle = URLEncoder.encode(categoryTitle, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Article.markArticleAsRead(CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), articleId, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())) + "&cat=" + categoryTitle, this);
    }

    /**
     * Readers who are not logged in see the purchase block with the subscribe button and a
     * 20-pixel body strip; logged-in readers without a subscription see the same without the
     * subscribe button; logged-in subscribers keep the current layout.
     */
    private void hideArticleContent() {
        Log.d("mytag", "hideArticleContent: WithVP ");
        // The params are applied with setLayoutParams so the 20-pixel height takes effect;
        // showArticleContent later resets it to WRAP_CONTENT.
        if (!SharedPreferenceManager.loggedIn(context)) {
            contentLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) detailWv.getLayoutParams();
            params.height = 20;
            detailWv.setLayoutParams(params);
            detailWv.setVisibility(View.VISIBLE);
            purchaseLayout.setVisibility(View.VISIBLE);
            remainingLL.setVisibility(View.GONE);
            subscribeBtn.setVisibility(View.VISIBLE);
            Log.e("Main ViewPager", "hideArticleContent: " + purchaseLayout.getVisibility());

        } else if (SharedPreferenceManager.loggedIn(context) && !hasSubscription()) {
            // Same collapse as above, but the subscribe button is hidden since the reader already
            // has an account.
            contentLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) detailWv.getLayoutParams();
            params.height = 20;
            detailWv.setLayoutParams(params);
            detailWv.setVisibility(View.VISIBLE);
            purchaseLayout.setVisibility(View.VISIBLE);
            remainingLL.setVisibility(View.GONE);
            subscribeBtn.setVisibility(View.GONE);
        }
    }

    /**
     * A non-null result re-renders the article and adds it to local history, so on later visits
     * the history lookup sets is_read and the article stays open.
     */
    @Override
    public void onArticleRead(ArticleReadDto articleReadDto) {
        Log.d("mytag", "onArticleRead: ");
        CommonUtility.showLog("Article MarkHistory EndTime =" + System.currentTimeMillis());
        if (articleReadDto != null) {
            showArticleContent();
            setDetails(articleObj);
            FileUtility.addArticleToHistory(Core.getInstance().getCoreSetup().getAppContext(), articleObj);
        }
    }

    @Override
    public void onFeedApiLoaded(List<ArticleDTO> output, DynamicPageDto page, String fetchurl, int totalCount, boolean isLast, int selectedCatposition, int selectedSubcategoryId) {

        // The request can finish after the fragment is detached, and getActivity and the resources
        // are needed below.
        if (getActivity() == null)
            return;
        if (output == null)
            return;
        progressBar.setVisibility(View.GONE);


        noData.setTextAppearance(getActivity(), R.style.articleItemHeaderTextStyle_new_small_darkmode);
        // An empty result shows the no-articles message, but the list below is still built.
        if (output.size() > 0) {
            relatedArticle.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.VISIBLE);
            noData.setText(getResources().getString(R.string.no_article_found));
        }

        // Six items are requested, so removing one keeps five on screen: with the current article
        // at index 2 that item is dropped, and without a match the last item is. With several
        // matches, the last matching index is removed.
        if (ContentRelatedID.isEmpty()) {
            // drop the current article from the related list, otherwise drop the last item

            int articleId = this.articleObj.articleId;
            boolean isPresent = false;
            int index = 0;
            for (int i = 0; i < output.size(); i++) {
                if (articleId == output.get(i).articleId) {
                    isPresent = true;
                    index = i;
                }
            }
            if (isPresent) {
                output.remove(index);
            } else {
                try {
                    // On an empty list this index is -1 and remove throws; the catch leaves the
                    // empty list as it is.
                    output.remove(output.size() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A configured related feed keeps all items and uses the type-45 content name as the
            // section title.
            mainTitle.setText(contentName);

        }

        Log.e("AFDWVP", "onFeedApiLoaded: output" + output.size());
        // Tapping a related item closes and removes the hosting pager fragment, then adds a new
        // ArticleFeedDetailFragment for that article into the container id reported by the
        // adapter.
        adapter = new RelatedArticleAdapter(getActivity(), output, fragmentId, new RelatedArticleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ArticleDTO articleDTO, String categoryNme, int count, int fragID) {

                if (articleFeedDetailFragmentOnlyViewPager.getDialog() != null) {
                    articleFeedDetailFragmentOnlyViewPager.getDialog().dismiss();
                }

                try {

                    getActivity().getSupportFragmentManager().beginTransaction().
                            remove(articleFeedDetailFragmentOnlyViewPager)
                            .commit();

                    ArticleFeedDetailFragment articleFeedDetailFragment = new ArticleFeedDetailFragment(articleDTO, false, categoryNme, String.valueOf(count), true);
                    articleFeedDetailFragment.fragmentId = fragID;
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.add(fragID, articleFeedDetailFragment, "article_feed_detail");
                    fragmentTransaction.commit();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // The layout manager, divider and adapter are set on each load; another load adds one more
        // divider decoration.
        relatedArticle.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        relatedArticle.setLayoutManager(linearLayoutManager);
        relatedArticle.setItemAnimator(new DefaultItemAnimator());
        relatedArticle.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        relatedArticle.setAdapter(adapter);
        ll_related_article_title.setVisibility(View.VISIBLE);

    }

    /**
     * Builds the spoken text off the main thread and queues it on the engine once done; it reads
     * title, subTitle and description and reuses the shared ttsList.
     */
    protected class ComputeSpeechTextAsynchTask extends AsyncTask<Void, Void, List<String>> {

        @Override
        protected List<String> doInBackground(Void... voids) {
            // Title, subtitle and body are joined without separators, converted from HTML to plain
            // text and trimmed.
            ttsContent = Html.fromHtml(title + subTitle + description).toString().trim();
            ttsList.clear();
            // Text longer than 3999 characters is cut into fixed pieces, so 9000 characters become
            // pieces of 3999, 3999 and 1002.
            if (ttsContent.length() > 3999) {
                ttsList.addAll(Splitter.fixedLength(3999).splitToList(ttsContent));
            } else {
                ttsList.add(ttsContent);
            }
            return ttsList;
        }

        @Override
        protected void onPostExecute(List<String> strings) {
            if (ttsWorks && textToSpeech != null && strings != null) {
                if (strings.size() > 0) {
                    // The first piece uses QUEUE_FLUSH to replace any speech in progress, and the
                    // rest use QUEUE_ADD so they play in order; API 21 and above use the
                    // four-argument speak.
                    for (int i = 0; i < strings.size(); i++) {
                        if (i == 0) {
                            if (Build.VERSION.SDK_INT >= 21)
                                textToSpeech.speak(strings.get(i), TextToSpeech.QUEUE_FLUSH, null, null);
                            else
                                textToSpeech.speak(strings.get(i), TextToSpeech.QUEUE_FLUSH, null);
                        } else {
                            if (Build.VERSION.SDK_INT >= 21)
                                textToSpeech.speak(strings.get(i), TextToSpeech.QUEUE_ADD, null, null);
                            else
                                textToSpeech.speak(strings.get(i), TextToSpeech.QUEUE_ADD, null);
                        }
                    }
                } else {
                    // Reached only for an empty list, which does not occur since at least one
                    // piece is always added.
                    soundBtn.setImageResource(R.drawable.ic_speak_on);
                    textToSpeech.stop();
                }
            }
            super.onPostExecute(strings);
        }
    }

    /**
     * Link taps inside the article HTML open in WebActivity with the URL as newsUrl, and returning
     * true stops the WebView from loading the link itself.
     */
    private class NewsWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String request) {
            final Intent i = new Intent(getActivity(), WebActivity.class);
            i.putExtra("loadWebUrl", "news");
            i.putExtra("newsUrl", request);
            startActivity(i);
            return true;
        }
    }

    /**
     * Host callback told which page is current, both after pager scroll-state changes while this
     * page is visible and when the page resumes while visible.
     */
    public interface onPageChangedListner {
        void onPageChanged(ArticleFeedDetailFragmentWithViewPager pager);
    }

}
