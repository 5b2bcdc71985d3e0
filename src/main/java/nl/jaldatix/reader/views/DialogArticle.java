/*
 * Shows one article of a magazine edition in a full-screen dialog, with a web view for its body,
 * an image pager, previous and next navigation, font sizing, speech, sharing and a favourite
 * toggle. Callers must call setEdition and setArticle before the dialog is first shown, because
 * onCreate reads the edition's article list and locates the given article in it. setDetails turns
 * the article's typed Content entries into header views and an HTML page; it runs from onCreate
 * through setProg, on each seek bar change and after each navigation step. The close and PDF
 * buttons move the PDF view to the page of the last article reached by navigation. A nested pager
 * adapter and three HTML builders render articles referenced by the modules passed to setModules.
 */
package nl.jaldatix.reader.views;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import java.util.List;
import java.util.Locale;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.SPLib;
import nl.jaldatix.activity.PreviewActivity;
import nl.jaldatix.activity.WebActivity;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.reader.adapters.ArticleImageAdapter;
import nl.jaldatix.reader.magazine.Article;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.magazine.Page;
import nl.jaldatix.utility.BaseFileUtility;
import nl.jaldatix.utility.SeekbarIntervals;
import nl.jaldatix.utility.SharedPreferenceManagerReaderMod;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Dialog and acts as its own click listener; setListeners registers this instance on the
 * buttons and text links bound in onCreate, and onClick dispatches by view id.
 */
public class DialogArticle extends Dialog implements View.OnClickListener {

    //views
    public Context mContext;
    public OverlayView overlayView;
    protected ProgressDialog progressDialog;

    /**
     * Holds the image pager; setDetails shows it by default and hides it for layout modifier "1",
     * or for "2" when the article has no complex images.
     */
    public RelativeLayout article_image_container;
    //images
    protected ArticleImageAdapter imageAdapter;
    /**
     * Toggles the visibility of the font-size seek bar in onClick.
     */
    protected ImageView resizeBtn;
    /**
     * Hidden in onCreate, yet setDetails still updates its icon from the stored favourites on each
     * render.
     */
    protected ImageView favoriteBtn;
    /**
     * The icon follows speech state: ic_speak_on while reading is requested, ic_speak_off after a
     * stop.
     */
    protected ImageView soundBtn;
    protected ImageView searchBtn;
    protected ImageView camView;

    //texts
    protected TextView specialMagTv;
    protected TextView latestMagTv;
    protected TextView titleTv;
    protected TextView subTitleTv;
    protected TextView authorTv;
    protected TextView dateTv;
    protected TextView picCount;
    protected TextView categoryTv;
    protected ImageView previewIv;
    protected ImageView shareBtn, btn_pdfView;
    protected ImageView nextBtn;
    protected ImageView previousBtn;
    protected TextView buyBtn;
    protected TextView remainingTimeValuesTv;
    protected ImageView closeIv;
    protected LinearLayout magazineContentLl;
    //Webview
    protected WebView detailWv;
    //Text to Speech
    protected TextToSpeech textToSpeech;

    //ViewPager
    protected ViewPager articleVp;
    protected CirclePageIndicator mIndicator;

    //Parents viewgroups
    protected View detailView;
    protected View detailLayout;
    protected View articleDetailLl;
    protected View contentLayout;
    protected View purchaseLayout;
    protected View remainingLL;

    protected TextView subscribeBtn;
    protected TextView cmplxCaption;
    protected TextView cmplxCredit;
    protected View nextPreviousView;
    protected ScrollView theScrollView;

    //individual article
    private Article articledata;
    /**
     * Same list object as the edition's Articles, so duplicate removal in onCreate also changes
     * the edition; indices into it drive previous and next navigation.
     */
    protected List<Article> articleList;
    /**
     * Decremented and incremented alongside currentPos on each navigation step.
     */
    protected int selectedPos;
    /**
     * When true, onCreate makes both navigation buttons visible before the first and last position
     * checks hide one of them.
     */
    protected boolean isFavorite;

    /**
     * Created in onCreate; showSettingDialog reads and writes its boolean preference keyed by the
     * literal string "true".
     */
    SPLib spLib;

    /**
     * Cached by getSeekbarWithIntervals on first use; the resize branch of onClick uses the field
     * directly, so it relies on onCreate having filled it.
     */
    private SeekbarIntervals SeekbarWithIntervals = null;

    /**
     * CSS font sizes spliced into the HTML built by setDetails: IntroSize for the intro block,
     * DescSize for the body wrapper. setProg overwrites both before the first render.
     */
    private String IntroSize = "30px";
    private String DescSize = "16px";

    /**
     * Shows the preferred-settings popup when the boolean preference keyed "true" holds true. If
     * the key is absent, it is first written as true with commit(), a synchronous write, before
     * the value is read back.
     */
    private void showSettingDialog() {
        Log.d("mytag", "IsFirstTime: " + spLib.getPrefBoolean("true"));
        if (spLib.checkSharedPrefs("true")) {
            if (spLib.getPrefBoolean("true")) {
                SettingViews.showPreferedSettingPopup(getContext());
            }
        } else {
            spLib.sharedpreferences.edit().putBoolean("true", true).commit();
            Log.d("mytag", "isFirstTime Added: ");
            if (spLib.getPrefBoolean("true"))
                SettingViews.showPreferedSettingPopup(getContext());
        }
    }

    /**
     * Maps a seek bar step to a pair of CSS sizes, saves the step as the font size preference and
     * re-renders through setDetails. For example, step 2 gives an intro of 22px and body text of
     * 18px. A step outside 0 to 4 keeps the sizes already set but is still saved and re-rendered.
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
        SharedPreferenceManagerReaderMod.setFontSize(getContext(), progress);
        setDetails();
    }

    /**
     * Index of the shown article in articleList; onCreate and each navigation click recompute it
     * with indexOf, which yields -1 when the article is not in the list.
     */
    private int currentPos = 0;

    /**
     * Labels for the seek bar steps, four entries from x1.0 to x2.5; the double-brace form builds
     * an anonymous ArrayList subclass filled in its initializer.
     */
    private List<String> getIntervals() {

        List<String> intervals = new ArrayList<String>() {{
            add("x1.0");
            add("x1.5");
            add("x2.0");
            add("x2.5");
        }};

        return intervals;
    }

    /**
     * Looks up the seek bar view on the first call and returns the cached instance afterwards; it
     * must run after setContentView, or findViewById finds nothing.
     */
    private SeekbarIntervals getSeekbarWithIntervals() {
        if (SeekbarWithIntervals == null) {
            SeekbarWithIntervals = (SeekbarIntervals) findViewById(R.id.seekbarWithIntervals);
        }
        return SeekbarWithIntervals;
    }

    /**
     * Must be called before the dialog is first shown, because onCreate reads this edition's
     * Articles list.
     */
    public void setEdition(Edition e) {
        mEdition = e;
    }

    /**
     * Source of the article list in onCreate and of the lookup of articles by id in the pager
     * adapter.
     */
    private Edition mEdition;
    private Page mpage;
    /**
     * One pager page per module in DialogArticleAdapter; each module's Content holds the numeric
     * id of an article.
     */
    private ArrayList<Module> mModules;

    /**
     * Stores the module list, the active index and the PDF core; the pager adapter reads the
     * modules, so this must run before that adapter is used.
     */
    public void setModules(int active, ArrayList<Module> modules, MuPDFCore muPDFCore) {
        mModules = modules;
        this.mActive = active;
        this.mCore = muPDFCore;
    }

    private ViewPager mViewPager;

    /**
     * Starts text-to-speech setup in the constructor, bound to the engine package given as the
     * third argument; setup finishes asynchronously in onInit.
     */
    public DialogArticle(Context context) {

        super(context, R.style.full_screen_dialog);
        this.mContext = context;

        // Any exception from creating the engine is only printed, leaving textToSpeech null and
        // ttsWorks false.
        try {
            Log.e("FireStarted", "fire");
            textToSpeech = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // The speech language comes from the tts_lang string resource.
                    String ttsLang = mContext.getResources().getString(R.string.tts_lang);

                    // Only a non-error status sets ttsWorks; a rate and pitch of 0.8 are 80
                    // percent of the engine's normal 1.0. On error showNoTTS only logs.
                    if (status != TextToSpeech.ERROR) {
                        textToSpeech.setLanguage(new Locale(ttsLang));
                        textToSpeech.setSpeechRate(0.80f);
                        textToSpeech.setPitch(0.80f);
                        ttsWorks = true;
                    } else {
                        showNoTTS();
                    }

                }
            }, "com.google.android.tts");

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    private int mActive;
    /**
     * Page number of the last article reached with previous or next; the PDF and close buttons
     * move the PDF view to it. It stays 0 until the first navigation click.
     */
    private int currentPageNo = 0;
    private MuPDFCore mCore;

    /**
     * Binds all views, then prepares the article list and navigation buttons, sets up the font
     * seek bar and renders the article. A NullPointerException follows if setEdition was not
     * called first, since mEdition is dereferenced.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_article_reader);

        detailLayout = findViewById(R.id.detail_ll);
        articleDetailLl = findViewById(R.id.article_detail_ll);
        remainingLL = findViewById(R.id.remainingarticles_ll);
        theScrollView = (ScrollView)findViewById(R.id.theScrollView);

        // The purchase panel starts hidden; only the content panel is shown.
        purchaseLayout = findViewById(R.id.article_detail_purchase_ll);
        purchaseLayout.setVisibility(View.GONE);
        contentLayout = findViewById(R.id.article_detail_content_ll);


        theScrollView.fullScroll(ScrollView.FOCUS_UP);
        theScrollView.smoothScrollTo(0,0);

        //texts
        latestMagTv = (TextView) findViewById(R.id.latest_tv);
        specialMagTv = (TextView) findViewById(R.id.special_tv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        // Fixed title size of 44 scaled pixels, the unit setTextSize(float) uses; the seek bar
        // does not change it, since setProg only affects the web view CSS.
        titleTv.setTextSize(44f);
        subTitleTv = (TextView) findViewById(R.id.subtitle_tv);
        authorTv = (TextView) findViewById(R.id.person_tv);
        dateTv = (TextView) findViewById(R.id.date_tv);
        picCount = (TextView) findViewById(R.id.pic_count);
        camView = (ImageView) findViewById(R.id.cam_view);
        article_image_container = (RelativeLayout) findViewById(R.id.article_image_container);
        categoryTv = (TextView) findViewById(R.id.category_tv);
        cmplxCaption = (TextView) findViewById(R.id.cmplx_caption_tv);
        cmplxCredit = (TextView) findViewById(R.id.cmplx_credit_tv);

        //viewpager images
        articleVp = (ViewPager) findViewById(R.id.article_vp);

        //buttons
        previewIv = (ImageView) findViewById(R.id.preview_iv);
        shareBtn = (ImageView) findViewById(R.id.share_btn);
        btn_pdfView = (ImageView) findViewById(R.id.btn_pdf_view);
        resizeBtn = (ImageView) findViewById(R.id.resize_btn);
        favoriteBtn = (ImageView) findViewById(R.id.favourite_btn);
        favoriteBtn.setVisibility(View.GONE);
        soundBtn = (ImageView) findViewById(R.id.sound_btn);
        // Speech starts off, so the button opens in the off state.
        soundBtn.setImageResource(R.drawable.ic_speak_off);
        previousBtn = (ImageView) findViewById(R.id.ib_previous);
        nextBtn = (ImageView) findViewById(R.id.ib_next);
        buyBtn = (TextView) findViewById(R.id.buy_btn);
        subscribeBtn = (TextView) findViewById(R.id.subscribe_btn);

        // Must exist before showSettingDialog runs at the end of onCreate.
        spLib = new SPLib(mContext);

        //css webview
        detailWv = (WebView) findViewById(R.id.detail_wv);
        detailWv.getSettings().setDefaultTextEncodingName("utf-8");
        detailWv.setFocusable(false);

        closeIv = (ImageView) findViewById(R.id.article_detail_close_iv);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        remainingTimeValuesTv = (TextView) findViewById(R.id.remainingTimeValues_tv);
        magazineContentLl = (LinearLayout) findViewById(R.id.magazine_content_ll);

        articleList = mEdition.Articles;
        // Duplicates are dropped before indexOf, so the position found matches the list that
        // navigation steps through.
        removeDuplicatesFromArticlesList();
        Log.d("mytag", "Articles List: " + articleList.size());

        // Position of the article passed to setArticle; -1 if it is absent or setArticle was never
        // called, in which case neither button is hidden below.
        currentPos = articleList.indexOf(articledata);

        if (isFavorite) {
            previousBtn.setVisibility(View.VISIBLE);
            nextBtn.setVisibility(View.VISIBLE);
        }

        // Hides previous at the first article, otherwise next at the last. With a single article
        // only previous is hidden, because the else-if is skipped once the first test succeeds.
        if (currentPos == 0) {
            previousBtn.setEnabled(false);
            previousBtn.setVisibility(View.INVISIBLE);
        } else if (currentPos == articleList.size() - 1) {
            nextBtn.setEnabled(false);
            nextBtn.setVisibility(View.INVISIBLE);
        }


        List<String> seekBrValues = getIntervals();
        // The seek bar receives the four labels, then its stored font-size step from preferences.
        getSeekbarWithIntervals().setIntervals(seekBrValues);
        getSeekbarWithIntervals().setProgress(SharedPreferenceManagerReaderMod.getFontSize(getContext()));

        setListeners();
        //fontSize is set using a SeekbarInterval:
        setProg(getSeekbarWithIntervals().getProgress());
        // Registered after the initial setProgress call, so restoring the saved step does not
        // trigger it; every later change re-renders the article through setProg.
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

        // Runs last, after the first render, so the popup appears over a filled article.
        showSettingDialog();

    }

    /**
     * Routes clicks from thirteen views to onClick; the buy, subscribe and two magazine text views
     * have no matching branch there, so their clicks do nothing.
     */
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
     * Sets the article that setDetails renders; it must be set before the dialog is shown, and
     * navigation also reassigns it.
     */
    public void setArticle(Article e) {
        articledata = e;
    }


    //set the actual data for detail view


    private boolean ttsWorks = false;

    /**
     * Rebuilds the view from articledata: resets some per-article fields, reads each Content entry
     * by its numeric type, then writes the intro and description into the web view and refreshes
     * the image pager. Values not reset here, such as title, description, shareURL and the date
     * text, keep the previous article's value when the new one lacks that type.
     */
    protected void setDetails() {
        Log.d("TOMAS-ARTICLE", "setDetails CALLED ! ! ! ! ! ! ! ! ! ");
        if (favoriteBtn != null) {
            // The star icon reflects whether the favourites store holds this article's id; a null
            // lookup means not a favourite.
            if (BaseFileUtility.getFavArticle(mContext, articledata.getIntID()) == null) {
                favoriteBtn.setImageResource(R.drawable.ic_fav_no);
            }else {
                favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
            }
        }


        if (detailWv != null) {
            detailWv.invalidate();
            Log.d("TOMASTEST", "webview bestaat! " + detailWv.getHeight() + " >> " + detailWv.getContentHeight() + " >> " + detailWv.getMeasuredHeight());

            // These clients are replaced again further down by NewsWebViewClient before content is
            // loaded.
            detailWv.setWebChromeClient(new WebChromeClient());
            detailWv.setWebViewClient(new WebViewClient());
        }

        // Cleared here and refilled only from complex-image entries (type 49), so the pager shows
        // just those images.
        imgUrlList.clear();
        if (imageAdapter != null)
            imageAdapter.notifyDataSetChanged();

        // Per-article state starts blank; the caption and credit stay hidden unless a complex
        // image supplies them.
        layoutModifier = "";
        article_image_container.setVisibility(View.VISIBLE);
        cmplxCaption.setVisibility(View.GONE);
        cmplxCredit.setVisibility(View.GONE);
        intro = "";
        subTitle = "";

        // This first pass only logs each entry; the second pass below does the work.
        for (Article.Content kr : this.articledata.Content) {
            int type = kr.isType;
            Log.e("DialogArticle", "content: " + kr.Content + "fieldId: " + type);
        }

        for (Article.Content kr : this.articledata.Content) {

            int type = kr.isType;
            String content = kr.Content;

            // Types handled: 1 title, 2 body HTML, 4 date, 5 and 12 subtitle, 6 intro, 7 author, 8
            // category, 43 layout modifier, 47 share URL, 49 complex image; type 3 and any other
            // type change nothing.
            switch (type) {

                case 1://Title
                    title = content;
                    if (content != null)
                        titleTv.setText(content);
                    break;

                case 2: //Description
                    // Kept as raw HTML; it is trimmed and appended after the intro block when the
                    // page is built.
                    description = content;
                    break;

                case 3:

                    if (!content.equals("")) {

                    } else {

                    }
                    break;

                case 4://Date
                    // Tries each pattern in turn; the first that parses sets the date text, and
                    // break leaves the pattern loop, not the switch. If none parses, each failure
                    // is logged and the date view keeps its previous text.
                    if (!content.equals("")) {
                        //2016-10-02T12:13:36
                        List<String> dateFormatList = new ArrayList<String>();
                        // Example: 2016-10-02T12:13:36 matches the first pattern and shows as 02
                        // October 2016 in an English default locale. parse reads from the start
                        // and ignores trailing text, so a value with a zone suffix also matches
                        // this first pattern.
                        dateFormatList.add("yyyy-M-dd'T'HH:mm:ss");
                        dateFormatList.add("yyyy-M-dd'T'HH:mm:ssZ");
                        dateFormatList.add("EEE, dd MMM yyyy HH:mm:ss Z");
                        dateFormatList.add("yyyy-M-dd'T'HH:mm:ss");
                        dateFormatList.add("d-M-yyyy");
                        dateFormatList.add("d/M/yyyy");

                        // The output uses the device locale for the month name; the input formats
                        // also use the default locale, since no locale is passed to them.
                        SimpleDateFormat outputDate = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());

                        for (String formatString : dateFormatList) {
                            SimpleDateFormat inputDate = new SimpleDateFormat(formatString);
                            try {
                                Date rawDate = inputDate.parse(content);
                                String formattedDate = outputDate.format(rawDate);
                                dateTv.setText(formattedDate);
                                break;
                            } catch (ParseException e) {
                                Log.e("TOMAS_date", "pattern error: " + formatString);
                            }
                        }
                    }
                    break;

                case 5: /*Subtitle*/
                    Log.e("Dialog Article", "Inside Subtitle: ");
                    // Only a non-empty subtitle is applied, and it makes the view visible; an
                    // empty one leaves the view as it was.
                    if (!content.isEmpty()) {
                        subTitle = content;
                        subTitleTv.setText(content);
                        Log.e("Dialog Article", "Subtitle: " + subTitle);
                        if (subTitle.isEmpty())
                            subTitleTv.setVisibility(View.GONE);
                        else subTitleTv.setVisibility(View.VISIBLE);
                    }

                    break;

                // Category text is set as given, without the empty checks the other fields use.
                case 8://Category
                    categoryTv.setText(content);
                    break;

                // Stored trimmed; after the loop, "2" hides the image container only when no
                // complex image was found.
                case 43://Layout Modifier
                    layoutModifier = content.trim();
                    if (content.trim().equals("1")) {//"1" hides the image container
                        article_image_container.setVisibility(View.GONE);
                    }
                    break;

                // Empty author text hides the author line; null skips the entry.
                case 7: //Author Name:
                    if (content != null && authorTv != null) {
                        authorTv.setText(content);
                        if (content.isEmpty()) {
                            authorTv.setVisibility(View.GONE);
                        } else {
                            authorTv.setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                // The intro is not shown in a view; it becomes a styled block at the top of the
                // web page.
                case 6: //Intro
                    intro = content;
                    Log.e("Dialog Article", "Inside intro: " + intro);
                    break;

                // Parses the JSON object three times, once per key, so a missing key only skips
                // that value. A missing "caption" or "credit" leaves the value from an earlier
                // entry or article in place.
                case 49://Complex image
                    try {
                        // Each image URL joins imgUrlList, so several type 49 entries give several
                        // pager pages, while the caption and credit views show only the last ones
                        // parsed.
                        String image = new JSONObject(content).getString("image");
                        cmplxImage = image;
                        this.imgUrlList.add(image);
                        if (imageAdapter != null)
                            imageAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        Log.d("Error", e.toString());
                    }
                    try {
                        cmplxCap = new JSONObject(content).getString("caption");
                    } catch (JSONException e) {
                        Log.d("Error", e.toString());
                    }
                    try {
                        cmplxCrd = new JSONObject(content).getString("credit");
                    } catch (JSONException e) {
                        Log.d("Error", e.toString());
                    }
                    // getString turns a JSON null into the text "null", hence the string
                    // comparison.
                    if (cmplxCap != null && !cmplxCap.isEmpty() && !cmplxCap.equals("null")) {
                        cmplxCaption.setVisibility(View.VISIBLE);
                        cmplxCaption.setText(cmplxCap);
                    }
                    if (cmplxCrd != null && !cmplxCrd.isEmpty() && !cmplxCrd.equals("null")) {
                        cmplxCredit.setText(cmplxCrd);
                        cmplxCredit.setVisibility(View.VISIBLE);
                    }
                    break;

                // Overwrites the text of a type 5 subtitle but leaves the view's visibility
                // unchanged.
                case 12://SubTiTles
                    if (!content.isEmpty()){
                        subTitle = content;
                        subTitleTv.setText(content);
                    }
                    //falls through: also stored as share URL

                case 47://Share URL
                    // Type 47 and, through fall-through, type 12 both set shareURL; the later
                    // entry in Content wins.
                    shareURL = content ;

                default:
                    break;
            }

        }

        // Runs after the loop so it sees every complex image; the container hides when none was
        // collected.
        if (layoutModifier.trim().equals("2")) {
            if (imgUrlList == null)
                article_image_container.setVisibility(View.GONE);
            else if (imgUrlList.size() > 0) {
            }
            else {
                article_image_container.setVisibility(View.GONE);
            }
        }

        // The base font size for the web view comes from the article_web_normal dimension,
        // converted to pixels and truncated to an int.
        detailWv.getSettings().setDefaultFontSize((int) mContext.getResources().getDimension(R.dimen.article_web_normal));
        // A 9-character value such as #FF1A2B3C is taken to carry an alpha pair after the hash;
        // dropping that pair gives #1A2B3C for CSS.
        String color = mContext.getResources().getString(R.color.magazine_title_text);

        if (color.length() == 9) {
            color = "#" + color.substring(3);
        }

        //webview == content && intro == summary
        String temp = "";
        // The intro block is added only when an intro exists, using IntroSize and the title
        // colour; otherwise temp stays empty.
        if (intro != null && !intro.isEmpty())
            temp = "<div style=\"color:" + color + ";line-height: 1.7em;font-size: " + IntroSize + ";/*letter-spacing: 1px;*/ padding-bottom:10px\">" + intro + "</div>";

        // JavaScript is on and pages may open windows; link taps are intercepted by
        // NewsWebViewClient, which opens them in WebActivity.
        detailWv.getSettings().setJavaScriptEnabled(true);
        detailWv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        detailWv.getSettings().setLoadWithOverviewMode(true);
        detailWv.setWebChromeClient(new WebChromeClient());
        detailWv.setWebViewClient(new NewsWebViewClient());

        Log.d("OMEGA-ARTICLE", temp + "  ||  " + description);
        Log.d("OMEGA-ARTICLE", "Subtitle " + subTitle);
        Log.d("OMEGA-ARTICLE", "Intro " + intro);

        String header = "<head><meta name='viewport' content='target-densitydpi=medium-dpi', width='device-width'/>" +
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
                " p,table{font-family:%@;}  " +
                "table{font-size:0.8em;} " +
                "img{width:100% !important;height:auto !important; max-width: %ipx !important ;} " +
                "iframe{width:100% !important;height:auto !important; max-width: %ipx ;} " +
                "div{width:100% !important;height:auto !important; max-width: %ipx ;}" +
                "html{}" +
                "</style></head><body>";


        // The body wrapper applies DescSize and the sans face, and holds the intro block followed
        // by the trimmed description.
        this.detailWv.loadDataWithBaseURL(null, header+"<body><div style='line-height: 1.7em;font-size: " + DescSize + ";  font-family: MyFontSans;'>" + temp + description.trim().toString() + "</div></body>", "text/html", "UTF-8", null);

        Log.e("Dialog Article", "web body : "+temp );

        // Reads the count text left by the previous render or the layout, before it is rewritten
        // below; text of one character or less, such as any single-digit count, hides the count
        // and the camera icon.
        if (picCount.length() <= 1) {
            picCount.setVisibility(View.GONE);
            camView.setVisibility(View.GONE);
        }

        // An article without images gets a single "no_image" entry so the pager still has one
        // page, and the count shows 0.
        if (imgUrlList.size() == 0) {
            imgUrlList.add("no_image");

            if (imageAdapter != null)
                imageAdapter.notifyDataSetChanged();

            picCount.setText("0");
        } else {
            picCount.setText("" + imgUrlList.size());
        }

        // The adapter is created on the first render with imgUrlList and reused afterwards.
        if (imageAdapter == null) {
            imageAdapter = new ArticleImageAdapter(mContext, imgUrlList, false);
        }
        imageAdapter.notifyDataSetChanged();
        // Detaching and reattaching the adapter makes the ViewPager discard its current pages and
        // build them again from position 0.
        articleVp.setAdapter(null);
        articleVp.setAdapter(imageAdapter);

        // With more than one image, one page on each side is kept alive and the dot indicator is
        // tied to the pager.
        if (imgUrlList.size() > 1) {
            articleVp.setOffscreenPageLimit(1);
            mIndicator.setViewPager(articleVp);
            mIndicator.setVisibility(View.VISIBLE);
        } else {
            mIndicator.setVisibility(View.GONE);
        }

        // This final call hides the indicator whatever the branch above chose.
        mIndicator.setVisibility(View.GONE);

    }

    protected boolean isSizeChanged = false;



    /**
     * Text of the current article kept between calls: title, subTitle and description feed sharing
     * and speech, while intro feeds the web page.
     */
    protected String subTitle = "";
    protected String description = "";
    protected String title = "";
    protected String intro = "";
    /**
     * Last complex image URL, caption and credit parsed; the caption and credit are shown only
     * when they are non-empty and not the text "null".
     */
    private String cmplxImage = "";
    private String cmplxCap = "";
    private String cmplxCrd = "";

    /**
     * URLs for the image pager and the preview screen; after setDetails it holds at least one
     * entry.
     */
    protected ArrayList<String> imgUrlList = new ArrayList<String>();

    /**
     * Filled by ComputeSpeechTextAsynchTask on a background thread and read back in its
     * onPostExecute.
     */
    protected List<String> ttsList = new ArrayList<String>();
    protected String ttsContent;

    protected String categoryTitle = "";
    /**
     * Set from type 47 or type 12 entries; shareArticle appends it as a full link when it contains
     * "http", and otherwise after the share_url base.
     */
    protected String shareURL = "";
    protected String layoutModifier = "";

    /**
     * Only logs; callers use it where speech is unavailable.
     */
    private void showNoTTS() {
        Log.e("ARTICLE-DETAIL", "no TTS!");
    }

    /**
     * Blanks the favourite icon, images, title, date and author and hides the preview button; it
     * calls notifyDataSetChanged on imageAdapter, so setDetails must have created the adapter
     * first.
     */
    private void clearDetails() {
        this.favoriteBtn.setImageResource(R.drawable.ic_fav_no);
        this.imgUrlList.clear();
        this.imageAdapter.notifyDataSetChanged();

        this.titleTv.setText("");
        this.dateTv.setText("");

        this.authorTv.setText("");
        this.previewIv.setVisibility(View.GONE);
    }

    /**
     * Dispatches on the clicked view's id; the share, navigation, PDF and close branches stop
     * running speech before acting.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.preview_iv) {
            // Opens the full-screen preview with all image URLs, including the "no_image"
            // placeholder when the article has no images.
            if (this.imgUrlList != null && this.imgUrlList.size() > 0) {
                mContext.startActivity(new Intent(mContext, PreviewActivity.class)
                        .putStringArrayListExtra("image_url_list", this.imgUrlList));
            }
        } else if (id == R.id.share_btn) {
            // Speech is stopped before the share sheet opens; the shared text uses the current
            // title and the raw description.
            if (ttsWorks && textToSpeech.isSpeaking()) {
                soundBtn.setImageResource(R.drawable.ic_speak_off);
                textToSpeech.stop();
            }
            Log.e("DialogArticle", "title: "+ title );
            Log.e("DialogArticle", "description: "+ description );
            shareArticle(title, description);
        } else if (id == R.id.sound_btn) {
            // Toggles speech: when idle, the text is prepared off the main thread and spoken in
            // onPostExecute; when speaking, it stops. The icon switches to on before speech
            // actually starts.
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
            // At the first article the click only hides the button.
            if (currentPos == 0) {
                previousBtn.setEnabled(false);
                previousBtn.setVisibility(View.INVISIBLE);
            } else {
                if (ttsWorks && textToSpeech.isSpeaking()) {
                    soundBtn.setImageResource(R.drawable.ic_speak_off);
                    textToSpeech.stop();
                }
                // Moving back always leaves a next article, so a disabled next button is brought
                // back.
                if (!nextBtn.isEnabled()) {
                    nextBtn.setEnabled(true);
                    nextBtn.setVisibility(View.VISIBLE);
                }
                // Recomputed from the shown article so the step starts from its real position in
                // the list.
                currentPos = articleList.indexOf(articledata);
                selectedPos--;



                // Example: from index 3 the article at index 2 is loaded and its page number
                // stored; reaching index 0 then hides the previous button.
                if (currentPos > 0) {
                    currentPos--;

                    setArticle(articleList.get(currentPos));

                    this.currentPageNo = articleList.get(currentPos).PageNumber;
                    Log.d("mytag", "Page No: " + currentPageNo);

                    setDetails();
                }

                if (currentPos == 0) {
                    previousBtn.setEnabled(false);
                    previousBtn.setVisibility(View.INVISIBLE);
                }
            }
        } else if (id == R.id.ib_next) {
            // At the last article the click only hides the button; otherwise speech stops,
            // previous is restored and the next article is loaded.
            if (currentPos == (articleList.size() - 1)) {
                nextBtn.setEnabled(false);
                nextBtn.setVisibility(View.INVISIBLE);
            } else {
                if (textToSpeech.isSpeaking()) {
                    soundBtn.setImageResource(R.drawable.ic_speak_off);
                    textToSpeech.stop();
                }
                if (!previousBtn.isEnabled()) {
                    previousBtn.setEnabled(true);
                    previousBtn.setVisibility(View.VISIBLE);
                }

                // Example: with five articles and the shown one at index 3, index 4 is loaded and,
                // being the last, hides the next button.
                currentPos = articleList.indexOf(articledata);
                Log.d("mytag", "Current Pos: " + currentPos);
                selectedPos++;
                currentPos++;
                Log.d("mytag", "Selected Position: " + selectedPos);
                setArticle(articleList.get(currentPos));

                // The PDF page to return to follows the article reached.
                this.currentPageNo = articleList.get(currentPos).PageNumber;
                Log.d("mytag", "Page No: " + currentPageNo);

                setDetails();

                if (currentPos == (articleList.size() - 1)) {
                    nextBtn.setEnabled(false);
                    nextBtn.setVisibility(View.INVISIBLE);
                }
            }
        } else if (id == R.id.favourite_btn) {

            // Toggles membership in the favourites store by the DTO's articleId: when absent it is
            // added and the filled icon shown, when present it is removed.
            Article tempTarget = articledata;
            ArticleDTO localTarget = tempTarget.converttoArticleDTO();
            if (BaseFileUtility.getFavArticle(mContext,localTarget.articleId) == null) {
                Log.d("TOMAS-FAV","I AM NOT FAVORITE");
                favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
                BaseFileUtility.addArticleToFav(mContext,localTarget);

            }else {
                Log.d("TOMAS-FAV","I AM VERY FAVORITE");
                favoriteBtn.setImageResource(R.drawable.ic_fav_no);
                BaseFileUtility.removeFavArticles(mContext,localTarget);
            }
            Log.d("TOMAS-ARTICLEINFO"," --> sb? " + ReaderConstants.getInstance().getFavTag());

        } else if (id == R.id.resize_btn) {
            // Shows or hides the font-size seek bar; the field was filled by
            // getSeekbarWithIntervals in onCreate.
            if (SeekbarWithIntervals.getVisibility() == View.VISIBLE) {
                SeekbarWithIntervals.setVisibility(View.GONE);
            } else {
                SeekbarWithIntervals.setVisibility(View.VISIBLE);
            }

        } else if (id == R.id.btn_pdf_view) {

            if (textToSpeech.isSpeaking()) {
                textToSpeech.stop();
            }
            // Moves the shared PDF document view to currentPageNo before dismissing, so the reader
            // lands on the page of the last article navigated to, or on page index 0 when there
            // was no navigation.
            MuPDFActivity.mDocView.setDisplayedViewIndex(this.currentPageNo);
            this.dismiss();

        } else if (id == R.id.article_detail_close_iv) {
            if (textToSpeech.isSpeaking()) {
                textToSpeech.stop();
            }
            // Same return path as the PDF button.
            MuPDFActivity.mDocView.setDisplayedViewIndex(this.currentPageNo);
            this.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // super cancels the dialog when it is cancelable; speech is then stopped if it was
        // running, and without a working engine the handler only logs. The PDF view is not moved
        // on this path.
        super.onBackPressed();
        if (ttsWorks) {
            if (textToSpeech.isSpeaking()) {
                soundBtn.setImageResource(R.drawable.ic_speak_off);
                textToSpeech.stop();
            }
        } else showNoTTS();
    }


    /**
     * Builds a subject and body from the two share text templates through HelperFunctions, then
     * opens a chooser for a plain-text ACTION_SEND.
     */
    public void shareArticle(String title, String content) {

        String tempShare = HelperFunctions.shareTextReplace(mContext, R.string.text_share_subject_articles, title, content);
        String tempBody = HelperFunctions.shareTextReplace(mContext, R.string.text_share_articles, title, content);

        String url = getContext().getString(R.string.share_url);

        Log.e("shareURL", "== "+this.shareURL);
        Log.e("share", "== "+tempShare);

        String body;

        // A shareURL containing "http" is treated as complete; any other value, including an empty
        // one, is appended to the share_url base. For example /news/12 gives the body, a space,
        // then the base followed by /news/12.
        if (this.shareURL.contains("http")) {
            body = tempBody + " " + this.shareURL;
        }
        else {
            body = tempBody + " " + url + this.shareURL;
        }
        Log.e("share body", "== "+ body);

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, tempShare);

        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        // createChooser shows the app picker titled "Share via" each time instead of using a
        // default app.
        mContext.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }


    /**
     * Prepares speech text off the main thread and speaks it on the main thread in onPostExecute;
     * it reads the dialog's title, subTitle and description fields.
     */
    protected class ComputeSpeechTextAsynchTask extends AsyncTask<Void, Void, List<String>> {

        @Override
        protected List<String> doInBackground(Void... voids) {
            // Html.fromHtml strips tags so markup is not read aloud; title, subtitle and body are
            // joined without separators.
            ttsContent = Html.fromHtml(title + subTitle + description).toString().trim();
            ttsList.clear();

            // Text over 3999 characters is cut to its first 3999, so the list always holds exactly
            // one chunk; for example, 5000 characters give one chunk of 3999.
            if (ttsContent.length() > 3999) {
                ttsList.add(ttsContent.substring(0, 3999));
            } else ttsList.add(ttsContent);

            return ttsList;
        }

        @Override
        protected void onPostExecute(final List<String> aBoolean) {

            // Speaks only if the engine initialised; the parameter is the chunk list returned
            // above.
            if (ttsWorks) {
                if (textToSpeech != null && aBoolean != null) {
                    if (aBoolean.size() > 0) {

                        int i = 0;
                        // The first chunk flushes the queue, later chunks are added to it

                        for (String toS : aBoolean) {
                            if (i == 0) {
                                // The four-argument speak, taking a Bundle and an utterance id,
                                // exists from Lollipop; older releases use the three-argument
                                // form.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                    textToSpeech.speak(toS, TextToSpeech.QUEUE_FLUSH, null, null);
                                else
                                    textToSpeech.speak(toS, TextToSpeech.QUEUE_FLUSH, null);
                                i++;

                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                    textToSpeech.speak(toS, TextToSpeech.QUEUE_ADD, null, null);
                                else
                                    textToSpeech.speak(toS, TextToSpeech.QUEUE_ADD, null);
                            }
                        }

                    } else {
                        soundBtn.setImageResource(R.drawable.ic_speak_on);
                        textToSpeech.stop();

                    }
                }
            }
            super.onPostExecute(aBoolean);
        }
    }

    /**
     * Intercepts link loads from the article body.
     */
    private class NewsWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // links are opened in WebActivity instead of inside this view
            Log.d("URL", "applicationtyrying to open " + url);
            // The tapped URL is passed to WebActivity under the loadWebUrl extra.
            Intent wbActivity = new Intent(mContext, WebActivity.class);
            wbActivity.putExtra("loadWebUrl", url);
            mContext.startActivity(wbActivity);
            // Returning true tells the WebView the load was handled, so the article page stays in
            // place.
            return true;
        }

    }


    /**
     * Compares every ordered pair of distinct indices with Article.equals and removes the element
     * at j on a match, which may lie before or after i. Removal shifts later elements left, and
     * the loop bounds read the current size on each pass. Example: [A, B, A] loses index 2 when i
     * is 0 and j reaches 2, leaving [A, B].
     */
    private void removeDuplicatesFromArticlesList() {

        for (int i = 0; i < articleList.size(); i++) {

            for (int j = 0; j < articleList.size(); j++) {

                if (i != j) {
                    if (articleList.get(i).equals(articleList.get(j))) {
                        Log.d("mytag", "Duplicate Found..: ");
                        articleList.remove(j);
                    }
                } else {
                    Log.d("mytag", "Checking with Same obj..");
                }

            }
        }
        Log.d("mytag", "removeDuplicatesFromArticlesList: " + articleList.size());
    }

    /**
     * Pager adapter that renders one WebView per module by looking up each module's article in the
     * edition; it keeps the primary page's WebView for sharing and text-size changes.
     */
    private class DialogArticleAdapter extends PagerAdapter {

        /**
         * Needs setModules to have run, since a null module list throws here.
         */
        @Override
        public int getCount() {
            return mModules.size();
        }

        /**
         * The page the ViewPager reports as primary, set in setPrimaryItem.
         */
        private WebView mActiveWebView;

        /**
         * Used as the body em size by getSimpleHTMLLayout and held between 0.5 and 2.0 in steps of
         * 0.25.
         */
        private double mFontScale = 1.0;

        /**
         * Shares the primary page's tag text as plain text, with tags removed by Html.fromHtml,
         * through ACTION_SEND without a chooser.
         */
        public void shareArticle() {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml((String) mActiveWebView.getTag()).toString());
            shareIntent.setType("text/plain");
            mContext.startActivity(shareIntent);
        }

        /**
         * Reloads a page from its tag string, which instantiateItem sets to the title, a blank
         * line and the article text.
         */
        public void refreshWebView(WebView webView) {
            String html = (String) webView.getTag();

            // android.util.Base64 exists from API level 8; base64 data lets loadData take the
            // markup without percent-escaping characters such as # and %.
            if (android.os.Build.VERSION.SDK_INT >= 8) {
                webView.loadData(Base64.encodeToString(html.getBytes(), Base64.DEFAULT), "text/html; charset=utf-8",
                        "base64");
            } else {
                webView.loadData("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + html,
                        "text/html; chartset=UTF-8", null);
            }
        }

        /**
         * Example: from 1.0, two bigger steps give 1.5; from 2.0 another bigger step stays at 2.0,
         * and from 0.5 a smaller step stays at 0.5. The active page is reloaded after each step.
         */
        public void actionTextSize(boolean biggerTextSize) {
            if (biggerTextSize) {
                mFontScale = mFontScale + 0.25;
                if (mFontScale > 2.0)
                    mFontScale = 2.0;
            } else {
                mFontScale = mFontScale - 0.25;
                if (mFontScale < 0.5)
                    mFontScale = 0.5;
            }

            refreshWebView(mActiveWebView);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // The object is the WebView itself, as instantiateItem returns it.
            mActiveWebView = (WebView) object;
        }

        /**
         * Inflates a WebView, parses the module's Content as a long article id and, if the edition
         * has that article, builds HTML from its typed entries. A non-numeric Content throws
         * NumberFormatException; an unknown id leaves an empty WebView that is still added to the
         * pager.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            WebView webView = (WebView) LayoutInflater.from(mContext).inflate(R.layout.fragment_dialog_article_webview, null);

            Long Id = Long.parseLong(mModules.get(position).Content);

            Article e = mEdition.getArticleById(Id);
            if (e != null) {
                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setDefaultTextEncodingName("utf-8");

                String title = null;
                String subtitle = null;
                String text = null;
                String date = null;
                String author = null;

                ArrayList<String> images = new ArrayList<String>();
                ArrayList<String> videos = new ArrayList<String>();

                // Here type 3 adds an image URL and type 15 a video URL, skipping empty values;
                // types 1, 2, 4, 5 and 7 fill title, text, date, subtitle and author.
                for (Article.Content c : e.Content) {

                    switch (c.isType) {
                        case 1:
                            title = c.Content;
                            break;
                        case 2:
                            text = c.Content;
                            break;
                        case 3:
                            if (!c.Content.isEmpty()) {
                                images.add(c.Content);
                            }
                            break;
                        case 4:
                            date = c.Content;
                            if (!date.isEmpty()) {
                                try {
                                    // ISO input is reformatted with Joda, so 2016-10-02T12:13:36
                                    // becomes Sunday 2 October 2016 in an English locale; text
                                    // that is not ISO clears the date.
                                    DateTimeFormatter parser = ISODateTimeFormat.dateTimeParser();
                                    DateTime dateTime = parser.parseDateTime(date);
                                    date = dateTime.toString("EEEE d MMMM Y");
                                } catch (IllegalArgumentException exc) {
                                    exc.printStackTrace();
                                    date = "";
                                }
                            }
                            break;
                        case 5:
                            subtitle = c.Content;
                            break;
                        case 7:
                            author = c.Content;
                            break;
                        case 15:
                            if (!c.Content.isEmpty()) {
                                videos.add(c.Content);
                            }
                            break;
                    }

                }
                String html = "";

                // Videos without images use the video layout, videos with images the combined one,
                // and any case without videos the simple layout, which shows only the first image.
                // For example, two images and no video give the simple layout.
                if (images.size() == 0 && videos.size() > 0) {
                    html = getVideoHTMLLayout(title, subtitle, text, date, author, videos);
                } else if (images.size() > 0 && videos.size() > 0) {
                    html = getVideoImageHTMLLayout(title, subtitle, text, date, author, videos, images);
                } else {
                    html = getSimpleHTMLLayout(mFontScale, title, subtitle, text, date, author, images);
                }

                if (android.os.Build.VERSION.SDK_INT >= 8) {
                    webView.loadData(Base64.encodeToString(html.getBytes(), Base64.DEFAULT), "text/html; charset=utf-8",
                            "base64");
                } else {
                    webView.loadData("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + html,
                            "text/html; chartset=UTF-8", null);
                }

                // The tag carries the title and text for sharing and refreshing; a null title is
                // left out.
                webView.setTag(((title != null) ? (title + ": \n\n") : "") + text);
            }

            // Added even when the article is missing, so every position has a view for destroyItem
            // to remove.
            container.addView(webView);

            return webView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by identity with the returned WebView.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * Builds a standalone page: a grey date line with author, an uppercased title, the subtitle,
     * the first image at full width and the text in CSS columns about 12em wide. fontScale sets
     * the body size, so 1.25 gives font-size: 1.25em.
     */
    private String getSimpleHTMLLayout(double fontScale, String title, String subtitle, String text, String date,
                                       String author, ArrayList<String> images) {

        String html = "<!DOCTYPE html><html><head><style>body{" +
                "font-family:Georgia, 'Times New Roman', Times, serif !important; " +
                "font-size: " + fontScale + "em !important; padding: 16px;} " +
                "p{text-align:justify; " +
                "font-family:Georgia, 'Times New Roman', Times, serif !important; " +
                "font-size: 1.0em !important; } " +
                "div#columns{ " +
                "column-width: 12em; column-gap: 2em; column-rule: 1px dotted rgba(0,0,0,0.05); " +
                "-webkit-column-width: 12em; -webkit-column-gap: 2rem; -webkit-column-rule: 1px dotted rgba(0,0,0,0.05);" +
                "} " +
                "h1 {text-transform:uppercase; margin: 0px; padding-top: 4px;} " +
                "h3{color:#CECECE; font-size: 1.0em; margin: 0px;}" +
                " img { display: block; width: 100%; }" +
                "</style></head><body>";

        // The author appears only alongside a date, separated by a dash.
        if (date != null && !date.isEmpty()) {
            html += "<h3>" + date + ((author != null && !author.isEmpty()) ? (" - " + author) : "") + "</h3>";
        }

        if (title != null && !title.isEmpty()) {
            html += "<h1>" + title + "</h1>";
        }

        if (subtitle != null && !subtitle.isEmpty()) {
            html += "<h2>" + subtitle + "</h2>";
        }

        if (!images.isEmpty()) {
            html += "<img src='" + images.get(0) + "' />";
        }

        if (text != null && !text.isEmpty()) {
            html += "<div id='columns'>";
            // Text already starting with a paragraph tag is used as is; anything else is wrapped
            // in one paragraph.
            if (text.startsWith("<p>")) {
                html += text;
            } else {
                html += "<p>" + text + "</p>";
            }
            html += "</div>";
        }

        return html;

    }

    /**
     * Same structure as the simple layout but without any image, with a fixed 1.0em body and with
     * the title capitalised rather than uppercased.
     */
    private String getVideoHTMLLayout(String title, String subtitle, String text, String date, String author,
                                      ArrayList<String> videos) {
        String html = "<!DOCTYPE html><html><head><style>body{" +
                "font-family:Georgia, 'Times New Roman', Times, serif !important; " +
                "font-size: 1.0em !important; padding: 16px;} " +
                "p{text-align:justify; " +
                "font-family:Georgia, 'Times New Roman', Times, serif !important; " +
                "font-size: 1.0em !important; } " +
                "div#columns{" +
                "column-width: 12em; column-gap: 2em; column-rule: 1px dotted rgba(0,0,0,0.05); " +
                "-webkit-column-width: 12em; -webkit-column-gap: 2rem; -webkit-column-rule: 1px dotted rgba(0,0,0,0.05);" +
                "} h1 {text-transform:capitalize;} h3{color: #CECECE;font-size: 1em;margin:0}</style></head><body>";

        // With a date, the header is rebuilt with the same styles before the date line is
        // appended.
        if (date != null && !date.isEmpty()) {
            html = "<!DOCTYPE html><html><head><style>" +
                    "body{font-family:Georgia, 'Times New Roman', Times, serif !important; " +
                    "font-size: 1.0em !important; padding: 16px;} " +
                    "p{text-align:justify; " +
                    "font-family:Georgia, 'Times New Roman', Times, serif !important; " +
                    "font-size: 1.0em !important; } " +
                    "div#columns{" +
                    "column-width: 12em; column-gap: 2em; column-rule: 1px dotted rgba(0,0,0,0.05); " +
                    "-webkit-column-width: 12em; -webkit-column-gap: 2rem; -webkit-column-rule: 1px dotted rgba(0,0,0,0.05);" +
                    "} h1 {text-transform:capitalize;} h3{color: #CECECE;font-size: 1em;margin:0}" +
                    "</style></head><body>";

            html += "<h3>" + date + ((author != null && !author.isEmpty()) ? (" - " + author) : "") + "</h3>";

        }

        if (title != null && !title.isEmpty()) {
            html += "<h1>" + title + "</h1>";
        }

        if (subtitle != null && !subtitle.isEmpty()) {
            html += "<h2>" + subtitle + "</h2>";
        }

        if (text != null && !text.isEmpty()) {
            html += "<div id='columns'>";
            if (text.startsWith("<p>")) {
                html += text;
            } else {
                html += "<p>" + text + "</p>";
            }
            html += "</div>";
        }

        return html;

    }

    /**
     * Follows the same steps and styles as the video layout.
     */
    private String getVideoImageHTMLLayout(String title, String subtitle, String text, String date, String author,
                                           ArrayList<String> videos, ArrayList<String> images) {
        String html = "<!DOCTYPE html><html><head><style>body{" +
                "font-family:Georgia, 'Times New Roman', Times, serif !important; " +
                "font-size: 1.0em !important; padding: 16px;} " +
                "p{text-align:justify; " +
                "font-family:Georgia, 'Times New Roman', Times, serif !important; " +
                "font-size: 1.0em !important; }" +
                " div#columns{" +
                "column-width: 12em; column-gap: 2em; column-rule: 1px dotted rgba(0,0,0,0.05); " +
                "-webkit-column-width: 12em; -webkit-column-gap: 2rem; -webkit-column-rule: 1px dotted rgba(0,0,0,0.05);" +
                "} h1 {text-transform:capitalize;} h3{color: #CECECE;font-size: 1em;margin:0}</style></head><body>";

        if (date != null && !date.isEmpty()) {
            html = "<!DOCTYPE html><html><head><style>" +
                    "body{font-family:Georgia, 'Times New Roman', Times, serif !important; " +
                    "font-size: 1.0em !important; padding: 16px;} " +
                    "p{text-align:justify; " +
                    "font-family:Georgia, 'Times New Roman', Times, serif !important; " +
                    "font-size: 1.0em !important; } " +
                    "div#columns{" +
                    "column-width: 12em; column-gap: 2em; column-rule: 1px dotted rgba(0,0,0,0.05); " +
                    "-webkit-column-width: 12em; -webkit-column-gap: 2rem; -webkit-column-rule: 1px dotted rgba(0,0,0,0.05);" +
                    "} h1 {text-transform:capitalize;} h3{color: #CECECE;font-size: 1em;margin:0}" +
                    "</style></head><body>";

            html += "<h3>" + date + ((author != null && !author.isEmpty()) ? (" - " + author) : "") + "</h3>";
        }

        if (title != null && !title.isEmpty()) {
            html += "<h1>" + title + "</h1>";
        }

        if (subtitle != null && !subtitle.isEmpty()) {
            html += "<h2>" + subtitle + "</h2>";
        }

        if (text != null && !text.isEmpty()) {
            html += "<div id='columns'>";
            if (text.startsWith("<p>")) {
                html += text;
            } else {
                html += "<p>" + text + "</p>";
            }
            html += "</div>";
        }

        return html;

    }
}
