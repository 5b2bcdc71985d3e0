/*
 * Shows one article of an edition at a time and lets the reader step through the edition's article
 * list with previous and next buttons. For each article, text and HTML are built from its typed
 * content items and loaded into a WebView, and its image URLs go into a paged image adapter.
 * Callers must set the static mEdition, mCore and, for page views, articledata before launch,
 * because onCreate and openMagazine read them. The font-size seek bar drives setProg, which picks
 * CSS sizes, saves the choice and rebuilds the view through setDetails. Text-to-speech, sharing,
 * favourites and opening the PDF edition run from the click handler, and an inner pager adapter
 * renders module articles with three HTML builders.
 */
package nl.jaldatix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.artifex.mupdfdemo.MuPDFCore;
import com.example.nmreaderlib.R;
import com.gallelio.util.HelperFunctions;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.SPLib;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.reader.adapters.ArticleImageAdapter;
import nl.jaldatix.reader.magazine.Article;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.magazine.Page;
import nl.jaldatix.reader.views.SettingViews;
import nl.jaldatix.utility.BaseFileUtility;
import nl.jaldatix.utility.SeekbarIntervals;
import nl.jaldatix.utility.SharedPreferenceManagerReaderMod;

import org.joda.time.format.ISODateTimeFormat;

/**
 * Acts as the click listener for most of its own buttons, so one onClick dispatches on view id.
 * State handed over before launch lives in static fields, which the new instance reads.
 */
public class ArticleViewActivity extends Activity  implements View.OnClickListener {

    /**
     * Shared by all instances and set through setModules; openMagazine reads its target folder, so
     * it must be non-null before the PDF button is tapped.
     */
    public static MuPDFCore mCore;
    /**
     * Filled lazily by getSeekbarWithIntervals. The resize branch of onClick reads the field
     * directly, which works because onCreate calls the getter first.
     */
    private SeekbarIntervals SeekbarWithIntervals = null;
    /**
     * Static so a caller can set it through setEdition before the activity exists; onCreate loads
     * the article list only when it is non-null.
     */
    public static Edition mEdition;
    /**
     * Read only by DialogArticleAdapter.instantiateItem, which indexes it by pager position.
     */
    private ArrayList<Module> mModules;
    /**
     * Set by setModules and only logged when moving to the next article.
     */
    private int mActive;
    private ViewPager mViewPager;
    protected View detailLayout;
    protected ViewPager articleVp;
    protected TextView titleTv;
    protected TextView subTitleTv;
    protected TextView authorTv;
    protected TextView dateTv;
    protected TextView picCount;
    protected ImageView camView;
    protected TextView categoryTv;
    protected ImageView previewIv;
    protected ImageView shareBtn;
    protected ImageView btn_pdfView;
    protected ImageView resizeBtn;
    protected ImageView favoriteBtn;
    protected ImageView soundBtn;
    protected ImageView previousBtn;
    protected ImageView nextBtn;
    protected TextView latestMagTv;
    protected TextView specialMagTv;
    protected TextView subscribeBtn;
    protected TextView buyBtn;
    protected ImageView closeIv;
    protected WebView detailWv;
    protected ArticleImageAdapter imageAdapter;
    protected CirclePageIndicator mIndicator;
    protected TextView remainingTimeValuesTv;

    protected LinearLayout magazineContentLl;

    protected TextToSpeech textToSpeech;
    protected ScrollView theScrollView;
    /**
     * CSS font sizes for the intro/subtitle block and the body; setProg overwrites these defaults
     * during onCreate before the first render.
     */
    private String IntroSize = "16px";
    private String DescSize = "14px";

    /**
     * Article currently shown. It is static so a launcher can preselect it for page views;
     * onCreate then replaces it with the matching entry from articleList.
     */
    public static Article articledata;
    public Context mContext;
    /**
     * Page count for DialogArticleAdapter, taken from the "Modules" intent extra.
     */
    private int sizeArticles;
    /**
     * Holds the same list object as mEdition.Articles, so removing duplicates here also changes
     * the edition's own list.
     */
    protected List<Article> articleList;
    /**
     * Index in articleList of the shown article; the previous and next handlers move it and toggle
     * the buttons at either end.
     */
    protected int selectedPos;
    protected String subTitle = "";
    protected String description = "";
    protected String title = "";
    protected String intro = "";
    protected boolean isFavorite;
    protected boolean isSizeChanged = false;
    protected ImageView searchBtn;
    protected ProgressDialog progressDialog;
    protected View remainingLL;
    protected View contentLayout;
    protected View purchaseLayout;
    protected View articleDetailLl;
    protected View nextPreviousView;
    protected View detailView;
    /**
     * The same list object is handed to the image adapter and is afterwards only cleared and
     * refilled, never reassigned, so notifyDataSetChanged sees each new set of URLs.
     */
    protected ArrayList<String> imgUrlList = new ArrayList<String>();

    /**
     * Filled by ComputeSpeechTextAsynchTask with the text to speak, one entry per speak call.
     */
    protected List<String> ttsList = new ArrayList<String>();
    protected String ttsContent;
    protected String categoryTitle = "";

    /**
     * Set from content type 12 or 47; shareArticle appends it to the share text, either as is or
     * after the share_url prefix.
     */
    protected String shareURL = "";
    /**
     * Trimmed value of content type 43: "1" always hides the image container, while "2" hides it
     * only when the article has no image URLs.
     */
    protected String layoutModifier = "";
    /**
     * Becomes true only in the TextToSpeech init callback on a non-error status; speech actions
     * check it first.
     */
    private boolean ttsWorks = false;

    private Page mpage;
    /**
     * Data URI of the launching intent, handed on to MuPDFActivity by openMagazine.
     */
    private Uri magazine_uri;
    SPLib spLib;
    public RelativeLayout article_image_container;

    /**
     * Writes the static field, so it must be called before the activity is started for onCreate to
     * see the edition.
     */
    public void setEdition(Edition edition) {
        mEdition = edition;
    }

    /**
     * Stores modules for the inner pager and the static PDF core; mCore is assigned through this,
     * but it still lands in the shared static field.
     */
    public void setModules(int active, ArrayList<Module> modules, MuPDFCore mcore) {
        this.mModules = modules;
        this.mActive = active;
        this.mCore = mcore;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_article_reader);
        // A missing "Modules" extra gives 0, which leaves the inner pager adapter with no pages.
        sizeArticles = getIntent().getIntExtra("Modules", 0);
        mContext = this;

        spLib = new SPLib(this);
        if (mEdition != null) {
            // Duplicates are removed before any index is taken, so selectedPos and the
            // previous/next bounds refer to the deduplicated list.
            articleList = mEdition.Articles;
            Log.d("mytag","Articles List Before Remove Duplicates:: "+articleList.size());
            removeDuplicatesFromArticlesList();
            Log.d("mytag","Articles List After Remove Duplicates:: "+articleList.size());
            if (articleList.size() > 0) {
                // Page-view launches start at the preselected article; indexOf returns -1 when it
                // is absent, and Math.max turns that into 0. All other launches start at the first
                // article.
                selectedPos = getIntent().getBooleanExtra("isPageView", false) ? Math.max(0, articleList.indexOf(articledata)) : 0;
                articledata = articleList.get(selectedPos);
                Log.d("mytag","Articles ID: "+articledata.ID);
                Log.d("mytag","Articles Content: "+articledata.Title);
            }
        }

        try {
            // Initialisation is asynchronous, so ttsWorks stays false until onInit runs, and sound
            // taps before then only reach showNoTTS. The constructor call is wrapped in a try
            // because it asks for a specific engine package.
            textToSpeech = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    String languageStr = mContext.getResources().getString(R.string.tts_lang);
                    // Only ERROR is treated as failure; any other status sets up language, rate
                    // and pitch and marks speech as available.
                    switch (status) {
                        case TextToSpeech.ERROR:
                            showNoTTS();
                            break;

                        default:
                            // The locale comes from the tts_lang string resource; a rate and pitch
                            // of 0.8 make speech slower and lower than the 1.0 defaults.
                            textToSpeech.setLanguage(new Locale(languageStr));
                            textToSpeech.setSpeechRate(0.8f);
                            textToSpeech.setPitch(0.8f);
                            ttsWorks = true;
                    }
                }
            }, "com.google.android.tts");
        } catch (Exception e) {
            e.printStackTrace();
        }

        detailLayout = findViewById(R.id.detail_ll);
        articleDetailLl = findViewById(R.id.article_detail_ll);
        remainingLL = findViewById(R.id.remainingarticles_ll);
        theScrollView = (ScrollView) findViewById(R.id.theScrollView);
        purchaseLayout = findViewById(R.id.article_detail_purchase_ll);
        // The purchase panel is always hidden here; only the content layout is used.
        purchaseLayout.setVisibility(View.GONE);
        contentLayout = findViewById(R.id.article_detail_content_ll);
        // Starts the article at the top in case the scroll view kept an earlier position.
        theScrollView.fullScroll(View.FOCUS_UP);
        theScrollView.smoothScrollTo(0, 0);


        latestMagTv = (TextView) findViewById(R.id.latest_tv);
        specialMagTv = (TextView) findViewById(R.id.special_tv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        subTitleTv = (TextView) findViewById(R.id.subtitle_tv);
        authorTv = (TextView) findViewById(R.id.person_tv);
        dateTv = (TextView) findViewById(R.id.date_tv);
        picCount = (TextView) findViewById(R.id.pic_count);
        camView = (ImageView) findViewById(R.id.cam_view);
        article_image_container = (RelativeLayout) findViewById(R.id.article_image_container);
        categoryTv = (TextView) findViewById(R.id.category_tv);
        articleVp = (ViewPager) findViewById(R.id.article_vp);
        previewIv = (ImageView) findViewById(R.id.preview_iv);
        shareBtn = (ImageView) findViewById(R.id.share_btn);
        btn_pdfView = (ImageView) findViewById(R.id.btn_pdf_view);

        resizeBtn = (ImageView) findViewById(R.id.resize_btn);
        favoriteBtn = (ImageView) findViewById(R.id.favourite_btn);
        // The favourite button is hidden, although its click path in onClick stays wired.
        favoriteBtn.setVisibility(View.GONE);
        soundBtn = (ImageView) findViewById(R.id.sound_btn);
        // Starts with the speaking-off icon to match the idle speech state.
        soundBtn.setImageResource(R.drawable.ic_speak_off);
        previousBtn = (ImageView) findViewById(R.id.ib_previous);
        nextBtn = (ImageView) findViewById(R.id.ib_next);
        buyBtn = (TextView) findViewById(R.id.buy_btn);
        subscribeBtn = (TextView) findViewById(R.id.subscribe_btn);
        detailWv = (WebView) findViewById(R.id.detail_wv);
        detailWv.getSettings().setDefaultTextEncodingName("utf-8");
        detailWv.setFocusable(false);
        closeIv = (ImageView) findViewById(R.id.article_detail_close_iv);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        remainingTimeValuesTv = (TextView) findViewById(R.id.remainingTimeValues_tv);
        magazineContentLl = (LinearLayout) findViewById(R.id.magazine_content_ll);
        try {
            Intent mainIntent = getIntent();
            magazine_uri = mainIntent.getData();
            // The loop only logs edition IDs. When mEdition was null, articleList is null and the
            // exception is caught and logged here.
            for (int i = 0; i < articleList.size(); i++) {
                Log.d("mytag", "Articles Edition Id: " + articleList.get(i).EditionID);
            }
        } catch (Exception e) {
            Log.d("mytag", "Exc: " + e);
        }

        if (isFavorite) {
            previousBtn.setVisibility(View.VISIBLE);
            nextBtn.setVisibility(View.VISIBLE);
        }
        // Hides the button at whichever end of the list the start position lies. With a single
        // article only the first branch runs, so next stays visible until a tap on it reaches the
        // else branch in onClick, which hides it.
        if (selectedPos == 0) {
            previousBtn.setEnabled(false);
            previousBtn.setVisibility(View.INVISIBLE);
        } else if (selectedPos == articleList.size() - 1) {
            nextBtn.setEnabled(false);
            nextBtn.setVisibility(View.INVISIBLE);
        }
        // Four labels for the seek bar ticks; the saved progress index is then restored from
        // preferences.
        List<String> intervals = getIntervals();
        getSeekbarWithIntervals().setIntervals(intervals);
        getSeekbarWithIntervals().setProgress(SharedPreferenceManagerReaderMod.getFontSize(this));

        // Wires the buttons to onClick; the PDF button's listener is replaced a few lines below.
        setListeners();


        // Renders the article for the first time: setProg picks the CSS sizes for the saved index,
        // writes it back and calls setDetails.
        setProg(getSeekbarWithIntervals().getProgress());
        // Every progress change, by the user or in code, re-renders the whole article with the new
        // sizes.
        getSeekbarWithIntervals().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e("omega seek", "progress: " + progress);
                Log.e("omega seek", "fromUser: " + fromUser);

                setProg(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Replaces the listener set in setListeners, so this tap opens the edition's PDF at page
        // "1" and closes the article view instead of going through onClick.
        btn_pdfView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMagazine(ArticleViewActivity.this, mEdition.ID, "1");
                finish();
            }
        });

        // The settings popup is considered only when the extra is present and true.
        if (getIntent().hasExtra("isFirstPage")) {
            boolean isfirstTime = getIntent().getBooleanExtra("isFirstPage", false);
            Log.d("mytag", "IsFirstPage: " + isfirstTime);
            if (isfirstTime)
                showSettingDialog();
        }
    }

    /**
     * Uses the preference key "true". On the first run it stores true and shows the popup. Later
     * runs show it while the stored value is true, and this class never writes false.
     */
    private void showSettingDialog() {
        Log.d("mytag", "IsFirstTime: " + spLib.getPrefBoolean("true"));
        if (spLib.checkSharedPrefs("true")) {
            if (spLib.getPrefBoolean("true")) {
                SettingViews.showPreferedSettingPopup(mContext);
            }
        } else {
            spLib.sharedpreferences.edit().putBoolean("true", true).commit();
            Log.d("mytag", "isFirstTime Added: ");
            if (spLib.getPrefBoolean("true")) {
                SettingViews.showPreferedSettingPopup(mContext);
            }
        }
    }

    /**
     * Compares every ordered pair of distinct indices with Article.equals, which is identity
     * unless Article overrides it. When two match, the element at j is removed and the one at i is
     * kept, so the list shrinks while it is being scanned.
     */
    private void removeDuplicatesFromArticlesList() {

        for (int i= 0 ;i<articleList.size();i++ ){
            for (int j= 0 ;j<articleList.size();j++ ){
                if (i!=j){
                    if (articleList.get(i).equals(articleList.get(j))){
                        Log.d("mytag","Duplicate Found..: ");
                        articleList.remove(j);
                    }
                }else{
                    Log.d("mytag","Checking with Same obj..");
                }
            }

        }

        Log.d("mytag","removeDuplicatesFromArticlesList: "+articleList.size());
    }

    /**
     * Maps the seek bar index to CSS sizes; for example, 2 gives an intro of 22px and a body of
     * 18px. Any other index keeps the previous sizes but is still saved and re-rendered.
     */
    private void setProg(int progress) {

        if (progress == 0) {
            IntroSize = "16px";
            DescSize = "13px";
        } else if (progress == 1) {
            IntroSize = "18px";
            DescSize = "16px";
        } else if (progress == 2) {
            IntroSize = "22px";
            DescSize = "18px";
        } else if (progress == 3) {
            IntroSize = "26px";
            DescSize = "21px";
        } else if (progress == 4) {
            IntroSize = "28px";
            DescSize = "24px";
        }
        // The index is saved before rendering so the next launch restores the same size through
        // getFontSize.
        SharedPreferenceManagerReaderMod.setFontSize(this, progress);
        setDetails();

    }

    /**
     * Double-brace initialisation creates an anonymous ArrayList subclass holding the four tick
     * labels.
     */
    private List<String> getIntervals() {
        List<String> intervals = new ArrayList<String>() {
            {

                add("x1.0");
                add("x1.5");
                add("x2.0");
                add("x2.5");
            }
        };

        return intervals;
    }

    /**
     * The view is looked up once and cached in the field.
     */
    private SeekbarIntervals getSeekbarWithIntervals() {
        if (SeekbarWithIntervals == null) {
            SeekbarWithIntervals = (SeekbarIntervals) findViewById(R.id.seekbarWithIntervals);
        }

        return SeekbarWithIntervals;
    }

    private void setListeners() {
        previewIv.setOnClickListener(this);
        buyBtn.setOnClickListener(this);
        previousBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        resizeBtn.setOnClickListener(this);
        btn_pdfView.setOnClickListener(this);
        latestMagTv.setOnClickListener(this);
        specialMagTv.setOnClickListener(this);
        soundBtn.setOnClickListener(this);
        favoriteBtn.setOnClickListener(this);
        subscribeBtn.setOnClickListener(this);

        closeIv.setOnClickListener(this);
    }

    /**
     * Sets the static current article, which onCreate uses to find the start index for page views.
     */
    public void setArticle(Article dto) {
        articledata = dto;
    }

    /**
     * Rebuilds everything shown for articledata: it resets per-article state, walks the content
     * items to fill views and fields, builds the HTML for the WebView, and refreshes the image
     * pager. setProg and the previous/next handlers call it.
     */
    protected void setDetails() {

        Log.d("MARTEN-ARTICLE", "setDetails CALLED ! ! ! ! ! ! ! ! ! ");
        // The icon reflects whether BaseFileUtility finds a stored favourite for this article's
        // integer ID.
        if (favoriteBtn != null && articledata != null) {
            if (BaseFileUtility.getFavArticle(mContext, articledata.getIntID()) == null) {
                favoriteBtn.setImageResource(R.drawable.ic_fav_no);
            } else {
                favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
            }
        }

        if (detailWv!=null){
            detailWv.invalidate();
            Log.d("MARTENTEST","webview bestaat! "+detailWv.getHeight()+" >> "+detailWv.getContentHeight()+" >> "+detailWv.getMeasuredHeight());
            // These clients are replaced again further down by a new WebChromeClient and a
            // NewsWebViewClient before the content loads.
            detailWv.setWebChromeClient(new WebChromeClient());
            detailWv.setWebViewClient(new WebViewClient());
        }

        // Resets the per-article image list, layout modifier, intro and subtitle, and makes the
        // image area visible again, since an earlier article may have hidden it.
        imgUrlList.clear();
        article_image_container.setVisibility(View.VISIBLE);
        layoutModifier = "";
        intro = "";
        subTitle = "";
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }

        if (articledata != null) {
            Article.Content content;
            String fieldValue;
            int fieldId;
            // This first pass only logs each item's type and content.
            for (Article.Content item : articledata.Content) {
                fieldId = item.isType;
                Log.e("DialogArticle", "content: " + item.Content + "fieldId: " + fieldId);
            }
            for (Iterator<Article.Content> it = articledata.Content.iterator(); it.hasNext(); ) {
                content = it.next();
                fieldId = content.isType;
                fieldValue = content.Content;

                // Content types not listed below are ignored. When a type appears more than once,
                // later items overwrite earlier ones, except images, which accumulate.
                switch (fieldId) {
                    // The value is trimmed before comparison, so " 1 " also hides the image
                    // container.
                    case 43:
                        layoutModifier = fieldValue.trim();

                        if (fieldValue.trim().equals("1")) {
                            //remove image if it existts
                            article_image_container.setVisibility(View.GONE);

                        }
                        break;

                    case 8:
                        categoryTv.setText(fieldValue);
                        break;
                    // Empty image values are skipped, so they never add a page to the image pager.
                    case 3:
                        if (!fieldValue.equals("")) {
                            imgUrlList.add(fieldValue);
                            if (imageAdapter != null) {
                                imageAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    // An empty subtitle keeps the value already set, which is "" after the reset
                    // above unless a type 12 item came earlier.
                    case 5:
                        Log.e("AFDWVP", "Inside Subtitle: ");
                        if (!fieldValue.isEmpty()) {
                            this.subTitle = fieldValue;
                            subTitleTv.setText(fieldValue);
                            Log.e("AFDWVP", "Subtitle: " + subTitle);
                        }
                        break;
                    // The raw title is kept for sharing and speech, while the view shows it in
                    // upper case.
                    case 1:
                        this.title = fieldValue;
                        if (fieldValue != null) {
                            titleTv.setText(fieldValue.toUpperCase());
                        }
                        break;
                    // Type 12 sets both the subtitle (when non-empty) and the share URL, and type
                    // 47 sets only the share URL, so whichever item comes last sets shareURL.
                    case 12:
                        if (!fieldValue.isEmpty()) {
                            this.subTitle = fieldValue;
                        }
                        shareURL = fieldValue;
                        break;
                    case 47:
                        shareURL = fieldValue;
                        break;
                    case 6:
                        this.intro = fieldValue;
                        break;
                    case 2:
                        this.description = fieldValue;
                        break;
                    case 7:
                        if (fieldValue != null && authorTv != null) {
                            authorTv.setText(fieldValue);
                        }
                        break;
                    // Tries each pattern in order; the first one that parses wins and is shown as
                    // day, full month name and year in the device locale. A value like "d-M-yyyy"
                    // fails the first four patterns and matches the fifth. If none match, dateTv
                    // keeps its previous text.
                    case 4:
                        if (!fieldValue.equals("")) {
                            List<String> dateList = new ArrayList<>();
                            dateList.add("yyyy-M-dd'T'HH:mm:ss");
                            dateList.add("yyyy-M-dd'T'HH:mm:ssZ");
                            dateList.add("EEE, dd MMM yyyy HH:mm:ss Z");
                            dateList.add("yyyy-M-dd'T'HH:mm:ss");
                            dateList.add("d-M-yyyy");
                            dateList.add("d/M/yyyy");

                            SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());

                            for (String item : dateList) {
                                SimpleDateFormat s = new SimpleDateFormat(item);
                                try {
                                    Date d = s.parse(fieldValue);
                                    dateTv.setText(formatter.format(d));
                                    break;
                                } catch (ParseException e) {
                                    Log.e("MARTEN_date", "pattern error: " + item);

                                }
                            }
                        }
                        break;
                }
            }
        }

        // With modifier "2", the image area stays only when at least one image URL was collected.
        if (layoutModifier.trim().equals("2")) {
            ArrayList<String> imgUrlListtest = this.imgUrlList;
            if (imgUrlListtest == null) {
                //remove image if it existts
                article_image_container.setVisibility(View.GONE);
            } else if (imgUrlListtest.size() <= 0) {
                //remove image if it existts
                article_image_container.setVisibility(View.GONE);
            }

        }

        // Base WebView font size from a dimension resource; the inline CSS sizes in the HTML then
        // set the visible text sizes.
        detailWv.getSettings().setDefaultFontSize((int) getResources().getDimension(R.dimen.article_web_normal));

        String titleTVColor = getResources().getString(R.color.magazine_title_text);
        // drop the alpha part of a #AARRGGBB colour
        if (titleTVColor.length() == 9) {
            // substring(3) skips the '#' and the two alpha digits, so "#FF112233" becomes
            // "#112233" for use in CSS.
            titleTVColor = "#" + titleTVColor.substring(3);
        }
        String htmlTitle = "";
        // Intro and subtitle each get their own div in the title colour at IntroSize; either is
        // left out when empty.
        if (intro != null && !intro.isEmpty()) {
            htmlTitle = "<div style=\"color:" + titleTVColor + ";line-height: 1.7em;font-size: " + IntroSize + ";/*letter-spacing: 1px;*/ padding-bottom:10px" + "\">" + intro + "</div>";
        }
        if (subTitle != null && !subTitle.isEmpty()) {
            htmlTitle = htmlTitle + "<div style=\"color:" + titleTVColor + ";line-height: 1.7em;font-size: " + IntroSize + ";/*letter-spacing: 1px;*/ padding-bottom:10px" + "\">" + subTitle + "</div>";
        }
        // The settings and clients are applied on every render because setDetails also runs again
        // for each font change and each article change.
        detailWv.getSettings().setJavaScriptEnabled(true);
        detailWv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        detailWv.getSettings().setLoadWithOverviewMode(true);
        detailWv.setWebChromeClient(new WebChromeClient());
        detailWv.setWebViewClient(new NewsWebViewClient());

        Log.d("OMEGA-ARTICLE", htmlTitle + "  ||  " + description);
        Log.d("OMEGA-ARTICLE", "Subtitle " + subTitle);
        Log.d("OMEGA-ARTICLE", "Intro " + intro);
        // The page head links a remote stylesheet whose path includes
        // ReaderConstants.variableStoreMainKey, and declares two fonts bundled as app assets for
        // the body and the article text.
        String styleBegin = "<html><head>  <link rel=\"stylesheet\" type=\"text/css\" href=\"https://content.magazine-host.example/AppAssets/" + ReaderConstants.variableStoreMainKey +
                "/app/app.css\">" +
                "<style> " +
                "@font-face {" +
                "font-family: MyFont;" +
                "src: url('file:///android_asset/fonts/georgiabold.ttf')" +
                "} " +
                "@font-face {" +
                "font-family: MyFontSans;" +
                "src: url('file:///android_asset/fonts/sourcesanssproregular.ttf')" +
                "} " +
                "body {" +
                "font-family: MyFont;" +
                "}" +
                " p,table{" +
                "font-family:%@;" +
                "}  " +
                "table{" +
                "font-size:0.8em;" +
                "} " +
                "img{" +
                "width:100% !important;" +
                "height:auto !important; max-width: %ipx" + " !important ;" +
                "} " +
                "iframe{" +
                "width:100% !important;" +
                "height:auto !important; max-width: %ipx ;" +
                "} " +
                "html{" +
                "}" +
                "</style></head><body>";

        Log.d("mytag", "setDetails: style:"+styleBegin);
        // With a null base URL the page still loads the absolute stylesheet and asset font URLs.
        // The body div applies DescSize and the sans font to the title block followed by the
        // trimmed description.
        detailWv.loadDataWithBaseURL(null, styleBegin + "<body>" + "<div style='line-height: 1.7em;font-size: " + DescSize + ";  font-family: MyFontSans" + ";'>" + htmlTitle + description.trim().toString() + "</div></body>", "text/html", "UTF-8", null);
        Log.e("Dialog Article", "web body : " + htmlTitle);

        // TextView.length() is the length of the shown text, so a one-character count such as "5"
        // hides the counter and the camera icon. This check reads the text left by the previous
        // render, because the count is updated below.
        if (picCount.length() <= 1) {
            picCount.setVisibility(View.GONE);
            camView.setVisibility(View.GONE);
        }

        // A "no_image" placeholder gives the pager one page when the article has no images, and
        // the counter then shows "0"; two image items give "2".
        if (imgUrlList.size() == 0) {
            imgUrlList.add("no_image");
            if (imageAdapter != null) {
                imageAdapter.notifyDataSetChanged();
            }
            picCount.setText("0");
        } else {
            picCount.setText("" + imgUrlList.size());
        }
        // The adapter is created only once, on the first render, and is built around imgUrlList.
        if (imageAdapter == null) {
            imageAdapter = new ArticleImageAdapter(mContext, imgUrlList, false);
        }
        imageAdapter.notifyDataSetChanged();
        // Setting the adapter to null and back forces the pager to drop and rebuild its pages for
        // the new list.
        articleVp.setAdapter(null);
        articleVp.setAdapter(imageAdapter);
        // The dot indicator appears only for more than one image, so it is hidden for the
        // placeholder page.
        if (imgUrlList.size() > 1) {
            articleVp.setOffscreenPageLimit(1);
            mIndicator.setViewPager(articleVp);
            mIndicator.setVisibility(View.VISIBLE);
        } else {
            mIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Empties the text views and the image list and hides the preview; imageAdapter must already
     * exist, since it is used without a null check.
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
        // After setDetails the list holds at least the placeholder, so the preview activity opens
        // even for articles without images.
        if (id == R.id.preview_iv) {
            if (imgUrlList != null && imgUrlList.size() > 0) {
                mContext.startActivity(new Intent(mContext, PreviewActivity.class).putStringArrayListExtra("image_url_list", imgUrlList));
            }
        } else if (id == R.id.share_btn) {
            // Speech is stopped and the icon reset before the share chooser takes over the screen.
            if (ttsWorks && textToSpeech.isSpeaking()) {
                soundBtn.setImageResource(R.drawable.ic_speak_off);
                textToSpeech.stop();
            }
            Log.e("DialogArticle", "title: " + title);
            Log.e("DialogArticle", "description: " + description);
            shareArticle(title, description);
        } else if (id == R.id.sound_btn) {
            // Acts as a toggle: when idle it shows the speaking icon and prepares the text off the
            // main thread; while speaking it stops. Without a working engine the tap only logs.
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
        } else if (id == R.id.ib_previous) {

            // Stops speech, re-enables next if it was at the end, steps back one article and
            // renders it.
            if (selectedPos != 0) {
                if (ttsWorks && textToSpeech.isSpeaking()) {
                    soundBtn.setImageResource(R.drawable.ic_speak_off);
                    textToSpeech.stop();
                }
                if (!nextBtn.isEnabled()) {
                    nextBtn.setEnabled(true);
                    nextBtn.setVisibility(View.VISIBLE);
                }

                selectedPos--;
                articledata = articleList.get(selectedPos);
                setDetails();

                // With i = 0 the check looks at selectedPos itself, which is in range, so the loop
                // normally breaks at once. Only a null entry moves the index back, by up to two
                // more steps. The loop runs after setDetails, so it changes only the stored index.
                int checkIndex = selectedPos;
                for (int i = 0; i < 3; i++) {
                    checkIndex = selectedPos - i;
                    if (checkIndex < articleList.size() &&
                            articleList.get(checkIndex) != null
                            ) {
                        Log.d("mytag","CheckIndex Pre: "+checkIndex);
                        break;
                    }

                }
                selectedPos = checkIndex;
                // Reaching the first article hides the previous button.
                if (selectedPos==0){
                    previousBtn.setEnabled(false);
                    previousBtn.setVisibility(View.INVISIBLE);
                }

            } else {
                previousBtn.setEnabled(false);
                previousBtn.setVisibility(View.INVISIBLE);
            }
        } else if (id == R.id.ib_next) {
            // Mirrors the previous branch: one step forward, render, then the index check, and the
            // button is hidden at the last article.
            if (selectedPos != articleList.size() - 1) {
                if (textToSpeech.isSpeaking()) {
                    soundBtn.setImageResource(R.drawable.ic_speak_off);
                    textToSpeech.stop();
                }
                if (!previousBtn.isEnabled()) {
                    previousBtn.setEnabled(true);
                    previousBtn.setVisibility(View.VISIBLE);
                }

                selectedPos++;
                Log.d("mytag","Selected Position: "+selectedPos);
                Log.d("mytag","Selected MActive: "+mActive);
                articledata = articleList.get(selectedPos);
                setDetails();

                // The checkIndex < size test stops the forward probe from reading past the end of
                // the list.
                int checkIndex = selectedPos;
                for (int i = 0; i < 3; i++) {
                    checkIndex = selectedPos + i;
                    if (checkIndex < articleList.size() &&
                            articleList.get(checkIndex) != null
                            ) {
                        Log.d("mytag","CheckIndex Next: "+checkIndex);
                        break;
                    }
                }
                selectedPos = checkIndex;

                if (selectedPos==(articleList.size() - 1)){
                    nextBtn.setEnabled(false);
                    nextBtn.setVisibility(View.INVISIBLE);
                }

            } else {
                nextBtn.setEnabled(false);
                nextBtn.setVisibility(View.INVISIBLE);
            }
        } else if (id == R.id.favourite_btn) {
            // Toggles the favourite by article ID: the icon changes first, then the DTO is added
            // to or removed from storage through BaseFileUtility.
            ArticleDTO dto = articledata.converttoArticleDTO();
            if (BaseFileUtility.getFavArticle(mContext, dto.articleId) == null) {
                Log.d("MARTEN-FAV", "I AM NOT FAVORITE");
                favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
                BaseFileUtility.addArticleToFav(mContext, dto);
            } else {
                Log.d("MARTEN-FAV", "I AM VERY FAVORITE");
                favoriteBtn.setImageResource(R.drawable.ic_fav_no);
                BaseFileUtility.removeFavArticles(mContext, dto);
            }
            Log.d("MARTEN-ARTICLEINFO", " --> sb? " + ReaderConstants.getInstance().getFavTag());
        } else if (id == R.id.resize_btn) {

            // Shows or hides the font-size seek bar; the field is already set because onCreate
            // called the getter.
            if (SeekbarWithIntervals.getVisibility() == View.VISIBLE) {
                SeekbarWithIntervals.setVisibility(View.GONE);
            } else {
                SeekbarWithIntervals.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.article_detail_close_iv) {
            // Speech is stopped before finishing so it does not continue after the view closes.
            if (textToSpeech.isSpeaking()) {
                textToSpeech.stop();
            }
            finish();
        }
    }

    /**
     * Subject and body come from string templates filled with the title and description. A
     * shareURL containing "http" is appended as is; otherwise it follows the share_url resource,
     * so "article/12" becomes share_url + "article/12", and an empty value leaves just share_url.
     */
    public void shareArticle(String title, String description) {
        String shareSubject = HelperFunctions.shareTextReplace(mContext, R.string.text_share_subject_articles, title, description);
        String shareBody = HelperFunctions.shareTextReplace(mContext, R.string.text_share_articles, title, description);

        String appStoreURL = getResources().getString(R.string.share_url);
        if (shareURL.contains("http")) {
            shareBody += " " +shareURL;
        } else {
            shareBody += " " + appStoreURL+ shareURL;
        }

        Log.e("shareURL", "== " + shareURL);

        Log.e("share", "== " + shareSubject);
        Log.e("share body", "== " + shareBody);

        // Wrapped in a chooser so the user picks the target app each time.
        Intent Test = new Intent(Intent.ACTION_SEND);
        Test.setType("text/plain");
        Test.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        Test.putExtra(Intent.EXTRA_TEXT, shareBody);
        mContext.startActivity(Intent.createChooser(Test, "Share via"));
    }

    /**
     * Only logs; the user sees no message when speech is unavailable.
     */
    private void showNoTTS() {
        Log.e("ARTICLE-DETAIL", "no TTS!");
    }

    /**
     * Intercepts every link navigation in the article WebView and opens the URL in WebActivity;
     * returning true keeps the article page itself in place.
     */
    private class NewsWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("URL", "applicationtyrying to open " + url);
            Intent i = new Intent(mContext, WebActivity.class);
            i.putExtra("loadWebUrl", url);

            mContext.startActivity(i);

            return true;
        }
    }

    /**
     * Removes HTML from the text in the background and queues the result for speech on the main
     * thread.
     */
    protected class ComputeSpeechTextAsynchTask extends AsyncTask<Void, Void, List<String>> {
        @Override
        protected List<String> doInBackground(Void... params) {
            // Title, subtitle and description are joined without separators, then stripped of HTML
            // and trimmed.
            ttsContent = Html.fromHtml(title + subTitle + description).toString().trim();
            ttsList.clear();
            // Only the first 3999 characters are kept; a 5000-character text loses its last 1001
            // characters. The list always ends up with one entry.
            if (ttsContent.length() > 3999) {
                ttsList.add(ttsContent.substring(0, 3999));
            } else {
                ttsList.add(ttsContent);
            }

            return ttsList;
        }

        /**
         * The first chunk flushes anything already queued and later chunks are appended. When the
         * list is empty, the icon is set and speech stopped.
         */
        @Override
        protected void onPostExecute(List<String> strings) {
            if (ttsWorks && textToSpeech != null && strings != null) {
                if (strings.size() > 0) {
                    for (int i = 0; i < strings.size(); i++) {
                        if (i == 0) {
                            // The four-argument speak exists only from Lollipop onward, so older
                            // devices use the three-argument form.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                textToSpeech.speak(strings.get(i), TextToSpeech.QUEUE_FLUSH, null, null);
                            } else {
                                textToSpeech.speak(strings.get(i), TextToSpeech.QUEUE_FLUSH, null);
                            }
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                textToSpeech.speak(strings.get(i), TextToSpeech.QUEUE_ADD, null, null);
                            } else {
                                textToSpeech.speak(strings.get(i), TextToSpeech.QUEUE_ADD, null);
                            }
                        }
                    }
                } else {
                    soundBtn.setImageResource(R.drawable.ic_speak_on);
                    textToSpeech.stop();
                }
            }

            super.onPostExecute(strings);
        }
    }

    /**
     * Pager adapter that renders one WebView per module, treating the module's content as an
     * article ID in mEdition. It tracks the visible page for sharing and resizing text.
     */
    private class DialogArticleAdapter extends PagerAdapter {

        /**
         * Text scale used by the simple layout, kept between 0.5 and 2.0 in steps of 0.25.
         */
        private double mFontScale = 1.0f;
        /**
         * Set in setPrimaryItem; shareArticle and actionTextSize need it, so they work only after
         * the pager has shown a page.
         */
        private WebView mActiveWebView;

        @Override
        public int getCount() {
            // The count comes from the "Modules" extra rather than from mModules, and
            // instantiateItem indexes mModules by position, so the two must agree.
            return sizeArticles;
        }

        /**
         * Shares the page's tag text with its HTML stripped, through a plain send intent without a
         * chooser.
         */
        public void shareArticle() {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml((String) mActiveWebView.getTag()).toString());
            shareIntent.setType("text/plain");
            mContext.startActivity(shareIntent);
        }

        /**
         * Base64 encoding keeps characters such as '#' or '%' in the HTML from being read as URL
         * syntax by loadData.
         */
        public void refreshWebView(WebView webView) {
            String html = (String) webView.getTag();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
                webView.loadData(Base64.encodeToString(html.getBytes(), Base64.DEFAULT), "text/html; charset=utf-8", "base64");
            else
                webView.loadData("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + html, "text/html; chartset=UTF-8", null);
        }

        /**
         * Each step changes the scale by 0.25 and clamps it; from 1.0, four plus steps give 2.0,
         * and further steps stay at 2.0. The active page is reloaded afterwards.
         */
        public void actionTextSize(boolean isPlus) {
            if (isPlus) {
                mFontScale += 0.25f;
                if (mFontScale > 2.0f) {
                    mFontScale = 2.0f;
                }
            } else {
                mFontScale -= 0.25f;
                if (mFontScale < 0.5f) {
                    mFontScale = 0.5f;
                }
            }
            refreshWebView(mActiveWebView);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            mActiveWebView = (WebView) object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Inflated without a parent because the pager adds it to the container below.
            WebView webView = (WebView) LayoutInflater.from(mContext).inflate(R.layout.fragment_dialog_article_webview, null);

            // The module content must be a decimal number; any other text makes Long.parseLong
            // throw NumberFormatException.
            Module module = mModules.get(position);
            Long articleId = Long.parseLong(module.Content);

            // When no article matches, an empty WebView is still added so the page slot exists.
            Article article = mEdition.getArticleById(articleId);

            if (article != null) {

                String title = null;
                String subtitle = null;
                String body = null;
                String date = null;
                String name = null;

                WebSettings webViewSettings = webView.getSettings();
                webViewSettings.setJavaScriptEnabled(true);
                webViewSettings.setDefaultTextEncodingName("utf-8");

                ArrayList<String> images = new ArrayList<String>();
                ArrayList<String> videos = new ArrayList<String>();

                Iterator<Article.Content> iterator = article.Content.iterator();
                while (iterator.hasNext()) {
                    Article.Content content = iterator.next();
                    int fieldId = content.isType;
                    // Besides the fields setDetails reads, this pass also collects type 15 values
                    // as video URLs, skipping empty ones.
                    switch (fieldId) {
                        case 1:
                            title = content.Content;
                            break;
                        case 2:
                            body = content.Content;
                            break;
                        case 3:
                            if (!content.Content.isEmpty()) {
                                images.add(content.Content);
                            }
                            break;
                        case 15:
                            if (!content.Content.isEmpty()) {
                                videos.add(content.Content);
                            }
                            break;
                        case 5:
                            subtitle = content.Content;
                            break;
                        // The date is read as ISO-8601 with Joda and shown as weekday, day, month
                        // name and year. A value that fails to parse becomes empty, which the
                        // layouts then leave out.
                        case 4:
                            date = content.Content;

                            if (!date.isEmpty()) {
                                try {
                                    date = ISODateTimeFormat.dateTimeParser().parseDateTime(date).toString("EEEE d MMMM Y");
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                    date = "";
                                }
                            }
                            break;
                        case 7:
                            name = content.Content;
                            break;
                    }
                }

                String htmlContent = null;
                // A layout is chosen by media: videos only give the video layout, images and
                // videos give the video-image layout, and everything else, including no media,
                // gives the simple layout with the current scale.
                if (images.size() == 0 && videos.size() > 0) {
                    htmlContent = getVideoHTMLLayout(title, subtitle, body, date, name, videos);
                } else if (images.size() > 0 && videos.size() > 0) {
                    htmlContent = getVideoImageHTMLLayout(title, subtitle, body, date, name, videos, images);
                } else {
                    htmlContent = getSimpleHTMLLayout(mFontScale, title, subtitle, body, date, name, images);
                }

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
                    webView.loadData(Base64.encodeToString(htmlContent.getBytes(), Base64.DEFAULT), "text/html; charset=utf-8", "base64");
                else
                    webView.loadData("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + htmlContent, "text/html; chartset=UTF-8", null);

                // The tag holds the plain title and body, with the "title: " prefix only when a
                // title exists; shareArticle and refreshWebView read it.
                webView.setTag(((title != null) ? (title + ": \n\n") : "") + body);
            }

            container.addView(webView);

            return webView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // A page matches its key object by equality because instantiateItem returns the
            // WebView itself as the key.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }
    }


    /**
     * Builds a full HTML page: a grey line with the date, plus " - name" only when a name exists,
     * then the title as h1, the subtitle as h2, only the first image, and the body in columns. A
     * name without a date is dropped. The body font is the scale in em, so 1.25 gives "1.25em".
     */
    private String getSimpleHTMLLayout(double mFontScale, String title, String subtitle, String body, String date, String name, ArrayList<String> images) {
        String theResult = "<!DOCTYPE html><html><head><style>" +
                "body{" +
                "font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: " + mFontScale + "em !important; padding: 16px;" +
                "} " +
                "p{" +
                "text-align:justify; font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; " +
                "} " +
                "div#columns{" +
                " column-width: 12em;" +
                " column-gap: 2em;" +
                " column-rule: 1px dotted rgba(0,0,0,0.05);" +
                " -webkit-column-width: 12em;" +
                " -webkit-column-gap: 2rem;" +
                " -webkit-column-rule: 1px dotted rgba(0,0,0,0.05);" +
                "} " +
                "h1 {" +
                "text-transform:uppercase; margin: 0px; padding-top: 4px;" +
                "} " +
                "h3{" +
                "color:#CECECE; font-size: 1.0em; margin: 0px;" +
                "}" +
                " img { display: block; width: 100%; }" +
                "</style></head><body>";

        if (date != null && !date.isEmpty()) {
            theResult += "<h3>" + date + ((name != null && !name.isEmpty()) ? (" - " + name) : "") + "</h3>";
        }

        if (title != null && !title.isEmpty()) {
            theResult += "<h1>" + title + "</h1>";
        }

        if (subtitle != null && !subtitle.isEmpty()) {
            theResult += "<h2>" + subtitle + "</h2>";
        }

        if (!images.isEmpty()) {
            theResult += "<img src='" + images.get(0) + "' />";
        }

        if (body != null && !body.isEmpty()) {
            theResult += "<div id='columns'>";
            // A body that already starts with "<p>" is used as is; any other body is wrapped in
            // one paragraph.
            if (body.startsWith("<p>")) {
                theResult += body;
            } else {
                theResult += "<p>" + body + "</p>";
            }
            theResult += "</div>";
        }

        return theResult;
    }

    /**
     * Produces the same sections as the simple layout but with no image and a fixed 1.0em body
     * size; the title is capitalised instead of upper-cased.
     */
    private String getVideoHTMLLayout(String title, String subtitle, String body, String date, String name, ArrayList<String> videos) {
        String theResult = "<!DOCTYPE html><html><head><style>" +
                "body{" +
                "font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; padding: 16px;" +
                "} " +
                "p{" +
                "text-align:justify; font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; " +
                "} " +
                "div#columns{" +
                "column-width: 12em;" +
                " column-gap: 2em;" +
                " column-rule: 1px dotted rgba(0,0,0,0.05);" +
                " -webkit-column-width: 12em;" +
                " -webkit-column-gap: 2rem;" +
                " -webkit-column-rule: 1px dotted rgba(0,0,0,0.05);" +
                "} " +
                "h1 {" +
                "text-transform:capitalize;" +
                "} " +
                "h3{" +
                "color: #CECECE;font-size: 1em;margin:0" +
                "}" +
                "</style></head><body>";

        if (date != null && !date.isEmpty()) {
            theResult += "<h3>" + date + ((name != null && !name.isEmpty()) ? (" - " + name) : "") + "</h3>";
        }

        if (title != null && !title.isEmpty()) {
            theResult += "<h1>" + title + "</h1>";
        }

        if (subtitle != null && !subtitle.isEmpty()) {
            theResult += "<h2>" + subtitle + "</h2>";
        }

        if (body != null && !body.isEmpty()) {
            theResult += "<div id='columns'>";
            if (body.startsWith("<p>")) {
                theResult += body;
            } else {
                theResult += "<p>" + body + "</p>";
            }
            theResult += "</div>";
        }

        return theResult;
    }


    /**
     * Produces the same markup as getVideoHTMLLayout for the same text arguments.
     */
    private String getVideoImageHTMLLayout(String title, String subtitle, String body, String date, String name, ArrayList<String> videos, ArrayList<String> images) {
        String theResult = "<!DOCTYPE html><html><head><style>" +
                "body{" +
                "font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; padding: 16px;" +
                "} " +
                "p{" +
                "text-align:justify; font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; " +
                "} " +
                "div#columns{" +
                "column-width: 12em;" +
                " column-gap: 2em;" +
                " column-rule: 1px dotted rgba(0,0,0,0.05);" +
                " -webkit-column-width: 12em;" +
                " -webkit-column-gap: 2rem;" +
                " -webkit-column-rule: 1px dotted rgba(0,0,0,0.05);" +
                "} " +
                "h1 {" +
                "text-transform:capitalize;" +
                "} " +
                "h3{" +
                "color: #CECECE;font-size: 1em;margin:0" +
                "}" +
                "</style></head><body>";

        if (date != null && !date.isEmpty()) {
            theResult += "<h3>" + date + ((name != null && !name.isEmpty()) ? (" - " + name) : "") + "</h3>";
        }

        if (title != null && !title.isEmpty()) {
            theResult += "<h1>" + title + "</h1>";
        }

        if (subtitle != null && !subtitle.isEmpty()) {
            theResult += "<h2>" + subtitle + "</h2>";
        }

        if (body != null && !body.isEmpty()) {
            theResult += "<div id='columns'>";
            if (body.startsWith("<p>")) {
                theResult += body;
            } else {
                theResult += "<p>" + body + "</p>";
            }
            theResult += "</div>";
        }
        return theResult;
    }

    /**
     * Sets MuPDFActivity's static context before starting it and passes the edition ID, the core's
     * target folder, the page as a string and the URI this activity was launched with. The static
     * mCore must be set beforehand.
     */
    public void openMagazine(Context context, long magazineID, String pageNumber) {
        MuPDFActivity.context = context;
        Intent intent = new Intent(context, MuPDFActivity.class);
        intent.putExtra("MAGAZINEID", magazineID);
        intent.putExtra("OVERLAYLIBRARY", mCore.getTargetFolder());
        intent.putExtra("HIDEMORE", false);
        intent.putExtra("ALLOWSPREAD", false);
        intent.putExtra("HIDEPINPOINTS", false);
        intent.putExtra("PAGE", pageNumber);
        intent.putExtra("SHOW_PREFERED", true);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(magazine_uri);
        startActivity(intent);
    }
}
