/*
 * Shows one article full screen as a dialog fragment. It turns the article's typed content list
 * into title, intro, body, images and flags, renders intro and body as HTML in two web views, and
 * gates the body on a premium flag, a server-reported article quota and the local reading history.
 * onCreateView binds views, loads ads and restores the saved text size, which already renders
 * once; onResume starts speech, requests the quota and renders again. The quota callback
 * recomputes access, renders and marks the article read, and that request's callback renders once
 * more and stores the article in history.
 */
package com.ee.jaldatix.core.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ee.jaldatix.core.interfaces.OnLoginClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmcore.R;
import com.google.common.base.Splitter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

/**
 * Serves four asynchronous sources besides its own clicks: the remaining-time request, the
 * mark-as-read request, the related-feed request and the login flow. Each of their callbacks
 * reenters setDetails, so rendering has to cope with running several times on the same views for
 * one article.
 */
public class ArticleFeedDetailFragment extends DialogFragment implements View.OnClickListener,
        Article.OnArticleRemainingTimeListener, Article.OnArticleReadListener,
        DynamicPage.OnFeedApiLoadListner, OnLoginClickListener {
    /**
     * The constant ARTICLE_IMAGE_URLS.
     */
    public static final String ARTICLE_IMAGE_URLS = "image_url_list";
    /**
     * Copied from CoreConstant when the fragment is built. When this and fontChangeCore are both
     * true, initView applies the per-element asset fonts named in ReaderConstants on top of the
     * core fonts.
     */
    boolean articleDetailFontChange = CoreConstant.ArticleDetailFontChange;
    private boolean fontChangeCore = CoreConstant.FontChangeCore;
    /**
     * Asset font paths. Index 0 is treated as the regular face and index 1 as the bold face;
     * initView only reaches index 1 when the array holds at least two entries.
     */
    private String fontsListCore[] = CoreConstant.FontsListCore;

    /**
     * These text fields are filled by the content-type switch in setDetails and read later when
     * the intro and body HTML, the share text and the speech text are built. Starting them as
     * empty strings gives concatenation and replace a value before any content arrives.
     */
    protected String subTitle = "";
    protected String description = "";
    protected String title = "";
    protected String intro = "";
    protected String copyright = "";
    /**
     * CSS sizes injected into the intro and body HTML. setProg replaces both for each seekbar
     * step, so these defaults only hold until onCreateView applies the saved step.
     */
    private String IntroSize = "16px";
    private String DescSize = "14px";

    /**
     * Filled lazily by getSeekbarWithIntervals. The resize button in onClick reads this field
     * directly, so it depends on onCreateView having looked the view up first.
     */
    private SeekbarIntervals SeekbarWithIntervals = null;
    protected boolean isSizeChanged = false;

    /**
     * Created by initView, including again on each orientation change, and dismissed at the end of
     * every setDetails run.
     */
    protected ProgressDialog progressDialog;
    /**
     * The Article obj.
     */
    protected ArticleDTO articleObj;
    /**
     * The Context.
     */
    private Context context;
    /**
     * The Is favorite.
     */
    protected boolean isFavorite;
    /**
     * The Is fromactivity.
     */
    protected boolean isfromactivity;
    /**
     * The Img url list.
     */
    protected ArrayList<String> imgUrlList = new ArrayList<>();
    /**
     * The List.
     */
    protected List<String> ttsList = new ArrayList<>();
    /**
     * The Text to speech.
     */
    protected TextToSpeech textToSpeech;
    /**
     * The Tts works.
     */
    private boolean ttsWorks = false;
    /**
     * The Date tv.
     */
    protected TextView dateTv;
    /**
     * The Remaining time values tv.
     */
    protected TextView remainingTimeValuesTv;
    /**
     * The Picture count tv.
     */
    protected TextView picCount;
    /**
     * The Subscribe btn.
     */
    protected TextView subscribeBtn;
    /**
     * The Special mag tv.
     */
    protected TextView specialMagTv;
    /**
     * The Person tv.
     */
    protected TextView authorTv;
    /**
     * Second author label. When CoreConstant.ArticleDetailShowAuthorWebView is set, setDetails
     * copies authorTv's text into it and positions it with CoreConstant.ArticleAuthorGravity.
     */
    protected TextView author_tv;
    /**
     * The title text view
     */
    protected TextView titleTv;
    /**
     * The Sub title text view
     */
    protected TextView subTitleTv;
    /**
     * The latest magazine text view
     */
    protected TextView latestMagTv;
    /**
     * The category text view
     */
    protected TextView categoryTv;
    /**
     * The titleticker text view
     */
    protected TextView titleticker_tv;
    /**
     * The image caption text view
     */
    protected TextView tv_image_caption;
    /**
     * The title to display on top of the webview
     */
    protected TextView titleWvTv;
    /**
     * The camera image view
     */
    protected ImageView camView;
    /**
     * The article detail ll
     */
    protected View articleDetailLl;
    /**
     * The current layout
     */
    protected View detailLayout;
    /**
     * The remaining ll
     */
    protected View remainingLL;
    /**
     * The purchase layout
     */
    protected View purchaseLayout;

    /**
     * The content layout
     */
    protected View contentLayout;
    /**
     * The share button
     */
    protected ImageView shareBtn;
    /**
     * The resize button
     */
    protected ImageView resizeBtn;
    /**
     * The favorite button
     */
    protected ImageView favoriteBtn;
    /**
     * The sound button
     */
    protected ImageView soundBtn;
    /**
     * The buy button
     */
    protected TextView buyBtn;
    /**
     * The detail webview
     */
    protected WebView detailWv;
    /**
     * The detail webview for subtitle
     */
    protected WebView detailWvSubTilte;
    /**
     * Close button. onClick either removes this fragment through the fragment manager or only
     * dismisses the dialog, depending on isKiwi.
     */
    protected Button closeIv;
    /**
     * The Magazine content linear layout.
     */
    protected LinearLayout magazineContentLl;

    protected NestedScrollView theScrollView;
    private CustomFontTextView extraTT;

    /**
     * Plain text for speech, built by ComputeSpeechTextAsynchTask from the title, subtitle and
     * body with HTML stripped.
     */
    protected String ttsContent;
    private List<AdDTO> _ads = new ArrayList<>();
    /**
     * Article Related Id.
     */
    private String ContentRelatedID = "";
    /**
     * Set from content type 44. When non-empty, getRelatedArticle asks the page-config feed for
     * this ID instead of the category feed, and onFeedApiLoaded keeps the whole result and titles
     * it with contentName (content type 45).
     */
    private String contentName = "";
    /**
     * The share URL.
     */
    private String shareURL = "";
    private String cmplxImage = "";
    private String cmplxCap = "";
    private String cmplxCrd = "";
    /**
     * The Remaining Time obj.
     */
    private ArticleRemainingTimeDto articleRemainingTimeDto = null;
    /**
     * Result of the gate: quota left, article not premium, or article already read. It is
     * recomputed in setDetails and in the remaining-time callback from remaining_article_count,
     * isPreminum and is_read.
     */
    private boolean accessAllowed;
    private LayoutInflater layoutInflater;
    private RelatedArticleAdapter adapter;
    private RecyclerView relatedArticle;
    private ProgressBar progressBar;
    private FirebaseAnalytics mFirebaseAnalyics;
    /**
     * True by default; only the constructor ending in a boolean can set it to false. It decides
     * whether the close button also removes the fragment from the fragment manager.
     */
    private boolean isKiwi = true;
    /**
     * Display date handed in by the caller. setDetails shows it whenever the article has a
     * non-empty date entry (type 4), before trying to parse that entry's own value.
     */
    private String date;

    /**
     * Set only by a type-23 content entry, so an article without one counts as free and
     * accessAllowed is then true whatever the quota.
     */
    private boolean isPreminum = false;
    /**
     * Set by the remaining-time callback when the article is found in local reading history. It
     * lets a premium article that was read before open again even when the quota is 0.
     */
    private boolean is_read = false;
    private String categoryTitle;
    /**
     * Template modifier from content type 43, stored trimmed. "1" hides the image container while
     * the content is read; "2" hides it after the loop only when no image URL was collected.
     */
    private String layoutModifier = "";
    /**
     * Filled from the JSON of content type 49, falling back to its credit when the caption is
     * empty. Shown under the image when ReaderConstants.showArticleDetailVPImageCaption is set.
     */
    private String caption = "";

    /**
     * The Main title tv.
     */
    private CustomFontTextView mainTitle;
    /**
     * The No data cftv.
     */
    private CustomFontTextView noData;
    /**
     * The View.
     */
    private View view;
    /**
     * The Feed more.
     */
    private CustomFontTextView feedMore;
    /**
     * The Divider.
     */
    private View divider;
    /**
     * The Remaining article count.
     */
    private int remaining_article_count;
    /**
     * The article image container.
     */
    public RelativeLayout article_image_container;
    /**
     * The article image.
     */
    private ImageView article_image;

    private String countPosition;
    /**
     * Container view id used for Kiwi-style fragment transactions and for opening a related
     * article. It stays 0 unless set by the five-argument int constructor or by the caller.
     */
    public int fragmentId;


    /**
     * constructor
     */
    public ArticleFeedDetailFragment() {
    }

    /**
     * Instantiates a new Article detail activity.
     *
     * @param articleObj     the article obj
     * @param isfromactivity the isfromactivity
     * @param date           date
     */
    @SuppressLint("ValidFragment")
    public ArticleFeedDetailFragment(ArticleDTO articleObj, boolean isfromactivity, String date) {
        // Arguments are kept in fields only and are not put into an arguments Bundle, so they
        // exist only on this instance.
        this.articleObj = articleObj;
        this.isfromactivity = isfromactivity;
        this.date = date;
    }


    /**
     * @param articleObj     the article obj
     * @param isfromactivity the isfromactivity
     * @param date           date
     * @param countPosition  the counting position
     * @param fragmentId     the fragmentID for container.
     */
    @SuppressLint("ValidFragment")
    public ArticleFeedDetailFragment(ArticleDTO articleObj, boolean isfromactivity, String date, String countPosition, int fragmentId) {
        // This variant also stores the list position and the container id that later fragment
        // transactions add into.
        this.articleObj = articleObj;
        this.isfromactivity = isfromactivity;
        this.countPosition = countPosition;
        this.date = date;
        this.fragmentId = fragmentId;
    }

    /**
     * @param articleObj     the article obj
     * @param isfromactivity the isfromactivity
     * @param date           date
     * @param countPosition  the counting position
     * @param isKiwi         the isKiwi
     */
    @SuppressLint("ValidFragment")
    public ArticleFeedDetailFragment(ArticleDTO articleObj, boolean isfromactivity, String date, String countPosition, boolean isKiwi) {
        // Used when a related article is tapped, with isKiwi true, so the next detail fragment
        // closes by removing itself from the fragment manager.
        this.articleObj = articleObj;
        this.isfromactivity = isfromactivity;
        this.countPosition = countPosition;
        this.date = date;
        this.isKiwi = isKiwi;
    }


    /**
     * Applies the full-screen dialog theme before the dialog is created, so the detail fills the
     * screen when it is shown as a dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }


    /**
     * Both orientations call initView on the existing root view. Nothing is inflated again: the
     * view fields are rebound, fonts and visibility defaults are reapplied and a new progress
     * dialog is created.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initView(view);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            initView(view);
        }

    }


    /**
     * Inflates the layout, binds views, requests ads and restores the text-size seekbar. Restoring
     * the seekbar runs setProg, which already renders the article through setDetails before
     * onResume runs. Any exception is logged and the root view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_article_feed_detail, container, false);
        view = rootView;
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalyics = FirebaseAnalytics.getInstance(getActivity());
        Log.e("ArticleFeedDetail_", "active");

        try {
            // context has to be set before initView, which passes it to the progress dialog and
            // the tablet check.
            context = getActivity();

            initView(rootView);
            final LinearLayout adContainer1 = (LinearLayout) view.findViewById(R.id.adMobView);
            final LinearLayout adContainer2 = (LinearLayout) view.findViewById(R.id.adMobView2);
            try {
                // The ad request is asynchronous and the listener fills adMobView and adMobView2
                // later. With exactly one ad, each container shows that ad only if AdManager
                // reports an ad for its slot (0 or 1), so one ad can appear in both. With two or
                // more, the first goes to the top container, the second to the bottom one and the
                // rest are ignored. A null or empty list leaves both untouched.
                AdManager.loadAdsLateExtended("screen", "7", new AdManager.OnAdLoadedListener() {
                    @Override
                    public void onAdLoaded(List<AdDTO> ads) {
                        Log.e("AFDF", "onAdLoaded: ");
                        if (ads != null && ads.size() >= 1) {

                            if (ads.size() == 1) {
                                AdPosition position = AdManager.isAdOnPosition(ads, 0);
                                AdPosition position2 = AdManager.isAdOnPosition(ads, 1);
                                if (position.hasAd) {
                                    adContainer1.removeAllViews();
                                    adContainer1.setVisibility(View.VISIBLE);
                                    LayoutInflater adViewInflater = LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext());
                                    adContainer1.addView(AdManager.createNewView(adViewInflater, adContainer1, ads.get(0), getActivity(), true, false));
                                }
                                if (position2.hasAd) {
                                    adContainer2.removeAllViews();
                                    adContainer2.setVisibility(View.VISIBLE);
                                    LayoutInflater adViewInflater = LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext());
                                    adContainer2.addView(AdManager.createNewView(adViewInflater, adContainer2, ads.get(0), getActivity(), true, false));
                                }
                            } else {
                                adContainer1.removeAllViews();
                                adContainer1.setVisibility(View.VISIBLE);
                                LayoutInflater adViewInflater = LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext());
                                adContainer1.addView(AdManager.createNewView(adViewInflater, adContainer1, ads.get(0), getActivity(), true, false));
                                adContainer2.removeAllViews();
                                adContainer2.setVisibility(View.VISIBLE);
                                adContainer2.addView(AdManager.createNewView(adViewInflater, adContainer2, ads.get(1), getActivity(), true, false));
                            }

                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "AdManager ArticleFeedDetail: EXC:" + e);
            }

            // A positive configured size replaces DescSize with the bare number, with no unit
            // appended. Otherwise the body web view's default font size comes from the
            // article_web_normal dimension. setProg may overwrite DescSize right after.
            if (ReaderConstants.ArticleDetailDescFontSize > 0) {
                DescSize = String.valueOf(ReaderConstants.ArticleDetailDescFontSize);
            } else {
                detailWv.getSettings().setDefaultFontSize((int) Core.getInstance().getCoreSetup().getAppContext().getResources().getDimension(R.dimen.article_web_normal));
            }
            // The four labels are set first, then the step saved in shared preferences is applied
            // to the seekbar.
            List<String> labels = getIntervals();  // get interval names
            getSeekbarWithIntervals(view).setIntervals(labels);
            getSeekbarWithIntervals(view).setProgress(SharedPreferenceManagerReaderMod.getFontSize(getContext()));
            setListeners();


            // Reads the step back and applies it explicitly: setProg maps it to pixel sizes, saves
            // it again and re-renders. For example, a saved step of 1 on a phone gives intro 18px
            // and body 15px.
            int spos = getSeekbarWithIntervals(view).getProgress();
            setProg(spos);
            Log.e("omega seek", "progress: " + spos);

            // Every move of the seekbar, whether by touch or from code, resizes and fully
            // re-renders the article through setProg.
            getSeekbarWithIntervals(view).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
                    Log.e("omega seek", "progress: " + progress);
                    Log.e("omega seek", "fromUser: " + fromTouch);
                    setProg(progress);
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
            Log.d("mytag", "onCreateView: EXC: " + e);
        }


        return rootView;
    }

    /**
     * Each resume creates a fresh TextToSpeech bound to the named engine package; onPause shuts it
     * down again. The init callback sets ttsWorks on success. Then the views are reset, the
     * favorite state is read from local storage, the quota request starts and the article is
     * rendered.
     */
    @Override
    public void onResume() {
        try {
            Log.d("mytag", "onResume: ArticleFeedDetail");
            textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // Any status other than ERROR counts as ready. The language comes from
                    // CoreConstant.ttlLocaleString, and both rate and pitch are set to 0.8 of
                    // normal.
                    if (status != TextToSpeech.ERROR) {
                        textToSpeech.setLanguage(new Locale(CoreConstant.ttlLocaleString));
                        textToSpeech.setSpeechRate((float) 0.8);
                        textToSpeech.setPitch((float) 0.8);
                        ttsWorks = true;
                    } else {
                        showNoTTS();
                    }

                }
            }, "com.google.android.tts");
            // hideAll hides the content first. functionality shows it right away for a favorite,
            // and setDetails shows it again before deciding whether to hide it behind the paywall.
            hideAll();
            // A stored favorite copy marks the article as a favorite, which makes functionality
            // skip the server quota check.
            if (articleObj != null) {
                if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId) == null) {
                    isFavorite = false;
                } else {
                    isFavorite = true;
                }
            }
            functionality();
            setDetails(articleObj);
            recordScreenView();

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }

    /**
     * When ReaderConstants.enableRecordScreens is on, logs one Firebase screen_view event per
     * resume. It adds the article title as an extra parameter when an article is present.
     */
    private void recordScreenView() {
        try {
            if (ReaderConstants.enableRecordScreens) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Article Detail Screen");
                bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
                if (articleObj != null) {
                    bundle.putString("Article_Read", articleObj.articleTitle);
                }
                mFirebaseAnalyics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
                Log.d("mytag", "onResume: Screen Recorded ArticleFeedDetail");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hide all.
     */
    protected void hideAll() {
        // The null checks let this run before initView has bound the views.
        Log.d("mytag", "hideAll: ");
        try {
            if (contentLayout != null)
                contentLayout.setVisibility(View.GONE);
            if (detailWv != null)
                detailWv.setVisibility(View.GONE);
            if (purchaseLayout != null)
                purchaseLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a seekbar step to CSS pixel sizes, saves the step and re-renders. Tablets get intro
     * sizes 3px larger than phones, while body sizes are shared. For example, step 2 on a tablet
     * gives intro 23px and body 17px. Step 0 uses a positive configured body size as-is. A step
     * above 3 keeps the previous sizes but is still saved and rendered.
     */
    private void setProg(int progress) {

        try {
            if (progress == 0) {
                if (CommonUtility.isTablet(context)) {
                    IntroSize = "19px";

                    if (ReaderConstants.ArticleDetailDescFontSize > 0) {
                        DescSize = String.valueOf(ReaderConstants.ArticleDetailDescFontSize);
                    } else {
                        DescSize = "13px";
                    }

                } else {
                    IntroSize = "16px";

                    if (ReaderConstants.ArticleDetailDescFontSize > 0) {
                        DescSize = String.valueOf(ReaderConstants.ArticleDetailDescFontSize);
                    } else {
                        DescSize = "13px";
                    }
                }


            } else if (progress == 1) {
                if (CommonUtility.isTablet(context)) {
                    IntroSize = "21px";
                    DescSize = "15px";

                } else {
                    IntroSize = "18px";
                    DescSize = "15px";
                }

            } else if (progress == 2) {
                if (CommonUtility.isTablet(context)) {
                    IntroSize = "23px";
                    DescSize = "17px";
                } else {
                    IntroSize = "20px";
                    DescSize = "17px";
                }
            } else if (progress == 3) {
                if (CommonUtility.isTablet(context)) {
                    IntroSize = "25px";
                    DescSize = "19px";
                } else {
                    IntroSize = "22px";
                    DescSize = "19px";
                }
            }

            SharedPreferenceManagerReaderMod.setFontSize(getContext(), progress);

            setDetails(articleObj);

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setProg: EXC:" + e);
        }
    }

    /**
     * One label for each step 0 to 3 that setProg handles; adding a label needs a matching branch
     * there.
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
     * Looks the view up once and caches it; later calls ignore the view argument.
     */
    private SeekbarIntervals getSeekbarWithIntervals(View view) {
        if (SeekbarWithIntervals == null) {
            SeekbarWithIntervals = (SeekbarIntervals) view.findViewById(R.id.seekbarWithIntervals);
        }
        return SeekbarWithIntervals;
    }


    /**
     * Method for ArticleDetails content visible
     */
    private void showArticleContent() {

        // Sets the body web view back to wrap its content, which undoes the 20px height set by
        // hideArticleContent. It then shows the content, the body and the remaining-count row and
        // hides the purchase panel.
        try {
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) detailWv.getLayoutParams();
            p.height = LinearLayout.LayoutParams.WRAP_CONTENT;

            contentLayout.setVisibility(View.VISIBLE);
            detailWv.setVisibility(View.VISIBLE);
            purchaseLayout.setVisibility(View.GONE);
            remainingLL.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "showArticleContent: EXC:" + e);
        }
    }

    /**
     * Method to Hide the remaining timings and that subtitle text messgage on top.
     */
    protected void hideContentForReader() {
        // INVISIBLE keeps the magazine block's space in the layout while the purchase panel takes
        // over.
        remainingLL.setVisibility(View.GONE);
        magazineContentLl.setVisibility(View.INVISIBLE);
        purchaseLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Method to get the Remaining time of user
     */
    private void functionality() {

        // Favorites open without any network check. Otherwise, when online, the remaining-time
        // request is sent and its answer arrives in onArticleRemainingTimeListener. Offline,
        // nothing is requested and the gate rests on the premium flag alone, because the quota
        // count is still 0 and is_read still false.
        if (isFavorite) {
            showArticleContent();
        } else {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                String articleRemainingTimeURL = null;

                try {
                    articleRemainingTimeURL = CoreApiConstants.getArticleRemainingTimeURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
                    Log.d("mytag", "functionality: articleRemainingTimeURL1: " + articleRemainingTimeURL);
                    // When no category has been read from the content yet, the category label is
                    // hidden.
                    if (categoryTitle == null) {
                        categoryTv.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The categoryTitle field itself is replaced by its URL-encoded form before it
                    // is sent as the category parameter. A null or empty title is sent unchanged.
                    if (categoryTitle != null && categoryTitle.length() > 0)
                        categoryTitle = URLEncoder.encode(categoryTitle, "utf-8");
                    String userId = CoreApiConstants.getDeviceId(getActivity().getApplicationContext());

                    Article.getTimeRemainingAPIUsingRetrofit(articleRemainingTimeURL, CoreConstant.storeKey, "get", userId, categoryTitle, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Sets all the necessary details and functionality
     *
     * @param article the article
     */
    protected void setDetails(ArticleDTO article) {
        // Renders the whole article and runs again after every size change, quota answer, read
        // confirmation and login. It rebuilds the image list, walks the content list by type,
        // builds the intro and body HTML and loads both web views. When access is denied it then
        // collapses the body. It also updates the image, caption and related-article sections and
        // finally dismisses the progress dialog.
        this.articleObj = article;

        final Gson gson = new Gson();
        Log.d("mytag", "setDetails: Article: Obj:" + gson.toJson(this.articleObj));

        try {

            titleticker_tv.setTextColor(getResources().getColor(R.color.artcle_title_new));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            if (favoriteBtn != null) {
                // The favorite icon is read from local storage on every render, so it also
                // reflects changes made with the favorite button.
                if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId) == null) {
                    favoriteBtn.setImageResource(R.drawable.ic_fav_no);
                } else {
                    favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
                }
            }

            if (detailWv != null) {
                detailWv.invalidate();
                detailWv.setWebChromeClient(new WebChromeClient());
                detailWv.setWebViewClient(new WebViewClient());
            }
            // The list is rebuilt on each render so repeated calls do not duplicate images. An
            // optional cover URL goes first, before any type-3 image URLs.
            imgUrlList.clear();
            if (CoreConstant.Article_ShowCover == true) {
                imgUrlList.add(CoreConstant.getArticleCoverUrl());
            }
            // Content is shown up front; the premium entry (type 23) and the access check further
            // down can hide it again.
            showArticleContent();

            List<ArticleContentDTO> contentList = article.contentList;
            Log.e("AFDF", "contentList: " + new Gson().toJson(contentList));
            Log.e("AFDF", "------------------: ");

            // Only the first category entry (type 8) sets the label and categoryTitle; later ones
            // are skipped.
            boolean label = true;
            for (int j = 0; j < contentList.size(); j++) {
                String content = "";
                // Each entry has a numeric isType and a string content; types without a case are
                // ignored.
                int type = contentList.get(j).isType;
                content = contentList.get(j).content;
                switch (type) {
                    case 1: //Title
                        title = content;
                        if (title != null) {
                            titleTv.setText(title);
                        }
                        break;
                    case 2:
                        description = content;
                        break;


                    case 3: //Keys for image

                        if (!(content.equals(""))) {
                            imgUrlList.add(contentList.get(j).content);
                        }

                        break;

                    case 4: //date

                        // The caller's date is shown first. With ArticleDetailDateFromApi on, the
                        // entry's own value is tried against each pattern in order, and the first
                        // one that parses replaces the text in "dd MMMM yyyy" form in the device
                        // locale. A pattern that fails only logs and moves on. If none parses, the
                        // caller's date stays.
                        if (!content.equals("")) {
                            dateTv.setText(date);
                            if (CoreConstant.ArticleDetailDateFromApi) {
                                List<String> formatStrings = new ArrayList<String>();
                                formatStrings.add("yyyy-M-dd'T'HH:mm:ss");
                                formatStrings.add("yyyy-M-dd'T'HH:mm:ssZ");
                                formatStrings.add("EEE, dd MMM yyyy HH:mm:ss Z");
                                formatStrings.add("yyyy-M-dd'T'HH:mm:ss");
                                formatStrings.add("d-M-yyyy");
                                formatStrings.add("d/M/yyyy");

                                SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
                                for (String formatString : formatStrings) {
                                    SimpleDateFormat inputFormat = new SimpleDateFormat(formatString);
                                    try {

                                        Date formattedDate = inputFormat.parse(content);
                                        Log.d("mytag", "ArticleFeedDetail: date content:" + content);
                                        Log.d("mytag", "ArticleFeedDetail: formattedDate:" + formattedDate);
                                        dateTv.setText(displayFormat.format(formattedDate));
                                        break;
                                    } catch (Exception e) {
                                        //wrong format probably
                                        Log.e("DEV_date", "pattern error: " + formatString);
                                    }
                                }
                            }
                        }
                        break;
                    case 5: //Subtitle

                        // The subtitle is stored and shown only when
                        // CoreConstant.ArticleDetailHideSubtitle is true and the entry is
                        // non-empty. Otherwise subTitle keeps its earlier value and the intro HTML
                        // leaves it out.
                        if (CoreConstant.ArticleDetailHideSubtitle) {
                            if (!content.isEmpty()) {
                                subTitleTv.setVisibility(View.VISIBLE);
                                subTitle = content;
                                subTitleTv.setText(content);
                                Log.e("AFDWVP", "Subtitle: " + this.subTitle);
                            }
                        }
                        break;
                    case 6: //intro

                        intro = content;

                        break;

                    case 7: //author
                        // The author text may contain HTML, so it goes through Html.fromHtml. A
                        // non-empty author is shown unless CoreConstant.ArticleDetailHideAuthor is
                        // set.
                        if (content != null && authorTv != null) {
                            authorTv.setText(Html.fromHtml(content));
                            if (!content.isEmpty()) {
                                authorTv.setVisibility(View.VISIBLE);
                                if (CoreConstant.ArticleDetailHideAuthor) {
                                    authorTv.setVisibility(View.GONE);
                                }
                            }
                        }
                        break;

                    case 8: // Category: Article detail header

                        if (label) {
                            categoryTv.setText(content);
                            categoryTitle = content;
                            label = false;
                        }
                        break;
                    case 10: // Copyright

                        copyright = content;
                        Log.d("content", content);
                        break;
                    case 23: // Premium block: "1" free, "0" premium
                        Log.e("setDetails", "case 23 Block content " + content);

                        // A free article ("1") shows the content and clears the flag. A premium
                        // one ("0") shows the content only for a logged-in user whose cached
                        // details include a subscription; otherwise it hides it, and sets the flag
                        // in both cases. Any other value leaves both the flag and the visibility
                        // unchanged.
                        if (content.equals("1")) {
                            (isPreminum) = false;
                            Log.e("setDetails", "PremiumStatus showArticleContent " + isPreminum);
                            showArticleContent();
                        } else if (content.equals("0")) {
                            if (SharedPreferenceManager.loggedIn(context)) {
                                Log.d("mytag", "setDetails: hasSubscription:: " + hasSubscription());
                                if (hasSubscription()) {
                                    showArticleContent();
                                } else {
                                    hideArticleContent();
                                }
                            } else {
                                hideArticleContent();
                            }
                            (isPreminum) = true;
                            Log.e("setDetails", "PremiumStatus Block: " + isPreminum);
                        }
                        break;
                    // A ticker line above the title, made visible only when such an entry exists.
                    case 32:
                        titleticker_tv.setText(content);
                        titleticker_tv.setVisibility(View.VISIBLE);
                        break;
                    case 43: //Article Template modifier, "1" hides the image
                        layoutModifier = content.trim();
                        if (content.trim().equals("1")) {
                            article_image_container.setVisibility(View.GONE);
                        }
                        break;

                    case 44: //RELATED ID.
                        ContentRelatedID = content;
                        Log.e("AFDF", "isType: 44 : " + ContentRelatedID);
                        break;
                    case 45: //Content Name.
                        contentName = content;
                        break;

                    case 47: //ShareUrl.
                        shareURL = content;
                        break;

                    case 49: //Complex content with caption and credit keys
                        Log.d("mytag", "setDetails: Caption content:" + content);
                        try {
                            // Only JSON that mentions "caption" is parsed. A parse error is logged
                            // and the earlier caption is kept. For example, an entry whose caption
                            // is empty but whose credit is filled shows the credit.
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


            }
            // A global flag hides only the image view. The container check below hides the whole
            // block for modifier "2" when no URL was collected; a cover URL counts as one.
            if (CoreConstant.defaultArticleImageHide) {
                article_image.setVisibility(View.GONE);
            }

            if (layoutModifier.trim().equals("2")) {

                if (this.imgUrlList == null) {
                    article_image_container.setVisibility(View.GONE);
                } else if (this.imgUrlList.size() <= 0) {
                    article_image_container.setVisibility(View.GONE);
                }

            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }

        try {
            // The label is the meer_over string followed by the category text and " >". A failure
            // here is silently ignored.
            feedMore.setText(getResources().getString(R.string.meer_over).concat(categoryTv.getText().toString()).concat(" >"));
        } catch (Exception e) {
        }

        // Finds the category's index in CoreConstant.categories by exact text, or 0 when none
        // matches. The index becomes the view tag and is passed as text to the container fragment
        // outside the Kiwi storyboard.
        try {
            int position = 0;
            String[] categories = CoreConstant.categories;
            for (int i = 0; i < categories.length; i++) {
                if (categories[i].equals(categoryTv.getText().toString())) {
                    position = i;
                    break;
                }
            }
            final int finalPositon = position;
            feedMore.setTag(finalPositon);
            feedMore.setVisibility(View.VISIBLE);
            feedMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For the Kiwi storyboard, a category container fragment is added into the
                    // fragmentId container on top of this one. For other storyboards it is shown
                    // as a separate dialog.
                    if (new CoreSetup().getStotryboardType().equals("Kiwi")) {
                        Log.e("setup", "here== ");
                        Log.e("kiwi position", "here== " + v.getTag().toString());
                        try {
                            ArticleContainerDetailFragment fm = new ArticleContainerDetailFragment(true, categoryTv.getText().toString());
                            fm.isKiwi = true;
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction ft = fragmentManager.beginTransaction();
                            ft.add(fragmentId, fm, "article_contaner_detail");
                            ft.commit();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        try {
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            (new ArticleContainerDetailFragment(v.getTag().toString())).show(fragmentManager.beginTransaction(), "article_contaner_detail");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

        String css = null;
        String intro_body = null;
        String footer = null;
        try {
            // Only the first URL becomes the header image, with a placeholder shown while it
            // loads.
            if (!imgUrlList.isEmpty()) {
                Picasso.with(getActivity()).load(imgUrlList.get(0)).placeholder(R.drawable.no_image_default).into(article_image);//load by picasso
            }
            Log.e("intro", "== " + this.intro);
            intro_body = "";

            // A color string of nine characters is taken as "#AARRGGBB"; dropping the alpha gives
            // a CSS hex color. For example, "#FF112233" becomes "#112233". Other lengths pass
            // through unchanged.
            String colorINT = String.valueOf(Core.getInstance().getCoreSetup().getAppContext().getResources().getString(R.color.magazine_title_text_new));
            if (colorINT.length() == 9)// drop the alpha part of a "#AARRGGBB" color string
            {
                String id = "#";
                colorINT = id.concat(colorINT.substring(3));
            }
            String introStyleface;
            String fontName = ReaderConstants.ArticleDetailIntroFont;
            // A non-empty intro font name becomes an @font-face rule named MyFont, loaded from the
            // app's asset folder and added to the shared css header. A rule for the body font is
            // built the same way.
            if (!fontName.trim().equals("")) {
                String pathDIR = "file:///android_asset/";
                introStyleface = "@font-face {font-family: MyFont; src: url('" + pathDIR + fontName + "');} body {font-family: MyFont;}";
                Log.d("mytag", "setDetails: introStyleface: " + introStyleface);
            } else {
                introStyleface = "";
            }

            String descStyleface;
            String descFontName = ReaderConstants.ArticleDetailDescFont;
            if (!descFontName.trim().equals("")) {
                String pathDIR = "file:///android_asset/";
                descStyleface = "@font-face {font-family: MyFont; src: url('" + pathDIR + descFontName + "');} body {font-family: MyFont;}";
                Log.d("mytag", "setDetails: introStyleface: " + introStyleface);
            } else {
                descStyleface = "";
            }


            // On tablets the intro div also gets a 1.7em line height; both forms use IntroSize and
            // the configured title weight. The intro div closes the head and html tags itself, and
            // a bold subtitle block in the same size is appended after it.
            if (this.intro != null && !this.intro.isEmpty()) {
                if (CommonUtility.isTablet(context)) {
                    intro_body = "<div style=\"  color:" + colorINT + ";line-height: 1.7em; font-size: " + IntroSize + "; font-weight:" + CoreConstant.DefaultArticleTitleWeight + ";\">" + intro + "</div></head></html>";
                } else {

                    intro_body = "<div style=\"  color:" + colorINT + ";font-size: " + IntroSize + "; font-weight:" + CoreConstant.DefaultArticleTitleWeight + ";\">" + intro + "</div></head></html>";
                }
            }
            //subtitle

            if (this.subTitle != null && !this.subTitle.isEmpty()) {

                intro_body = intro_body + "<div style=\"font-weight:bold; color:" + colorINT + "; font-size: " + IntroSize + "; padding-bottom:10px\">" + this.subTitle + "</div>";
            }
            // Both web views get JavaScript, DOM storage and the user agent "Android". The second
            // setWebViewClient call replaces the first, so tapped links go to NewsWebViewClient.
            detailWvSubTilte.getSettings().setJavaScriptEnabled(true);
            detailWvSubTilte.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            detailWvSubTilte.getSettings().setLoadWithOverviewMode(true);
            detailWvSubTilte.getSettings().setUserAgentString("Android");
            detailWvSubTilte.setWebChromeClient(new WebChromeClient());
            detailWvSubTilte.setWebViewClient(new WebViewClient());
            detailWvSubTilte.setWebViewClient(new NewsWebViewClient());
            detailWvSubTilte.getSettings().setDomStorageEnabled(true);
            detailWv.getSettings().setJavaScriptEnabled(true);
            detailWv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            detailWv.getSettings().setLoadWithOverviewMode(true);
            detailWv.getSettings().setUserAgentString("Android");
            detailWv.setWebChromeClient(new WebChromeClient());
            detailWv.setWebViewClient(new WebViewClient());
            detailWv.setWebViewClient(new NewsWebViewClient());
            detailWv.getSettings().setDomStorageEnabled(true);

            // Shared page header: the app stylesheet for this store key plus inline rules that
            // stretch images and iframes to full width and shrink tables. The intro HTML and the
            // body HTML are each appended to it.
            css = "<html><head>  <link rel=\"stylesheet\" type=\"text/css\" href=\"https://assets.example/AppAssets/" + Core.getInstance().getCoreSetup().getVariableStoreMainKey() + "/app/app.css\">" +
                    "<style> " +
                    introStyleface +
                    " p,table{font-family:%@;}" +
                    "  table{font-size:0.8em;}" +
                    " img{width:100% !important;height:auto !important; max-width: %ipx !important ;}" +
                    " iframe{width:100% !important;height:auto !important; max-width: %ipx ;}" +
                    " html{}</style></head><body>";
            footer = "</body></html>";
            Log.e("mytag", "style:::: " + css + "");
            Log.e("ispremiunm", "== " + isPreminum);
            if (!descStyleface.isEmpty()) {
                Core.getInstance().getCoreSetup().getVariableStoreMainKey();
            }


            // A positive configured intro size replaces IntroSize only after the intro HTML above
            // has been built, so it takes effect on the next render.
            if (ReaderConstants.ArticleDetailIntroFontSize > 0) {
                IntroSize = String.valueOf(ReaderConstants.ArticleDetailIntroFontSize);
            } else {
                detailWvSubTilte.getSettings().setDefaultFontSize((int) Core.getInstance().getCoreSetup().getAppContext().getResources().getDimension(R.dimen.article_web_normal));
            }

            // Copies the author label's current text, set by the type-7 entry in this render, into
            // author_tv and applies the configured gravity.
            if (CoreConstant.ArticleDetailShowAuthorWebView) {
                String authWV = authorTv.getText().toString();
                author_tv.setText(authWV);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                params.gravity = CoreConstant.ArticleAuthorGravity;
                author_tv.setLayoutParams(params);
                Log.e("setDetails", "authWV: " + authWV);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            Log.d("mytag", "setDetails: isPremium:" + isPreminum);
            Log.d("mytag", "setDetails: remaining_article_count:" + remaining_article_count);
            Log.d("mytag", "setDetails: is_read:" + is_read);
            // 2nd condition to check the article read
            accessAllowed = (remaining_article_count > 0 || (!isPreminum) || is_read);
            Log.d("mytag", "setDetails: accessAllowed: " + accessAllowed);
            if (accessAllowed) {
                remainingTimeValuesTv.setVisibility(View.GONE);
                // The fixed 560 and 315 size attributes of embedded players are replaced or
                // removed so that the css iframe rule sizes them.
                description = description.replace("width=\"560\"", "100%");
                description = description.replace("height=\"315\"", "");
                String body = css + "<div style='line-height: 1.7em ; font-size: " + DescSize + ";  font-family: MyFontSans;'>" + description.trim() + "</div><h6>" + copyright + "</h6>" + footer;
                Log.d("mytag", "Style: DescStyle:" + body);
                Log.d("mytag", "Style: IntroStyle:" + css + intro_body);
                // When access is allowed, both pages load with a null base URL, the content is
                // shown and the speech button appears. When it is not, the same HTML is loaded,
                // then hideArticleContent collapses the body and the speech button is hidden; the
                // remaining-count label stays visible unless CoreConstant.hideUnlimited is set.
                detailWvSubTilte.loadDataWithBaseURL(null, css + intro_body, "text/html", "UTF-8", null);
                detailWv.loadDataWithBaseURL(null, body, "text/html", "UTF-8", null);
                showArticleContent();
                soundBtn.setVisibility(View.VISIBLE);
            } else {
                if (CoreConstant.hideUnlimited) {
                    remainingTimeValuesTv.setVisibility(View.GONE);
                } else {
                    remainingTimeValuesTv.setVisibility(View.VISIBLE);
                }
                description = description.replace("width=\"560\"", "100%");
                description = description.replace("height=\"315\"", "");
                String body = css + "<div style='line-height: 1.7em;  font-size: " + DescSize + ";  font-family: MyFont;'>" + description.trim() + "</div><h6>" + copyright + "</h6>" + footer;
                detailWvSubTilte.loadDataWithBaseURL(null, css + intro_body + footer, "text/html", "UTF-8", null);
                detailWv.loadDataWithBaseURL(null, body, "text/html", "UTF-8", null);
                hideArticleContent();
                soundBtn.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // hides discover image and number of pics

        if (picCount.length() <= 1) {
            // picCount.length() is the length of the label's current text; when it has at most one
            // character, the count and the camera icon are hidden.
            picCount.setVisibility(View.GONE);
            camView.setVisibility(View.GONE);
        }

        // With no image, a "no_image" entry is added so later uses of element 0, such as sharing,
        // find one, and the image container is hidden. Otherwise the number of URLs, cover
        // included, is shown.
        if (imgUrlList.size() == 0) {
            imgUrlList.add("no_image");
            picCount.setText("" + 0);
            article_image_container.setVisibility(View.GONE);
        } else {
            article_image_container.setVisibility(View.VISIBLE);
            picCount.setText("" + imgUrlList.size());
        }
        //caption

        if (ReaderConstants.showArticleDetailVPImageCaption) {
            // caption starts as "", so with the flag on the caption view shows even when the
            // article had no type-49 entry. The count and the camera icon are hidden in every
            // branch.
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
        } else {
            tv_image_caption.setVisibility(View.GONE);
            picCount.setVisibility(View.GONE);
            camView.setVisibility(View.GONE);
        }
        // Related articles load only when enabled and online; offline only the spinner stops. When
        // disabled, the whole section is hidden.
        if (CoreConstant.isShowRelatedArticle) {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                getRelatedArticle(categoryTv.getText().toString());
            } else {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            feedMore.setVisibility(View.GONE);
            mainTitle.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            relatedArticle.setVisibility(View.GONE);

        }
        // Closes the loading dialog created in initView at the end of each render.
        progressDialog.dismiss();
    }

    /**
     * Reads the locally cached user-details map, keyed by the logged-in URL for this store and
     * device. It returns true only when an entry exists and carries a subscription; a missing map
     * or entry counts as no subscription. No network call is made here.
     */
    private boolean hasSubscription() {
        String loggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
        Log.d("mytag", "hasSubscription: getLoggedInUrl:: " + loggedInUrl);

        boolean hasSubscription = false;
        UserDetailDto userInfo;
        HashMap<String, UserDetailDto> hashMap = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if (hashMap != null) {
            userInfo = hashMap.get(loggedInUrl);
            if (userInfo == null) {
                return false;
            }
            if (userInfo.subscription == null) {
                return false;
            } else {
                Log.d("mytag", "hasSubscription: userInfo:" + userInfo.email);
                Log.d("mytag", "hasSubscription: userInfo:" + userInfo.subscription.subscriptionTitle);
                hasSubscription = true;
            }
        }
        return hasSubscription;
    }

    /**
     * Gives no feedback on screen; it only logs.
     */
    private void showNoTTS() {
        Log.d("mytag", "showNoTTS: ");
    }

    /**
     * Stops speech and releases the engine on every pause; onResume builds a new one.
     */
    @Override
    public void onPause() {
        Log.d("mytag", "onPause:  ArticleFeedDetail");
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onPause();
    }

    /**
     * Sets the font to the text view to bold
     *
     * @param textView of the particular view
     */
    private void textBold(TextView textView) {
        // Uses the bold face at index 1 of the core font list, loaded from assets.
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsListCore[1]));
    }

    /**
     * Sets the font to the text view to regular
     *
     * @param textView of the particular view
     */
    private void textRegular(TextView textView) {
        // Uses the regular face at index 0 of the core font list.
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsListCore[0]));
    }

    /**
     * Sets the given asset font to the text view
     *
     * @param textView of the particular view
     */
    private void setFont(TextView textView, String fontsList) {

        // Loads the named asset font; if loading fails, the error is logged and the view keeps its
        // current font.
        try {
            textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setFont: EXC: " + e);
        }
    }

    /**
     * Binds every view field from the root view and applies visibility and fonts from
     * configuration. It runs from onCreateView and on each orientation change, and has to run
     * before setDetails, setListeners and the seekbar setup, which use these fields without null
     * checks. It also creates the progress dialog that setDetails dismisses.
     */
    private void initView(View rootView) {
        try {
            progressDialog = CommonUtility.getProgressDialog(context, "", getString(R.string.loading), false);
            feedMore = (CustomFontTextView) rootView.findViewById(R.id.feed_more);
            divider = rootView.findViewById(R.id.divider_highlight);
            if (CoreConstant.RemoveDivider) {
                divider.setVisibility(View.GONE);
            }
            if (CoreConstant.DividerColorGerelated) {
                divider.setBackgroundColor(getResources().getColor(R.color.dividercolor_gerelated));
            }

            article_image_container = (RelativeLayout) rootView.findViewById(R.id.article_image_container);
            detailLayout = rootView.findViewById(R.id.detail_ll);
            articleDetailLl = rootView.findViewById(R.id.article_detail_ll);
            article_image = (ImageView) rootView.findViewById(R.id.article_image);
            remainingLL = rootView.findViewById(R.id.remainingarticles_ll);
            theScrollView = (NestedScrollView) rootView.findViewById(R.id.theScrollView);
            purchaseLayout = rootView.findViewById(R.id.article_detail_purchase_ll);
            purchaseLayout.setVisibility(View.GONE);
            contentLayout = rootView.findViewById(R.id.article_detail_content_ll);
            // Starts the article scrolled to the top.
            theScrollView.fullScroll(View.FOCUS_UP);
            theScrollView.smoothScrollTo(0, 0);
            latestMagTv = (TextView) rootView.findViewById(R.id.latest_tv);
            specialMagTv = (TextView) rootView.findViewById(R.id.special_tv);
            if (CoreConstant.lastEditionStoreName.isEmpty()) {
                latestMagTv.setVisibility(View.GONE);
            }

            if (CoreConstant.lastEditionStoreName2.isEmpty()) {
                specialMagTv.setVisibility(View.GONE);
            }

            mainTitle = (CustomFontTextView) rootView.findViewById(R.id.main_title);
            noData = (CustomFontTextView) rootView.findViewById(R.id.no_data);
            mainTitle.setBackgroundColor(Color.WHITE);
            mainTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.article_detail_normal_text_feedapi));
            mainTitle.setText(getResources().getString(R.string.related));
            progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
            relatedArticle = (RecyclerView) rootView.findViewById(R.id.related_article_rv);
            titleTv = (TextView) rootView.findViewById(R.id.title_tv);
            subTitleTv = (TextView) rootView.findViewById(R.id.subtitle_tv);
            dateTv = (TextView) rootView.findViewById(R.id.date_tv);
            categoryTv = (TextView) rootView.findViewById(R.id.category_tv);
            picCount = (TextView) rootView.findViewById(R.id.pic_count);
            camView = (ImageView) rootView.findViewById(R.id.cam_view);
            titleticker_tv = (TextView) rootView.findViewById(R.id.titleticker_tv);
            tv_image_caption = (TextView) rootView.findViewById(R.id.tv_image_captionn);
            authorTv = (TextView) rootView.findViewById(R.id.person_tv);
            author_tv = (TextView) rootView.findViewById(R.id.author_tv);
            titleWvTv = (TextView) rootView.findViewById(R.id.titlewv_tv);


            // setTextSize with a plain number is in sp, with separate configured sizes for tablets
            // and phones.
            if (CommonUtility.isTablet(context)) {
                titleTv.setTextSize(ReaderConstants.ArticleDetailTitleTablet);
            } else {
                titleTv.setTextSize(ReaderConstants.ArticleDetailTitlePhone);
            }


            // With fontChangeCore on, a one-entry font list makes every label regular. Two or more
            // entries make the title and the related-articles heading bold and the rest regular,
            // leaving the image caption as it is. The per-element fonts from ReaderConstants then
            // override these.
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
                        textRegular(titleWvTv);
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
                        textRegular(titleWvTv);
                        textRegular(feedMore);
                    }

                }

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

                        if (!ReaderConstants.ArticleDetailImageCaptionFont.equals("")) {
                            Log.d("mytag", "ArticleDetailImageCaptionFont: " + ReaderConstants.ArticleDetailImageCaptionFont);
                            setFont(tv_image_caption, ReaderConstants.ArticleDetailImageCaptionFont);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "initView:Font " + e);
                    }
                }
            }

            shareBtn = (ImageView) rootView.findViewById(R.id.share_btn);
            resizeBtn = (ImageView) rootView.findViewById(R.id.resize_btn);
            favoriteBtn = (ImageView) rootView.findViewById(R.id.favourite_btn);
            soundBtn = (ImageView) rootView.findViewById(R.id.sound_btn);
            soundBtn.setImageResource(R.drawable.ic_speak_off);
            buyBtn = (TextView) rootView.findViewById(R.id.buy_btn);
            subscribeBtn = (TextView) rootView.findViewById(R.id.subscribe_btn);
            detailWv = (WebView) rootView.findViewById(R.id.detail_wv);
            detailWvSubTilte = (WebView) rootView.findViewById(R.id.detail_wv2);
            detailWv.getSettings().setDefaultTextEncodingName("utf-8");
            detailWvSubTilte.getSettings().setDefaultTextEncodingName("utf-8");
            detailWv.setFocusable(false);
            detailWvSubTilte.setFocusable(false);
            closeIv = (Button) rootView.findViewById(R.id.article_detail_close_iv);
            extraTT = (CustomFontTextView) rootView.findViewById(R.id.extratt);

            remainingTimeValuesTv = (TextView) rootView.findViewById(R.id.remainingTimeValues_tv);
            magazineContentLl = (LinearLayout) rootView.findViewById(R.id.magazine_content_ll);
            if (CoreConstant.article_detail_hide_buy_button) {
                buyBtn.setVisibility(View.GONE);
            } else {
                buyBtn.setVisibility(View.VISIBLE);
            }
            // isFavorite is set in onResume, so this only has an effect when the views are rebound
            // later, as on an orientation change.
            if (isFavorite) {
                magazineContentLl.setVisibility(View.INVISIBLE);
            }
            if (CoreConstant.HideFavouriteButton) {
                favoriteBtn.setVisibility(View.GONE);
            }
            if (!ReaderConstants.showTextToSpeechButtonArticles) {
                soundBtn.setVisibility(View.GONE);
            } else {
                soundBtn.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * To get Related Articles for given category
     *
     * @param category_title the category title
     */

    private void getRelatedArticle(String category_title) {
        // Asks for 6 related items from page 0 for the category, or for ContentRelatedID when it
        // is set. The result comes back in onFeedApiLoaded.
        try {

            int layoutType = CoreConstant.UseArticleType.getValue();
            CoreSetup coreSetup = Core.getInstance().getCoreSetup();
            int pageNumber = 0;
            String feedApiURL = CoreApiConstants.feedApiCall(coreSetup.getVariableStoreMainKey(), 6, 0, layoutType, category_title, getActivity());
            // For Article Layout with Custom Related content.
            if (!ContentRelatedID.isEmpty()) {
                feedApiURL = CoreApiConstants.feedApiItemWithPageConfigId(coreSetup.getVariableStoreMainKey(), 6, 0, layoutType, ContentRelatedID, getActivity());
            }
            Log.e("url", "getRelatedArticle== " + feedApiURL);
            DynamicPage.getfeedapidata(feedApiURL, category_title, pageNumber, false, 0, this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All these views use the single onClick handler and rely on initView having bound them.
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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.article_image) {
            // Opens the image viewer with the full URL list, which after setDetails may hold only
            // the "no_image" entry.
            if (imgUrlList != null && imgUrlList.size() > 0) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleimageButton", title);
                startActivity(new Intent(context, PreviewActivity.class).putStringArrayListExtra(ARTICLE_IMAGE_URLS, imgUrlList));
            }

        } else if (id == R.id.category_tv) {
            // Opened from an activity, a category tap only closes this dialog. Otherwise it also
            // opens the category container as a dialog for the shown category text.
            if (isfromactivity) {
                try {
                    this.getDialog().dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (this.getDialog() != null)
                    this.getDialog().dismiss();
                try {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    (new ArticleContainerDetailFragment(true, categoryTv.getText().toString())).show(fragmentManager.beginTransaction(), "article_contaner_detail");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (id == R.id.share_btn) {

            try {
                // Speech is stopped first. Then the title, the plain-text body, the first image
                // URL, the article title and shareURL are passed to the share helper.
                if (ttsWorks) {
                    if (textToSpeech.isSpeaking()) {
                        soundBtn.setImageResource(R.drawable.ic_speak_off);
                        textToSpeech.stop();
                    }
                }
                InternetUtility.share(context, title, Html.fromHtml(description).toString(), imgUrlList.get(0), articleObj.articleTitle, true, shareURL);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == R.id.sound_btn) {

            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlespeakButton", title);
            // When speech is idle, the icon switches on and the text is prepared on the thread
            // pool, then spoken; when it is speaking, tapping stops it.
            if (ttsWorks) {
                if (!textToSpeech.isSpeaking()) {
                    soundBtn.setImageResource(R.drawable.ic_speak_on);
                    new ComputeSpeechTextAsynchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    soundBtn.setImageResource(R.drawable.ic_speak_off);
                    textToSpeech.stop();
                }
            } else {
                showNoTTS();
            }

        } else if (id == R.id.favourite_btn) {

            // Adding stores the full article, which later makes it open without the quota check;
            // removing deletes it. The icon follows the new state.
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

            if (SeekbarWithIntervals.getVisibility() == View.VISIBLE) {
                SeekbarWithIntervals.setVisibility(View.GONE);
            } else {
                SeekbarWithIntervals.setVisibility(View.VISIBLE);
            }

        } else if (id == R.id.article_detail_close_iv) {
            // With isKiwi the fragment is removed from its container and any dialog is also
            // dismissed; otherwise only the dialog is dismissed.
            if (isKiwi) {

                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
                if (this.getDialog() != null)
                    this.getDialog().dismiss();
            } else {
                getDialog().dismiss();
            }

        } else if (id == R.id.subscribe_btn) {
            Log.d("mytag", "onClick: subscribe_btn ");
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlesubscribeButton", title);
            CoreSetup coreSetup = Core.getInstance().getCoreSetup();
            // Registers this fragment as the login listener before switching to the login layout,
            // so onLoggedIn re-renders after sign-in.
            CoreSetup.setOnLoggedInListener(this);
            coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "login");
        } else if (id == R.id.buy_btn) {
            Log.d("mytag", "onClick: buy_btn ");
            // A configured URL opens in WebActivity with the configured colors; otherwise the
            // "subscriber" layout is shown in the core container.
            if (!CoreConstant.ArticleDetailIsUrlis.equals("")) {
                Log.d("mytag", "WebURL: " + CoreConstant.ArticleDetailIsUrlis);
                Intent intentWEB = new Intent(getContext(), WebActivity.class);
                intentWEB.putExtra("loadWebUrl", "webview");
                intentWEB.putExtra("url", CoreConstant.ArticleDetailIsUrlis);
                intentWEB.putExtra("color", getResources().getColor(CoreConstant.defaulteWebBgColor));
                intentWEB.putExtra("textcolor", getResources().getColor(R.color.webview_text_color));
                startActivity(intentWEB);
            } else {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleBuyButton", title);
                (Core.getInstance().getCoreSetup().getLayoutUpdateListner()).onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "subscriber");
            }
        }

    }

    @Override
    public void onArticleRemainingTimeListener(ArticleRemainingTimeDto articleRemainingTimeDto) {
        try {
            // A non-null answer is saved to file and attached to the article. A null answer reuses
            // an earlier one, and with none the method returns without changing access.
            if (articleRemainingTimeDto != null) {
                this.articleRemainingTimeDto = articleRemainingTimeDto;
                com.ee.jaldatix.core.utility.FileUtility.writeUpdateArticleRemainingTime(Core.getInstance().getCoreSetup().getAppContext(), articleRemainingTimeDto);
                articleObj.remainingTimeDto = this.articleRemainingTimeDto;
                Log.d("mytag", "onArticleRemainingTimeListener: read:: " + articleRemainingTimeDto.read);
            }
            if (this.articleRemainingTimeDto == null) {
                return;
            }


            Log.d("mytag", "remaining_article_count: FD availableMonth:" + articleRemainingTimeDto.availableMonth);
            Log.d("mytag", "remaining_article_count: FD availablePermanent:" + articleRemainingTimeDto.availablePermanent);

            // For example, 2 left this month plus 1 permanent gives 3, which is enough to allow
            // access.
            remaining_article_count = this.articleRemainingTimeDto.availableMonth + this.articleRemainingTimeDto.availablePermanent;
            Log.d("mytag", "remaining_article_count: " + remaining_article_count);

            /**
             * if the remaining_article_count is 0 and the user had already read the article,
             * then he should be allowed to read it again. so a check is made to see the user
             * has already read this particular article by getting the id of this article as it
             * will be unique for each article and compare it with the ids saved in history. see
             * later code
             *
             */

            ArticleDTO historyArticle = com.ee.jaldatix.core.utility.FileUtility.getHistoryArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId);

            try {
                if (CoreConstant.hideUnlimited) {
                    remainingTimeValuesTv.setVisibility(View.GONE);
                } else {

                    remainingTimeValuesTv.setVisibility(View.VISIBLE);
                }
                // A monthly total of 1000 or more is shown as unlimited and hides the remaining
                // row. Otherwise the label shows the available count and the total, using a
                // different string when nothing is left this month.
                if (this.articleRemainingTimeDto.totalMonth >= 1000) {
                    remainingTimeValuesTv.setText(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.unlimited));
                    remainingLL.setVisibility(View.GONE);
                } else {

                    if (this.articleRemainingTimeDto.availableMonth > 0) {
                        remainingTimeValuesTv.setText(String.format(getString(R.string.reminingTimeValues2), this.articleRemainingTimeDto.availableMonth) + " " + this.articleRemainingTimeDto.totalMonth);
                    } else {
                        remainingTimeValuesTv.setText(String.format(getString(R.string.reminingTimeValues), this.articleRemainingTimeDto.availableMonth) + " " + this.articleRemainingTimeDto.totalMonth);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (historyArticle == null) {
                Log.d("mytag", "onArticleRemainingTimeListener: History Article Null.. Article not read previously ");
                // 1st condition for remaining article count.
                is_read = false;
            } else {
                Log.d("mytag", "onArticleRemainingTimeListener: History Available.. Article previously read ");
                is_read = true;
            }
            // The same rule as in setDetails, now with the server count and the history result.
            accessAllowed = (remaining_article_count > 0 || (!isPreminum) || is_read);
            Log.d("mytag", "onArticleRemainingTimeListener: accessAllowed " + accessAllowed);


            // When access is allowed, the article is rendered and the read is reported to the
            // server; onArticleRead then renders again and adds the article to history.
            if (accessAllowed) {
                showArticleContent();
                setDetails(articleObj);
                makeArticleAsRead(articleObj.articleId, categoryTitle);
            } else {
                hideArticleContent();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onArticleRemainingTimeListener: EXC: " + e);
        }
    }

    /**
     * Make a article as read article
     * parameter the articleId
     */
    private void makeArticleAsRead(int articleId, String cat) {
        // Appends the encoded category as the cat parameter. When cat is null, encoding throws and
        // the catch skips the request. categoryTitle may already have been URL-encoded by
        // functionality.
        try {
            CommonUtility.showLog("Article MarkHistory = " + CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), articleId, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())) + "\n StartTime =" + System.currentTimeMillis());
            String encodedCat = URLEncoder.encode(cat, "utf-8");
            Article.markArticleAsRead(CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), articleId, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())) + "&cat=" + encodedCat, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method for hide content
     */
    private void hideArticleContent() {

        // The result depends on login. Logged out, the body shrinks to 20px and the purchase panel
        // shows with the subscribe button. Logged in without a subscription, it does the same
        // without the subscribe button. Logged in with a subscription, nothing changes.
        Log.d("setDetails", "hideArticleContent: ");

        if (!SharedPreferenceManager.loggedIn(context)) {
            contentLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) detailWv.getLayoutParams();
            p.height = 20;
            detailWv.setVisibility(View.VISIBLE);
            remainingLL.setVisibility(View.GONE);
            purchaseLayout.setVisibility(View.VISIBLE);
            subscribeBtn.setVisibility(View.VISIBLE);
        } else if (SharedPreferenceManager.loggedIn(context)) {
            if (!hasSubscription()) {
                contentLayout.setVisibility(View.GONE);
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) detailWv.getLayoutParams();
                p.height = 20;
                detailWv.setVisibility(View.VISIBLE);
                remainingLL.setVisibility(View.GONE);
                purchaseLayout.setVisibility(View.VISIBLE);
                subscribeBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only a non-null confirmation re-renders and stores the article in local history.
     */
    @Override
    public void onArticleRead(ArticleReadDto articleReadDto) {
        try {
            CommonUtility.showLog("Article MarkHistory EndTime =" + System.currentTimeMillis());
            if (articleReadDto != null) {
                showArticleContent();
                setDetails(articleObj);
                FileUtility.addArticleToHistory(Core.getInstance().getCoreSetup().getAppContext(), articleObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dynamic page onFeedApiLoaded feed listener for get related news.
     *
     * @param output      the output
     * @param settingsDto the settings dto
     * @param feedUrl     the feed url
     * @param pageCode    the page code
     * @param isRefresh   the is refresh
     * @param isLoadMore  the is load more
     * @param position    the position
     */
    @Override
    public void onFeedApiLoaded(List<ArticleDTO> output, DynamicPageDto settingsDto, String feedUrl, int pageCode, boolean isRefresh, int isLoadMore, int position) {
        // Results that arrive after the fragment is detached, or that are null, are ignored.
        try {

            if (this.getActivity() != null && output != null) {
                progressBar.setVisibility(View.GONE);
                noData.setTextAppearance(getActivity(), R.style.articleItemHeaderTextStyle_new_small_darkmode);
                if (output.size() > 0) {
                    relatedArticle.setVisibility(View.VISIBLE);
                    noData.setVisibility(View.GONE);

                } else {
                    noData.setVisibility(View.VISIBLE);
                    noData.setText(getResources().getString(R.string.no_article_found));
                    relatedArticle.setVisibility(View.GONE);
                }
                // Without a custom related ID, one item is dropped: the current article if present
                // (its last match), otherwise the last item. For example, 6 results with the
                // current article at index 2 leave 5. On an empty list the removal throws and is
                // caught.
                if (ContentRelatedID.isEmpty()) {

                    int articleId = articleObj.articleId;
                    boolean isArticleIdMatched = false;
                    int duplicateArticleIndex = 0;

                    for (int i = 0; i < output.size(); i++) {
                        ArticleDTO dto = output.get(i);

                        if (articleId == dto.articleId) {
                            isArticleIdMatched = true;
                            duplicateArticleIndex = i;
                        }
                    }
                    if (isArticleIdMatched) {
                        output.remove(duplicateArticleIndex);

                    } else {
                        try {
                            output.remove(output.size() - 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                } else {
                    mainTitle.setText(contentName);
                }

                Log.e("AFDWVP", "onFeedApiLoaded: output" + output.size());
                // Tapping a related article dismisses any dialog, then one transaction removes
                // this fragment and adds a new detail fragment for the tapped article into the
                // same container.
                adapter = new RelatedArticleAdapter(getActivity(), output, fragmentId, new RelatedArticleAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ArticleDTO article, String date, int position, int fragmentId) {
                        if (getDialog() != null) {
                            getDialog().dismiss();
                        }
                        try {
                            ArticleFeedDetailFragment nextFrag = new ArticleFeedDetailFragment(article, false, date, String.valueOf(position), true);
                            nextFrag.fragmentId = fragmentId;
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction ft = fragmentManager.beginTransaction();
                            ft.remove(ArticleFeedDetailFragment.this);
                            ft.add(fragmentId, nextFrag, "article_feed_detail");
                            ft.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                // Vertical list with dividers, filled with the trimmed results.
                relatedArticle.setHasFixedSize(false);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                relatedArticle.setLayoutManager(mLayoutManager);
                relatedArticle.setItemAnimator(new DefaultItemAnimator());
                relatedArticle.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayout.VERTICAL));
                relatedArticle.setAdapter(adapter);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After sign-in the article is rendered again so the subscription check can unlock it, and the
     * speech button is shown.
     */
    @Override
    public void onLoggedIn() {
        Log.d("mytag", "onLoggedIn: ArticleFeedDetail ");
        setDetails(articleObj);
        soundBtn.setVisibility(View.VISIBLE);

    }

    /**
     * Opens tapped links in WebActivity instead of the webview itself.
     **/
    private class NewsWebViewClient extends WebViewClient {
        /**
         * Returning true stops the web view from navigating; each tapped link opens in WebActivity
         * in "news" mode instead.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String newsUrl) {
            Log.d("article", "URL Navigation: " + newsUrl);
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("loadWebUrl", "news");

            intent.putExtra("newsUrl", newsUrl);
            startActivity(intent);

            return true;
        }
    }


    /**
     * The type Compute speech text asynch task.
     */
    protected class ComputeSpeechTextAsynchTask extends AsyncTask<Void, Void, List<String>> {
        /**
         * Strips the HTML from title, subtitle and body joined together, then splits the text into
         * 3999-character chunks to stay under TextToSpeech's input limit per call. For example,
         * 8500 characters give chunks of 3999, 3999 and 502.
         */
        @Override
        protected List<String> doInBackground(Void... voids) {
            ttsContent = Html.fromHtml(title + subTitle + description).toString().trim();
            ttsList.clear();
            if (ttsContent.length() > 3999) {
                ttsList.addAll(Splitter.fixedLength(3999).splitToList(ttsContent));
            } else {
                ttsList.add(ttsContent);
            }
            return ttsList;
        }

        @Override
        protected void onPostExecute(List<String> split) {
            // The first chunk flushes anything queued and the rest are appended, so they play in
            // order. From Lollipop on, the four-argument speak is used with no parameters and no
            // utterance id.
            if (ttsWorks) {
                if (textToSpeech != null) {
                    if (split != null) {
                        if (split.size() > 0) {
                            for (int i = 0; i < split.size(); i++) {
                                if (i == 0) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        textToSpeech.speak(split.get(i), TextToSpeech.QUEUE_FLUSH, null, null);
                                    } else {
                                        textToSpeech.speak(split.get(i), TextToSpeech.QUEUE_FLUSH, null);
                                    }
                                } else {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        textToSpeech.speak(split.get(i), TextToSpeech.QUEUE_ADD, null, null);
                                    } else {
                                        textToSpeech.speak(split.get(i), TextToSpeech.QUEUE_ADD, null);
                                    }
                                }
                            }
                        } else {
                            soundBtn.setImageResource(R.drawable.ic_speak_on);
                            textToSpeech.stop();
                        }
                    }
                }
            }
            super.onPostExecute(split);
        }
    }

}
