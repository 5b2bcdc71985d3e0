/*
 * A full-screen dialog that shows one article in detail and hosts a ViewPager of per-article page
 * fragments built by ArticleDetailFragmentPagerAdapter from the list given to the constructor.
 * onCreateView inflates the layout, binds the views, sets up the pager and the font-size seekbar,
 * then renders the selected article with setDetails. onResume creates the text-to-speech engine,
 * which onPause shuts down. The paywall fields are_free, is_read and remaining_article_count are
 * set by setDetails and onArticleRemainingTimeListener, and together they decide whether the full
 * text or a short preview with the purchase layout is shown. A category-based related-article
 * request returns through onFeedApiLoaded, and a mark-as-read request returns through
 * onArticleRead.
 */
package com.ee.jaldatix.core.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.ee.jaldatix.core.adapters.ArticleDetailFragmentPagerAdapter;
import com.ee.jaldatix.core.adapters.RelatedArticleAdapter;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.ArticleReadDto;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.article.DynamicPageDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmcore.R;
import com.google.common.base.Splitter;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.dto.ArticleRemainingTimeDto;
import nl.jaldatix.tagmanager.TagManagerUtil;
import nl.jaldatix.utility.SeekbarIntervals;
import nl.jaldatix.utility.SharedPreferenceManagerReaderMod;

/**
 * Listens for three kinds of callback on itself: remaining-read-time results, mark-as-read results
 * and feed results for related articles. All of them update the views owned by this dialog.
 */
public class ArticleFeedDetailFragmentOnlyViewPager extends DialogFragment implements View.OnClickListener,
        Article.OnArticleRemainingTimeListener, Article.OnArticleReadListener, DynamicPage.OnFeedApiLoadListner  {
    /**
     * Static, so each instance's initView overwrites it, and every instance holds the view of the
     * one created last.
     */
    public static ImageView closeIv;
    public ImageView shareBtn, favoriteBtn;
    /**
     * Static for the same reason as closeIv, so it always points at the resize button of the
     * latest instance.
     */
    public static ImageView resizeBtn;
    public ImageView soundBtn;
    protected ProgressDialog progressDialog;
    private ProgressBar progressBar;
    protected WebView detailWv;
    private ImageView article_image;
    protected TextView titleTv, titleticker_tv, dateTv, categoryTv, authorTv, buyBtn, subscribeBtn;
    private CustomFontTextView feedMore;
    protected View detailLayout;
    protected View articleDetailLl;
    protected TextView specialMagTv, latestMagTv;
    private SeekbarIntervals SeekbarWithIntervals = null;
    /**
     * CSS font size for the intro block in the generated HTML. setProg replaces it with a value
     * from 16px to 28px.
     */
    private String IntroSize = "16px";
    private String DescSize = "14px";
    protected String subTitle = "", description = "", title = "", intro = "", copyright = "";
    protected boolean isSizeChanged = false;
    /**
     * Image URLs for the current article, with the cover first when enabled. After setDetails
     * finishes, the list is never empty, because a "no_image" placeholder is added when no URLs
     * were found.
     */
    protected ArrayList<String> imgUrlList = new ArrayList<>();
    protected List<String> ttsList = new ArrayList<>();
    protected String ttsContent;
    /**
     * Set to true only by a successful TextToSpeech init callback. While it is false, the sound
     * button shows the no-TTS toast.
     */
    private boolean ttsWorks = false;
    private Context context;
    private FirebaseAnalytics mFirebaseAnalyics;
    protected ArticleDTO articleObj;
    private RecyclerView relatedArticle;
    private RelatedArticleAdapter adapter;
    private String categoryTitle;
    private CustomFontTextView mainTitle;
    private CustomFontTextView noData;
    private View divider;
    /**
     * The last non-null remaining-time result. A later null callback keeps this value, so the
     * paywall check reuses it.
     */
    private ArticleRemainingTimeDto articleRemainingTimeDto = null;
    private boolean isKiwi=false;
    private String date;
    protected TextView remainingTimeValuesTv;
    /**
     * Recomputed in setDetails and in the remaining-time callback. It is false only when no reads
     * are left, the article is premium and it has not been read before.
     */
    private boolean accessAllowed;
    /**
     * The sum of the available monthly and permanent reads. It stays 0 until the first
     * remaining-time callback arrives.
     */
    private int remaining_article_count;
    /**
     * Both flags are fields, so an article whose content has no type-23 entry keeps the is_free
     * value left by the previous render.
     */
    private boolean is_free = true, is_read = false;

    /**
     * Intent extra key under which the image URL list is passed to PreviewActivity.
     */
    public static final String ARTICLE_IMAGE_URLS = "image_url_list";

    protected View contentLayout, purchaseLayout;
    protected View remainingLL;
    protected TextToSpeech textToSpeech;
    protected boolean isFavorite;
    protected NestedScrollView theScrollView;
    protected LinearLayout magazineContentLl;
    private ViewPager articleViewPager;
    private ArticleDetailFragmentPagerAdapter articleAdapter;
    /**
     * The articles shown in the pager. Only the first constructor sets it; the other constructors
     * leave it null.
     */
    private ArrayList<ArticleDTO> articleObjs;
    /**
     * The pager index as text. onCreateView parses it with Integer.parseInt, so it must hold a
     * decimal number.
     */
    private String countPosition;
    ArticleFeedDetailFragmentWithViewPager articleFeedDetailFragmentWithViewPager;
    private LayoutInflater layoutInflater;
    /**
     * The container id that fragment transactions in this class add into. It is also handed to the
     * pager adapter and to related-article clicks.
     */
    public int fragmentId;
    /**
     * When true, tapping the category only dismisses this dialog and does not open the category
     * screen.
     */
    protected boolean isfromactivity;

    /**
     * Takes the list element equal to articleObj as the current article. If articleObj is not in
     * the list, indexOf returns -1 and get throws an IndexOutOfBoundsException.
     */
    public ArticleFeedDetailFragmentOnlyViewPager(ArticleDTO articleObj, ArrayList<ArticleDTO> articleObjs, boolean isfromactivity, String date, String countPosition, boolean isKiwi) {
        this.articleObj = articleObjs.get(articleObjs.indexOf(articleObj));
        this.isfromactivity = isfromactivity;
        this.countPosition = countPosition;
        // Replaces the countPosition argument with the article's real index in the list. For
        // example, if articleObj is the third element, this stores "2".
        this.countPosition = articleObjs.indexOf(articleObj) + "";
        this.date = date;
        this.isKiwi = isKiwi;
        this.articleObjs = articleObjs;
    }

    /**
     * Leaves countPosition and articleObjs null, so parseInt in onCreateView throws. The catch
     * there then skips pager positioning and the seekbar setup.
     */
    public ArticleFeedDetailFragmentOnlyViewPager(ArticleDTO articleObj, boolean isfromactivity, String date) {
        this.articleObj = articleObj;
        this.isfromactivity = isfromactivity;
        this.date = date;
    }
    /**
     * Sets fragmentId, which is used as the container id when the category or related-article
     * screens are added.
     */
    public ArticleFeedDetailFragmentOnlyViewPager(ArticleDTO articleObj, boolean isfromactivity, String date, String countPosition, int fragmentId) {
        this.articleObj = articleObj;
        this.isfromactivity = isfromactivity;
        this.countPosition = countPosition;
        this.date = date;
        this.fragmentId = fragmentId;
    }

    /**
     * Same as the previous constructor but sets isKiwi instead of fragmentId, so the close button
     * removes the fragment through a transaction instead of dismissing the dialog.
     */
    public ArticleFeedDetailFragmentOnlyViewPager(ArticleDTO articleObj, boolean isfromactivity, String date, String countPosition, boolean isKiwi) {
        this.articleObj = articleObj;
        this.isfromactivity = isfromactivity;
        this.countPosition = countPosition;
        this.date = date;
        this.isKiwi = isKiwi;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before onCreateDialog builds the dialog, to take effect on
        // the full-screen theme.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);

    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        Log.d("mytag", "onCreateDialog: OnlyVP ");

        return dialog;
    }
    /**
     * Root view from onCreateView. The seekbar lookup in getSeekbarWithIntervals searches inside
     * it.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_article_feed_detail_only_pager, container, false);
        // context is assigned before initView because initView uses it for the progress dialog and
        // to load typefaces from assets.
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = getActivity();

        mFirebaseAnalyics = FirebaseAnalytics.getInstance(getActivity());
        Log.d("mytag", "onCreateView: OnlyVP");
        // initView must run before setListeners, because setListeners attaches this class as the
        // listener to the views that initView finds.
        initView(view);
        setListeners();

        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(),"articleDetailScreen",articleObj.articleTitle);

        articleViewPager = view.findViewById(R.id.view_pager);
        LinearLayout main=view.findViewById(R.id.main);

        try {
            // Reuses the adapter if one exists, so a recreated view gets the same pager pages.
            if (articleAdapter == null) {
                ArticleFeedDetailFragmentWithViewPager.onPageChangedListner pageChangedListner = new ArticleFeedDetailFragmentWithViewPager.onPageChangedListner() {
                    @Override
                    public void onPageChanged(ArticleFeedDetailFragmentWithViewPager articleFeedDetailFragmentWithViewPager) {
                        Log.d("mytag", "onPageChanged: OnlyViewpager "+articleObj.articleId);
                    }
                };
                articleAdapter = new ArticleDetailFragmentPagerAdapter(getChildFragmentManager(), articleObjs, articleViewPager, isfromactivity, date, pageChangedListner);
            }
            // Passes the container id and this host to the adapter so that its pages can reach
            // back to this dialog.
            articleAdapter.fragmentId = fragmentId;
            articleAdapter.articleFeedDetailFragmentOnlyViewPager = ArticleFeedDetailFragmentOnlyViewPager.this;
            // Keeps one page on each side of the current one alive.
            articleViewPager.setOffscreenPageLimit(1);

            articleViewPager.setAdapter(articleAdapter);
            articleFeedDetailFragmentWithViewPager = articleAdapter.getCurrentFragment();
            // Jumps to the article's index without animation. A null or non-numeric countPosition
            // throws here, and the catch below skips everything after it.
            articleViewPager.setCurrentItem(Integer.parseInt(countPosition), false);
            // The seekbar gets four labels first, then the font level saved in preferences.
            List<String> prog_list = getIntervals();
            getSeekbarWithIntervals(view).setIntervals(prog_list);
            // The saved level is applied before the change listener is attached below, so
            // restoring it does not go through that callback.
            getSeekbarWithIntervals(view).setProgress(SharedPreferenceManagerReaderMod.getFontSize(getContext()));
            setListeners();
            int prog = (int) getSeekbarWithIntervals(view).getProgress();
            // notify is false because the adapter was just set up and its pages need no refresh
            // yet.
            setProg(prog, false);
            setDetails(articleObj);

            Log.e("omega seek", "progress: " + prog);
            // On each later change, setProg stores the new level and, with notify true, makes the
            // adapter refresh its pages.
            getSeekbarWithIntervals(view).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
            Log.d("mytag", "onCreateView: Exc:"+e);
        }

        // consume the back key release so the pager stays open
        view.setOnKeyListener((v, keyCode, event) -> {

            // Other keys, and the press-down half of back, return false and are handled normally.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    Log.d("mytag", "onKey: OnlyVP");
                    return true;
                }
            }
            return false;
        });

        return view;
    }

    @Override
    public void onResume() {
        // A new engine is created on every resume because onPause shuts the previous one down.
        // Initialisation is asynchronous, so ttsWorks only becomes true in the callback.
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // On success, applies the locale from CoreConstant and a rate and pitch of 0.8. On
                // error, shows the not-available toast.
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
        // hideAll blanks the content and purchase views. setDetails, called below, shows the
        // content and web view again through showArticleContent.
        hideAll();
        // Favourite state is read from local storage on every resume, so changes made elsewhere
        // are picked up.
        if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId) == null) {
            isFavorite = false;
        } else {
            isFavorite = true;
        }
        setDetails(articleObj);
        recordScreenView();
        super.onResume();
    }

    /**
     * Logs a Firebase screen_view event only when ReaderConstants.enableRecordScreens is on. The
     * article title is added when an article is set.
     */
    private void recordScreenView() {
        if (ReaderConstants.enableRecordScreens) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Article Detail Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            if (articleObj != null) {
                bundle.putString("Article_Read", articleObj.articleTitle);
            }
            mFirebaseAnalyics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded " +"ArticleDetailOnlYViewpager");
        }
    }

    /**
     * Null checks let this run before initView has bound the views.
     */
    protected void hideAll() {
        Log.d("mytag", "hideAll: ");
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
        if (detailWv != null) {
            detailWv.setVisibility(View.GONE);
        }
        if (purchaseLayout != null) {
            purchaseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Lets the web view grow to its content height, which undoes the 320 px preview height set by
     * hideArticleContent.
     */
    protected void showArticleContent() {
        ViewGroup.LayoutParams params1 = detailWv.getLayoutParams();
        params1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentLayout.setVisibility(View.VISIBLE);
        detailWv.setVisibility(View.VISIBLE);
        purchaseLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the remaining-articles row and the magazine block. INVISIBLE keeps the block's space
     * in the layout.
     */
    protected void hideContentForReader() {
        remainingLL.setVisibility(View.GONE);
        magazineContentLl.setVisibility(View.INVISIBLE);
    }

    /**
     * Renders an article into the header views and the web view. It walks the article's typed
     * content list, builds an HTML page, picks full or locked mode from the paywall fields, and
     * starts the related-article request. Any exception is logged and ends the method early. The
     * later steps, including dismissing the progress dialog, are then skipped.
     */
    protected void setDetails(ArticleDTO articleObj) {
        this.articleObj = articleObj;
        try {
            titleticker_tv.setTextColor(getResources().getColor(R.color.artcle_title_new));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (favoriteBtn != null) {
                if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), this.articleObj.articleId) == null) {
                    favoriteBtn.setImageResource(R.drawable.ic_fav_no);
                    Log.d("mytag", "setDetails: OnlyViewPager NO ");

                } else {
                    favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
                    Log.d("mytag", "setDetails: OnlyViewPager Yes ");
                }
            }
            if (detailWv != null) {
                detailWv.invalidate();
                detailWv.setWebChromeClient(new WebChromeClient());
                detailWv.setWebViewClient(new WebViewClient());
            }
            // The list is cleared so that a re-render does not add the same images again.
            imgUrlList.clear();
            if (CoreConstant.Article_ShowCover) {
                imgUrlList.add(CoreConstant.getArticleCoverUrl());
            }
            showArticleContent();
            hideContentForReader();

            // Each entry's isType decides which field or view it fills. Unknown types are ignored.
            List<ArticleContentDTO> contentDTOList = articleObj.contentList;
            boolean isFirst = true;
            // A null content in cases 3, 4, 5 or 12 throws on the string call. The outer catch
            // then stops the whole render.
            for (int i = 0; i < contentDTOList.size(); i++) {
                int key = contentDTOList.get(i).isType;
                String val = contentDTOList.get(i).content;
                switch (key) {
                    case 1: //Title
                        title = val;
                        if (!(val == null)) {
                            titleTv.setText(val);
                        }
                        break;
                    case 2: //Description
                        description = val;
                        break;
                    case 3: //Image urls
                        if (!val.equals("")) {
                            imgUrlList.add(val);
                        }
                        break;
                    case 4: //Date, shows the date passed in
                        // Shows the date passed to the constructor, not the entry's own text. The
                        // entry only decides whether the date is shown.
                        if (!val.equals("")) {
                            dateTv.setText(date);
                        }
                        break;
                    case 5:     //SubTitle
                        if (!val.isEmpty()) {
                            subTitle = val;
                        }
                        break;
                    case 6:     //Article intro
                        intro = val;
                        break;
                    case 7:     //Author
                        if (val != null) {
                            if (authorTv != null)
                                authorTv.setText(Html.fromHtml(val));
                        }
                        break;

                    case 8:     //Category
                        // Only the first category entry is used. Later type-8 entries are skipped.
                        if (isFirst) {
                            categoryTv.setText(val);
                            categoryTitle = val;
                            isFirst = false;
                        }
                        break;

                    case 10:        //copy right
                        copyright = val;
                        Log.d("content", val);
                        break;
                    case 12: //SubTitle
                        if (!val.isEmpty()) {
                            subTitle = val;
                        }
                        break;
                    case 23:        //ispremium
                        Log.e("setDetails", "case 23 Block content " + val);
                        // The article counts as free only when this entry is exactly "1". Any
                        // other value marks it premium for the access check.
                        is_free = val.equals("1");
                        break;
                    case 32:        //Article teaser
                        titleticker_tv.setText(val);
                        break;
                    default:
                        break;
                }

            }
            try {
                // Builds the "more" link text from a string resource, the category name and " >".
                // Failures are ignored so that rendering continues.
                feedMore.setText(getResources().getString(R.string.meer_over).concat(categoryTv.getText().toString()).concat(" >"));
                feedMore.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            } catch (Exception e) {
            }
            int index = 0;
            String data;
            // Finds the category's position in CoreConstant.categories. If the name is not found,
            // index stays 0, so the tag points at the first category.
            for (int i = 0; i < CoreConstant.categories.length; i++) {

                data = CoreConstant.categories[i];
                if (data.equals(categoryTv.getText().toString())) {
                    index = i;
                    break;
                }
            }
            // The tag carries the category index, which the non-Kiwi branch passes to
            // ArticleContainerDetailFragment as text.
            feedMore.setTag(index);
            feedMore.setVisibility(View.VISIBLE);
            feedMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the storyboard type is "Kiwi", the category screen is added into the
                    // fragmentId container. Otherwise it opens as a separate dialog.
                    if (new CoreSetup().getStotryboardType().equals("Kiwi")) {
                        Log.e("setup", "here== ");
                        Log.e("kiwi position", "here== " + v.getTag().toString());


                        try {

                            ArticleContainerDetailFragment articleContainerDetailFragment = new ArticleContainerDetailFragment(true, categoryTv.getText().toString());
                            FragmentTransaction ft1 = (getActivity()).getSupportFragmentManager().beginTransaction();
                            ft1.add(fragmentId, articleContainerDetailFragment, "article_contaner_detail");
                            ft1.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            DialogFragment dashboardSelectionFragment = new ArticleContainerDetailFragment(v.getTag().toString());
                            dashboardSelectionFragment.show(fm.beginTransaction(), "article_contaner_detail");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // When hiding is configured, the image view is hidden, but the image below is still
            // loaded into it.
            if (CoreConstant.defaultArticleImageHide) {
                article_image.setVisibility(View.GONE);
            }
            // Loads the first URL, which is the cover when Article_ShowCover is on. A placeholder
            // drawable is shown while it loads.
            if (!imgUrlList.isEmpty()) {
                Log.d("mytag", "setDetails: Image:"+imgUrlList.get(0));
                try {
                    Glide.with(context).load(imgUrlList.get(0)).placeholder(R.drawable.no_image_default).into(article_image);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "setDetails: Image Exc:"+e);
                }
            }
            // The default font size comes from a dimension resource. The inline CSS sizes below
            // take precedence for the styled blocks.
            detailWv.getSettings().setDefaultFontSize((int) Core.getInstance().getCoreSetup().
                    getAppContext().getResources().
                    getDimension(R.dimen.article_web_normal));
            String str = "";
            Log.e("intro", "== "+intro);
            // getString on a color resource returns its hex text. For example, "#FF336699" has 9
            // characters and becomes "#336699" in the check below.
            String newprimarycolor = Core.getInstance().getCoreSetup().
                    getAppContext().getResources().
                    getString(R.color.magazine_title_text_new);

            if (newprimarycolor.length() == 9) {
                // #AARRGGBB: drop the alpha part and keep #RRGGBB
                newprimarycolor = "#" + newprimarycolor.substring(3);
            }
            String intro_head="";
            // The intro block is added only when there is intro text, using IntroSize and the
            // configured title weight.
            if(intro!=null && !intro.isEmpty())
            intro_head = "<div style=\"color:" + newprimarycolor + ";line-height: 1.7em; font-size: " + IntroSize + ";font-weight:" + CoreConstant.DefaultArticleTitleWeight + ";" + "\">" + intro + "</div></head></html>";

            Log.e("AFDOV", "setting size: " + IntroSize);

            // JavaScript and DOM storage are enabled so that embedded content in the description
            // can run.
            detailWv.getSettings().setJavaScriptEnabled(true);
            detailWv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            detailWv.getSettings().setLoadWithOverviewMode(true);
            detailWv.getSettings().setUserAgentString("Android");
            detailWv.setWebChromeClient(new WebChromeClient());
            detailWv.setWebViewClient(new WebViewClient());
            detailWv.getSettings().setDomStorageEnabled(true);
            // The page head links the app stylesheet by store key and declares the bundled
            // OpenSans font from the assets folder.
            String strHead =
                    "<html><head>  <link rel=\"stylesheet\" type=\"text/css\" href=\"https://content.epublisher.world/AppAssets/" +
                            Core.getInstance().getCoreSetup().getVariableStoreMainKey() + "/app/app.css\">" + "<style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/OpenSans-Regular.ttf\")}" +
                            "body {font-family: MyFont;font-size: 13px;img{width:100%!important;height:auto!important;}</style>" + "</head><body>";
            Log.e("ispremiunm","== "+is_free);
            Log.e("author","== "+authorTv.getText());
            Log.d("mytag", "setDetails: is_free:" + String.valueOf(is_free));
            Log.d("mytag", "setDetails: remaining_article_count:" + String.valueOf(remaining_article_count));
            Log.d("mytag", "setDetails: is_read:" + String.valueOf(is_read));
            // Access is denied only when all three conditions hold. For example, with count 0,
            // premium and unread it is denied, and a count of 1 would allow it. Before the first
            // remaining-time callback the count is 0, so premium articles start in the locked
            // branch.
            accessAllowed = !(remaining_article_count <= 0 && !is_free && !is_read);
            if (accessAllowed) {
                remainingTimeValuesTv.setVisibility(View.GONE);
                // Replaces the embed width attribute with "100%" and removes the height attribute,
                // so embeds are not pinned to 560x315.
                description = description.replace("width=\"560\"", "100%");
                description = description.replace("height=\"315\"", "");
                str += intro_head+strHead + "<div style='line-height: 1.7em; font-size: " + DescSize + ";'>" + description.trim() + authorTv.getText() + "</div>" + "<h6>" + copyright + "</h6></body></html>";

                detailWv.loadDataWithBaseURL(null, str, "text/html", "UTF-8", null);
            } else {
                remainingTimeValuesTv.setVisibility(View.VISIBLE);
                description = description.replace("width=\"560\"", "100%");
                description = description.replace("height=\"315\"", "");
                str += intro_head+strHead + "<div style='line-height: 1.7em; font-size: " + DescSize + ";'>" + description.trim() + authorTv.getText() + "</div>" + "<h6>" + copyright + "</h6></body></html>";
                detailWv.loadDataWithBaseURL(null, str, "text/html", "UTF-8", null);
            }
            // Keeps imgUrlList non-empty, so a tap on the image always has at least one entry to
            // pass to the preview.
            if (imgUrlList.size() == 0) {
                imgUrlList.add("no_image");
            }

            // Related articles are requested only when the feature is on and the device is online.
            // Otherwise the spinner stops, and with the feature off the whole related section is
            // hidden.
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

            // The progress dialog is created in initView. It is dismissed only if rendering
            // reaches this line without an exception.
            progressDialog.dismiss();

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setDetails:ArticleVP EXC::" + e);
        }
    }

    /**
     * Uses the app context for the toast, but still needs the fragment to be attached for
     * getResources.
     */
    private void showNoTTS() {
        CommonUtility.showToast(Core.getInstance().getCoreSetup().getAppContext(), getResources().getString(R.string.tts_not_available));
    }

    @Override
    public void onPause() {
        // Stops any speech and releases the engine. onResume builds a new one.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onPause();
    }

    /**
     * Binds every view field from the inflated layout and applies the one-time visibility and
     * typeface settings. It must run before setListeners and setDetails, which use these fields.
     */
    private void initView(View view) {
        // Created here with the "loading" text. setDetails dismisses it.
        progressDialog = CommonUtility.getProgressDialog(context, "", getString(R.string.loading), false);
        feedMore = view.findViewById(R.id.feed_more);
        divider = view.findViewById(R.id.divider_highlight);
        detailLayout = view.findViewById(R.id.detail_ll);
        articleDetailLl = view.findViewById(R.id.article_detail_ll);
        article_image = view.findViewById(R.id.article_image1);
        remainingLL = view.findViewById(R.id.remainingarticles_ll);
        theScrollView = view.findViewById(R.id.theScrollView);

        purchaseLayout = view.findViewById(R.id.article_detail_purchase_ll);
        contentLayout = view.findViewById(R.id.article_detail_content_ll);
        latestMagTv = view.findViewById(R.id.latest_tv);
        specialMagTv = view.findViewById(R.id.special_tv);
        if (CoreConstant.lastEditionStoreName.isEmpty()) {
            latestMagTv.setVisibility(View.GONE);
        }
        if (CoreConstant.lastEditionStoreName2.isEmpty()) {
            specialMagTv.setVisibility(View.GONE);
        }

        mainTitle = view.findViewById(R.id.main_title);

        noData = view.findViewById(R.id.no_data);
        mainTitle.setBackgroundColor(Color.WHITE);
        mainTitle.setTextAppearance(getActivity(), R.style.articleItemHeaderTextStyle_feedapi);
        mainTitle.setText(getResources().getString(R.string.related));
        progressBar = view.findViewById(R.id.progressBar);
        relatedArticle = view.findViewById(R.id.related_article_rv);
        titleTv = view.findViewById(R.id.title_tv);
        dateTv = view.findViewById(R.id.date_tv);
        categoryTv = view.findViewById(R.id.category_tv);
        // The bold font is loaded only when the resource names an asset path. An empty string
        // skips it.
        if (!getResources().getString(R.string.bold_font).equals("")) {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), getResources().getString(R.string.bold_font));
            titleTv.setTypeface(tf);
        }
        Typeface main = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
        dateTv.setTypeface(main);
        categoryTv.setTypeface(main);
        titleTv.setTypeface(main);
        titleticker_tv = view.findViewById(R.id.titleticker_tv);
        authorTv = view.findViewById(R.id.person_tv);
        shareBtn = view.findViewById(R.id.share_btn);
        resizeBtn = view.findViewById(R.id.resize_btn);
        favoriteBtn = view.findViewById(R.id.favourite_btn_only);
        soundBtn = view.findViewById(R.id.sound_btn);
        soundBtn.setImageResource(R.drawable.ic_speak_off);
        buyBtn = view.findViewById(R.id.buy_btn);
        subscribeBtn = view.findViewById(R.id.subscribe_btn);
        detailWv = view.findViewById(R.id.detail_wv);
        detailWv.getSettings().setDefaultTextEncodingName("utf-8");
        detailWv.setFocusable(false);
        // Assigned to the static field, so every instance shares this view.
        closeIv = view.findViewById(R.id.article_detail_close_iv);
        remainingTimeValuesTv = view.findViewById(R.id.remainingTimeValues_tv);
        magazineContentLl = view.findViewById(R.id.magazine_content_ll);
        if (CoreConstant.article_detail_hide_buy_button) {
            buyBtn.setVisibility(View.GONE);
        }
        // isFavorite is first set in onResume, which runs after this, so this check sees false
        // when the view is first created.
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

    }

    /**
     * Requests a feed for the given category using the store key and the configured article type.
     * The result arrives asynchronously in onFeedApiLoaded through this listener.
     */
    private void getRelatedArticle(String cat) {
        try {
            int type = CoreConstant.UseArticleType.getValue();

            String url = CoreApiConstants.feedApiCall(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                    6, 0, type, cat, getActivity());
            Log.e("url","getRelatedArticle== "+url);
            // Exceptions thrown while building or starting the request are only logged, and the
            // spinner keeps running.
            DynamicPage.getfeedapidata(url, cat, 0, false, 0, ArticleFeedDetailFragmentOnlyViewPager.this);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getRelatedArticle: Exc:::"+e);
        }
    }

    /**
     * Maps a seekbar level to the intro and description CSS sizes. For example, level 2 gives 22px
     * and 18px. A level outside 0 to 4 keeps the previous sizes but is still saved to preferences.
     */
    private void setProg(int prog, boolean notify) {
        try {
            if (prog == 0) {
                IntroSize = "16px";
                DescSize = "13px";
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
            // Saved on every call, so the next pager or detail view opens at this level.
            SharedPreferenceManagerReaderMod.setFontSize(getContext(), prog);
            if (notify) {
                articleAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setProg: Exc"+e);
        }

    }

    /**
     * The labels shown at each seekbar stop, four in total.
     */
    private List<String> getIntervals() {
        return new ArrayList<String>() {
            {
                add("x1.0");
                add("x1.5");
                add("x2.0");
                add("x2.5");
            }
        };
    }

    /**
     * Looks the seekbar up once and caches it. The resize button later uses the cached field
     * directly.
     */
    private SeekbarIntervals getSeekbarWithIntervals(View view) {
        if (SeekbarWithIntervals == null) {
            SeekbarWithIntervals = view.findViewById(R.id.seekbarWithIntervals);
        }
        return SeekbarWithIntervals;
    }

    /**
     * Runs twice during onCreateView. Setting the same listener again simply replaces it.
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
    public void onClick(View view) {
        // Dispatches by view id. The share button delegates to the current pager page, and the
        // other buttons act on this dialog's article.
        int id = view.getId();
        if (id == R.id.article_image1) {
            // PreviewActivity receives the full URL list, with the cover first when it is enabled.
            if (imgUrlList != null && imgUrlList.size() > 0) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(),"articleimageButton",title);
                Intent i = new Intent(context, PreviewActivity.class);
                i.putStringArrayListExtra(ARTICLE_IMAGE_URLS, imgUrlList);
                startActivity(i);
            }
        } else if (id == R.id.category_tv) {
            // Opened from an activity, the tap only closes this dialog. Otherwise it also opens
            // the category screen as a new dialog.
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
                    DialogFragment dashboardSelectionFragment = new ArticleContainerDetailFragment(true,categoryTv.getText().toString());
                    dashboardSelectionFragment.show(fm.beginTransaction(), "article_contaner_detail");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (id == R.id.share_btn) {
            // Speech is stopped before sharing, then the current page fragment's onClick handles
            // the share with this dialog as its host.
            if (ttsWorks && textToSpeech.isSpeaking()) {
                soundBtn.setImageResource(R.drawable.ic_speak_off);
                textToSpeech.stop();
            }
            ((ArticleFeedDetailFragmentWithViewPager)((ArticleDetailFragmentPagerAdapter) articleViewPager.getAdapter()).getCurrentFragment()).onClick(view,this);

        } else if (id == R.id.sound_btn) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(),"articlespeakButton",title);
            // Toggles speech. Starting builds the text on a background thread, and onPostExecute
            // then queues it on the engine.
            if (ttsWorks) {
                if (textToSpeech.isSpeaking()) {
                    soundBtn.setImageResource(R.drawable.ic_speak_off);
                    textToSpeech.stop();
                } else {
                    soundBtn.setImageResource(R.drawable.ic_speak_on);
                    // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of
                    // waiting on the serial executor.
                    new ComputeSpeechTextAsynchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                showNoTTS();
            }

        } else if (id == R.id.favourite_btn_only) {
            Log.d("mytag", "onClick: favourite_btn_only  "+articleObj.articleId);
            // The decision uses stored favourites, not the isFavorite field, so the toggle follows
            // what is saved on disk.
            if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId) == null) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(),"addfavouritearticleButton",title);
                favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
                FileUtility.addArticleToFav(Core.getInstance().getCoreSetup().getAppContext(), articleObj);
            } else {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(),"removefavouritearticleButton",title);
                favoriteBtn.setImageResource(R.drawable.ic_fav_no);
                FileUtility.removeFavArticles(Core.getInstance().getCoreSetup().getAppContext(), articleObj);
            }


        } else if (id == R.id.resize_btn) {
            Log.d("mytag", "onClick: resize_btn OnlyVP ");
            // Uses the cached seekbar field set during onCreateView.
            if (SeekbarWithIntervals.getVisibility() == View.VISIBLE) {
                SeekbarWithIntervals.setVisibility(View.GONE);
            } else {
                SeekbarWithIntervals.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.article_detail_close_iv) {

            Log.e("Onpress","Back Pressed ViewPager");
            // Fragments shown with isKiwi are removed through a transaction. Others are closed as
            // a dialog.
            if(isKiwi) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            } else{
                getDialog().dismiss();

            }

        } else if (id == R.id.subscribe_btn) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(),"articlesubscribeButton",title);
            // Both subscribe and buy ask the layout listener to show the "subscriber" screen in
            // core_container_fl.
            Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(
                    getActivity(),
                    R.id.core_container_fl,
                    "subscriber"
            );
        } else if (id == R.id.buy_btn) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(),"articleBuyButton",title);
            Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(
                    getActivity(),
                    R.id.core_container_fl,
                    "subscriber"
            );
        }

    }

    @Override
    public void onArticleRemainingTimeListener(final ArticleRemainingTimeDto articleRemainingTimeDto) {
        // A non-null result is cached, written to local storage and attached to the article. A
        // null result leaves the earlier cached value in use.
        if (articleRemainingTimeDto != null) {
            this.articleRemainingTimeDto = articleRemainingTimeDto;
            FileUtility.writeUpdateArticleRemainingTime(Core.getInstance().getCoreSetup().getAppContext(),
                    articleRemainingTimeDto);
            articleObj.remainingTimeDto = this.articleRemainingTimeDto;
        }

        // Runs whenever a cached result exists, so a null callback still re-evaluates access using
        // older data.
        if (this.articleRemainingTimeDto != null) {
            // For example, 2 monthly reads plus 1 permanent read gives 3, and the article is then
            // allowed even if it is premium and unread.
            remaining_article_count = this.articleRemainingTimeDto.availableMonth + this.articleRemainingTimeDto.availablePermanent;
            Log.d("mytag", "onArticleRemainingTimeListener:remaining_article_count:: "+remaining_article_count);
            ArticleDTO historyArticle = FileUtility.getHistoryArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId);
            try {
                if (CoreConstant.hideUnlimited)
                    remainingTimeValuesTv.setVisibility(View.GONE);
                else
                    remainingTimeValuesTv.setVisibility(View.VISIBLE);
                // A totalMonth of 1000 or more is shown as unlimited, and the remaining-articles
                // row is hidden.
                if (this.articleRemainingTimeDto.totalMonth >= 1000) {
                    remainingTimeValuesTv.setText(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.unlimited));
                    remainingLL.setVisibility(View.GONE);
                } else {

                    // Uses a different format string when monthly reads remain. Both forms then
                    // append a space and totalMonth.
                    if (this.articleRemainingTimeDto.availableMonth > 0)
                        remainingTimeValuesTv.setText(String.format(getString(R.string.reminingTimeValues2),
                                this.articleRemainingTimeDto.availableMonth) + " "
                                + this.articleRemainingTimeDto.totalMonth);
                    else
                        remainingTimeValuesTv.setText(String.format(getString(R.string.reminingTimeValues),
                                this.articleRemainingTimeDto.availableMonth) + " "
                                + this.articleRemainingTimeDto.totalMonth);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A history entry means the article was read before, which grants access even with no
            // reads left.
            if (historyArticle == null) {
                Log.d("mytag", "onArticleRemainingTimeListener: History Article Null.. Article not read previously ");
                is_read = false;
            } else {
                Log.d("mytag", "onArticleRemainingTimeListener: History Available.. Article previously read ");
                is_read = true;
            }
            // Same rule as in setDetails, now with the real count and read state. For example, 0
            // reads, premium and unread gives false.
            accessAllowed = !(remaining_article_count <= 0 && !is_free && !is_read);
            Log.d("mytag", "onArticleRemainingTimeListener: accessAllowed "+accessAllowed);
            // When allowed, the article is rendered in full and reported as read. onArticleRead
            // then renders it again and stores it in history.
            if (accessAllowed) {
                showArticleContent();
                setDetails(articleObj);
                makeArticleAsRead(articleObj.articleId, categoryTitle);
            } else {
                // Denied access leaves a short web view preview with the purchase options.
                hideArticleContent();
            }
        }
    }

    /**
     * Builds the speech text off the main thread and hands the chunks to the engine on the main
     * thread.
     */
    protected class ComputeSpeechTextAsynchTask extends AsyncTask<Void, Void, List<String>> {
        @Override
        protected List<String> doInBackground(Void... params) {
            // Text comes from the current pager page, not from this dialog's fields: title,
            // subTitle and description joined, with HTML tags removed by Html.fromHtml.
            ttsContent = Html.fromHtml(((ArticleFeedDetailFragmentWithViewPager)((ArticleDetailFragmentPagerAdapter)articleViewPager.getAdapter()).getCurrentFragment()).title+((ArticleFeedDetailFragmentWithViewPager)((ArticleDetailFragmentPagerAdapter)articleViewPager.getAdapter()).getCurrentFragment()).subTitle + ((ArticleFeedDetailFragmentWithViewPager)((ArticleDetailFragmentPagerAdapter)articleViewPager.getAdapter()).getCurrentFragment()).description).toString().trim();
            ttsList.clear();
            // TextToSpeech accepts at most 4000 characters per call, so longer text is split into
            // 3999-character pieces. For example, 9000 characters become 3999, 3999 and 1002.
            if (ttsContent.length() > 3999) {
                ttsList.addAll(Splitter.fixedLength(3999).splitToList(ttsContent));
            } else {
                ttsList.add(ttsContent);
            }
            return ttsList;
        }

        @Override
        protected void onPostExecute(List<String> ttsList) {
            if (ttsWorks && textToSpeech != null) {
                if (ttsList != null) {
                    if (ttsList.size() > 0) {
                        // Chunks are queued in order, so they are spoken one after another.
                        for (int i = 0; i < ttsList.size(); i++) {
                            // The first chunk uses QUEUE_FLUSH to cut off any speech still
                            // playing. The rest use QUEUE_ADD so that they follow it.
                            if (i == 0) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    textToSpeech.speak(ttsList.get(i), TextToSpeech.QUEUE_FLUSH, null, null);
                                } else {
                                    textToSpeech.speak(ttsList.get(i), TextToSpeech.QUEUE_FLUSH, null);
                                }
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    textToSpeech.speak(ttsList.get(i), TextToSpeech.QUEUE_ADD, null, null);
                                } else {
                                    textToSpeech.speak(ttsList.get(i), TextToSpeech.QUEUE_ADD, null);
                                }
                            }
                        }
                    } else {
                        soundBtn.setImageResource(R.drawable.ic_speak_on);
                        textToSpeech.stop();
                    }
                }
            }
            super.onPostExecute(ttsList);
        }
    }

    /**
     * Logs the mark-read URL, then sends it with the encoded category appended as &cat=. The
     * result comes back in onArticleRead.
     */
    private void makeArticleAsRead(int articleId, String cat) {
        CommonUtility.showLog("Article MarkHistory = " +
                CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup()
                        .getVariableStoreMainKey(), articleId, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())) +
                "\n StartTime =" + System.currentTimeMillis());
        try {
            // A null category is sent as an empty value. The UTF-8 charset is always present on
            // the Java platform, so the catch is not reached in practice.
            cat = URLEncoder.encode(cat == null ? "" : cat,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // This dialog is passed as the listener, so a successful response triggers onArticleRead.
        Article.markArticleAsRead(CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup()
                .getVariableStoreMainKey(), articleId, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())) +
                "&cat="+cat, ArticleFeedDetailFragmentOnlyViewPager.this);
        Log.d("mytag", "makeArticleAsRead: "+CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup()
                .getVariableStoreMainKey(), articleId, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())));
    }

    /**
     * Locked mode: hides the content layout, keeps a short web view preview and shows the purchase
     * layout.
     */
    private void hideArticleContent() {
        Log.d("mytag", "hideArticleContent: onlyVP ");
        contentLayout.setVisibility(View.GONE);
        ViewGroup.LayoutParams params1 = detailWv.getLayoutParams();
        // Fixes the preview height at 320 pixels. showArticleContent restores WRAP_CONTENT.
        params1.height = 320;
        detailWv.setVisibility(View.VISIBLE);
        purchaseLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only a non-null response re-renders the article and adds it to local history. The next
     * remaining-time check therefore sees it as read.
     */
    @Override
    public void onArticleRead(ArticleReadDto articleReadDto) {
        CommonUtility.showLog("Article MarkHistory EndTime =" + System.currentTimeMillis());

        // A null response changes nothing, so the screen keeps whatever state it already shows.
        if (articleReadDto != null) {
            showArticleContent();
            setDetails(articleObj);
            FileUtility.addArticleToHistory(Core.getInstance().getCoreSetup().getAppContext(), articleObj);
        }

    }

    /**
     * Fills the related-article list from the feed result. The current article, or the last item
     * when the current one is absent, is dropped before the adapter is built.
     */
    @Override
    public void onFeedApiLoaded(List<ArticleDTO> getArticles, DynamicPageDto dynamicPageDto, String categoryTitle, int finalCurrentPagePosition, boolean IsfromLayoutReload, int ClePos, int latestPos) {
        try {
            // Nothing is done when the fragment is detached or the list is null, and the spinner
            // stays in that case.
            if (getActivity() == null || getArticles == null) {
            } else {
                progressBar.setVisibility(View.GONE);
                noData.setTextAppearance(getActivity(), R.style.articleItemHeaderTextStyle_new_small_darkmode);
                if (getArticles.size() > 0) {
                    relatedArticle.setVisibility(View.VISIBLE);
                    noData.setVisibility(View.GONE);
                } else {
                    noData.setVisibility(View.VISIBLE);
                    noData.setText(getResources().getString(R.string.no_article_found));
                }
                // The loop keeps the last match. For example, with 6 results where the current
                // article is at index 2, item 2 is removed and 5 remain.
                int curr_id = articleObj.articleId;
                int index = 0;
                boolean contains= false;
                for (int i = 0; i < getArticles.size(); i++) {
                    if (curr_id == getArticles.get(i).articleId) {
                        index = i;
                        contains = true;
                    }
                }
                // When the current article is absent, the last item is removed instead, so the
                // list shrinks by one either way. An empty list throws there, and the inner catch
                // ignores it.
                if(contains) {
                    getArticles.remove(index);
                } else {
                    try {
                        getArticles.remove((getArticles.size()-1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A click closes this dialog, if one is shown, and adds a single-article detail
                // fragment into the clicked item's container id.
                adapter = new RelatedArticleAdapter(getActivity(), getArticles,fragmentId,new RelatedArticleAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ArticleDTO article,String cat, int position,int fragmentId) {
                        if (getDialog() != null) {
                            getDialog().dismiss();
                        }
                        ArticleFeedDetailFragment  articleFeedDetailFragment = new ArticleFeedDetailFragment(article,false,cat,String.valueOf(position),true);
                        articleFeedDetailFragment.fragmentId = fragmentId;
                        FragmentTransaction ft1 = (getActivity()).getSupportFragmentManager().beginTransaction();
                        ft1.add(fragmentId,articleFeedDetailFragment , "article_feed_detail");
                        ft1.commit();
                    }
                });
                // A new vertical layout manager, animator, divider and adapter are set on every
                // feed result.
                relatedArticle.setHasFixedSize(false);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                relatedArticle.setLayoutManager(mLayoutManager);
                relatedArticle.setItemAnimator(new DefaultItemAnimator());
                relatedArticle.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
                relatedArticle.setAdapter(adapter);

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onFeedApiLoaded: Excc: "+e);
        }

    }
}
