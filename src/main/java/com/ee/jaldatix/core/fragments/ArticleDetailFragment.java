/*
 * Shows one article in a scrollable detail screen with an image pager, a WebView body, an optional
 * bottom ad and toolbar actions such as share, speech, find-in-page, favourites, text resize and
 * previous/next. The constructor picks the article from a list and loads the screen's ads;
 * onCreateView lets an "article" argument override that choice, then binds views in initView
 * before setListeners routes every button to onClick. Each onResume builds a new TextToSpeech
 * engine and calls setDetails, which walks the article's typed content entries to fill the header
 * views, the image list and the HTML body. setDetails also fills the shared title, subTitle,
 * description, imgUrlList and shareURL fields that share, speech and preview read later.
 * Previous/next only move selectedPos and start a slide animation whose start and end callbacks
 * run clearDetails and onActivityCreated.
 */
package com.ee.jaldatix.core.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.PreviewActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.adapters.ArticleImageAdapter;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.BetterPopupWindow;
import com.example.nmcore.R;
import com.google.common.base.Splitter;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * Fragment that is also the click listener for its own buttons and the listener of the slide
 * animations started by previous/next.
 */
public class ArticleDetailFragment extends Fragment implements View.OnClickListener,
        Animation.AnimationListener {
    /**
     * Intent extra key under which imgUrlList is handed to PreviewActivity.
     */
    public static final String ARTICLE_IMAGE_URLS = "image_url_list";
    /**
     * Index into articleList; previous/next move it and skip null entries in the list.
     */
    protected int selectedPos;
    protected ViewPager articleVp;
    protected ScrollView theScrollView;
    /**
     * May hold null entries, which the previous/next search steps over instead of showing.
     */
    protected List<ArticleDTO> articleList;
    protected ArticleImageAdapter imageAdapter;
    protected WebView detailWv;
    protected TextView categoryTv, dateTv, authorTv, titleTv, picCount,
            latestMagTv, specialMagTv, remainingTimeValuesTv;
    protected ImageView previewIv, favoriteBtn, soundBtn, closeIv;
    protected ImageView shareBtn, resizeBtn, searchBtn, camView;
    protected TextView buyBtn, subscribeBtn;
    protected View purchaseLayout, remainingLL, contentLayout, previousBtn,
            nextBtn, nextPreviousView;
    protected View detailView, detailLayout, articleDetailLl;
    protected ArticleDTO articleObj;
    protected CirclePageIndicator mIndicator;
    /**
     * Filled by setDetails from the article's content entries and read later by share, speech and
     * the preview button.
     */
    protected String subTitle = "", description = "", title = "", intro = "";
    /**
     * shareURL comes from content type 47 and is passed to the share call.
     */
    private String ContentRelatedID = "", contentName = "", shareURL = "";
    /**
     * When true, non-empty title and date fonts from ReaderConstants override the core fonts.
     */
    boolean articleDetailFontChange = CoreConstant.ArticleDetailFontChange;
    protected String ttsContent;
    protected boolean isSizeChanged = false, isFavorite;
    protected ArrayList<String> imgUrlList = new ArrayList<>();
    protected TextToSpeech textToSpeech;
    protected List<String> ttsList = new ArrayList<>();
    protected LinearLayout magazineContentLl;
    protected String categoryTitle = "";
    protected ProgressDialog progressDialog;
    private String date, countPosition;
    /**
     * fontChangeCore turns on core fonts; fontsListCore holds asset paths, index 0 used as regular
     * and index 1 as bold.
     */
    private boolean fontChangeCore = CoreConstant.FontChangeCore;
    private String[] fontsListCore = CoreConstant.FontsListCore;
    /**
     * Set to true only when the TextToSpeech engine reports a successful init; speech actions
     * check it before speaking.
     */
    private boolean ttsWorks = false;
    /**
     * Ads for the article screen, fetched in the list constructor and searched in onCreateView for
     * the bottom slot.
     */
    private List<AdDTO> _ads = new ArrayList<>();


    /**
     * With this constructor articleObj and articleList stay unset, so the article has to arrive
     * through the "article" argument.
     */
    public ArticleDetailFragment() {
    }


    /**
     * mPosition has to be a valid index into mArticleList, since the article there becomes
     * articleObj right away.
     */
    public ArticleDetailFragment(List<ArticleDTO> mArticleList, int mPosition,
                                 String categoryTitle, boolean isFavorites) {
        selectedPos = mPosition;
        articleList = mArticleList;
        articleObj = mArticleList.get(mPosition);
        this.categoryTitle = categoryTitle;
        this.isFavorite = isFavorites;

        // Ads are looked up once per fragment instance, not on each view creation.
        _ads = AdManager.getAdsForScreen(AdDTO.AdScreen.ArticleMessage);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Views are bound from this root in initView; setDetails and the click handlers then use
        // those fields.
        detailView = inflater.inflate(com.example.nmcore.R.layout.article_detail_core, container, false);

        // A serialized "article" argument replaces the article chosen in the constructor.
        Bundle args = this.getArguments();
        if (args != null) {
            articleObj = (ArticleDTO) args.getSerializable("article");
            Log.w("articleObj", "" + articleObj.articleTitle);
        }

        // Falls back to the list entry at selectedPos when no argument supplied an article.
        if (articleObj == null) {
            if (articleList.size() > 0) {
                articleObj = articleList.get(selectedPos);
                Log.w("articlePosition", "" + articleList.get(selectedPos));
            }
        }

        // The bottom container is only filled and made visible when AdManager reports an ad for
        // position -1 among this screen's ads.
        LinearLayout layout = (LinearLayout) detailView.findViewById(R.id.articledetail_ad_bottom);
        AdPosition adP = AdManager.isAdOnPosition(_ads, -1);
        if (adP.hasAd) {
            View adView = AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), null, adP.ad, getActivity(), true, true);

            layout.addView(adView);
            layout.setVisibility(View.VISIBLE);
        }

        Log.d("DEV-DETAIL", "created, preAds");

        // initView has to run before setListeners, because the listeners attach to the fields it
        // assigns; setDetails in onResume also relies on them.
        initView(detailView);
        setListeners();
        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "articleDetailScreen", articleObj.articleTitle);
        return detailView;
    }

    @Override
    public void onResume() {
        Log.d("mytag", "onResume: ArticleDetail");

        // A fresh engine is made on every resume, because onPause shuts the previous one down.
        // Init is asynchronous, so ttsWorks stays false until onInit succeeds; rate and pitch are
        // both lowered to 0.8.
        textToSpeech = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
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

        // Re-fills every view from articleObj on each resume, so returning to the screen rebuilds
        // the body and the image pager.
        setDetails(articleObj);

        // Reader articles always show their content and hide the remaining-articles bar, the
        // magazine links and the navigation.
        if (articleObj.isFromReader) {
            showArticleContent();
            hideContentForReader();
        }
        super.onResume();
    }


    private void showNoTTS() {
        CommonUtility.showToast(Core.getInstance().getCoreSetup().getAppContext(), getResources().getString(R.string.tts_not_available));
    }


    @Override
    public void onPause() {
        // A shut-down engine can't be reused; onResume makes a new one.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onPause();
    }

    private void initView(View detailView) {

        // Created here and dismissed at the end of setDetails.
        progressDialog = CommonUtility.getProgressDialog(getActivity(), "", getString(R.string.loading), false);
        detailLayout = detailView.findViewById(R.id.detail_ll);
        articleDetailLl = detailView.findViewById(R.id.article_detail_ll);
        remainingLL = detailView.findViewById(R.id.remainingarticles_ll);
        theScrollView = (ScrollView) detailView.findViewById(R.id.theScrollView);
        purchaseLayout = detailView.findViewById(R.id.article_detail_purchase_ll);
        purchaseLayout.setVisibility(View.GONE);
        contentLayout = detailView.findViewById(R.id.article_detail_content_ll);
        nextPreviousView = detailView.findViewById(R.id.nextprevious_rl);

        // Resets the scroll position to the top of the article.
        theScrollView.fullScroll(ScrollView.FOCUS_UP);
        theScrollView.smoothScrollTo(0, 0);

        latestMagTv = (TextView) detailView.findViewById(R.id.latest_tv);
        specialMagTv = (TextView) detailView.findViewById(R.id.special_tv);

        // The latest and special magazine links are hidden when no store name is configured for
        // them.
        if (CoreConstant.lastEditionStoreName.isEmpty()) {
            latestMagTv.setVisibility(View.GONE);
        }
        if (CoreConstant.lastEditionStoreName2.isEmpty()) {
            specialMagTv.setVisibility(View.GONE);
        }

        titleTv = (TextView) detailView.findViewById(R.id.title_tv);
        authorTv = (TextView) detailView.findViewById(R.id.person_tv);
        dateTv = (TextView) detailView.findViewById(R.id.date_tv);
        picCount = (TextView) detailView.findViewById(R.id.pic_count);
        camView = (ImageView) detailView.findViewById(R.id.cam_view);
        categoryTv = (TextView) detailView.findViewById(R.id.category_tv);
        articleVp = (ViewPager) detailView.findViewById(R.id.article_vp);
        previewIv = (ImageView) detailView.findViewById(R.id.preview_iv);
        shareBtn = (ImageView) detailView.findViewById(R.id.share_btn);
        resizeBtn = (ImageView) detailView.findViewById(R.id.resize_btn);
        searchBtn = (ImageView) detailView.findViewById(R.id.search_btn);
        favoriteBtn = (ImageView) detailView.findViewById(R.id.favourite_btn);
        soundBtn = (ImageView) detailView.findViewById(R.id.sound_btn);
        soundBtn.setImageResource(R.drawable.ic_speak_off);
        previousBtn = detailView.findViewById(R.id.previous_btn);
        nextBtn = detailView.findViewById(R.id.next_btn);
        buyBtn = (TextView) detailView.findViewById(R.id.buy_btn);
        subscribeBtn = (TextView) detailView.findViewById(R.id.subscribe_btn);
        detailWv = (WebView) detailView.findViewById(R.id.detail_wv);
        detailWv.getSettings().setDefaultTextEncodingName("utf-8");
        detailWv.setFocusable(false);
        closeIv = (ImageView) detailView.findViewById(R.id.article_detail_close_iv);
        mIndicator = (CirclePageIndicator) detailView.findViewById(R.id.indicator);
        remainingTimeValuesTv = (TextView) detailView.findViewById(R.id.remainingTimeValues_tv);
        magazineContentLl = (LinearLayout) detailView.findViewById(R.id.magazine_content_ll);

        if (CoreConstant.article_detail_hide_buy_button) {
            buyBtn.setVisibility(View.GONE);
        }

        // Favourites mode shows a single article, so navigation and magazine links are removed.
        if (isFavorite) {
            nextPreviousView.setVisibility(View.GONE);
            previousBtn.setVisibility(View.GONE);
            nextBtn.setVisibility(View.GONE);
            magazineContentLl.setVisibility(View.INVISIBLE);
        }

        // Hides the arrow that has no target. Because of the else-if, a one-article list hides
        // only previous; a tap on next then takes onClick's else branch and hides next there.
        if (selectedPos == 0) {
            previousBtn.setEnabled(false);
            previousBtn.setVisibility(View.INVISIBLE);
        } else if (selectedPos == articleList.size() - 1) {
            nextBtn.setEnabled(false);
            nextBtn.setVisibility(View.INVISIBLE);
        }
        // apply the configured fonts
        if (fontChangeCore) {
            // With one font every header view uses it; with two or more, the title uses the bold
            // font at index 1 and the rest use index 0.
            if (fontsListCore.length > 0) {
                if (fontsListCore.length == 1) {
                    textRegular(titleTv);
                    textRegular(dateTv);
                    textRegular(categoryTv);
                    textRegular(picCount);
                    textRegular(authorTv);
                } else {
                    textBold(titleTv);
                    textRegular(dateTv);
                    textRegular(categoryTv);
                    textRegular(picCount);
                    textRegular(authorTv);
                }

            }

            // Applied after the core fonts, so a non-empty per-field font wins for title and date.
            if (articleDetailFontChange) {
                if (!ReaderConstants.ArticleDetailTitleFont.equals(""))
                    setFont(titleTv, ReaderConstants.ArticleDetailTitleFont);
                if (!ReaderConstants.ArticleDetailDateFont.equals(""))
                    setFont(dateTv, ReaderConstants.ArticleDetailDateFont);
            }

        }

        // The speech button is shown only when ReaderConstants enables text-to-speech for
        // articles.
        if (!ReaderConstants.showTextToSpeechButtonArticles) {
            soundBtn.setVisibility(View.GONE);
        } else {
            soundBtn.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Loads the bold typeface from assets; needs fontsListCore to have at least two entries.
     */
    private void textBold(TextView txt) {
        txt.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsListCore[1]));
    }

    /**
     * Loads the regular typeface from the first asset path in fontsListCore.
     */
    private void textRegular(TextView txt) {
        txt.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsListCore[0]));
    }

    /**
     * fontInfo is an asset path; a new Typeface is created on each call.
     */
    private void setFont(TextView tw, String fontInfo) {
        tw.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontInfo));
    }


    /**
     * Every clickable view goes to onClick, which tells them apart by view id.
     */
    private void setListeners() {

        previewIv.setOnClickListener(this);
        buyBtn.setOnClickListener(this);
        previousBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        resizeBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        latestMagTv.setOnClickListener(this);
        specialMagTv.setOnClickListener(this);
        soundBtn.setOnClickListener(this);
        favoriteBtn.setOnClickListener(this);
        // The favourite button keeps its listener but is hidden when configured off.
        if (CoreConstant.HideFavouriteButton) {
            favoriteBtn.setVisibility(View.GONE);
        }
        subscribeBtn.setOnClickListener(this);
        closeIv.setOnClickListener(this);

    }


    /**
     * Rebuilds the screen from an article: favourite state, image list, header fields, access
     * state and the HTML body, then resets the pager adapter. Runs on every resume.
     */
    protected void setDetails(ArticleDTO articleObj) {
        this.articleObj = articleObj;

        if (favoriteBtn != null) {
            // The favourite icon shows whether FileUtility has a stored favourite with this
            // article id.
            if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), this.articleObj.articleId) == null) {
                favoriteBtn.setImageResource(R.drawable.ic_fav_no);
                Log.d("mytag", "setDetails: ArticleDetail NO ");
            } else {
                favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
                Log.d("mytag", "setDetails: ArticleDetail Yes ");
            }

        }
        if (detailWv != null) {
            detailWv.invalidate();
            detailWv.setWebChromeClient(new WebChromeClient());
            detailWv.setWebViewClient(new WebViewClient());
        }
        // The image list is rebuilt in place; the adapter holds this same list, so it is notified
        // after each change.
        imgUrlList.clear();

        // When enabled, the configured cover URL becomes the first pager image, ahead of the
        // article images.
        if (CoreConstant.Article_ShowCover) {
            imgUrlList.add(CoreConstant.getArticleCoverUrl());
        }

        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }

        List<ArticleContentDTO> contentList = articleObj.contentList;
        // Each content entry carries a type code, and each case fills one field; unknown codes are
        // ignored. For most codes a later entry overwrites an earlier one, while images (3) are
        // appended.
        for (int i = 0; i < contentList.size(); i++) {
            int tag = contentList.get(i).isType;
            String content;

            switch (tag) {
                // Type 1 is the title, shown in upper case and kept as entered for share and
                // speech.
                case 1:
                    content = contentList.get(i).content;
                    title = content;
                    if (content != null) {
                        titleTv.setText(content.toUpperCase());
                    }
                    break;
                // Type 2 is the HTML body loaded into the WebView below.
                case 2:
                    content = contentList.get(i).content;
                    description = content;
                    break;
                // Type 3 is an image URL; empty strings are skipped.
                case 3:
                    content = contentList.get(i).content;
                    if (!content.equals("")) {
                        imgUrlList.add(content);

                        if (imageAdapter != null) {
                            imageAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // Type 4 is a date. Patterns are tried in order and the first that parses sets
                // dateTv in "dd MMMM yyyy" form; for example "2021-3-05T10:00:00" matches the
                // first pattern and shows as "05 March 2021" in an English locale. If none parses,
                // dateTv keeps its earlier text.
                case 4:
                    content = contentList.get(i).content;
                    if (!content.equals("")) {

                        List<String> listFormat = new ArrayList<>();
                        listFormat.add("yyyy-M-dd'T'HH:mm:ss");
                        listFormat.add("yyyy-M-dd'T'HH:mm:ssZ");
                        listFormat.add("EEE, dd MMM yyyy HH:mm:ss Z");
                        listFormat.add("yyyy-M-dd'T'HH:mm:ss");
                        listFormat.add("d-M-yyyy");
                        listFormat.add("d/M/yyyy");

                        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());

                        for (String formatString : listFormat) {
                            // Input patterns use the default locale, which matters for the day and
                            // month names in the third pattern.
                            SimpleDateFormat inputFormat = new SimpleDateFormat(formatString);
                            try {
                                Date date = inputFormat.parse(content);
                                dateTv.setText(outputFormat.format(date));
                                break;
                            } catch (ParseException e) {
                                Log.e("DEV_date", "pattern error: " + formatString);
                            }
                        }
                    }


                    break;
                // Types 5 and 12 both set the subtitle, and only when non-empty, so the last
                // non-empty one wins.
                case 5:
                    content = contentList.get(i).content;
                    if (!content.isEmpty()) {
                        subTitle = content;
                    }
                    break;
                // Type 6 is the intro, shown as a bold coloured block above the subtitle.
                case 6:
                    content = contentList.get(i).content;
                    intro = content;
                    break;
                case 7:
                    content = contentList.get(i).content;
                    if (content != null) {
                        if (authorTv != null) {
                            authorTv.setText(content);
                        }
                    }
                    break;
                // Type 8 is the category label.
                case 8:
                    content = contentList.get(i).content;
                    categoryTv.setText(content);
                    break;
                // Type 47 is the URL passed to the share call.
                case 47:
                    content = contentList.get(i).content;
                    shareURL = content;
                    break;

                case 12:
                    content = contentList.get(i).content;
                    if (!content.isEmpty()) {
                        subTitle = content;
                    }
                    break;
                // Type 23 is an access flag: "1" shows the content, and "0" shows it only when the
                // user is logged in, otherwise the purchase layout. Any other value leaves the
                // layouts unchanged.
                case 23:
                    content = contentList.get(i).content;
                    Log.e("setDetails", "case 23 content " + content);

                    if (content.equals("1")) // when its TRUE
                        showArticleContent();
                    else if (content.equals("0")) // when its FALSE
                        if (SharedPreferenceManager.loggedIn(getActivity()))
                            showArticleContent();
                        else
                            hideArticleContent();


                    break;

            }
        }

        // Font size goes back to the normal dimension when the body is reloaded.
        detailWv.getSettings().setDefaultFontSize((int) Core.getInstance().getCoreSetup().getAppContext().getResources().getDimension(R.dimen.article_web_normal));

        String categoryColor = Core.getInstance().getCoreSetup().getAppContext().getResources().getString(R.color.magazine_title_text);

        // A nine-character colour is taken as "#AARRGGBB" and its alpha is dropped for CSS; for
        // example "#FF336699" becomes "#336699".
        if (categoryColor.length() == 9) {
            categoryColor = "#" + categoryColor.substring(3);
        }

        // setup text
        String mainText = "";
        // Intro and subtitle are placed before the body as bold divs in the category colour.
        if (intro != null) {
            if (!intro.isEmpty()) {
                mainText = mainText + "<div style=\"color:" + categoryColor + ";font-weight:bold;\">" + intro + "</div>";
            }
        }

        if (subTitle != null) {
            if (!subTitle.isEmpty()) {
                mainText = mainText + "<div style=\"color:" + categoryColor + ";font-weight:bold; padding-bottom:10px\">" + subTitle + "</div>";
            }
        }

        detailWv.getSettings().setJavaScriptEnabled(true);
        detailWv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        detailWv.getSettings().setLoadWithOverviewMode(true);
        detailWv.setWebChromeClient(new WebChromeClient());

        // Replaces the plain client set earlier so that link taps go through NewsWebViewClient.
        detailWv.setWebViewClient(new NewsWebViewClient());


        // Head with a viewport, the configured article font and a rule that scales every image to
        // the page width.
        String html = "<head><meta name='viewport' content='target-densitydpi=medium-dpi', width='device-width'/>" +
                "<style type=\"text/css\">" +
                " body,html{" +
                "font-family:" + CoreConstant.DefaultArticleFont + ";" +
                "}img{" +
                "width:100%!important;" +
                "height:auto!important;" +
                "}" +
                "</style>" +
                "</head>";

        // The body is wrapped in a double line-height div with the intro and subtitle first; with
        // a null base URL, relative links in the HTML have no base to resolve against.
        detailWv.loadDataWithBaseURL(null, html + "<div style='line-height: 2em'>" + mainText + description.trim().toString() + "</div>", "text/html", "UTF-8", null);

        // With no images a "no_image" entry is added so the adapter still has one page, and the
        // count, camera icon and preview button are hidden.
        if (imgUrlList.size() == 0) {
            previewIv.setVisibility(View.GONE);
            imgUrlList.add("no_image");

            if (imageAdapter != null) {
                imageAdapter.notifyDataSetChanged();
            }

            picCount.setText("0");
            picCount.setVisibility(View.GONE);
            camView.setVisibility(View.GONE);
        } else {
            picCount.setText("" + imgUrlList.size());
            previewIv.setVisibility(View.VISIBLE);
        }

        // The adapter is created once and shares imgUrlList; removing and setting it again makes
        // the pager rebuild its pages for the new list.
        if (imageAdapter == null) {
            imageAdapter = new ArticleImageAdapter(getChildFragmentManager(),
                    imgUrlList, false);
        }
        imageAdapter.notifyDataSetChanged();
        articleVp.setAdapter(null);
        articleVp.setAdapter(imageAdapter);


        // The page indicator only appears when there is more than one image to swipe.
        if (imgUrlList.size() > 1) {
            articleVp.setOffscreenPageLimit(1);

            mIndicator.setViewPager(articleVp);
            mIndicator.setVisibility(View.VISIBLE);
        } else mIndicator.setVisibility(View.GONE);

        progressDialog.dismiss();
    }

    /**
     * Web View client
     */
    private class NewsWebViewClient extends WebViewClient {
        /**
         * Returning true stops the WebView from navigating, so every link in the body opens
         * WebActivity in "news" mode with the tapped URL.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("article", "URL Navigation: " + url);
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("loadWebUrl", "news");
            intent.putExtra("newsUrl", url);
            startActivity(intent);
            return true;
        }
    }

    /**
     * Empties the header views and image list while the slide animation starts; it needs
     * imageAdapter, which setDetails creates.
     */
    private void clearDetails() {
        favoriteBtn.setImageResource(R.drawable.ic_fav_no);
        imgUrlList.clear();
        imageAdapter.notifyDataSetChanged();
        titleTv.setText("");
        dateTv.setText("");
        authorTv.setText("");
        previewIv.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Opens the full-screen image viewer with the whole list, which may be just the "no_image"
        // entry.
        if (id == R.id.preview_iv) {
            if ((imgUrlList != null) && (imgUrlList.size() > 0)) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleimageButton", title);
                startActivity(new Intent(getActivity(),
                        PreviewActivity.class).putStringArrayListExtra(
                        ARTICLE_IMAGE_URLS, imgUrlList));
            }

        } else if (id == R.id.share_btn) {
            Log.d("mytag", " share_btn onClick: Article Detail ");
            // Ongoing speech is stopped before sharing. The shared image is the pager's current
            // entry, so with no images the "no_image" entry is passed.
            if (ttsWorks && textToSpeech.isSpeaking()) {
                soundBtn.setImageResource(R.drawable.ic_speak_off);
                textToSpeech.stop();
            }
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleshareButton", title);

            InternetUtility.share(getActivity(), title, Html.fromHtml(description).toString(),
                    imgUrlList.get(articleVp.getCurrentItem()),
                    articleObj.articleTitle, true, shareURL);

        } else if (id == R.id.sound_btn) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlespeakButton", title);
            // Toggles speech: when idle, the text is built off the main thread and spoken in
            // onPostExecute; when speaking, it stops.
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

        } else if (id == R.id.search_btn) {

            DemoPopupWindow popUp = new DemoPopupWindow(v);
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlesearchButton", title);
            // Opens the find-in-page popup shifted 60 pixels left of the search button.
            popUp.showLikePopDownMenu(-60, 0);

        } else if (id == R.id.previous_btn) {

            // Steps back one position, then checks up to three entries (that one and two before
            // it, not below index 0) for a non-null article. For example, from 5 with entries 4
            // and 3 null, the search lands on 2. If all checked entries are null, selectedPos is
            // put back and previous is hidden.
            if (selectedPos != 0) {
                if (ttsWorks && textToSpeech.isSpeaking()) {
                    soundBtn.setImageResource(R.drawable.ic_speak_off);
                    textToSpeech.stop();
                }

                if (!nextBtn.isEnabled()) {
                    nextBtn.setEnabled(true);
                    nextBtn.setVisibility(View.VISIBLE);
                }
                selectedPos = selectedPos - 1;

                // look up to 3 positions back for an existing article
                int newPos = selectedPos;
                for (int i = 0; i <= 2 && selectedPos - i >= 0; i++) {
                    newPos = selectedPos - i;
                    if (newPos < articleList.size() && articleList.get(newPos) != null) {
                        break;
                    }
                }
                if (articleList.get(newPos) == null) {
                    // only ad placeholders before this article: stay on it
                    selectedPos = selectedPos + 1;
                    previousBtn.setEnabled(false);
                    previousBtn.setVisibility(View.INVISIBLE);
                    return;
                }
                selectedPos = newPos;

                if (selectedPos == 0) {

                    previousBtn.setEnabled(false);
                    previousBtn.setVisibility(View.INVISIBLE);
                }
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "previousarticleButton", "Previous article");


                // The slide uses this fragment as listener, so clearDetails runs at its start and
                // onActivityCreated at its end.
                CommonUtility.slideToRight(articleDetailLl,
                        ArticleDetailFragment.this);
            } else {

                previousBtn.setEnabled(false);
                previousBtn.setVisibility(View.INVISIBLE);
            }

        } else if (id == R.id.next_btn) {
            // Steps forward one position and checks up to three entries for a non-null article;
            // for example, from 4 with entry 5 null and entry 6 present, selectedPos becomes 6.
            if (selectedPos != articleList.size() - 1) {
                if (textToSpeech.isSpeaking()) {
                    soundBtn.setImageResource(R.drawable.ic_speak_off);
                    textToSpeech.stop();
                }

                if (!previousBtn.isEnabled()) {
                    previousBtn.setEnabled(true);
                    previousBtn.setVisibility(View.VISIBLE);
                }

                selectedPos = selectedPos + 1;

                // look up to 3 positions forward for an existing article
                int newPos = selectedPos;
                for (int i = 0; i <= 2; i++) {
                    newPos = selectedPos + i;
                    if (newPos < articleList.size() && articleList.get(newPos) != null) {
                        break;
                    }
                }
                // Unlike previous, no check follows the search, so selectedPos takes the last
                // checked index even when that entry is null or past the end.
                selectedPos = newPos;

                if (selectedPos == articleList.size() - 1) {
                    nextBtn.setEnabled(false);
                    nextBtn.setVisibility(View.INVISIBLE);
                }
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "nextarticleButton", "Next article");

                CommonUtility.slideToLeft(articleDetailLl,
                        ArticleDetailFragment.this);
            } else {

                nextBtn.setEnabled(false);
                nextBtn.setVisibility(View.INVISIBLE);
            }

        } else if (id == R.id.favourite_btn) {
            // Toggles the favourite in FileUtility's store and updates the icon to match.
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
            // Switches the body between the normal and zoom font sizes; setDetails sets the normal
            // size again on each reload.
            isSizeChanged = !isSizeChanged;
            if (isSizeChanged) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleresizeButton", title);
                detailWv.getSettings().setDefaultFontSize((int) getResources().getDimension(R.dimen.article_web_zoom));

            } else {
                detailWv.getSettings().setDefaultFontSize((int) getResources().getDimension(R.dimen.article_web_normal));
            }

        } else if (id == R.id.article_detail_close_iv) {
            // Closing shows the search view in the navigation controller and finishes the hosting
            // activity.
            Core.getInstance().getNavController().ShowSearchView();
            getActivity().finish();
        }

    }

    // Overriding default method of animation
    @Override
    public void onAnimationStart(Animation animation) {

        // Clears the old article's fields as the slide begins.
        clearDetails();

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs onActivityCreated with the fragment's arguments once the slide ends.
        onActivityCreated(getArguments());
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Shows the article content and hides the purchase layout.
     */
    protected void showArticleContent() {
        // The navigation bar may be missing from the layout; that case is logged together with
        // whether the device is a tablet.
        if (nextPreviousView != null) {
            nextPreviousView.setVisibility(View.VISIBLE);
        } else {
            Log.e("MISSING", "nextPreviousView IS NULL  ! " + CommonUtility.isTablet(getActivity()));
        }
        articleVp.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        purchaseLayout.setVisibility(View.GONE);
    }

    /**
     * Used for reader articles; unlike showArticleContent it does not null-check the views.
     */
    protected void hideContentForReader() {
        remainingLL.setVisibility(View.GONE);
        magazineContentLl.setVisibility(View.INVISIBLE);
        nextPreviousView.setVisibility(View.GONE);
    }

    /**
     * Locked state: the pager stays visible, and the text is replaced by the purchase layout.
     */
    protected void hideArticleContent() {
        Log.d("mytag", "hideArticleContent: ");
        nextPreviousView.setVisibility(View.GONE);
        articleVp.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        purchaseLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides every section, null-checking each, so it can run before or without initView.
     */
    protected void hideAll() {
        if (nextPreviousView != null) {
            nextPreviousView.setVisibility(View.GONE);
        } else {
            Log.e("MISSING", "nextPreviousView IS NULL  ! " + CommonUtility.isTablet(getActivity()));
        }
        if (articleVp != null) {
            articleVp.setVisibility(View.GONE);
        }
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
        if (purchaseLayout != null) {
            purchaseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the spoken text off the main thread, then queues it on the engine in order.
     */
    protected class ComputeSpeechTextAsynchTask extends AsyncTask<Void, Void, List<String>> {

        @Override
        protected List<String> doInBackground(Void... params) {

            // Title, subtitle and HTML body are joined and stripped to plain text; the shared
            // ttsContent and ttsList fields are written from the background thread.
            ttsContent = Html.fromHtml(title + subTitle + description).toString().trim();
            ttsList.clear();
            // Text over 3999 characters is cut into fixed 3999-character chunks to stay under the
            // engine's 4000-character input limit; for example 9000 characters give chunks of
            // 3999, 3999 and 1002.
            if (ttsContent.length() > 3999) {
                ttsList.addAll(Splitter.fixedLength(3999).splitToList(ttsContent));
            } else {
                ttsList.add(ttsContent);
            }

            return ttsList;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            if (ttsWorks && (textToSpeech != null)) {
                if (result != null) {
                    if (result.size() > 0) {

                        // The first chunk flushes anything already queued, and later chunks are
                        // appended so they play in order.
                        for (int i = 0; i < result.size(); i++) {
                            if (i == 0) {
                                // Lollipop and later use the four-argument speak overload.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    textToSpeech.speak(result.get(i), TextToSpeech.QUEUE_FLUSH, null, null);
                                } else {
                                    textToSpeech.speak(result.get(i), TextToSpeech.QUEUE_FLUSH, null);
                                }
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    textToSpeech.speak(result.get(i), TextToSpeech.QUEUE_ADD, null, null);
                                } else {
                                    textToSpeech.speak(result.get(i), TextToSpeech.QUEUE_ADD, null);
                                }
                            }
                        }
                    } else {
                        soundBtn.setImageResource(R.drawable.ic_speak_on);
                        textToSpeech.stop();
                    }
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Popup whose text field runs find-in-page on the article WebView.
     */
    protected class DemoPopupWindow extends BetterPopupWindow implements
            android.view.View.OnClickListener {
        public DemoPopupWindow(View anchor) {
            super(anchor);
        }

        @Override
        protected void onCreate() {
            // inflate layout
            LayoutInflater inflater = (LayoutInflater) this.anchor.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ViewGroup root = (ViewGroup) inflater.inflate(
                    com.example.nmcore.R.layout.article_search_popup, null);

            final EditText searchET = (EditText) root
                    .findViewById(com.example.nmcore.R.id.popup_et);
            searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {

                    switch (actionId) {
                        // Search and next actions hide the keyboard, stop speech and highlight all
                        // matches of the typed text in the body.
                        case EditorInfo.IME_ACTION_SEARCH:
                        case EditorInfo.IME_ACTION_NEXT:
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(
                                    searchET.getWindowToken(), 0);
                            if (textToSpeech.isSpeaking()) {
                                soundBtn.setImageResource(R.drawable.ic_speak_off);
                                textToSpeech.stop();
                            }
                            detailWv.findAllAsync(v.getEditableText().toString());
                            try {
                                // setFindIsUp is called by reflection; if the call fails, the
                                // exception is printed and the search still runs.
                                WebView.class.getMethod("setFindIsUp", Boolean.TYPE).invoke(
                                        detailWv, Boolean.valueOf(true));
                            } catch (Exception localException) {
                                localException.printStackTrace();
                            }

                            return true;
                        default:
                            break;
                    }
                    // Other editor actions return false, so they get the default handling.
                    return false;
                }
            });

            // set the content view
            setContentView(root);
        }

        /**
         * Shows the tapped button's text as a toast and closes the popup; the view has to be a
         * Button or the cast fails.
         */
        @Override
        public void onClick(View v) {
            Button btn = (Button) v;
            Toast.makeText(anchor.getContext(), btn.getText(),
                    Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }

}
