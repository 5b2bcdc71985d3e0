/*
 * Overlay TextView for an article module on a PDF page: a single tap opens ArticleViewActivity for
 * the article whose id is in the module's Content, and every other touch event is handed to the
 * MuPDFReaderView that contains it. initModule stores the module, context and parent overlay,
 * installs the touch listener and builds the gesture detector, so it must run before touches
 * arrive, and setEdition before that. The static isArticlePageView flag makes initModule open the
 * article at once and then clears the flag. The edition, article and core reach
 * ArticleViewActivity through its static fields, set just before the activity is started.
 */
package nl.jaldatix.reader.modules;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFReaderView;

import java.util.ArrayList;

import nl.jaldatix.activity.ArticleViewActivity;
import nl.jaldatix.reader.magazine.Article;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;
import nl.jaldatix.tagmanager.TagManagerUtil;

public class PDFArticle extends TextView {
    /**
     * A color resource id, resolved to a color in initModule only when a parent overlay is given.
     */
    public static int backgroundColor = android.R.color.darker_gray;
    private static final int TAP_DELAY = 8000;
    private static final int DOUBLE_TAP_THRESHOLD = 500;
    public static boolean isArticleView = false;
    private long mLastTouchDown = 0L;
    private Module mModule;
    private Context mContext;
    private OverlayView mParentOverlay;
    private ProgressDialog mProgress;
    private boolean mBlockInput = false;
    private ArrayList<Module> mModules;
    private Edition mEdition;
    /**
     * One-shot request: when true, the next initModule call opens the article view immediately and
     * resets it to false.
     */
    public static boolean isArticlePageView = false;

    GestureDetector myG;
    MotionEvent m;
    private boolean singletap = false;



    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {

            Log.e("EELCOOVERLAY", "== "+motionEvent.getAction());


            // Gesture1 makes the detector return true only on a single tap release, so only taps
            // open the article while drags and flings reach the reader for scrolling and zooming.
            if(myG.onTouchEvent(motionEvent)) {

                if (!mBlockInput) {
                    // Content must hold the article id as a decimal number; any other text throws
                    // NumberFormatException.
                    Long articleId = Long.parseLong(mModule.Content);
                    Article article = mEdition.getArticleById(articleId);
                    Log.d("EELCO", "OPENING ARTICLE");
                    if (article != null) {
                        if (article != null) {

                            // ArticleViewActivity reads these static fields, so they are set
                            // before startActivity.
                            ArticleViewActivity.mEdition=mEdition;
                            ArticleViewActivity.articledata=article;
                            // An article whose PageNumber is 0 opens nothing, although the static
                            // fields above are still set.
                            if (article.PageNumber != 0) {

                                Intent in = new Intent(PDFArticle.this.getContext(), ArticleViewActivity.class);
                                in.putExtra("isPageView",true);
                                PDFArticle.this.getContext().startActivity(in);

                            }
                            // Relies on setPageModules having been called, since mModules is
                            // created only there.
                            Log.d("mytag", " ARTICLE Module Size" + mModules.size());
                        }
                    }
                }

                return true;
            }
            else
            {
                // Assumes this view sits exactly three parents below a MuPDFReaderView; any other
                // nesting makes the cast throw.
                MuPDFReaderView view1=(MuPDFReaderView)(View)v.getParent().getParent().getParent();
                view1.onTouchEvent(motionEvent);
            }

            return false;
        }};

    private OnClickListener onClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Broadcasts the article and this app's package name under a custom action for
            // whichever receiver handles it, after recording the button press with the article
            // title.
            Long articleId = Long.parseLong(mModule.Content);
            Article article = mEdition.getArticleById(articleId);
            if(article != null)
            {
                TagManagerUtil.pushButton(mContext,"readeropenarticleButton", article.Title);
                Intent in = new Intent();
                in.putExtra("clicked_article", article);
                in.putExtra("clicked_package",mContext.getPackageName());
                in.setAction("intent.action.SHOW_ARTICLE_DETAIL");
                mContext.sendBroadcast(in);
            }
        }
    };

    /**
     * Returning true from onSingleTapUp is what makes the detector report a handled event to the
     * touch listener; returning false from onFling leaves flings to the reader.
     */
    private class Gesture1 extends GestureDetector.SimpleOnGestureListener{

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.e("onFling", "onFling");
            return false;
        }


        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            singletap = true;
            Log.e("onSingleTapUp", "onSingleTapUp");
            return true;
        }
    }

    public PDFArticle(Context context)
    {
        super(context);
    }

    public PDFArticle(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setEdition(Edition edition)
    {
        mEdition = edition;
    }

    /**
     * Builds a new list on each call that keeps only modules of type 16 and drops all others.
     */
    public void setPageModules(ArrayList<Module> modules) {
        mModules=new ArrayList<Module>();
        for(Module module : modules)
        {
            if(module.ModuleType == 16)
                mModules.add(module);
        }
    }

    public void initModule(Module module, Context context, OverlayView parentOverlay)
    {
        mModule = module;
        mContext = context;
        mParentOverlay = parentOverlay;
        if(mParentOverlay != null)
        {
            setBackgroundColor(getResources().getColor(backgroundColor));
            Log.d("EELCOOVERLAY", "OVERLAY "+module.ID);
        }
        else
        {
            Log.d("EELCOOVERLAY", "OVERLAY NULL "+module.ID);
        }

        setOnTouchListener(onTouchListener);
        setLongClickable(true);
        // A fresh detector is created on each initModule call and bound to the stored context.
        myG = new GestureDetector(mContext, new Gesture1());

        Log.d("mytag", "Article: "+isArticleView);
        Log.d("mytag", "Article Page: "+isArticlePageView);
        if(isArticlePageView){
            Long articleId = Long.parseLong(mModule.Content);
            Article article = mEdition.getArticleById(articleId);

            if(article!=null) {
                ArticleViewActivity.mEdition = mEdition;
                ArticleViewActivity.articledata = article;
                if (mParentOverlay != null)
                    ArticleViewActivity.mCore=mParentOverlay.getCore();
                // As in the tap handler, a PageNumber of 0 means no activity starts, but the flag
                // is still cleared.
                if (article.PageNumber != 0) {
                    Intent in = new Intent(PDFArticle.this.getContext(), ArticleViewActivity.class);
                    in.putExtra("isPageView", true);
                    PDFArticle.this.getContext().startActivity(in);
                }
                isArticlePageView = false;
            }else{
                Log.d("mytag", "Article is null: ");
                ArticleViewActivity.mEdition = mEdition;
                if (mParentOverlay != null)
                    ArticleViewActivity.mCore=mParentOverlay.getCore();
                Intent in = new Intent(PDFArticle.this.getContext(), ArticleViewActivity.class);
                in.putExtra("isPageView", false);
                PDFArticle.this.getContext().startActivity(in);
                isArticlePageView = false;
            }
        }

    }

}
