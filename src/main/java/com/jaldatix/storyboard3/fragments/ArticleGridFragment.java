/*
 * Shows one category's articles in a grid with a header, drawing on an on-disk cache and the
 * network and mixing in ads. Loading starts in onResume on a worker thread, which after a short
 * wait picks one of four paths: the cache, a fetch of articles above the highest cached id, a
 * repeat of the last search, or a full fetch. Results come back through onArticleLoaded or
 * onArticleLoadedInThread, which write or re-read the cache and pass a list to loadData. loadData
 * builds the header (the first article, or an ad at position 0), inserts null placeholders where
 * ads go, and rebuilds the adapter and layout items. Request codes are shared across the methods:
 * 0 shows the cache, 1 is a category fetch, 2 a search and 3 a silent check for newer content.
 */
package com.jaldatix.storyboard3.fragments;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdLoadedListener;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.interfaces.OnSearchQueryListner;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.ee.jaldatix.core.views.asymmetricgrid.AsymmetricGridItem;
import com.ee.jaldatix.core.views.asymmetricgrid.AsymmetricGridView;
import com.example.nmstoryboard3.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldatix.storyboard3.adapters.AsymmetricAdapter;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * One instance serves as the grid's tap listener, the callback for Article's loaders and the
 * SwipeRefreshLayout listener.
 */
public class ArticleGridFragment extends Fragment implements AdapterView.OnItemClickListener, Article.OnArticleLoadedListener, SwipeRefreshLayout.OnRefreshListener {

    private AsymmetricGridView gridView;
    private LinearLayout ad_bottomLL;
    /**
     * Rebuilt on every non-empty loadData. Its list holds null placeholders at ad slots and lacks
     * the header article, and onResume and onItemClick index into it.
     */
    private AsymmetricAdapter articleAdapter;
    private TextView noContentTv;
    private ProgressDialog progressDialog;
    private CoreSetup setup;
    /**
     * Running start index for getMoreItems. Each call adds its count, and nothing in this class
     * sets it back to zero, so indices keep rising across redraws.
     */
    private int currentOffset = 0;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Full-category URL, used when no incremental fetch applies. It is set by the constructor or
     * restored from the arguments Bundle.
     */
    private String articleUrl;
    private CustomFontTextView article_bottom_title_tv;
    /**
     * Key for the cached list in FileUtility and part of the incremental URL.
     */
    private String currentCategoryTitle;
    /**
     * Copy of the list last drawn, taken before loadData trims and pads its own list, so index 0
     * is still the header article when the header's click handler reads it.
     */
    private List<ArticleDTO> currentArticleList = new ArrayList<ArticleDTO>();
    /**
     * Request code of the last list drawn by loadData (0 cache, 1 category, 2 search). When it is
     * 2, the next load repeats the search instead of fetching the category.
     */
    private int lastType = 0;
    /**
     * Bound to the looper of the thread that builds the fragment. The search listener posts its
     * progress dialog through it.
     */
    Handler handler = new Handler(Looper.myLooper());
    /**
     * Given to CoreSetup only by the fragment at position 0. When offline, a query is dropped with
     * no feedback.
     */
    public OnSearchQueryListner onSearchQueryListner = new OnSearchQueryListner() {

        @Override
        public void onSearchQuery(String currentSearchQuery) {
            Log.e("searchTomas", "" + currentSearchQuery);
            if (InternetUtility.isInternetAvailable(Core.getInstance().getCoreSetup().getAppContext())) {
                swipeLayout.setRefreshing(true);
                searchUrl = currentSearchQuery;
                // Code 2 routes the result to the search branch of onArticleLoaded, which cancels
                // the dialog below and shows the hits without caching them.
                Article.startLoadingArticles(2, currentSearchQuery, ArticleGridFragment.this);
                // The dialog is posted, so it appears after the load has already been started.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setTitle(getActivity().getResources().getString(R.string.loading));
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                    }
                });

            }//internet available
        }

    };
    /**
     * Kept so the previous header can be removed before a new one is added; without this, each
     * redraw would stack another header.
     */
    private View headerView = null;
    private int mPosition = 0;
    /**
     * History entry for the header article; it only decides whether the read badge shows.
     */
    private ArticleDTO historyArticle = null;
    /**
     * Time of the refresh whose result was last handled, copied from CurrentupdateTime whenever a
     * load result arrives.
     */
    private long LastupdateTime = 0;
    /**
     * Set from the clock in onRefresh. If two refreshes are less than updateRefreshTime (20 000
     * ms) apart, the cache and incremental path is skipped. For example, a refresh at 100 000 ms
     * whose result has been handled, then another at 110 000 ms, gives 10 000 < 20 000, so both
     * times reset to 0 and the full URL is fetched.
     */
    private long CurrentupdateTime = 0;
    private long updateRefreshTime = 1000 * 20;
    /**
     * Last search query, reused whenever lastType is 2.
     */
    private String searchUrl;
    /**
     * Ads for the articles screen, filled when loadAdsLate completes. loadData removes the
     * position-0 ad from this list.
     */
    private List<AdDTO> _ads = new ArrayList<AdDTO>();
    private AdDTO selectedAd = null;
    /**
     * Starts true and is only ever set to false, so once a position-0 ad has been seen, every
     * later header is that ad.
     */
    private boolean showArticleAsHeader = true;
    /**
     * Grid position of the last tap, used by loadData to scroll back after a rebuild.
     */
    private int LastPositionClicked = 0;
    /**
     * Largest cached article id, recomputed by each load method. A non-zero value means the
     * pending type-1 result is a delta, to be put in front of the cache.
     */
    private int highestArticleID = 0;
    private boolean firstLoad = true;
    /**
     * Inflater from onCreateView, reused by loadData for the header and ad views.
     */
    LayoutInflater layoutInflater;

    /**
     * Needed when the system re-creates the fragment; onCreateView then takes the fields from the
     * arguments.
     */
    public ArticleGridFragment() {

    }

    /**
     * Keeps the values both in fields and in the arguments Bundle, because only the Bundle
     * survives re-creation of the fragment.
     */
    public ArticleGridFragment(final String currentCategoryTitle, String url, int position) {
        this.articleUrl = url;
        this.currentCategoryTitle = currentCategoryTitle;
        mPosition = position;
        Bundle arguments = new Bundle();
        arguments.putString("currentCategoryTitle", currentCategoryTitle);
        arguments.putString("url", url);
        arguments.putInt("position", position);
        setArguments(arguments);
    }


    /**
     * Wires the views and listeners but loads no articles; the first load comes from onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (articleUrl == null && getArguments() != null) {
            // made again by the system (after a rotation): the category as the pager gave it
            articleUrl = getArguments().getString("url");
            currentCategoryTitle = getArguments().getString("currentCategoryTitle");
            mPosition = getArguments().getInt("position");
        }
        final View view = inflater.inflate(R.layout.article_content, container, false);
        Log.e("oncreateArticlegrid", "" + getActivity().toString());
        noContentTv = (TextView) view.findViewById(R.id.article_no_content_tv);
        noContentTv.setVisibility(View.GONE);
        gridView = (AsymmetricGridView) view.findViewById(R.id.article_gv);
        gridView.setOnItemClickListener(this);
        article_bottom_title_tv = (CustomFontTextView) view.findViewById(R.id.article_bottom_title_tv);

        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.swype_1, R.color.swype_2, R.color.swype_3, R.color.swype_4);
        if (mPosition == 0) {
            Core.getInstance().getCoreSetup().setSearchQueryListner(onSearchQueryListner);
        }
        this.layoutInflater = inflater;
        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "articlesScreen", "Articles");
        // Until this callback runs, _ads stays empty, so a grid drawn earlier gets no ads.
        AdManager.loadAdsLate(new AdLoadedListener() {

            @Override
            public void onLoadCompleted() {
                _ads = AdManager.getAdsForScreen(AdDTO.AdScreen.Articles);
                ad_bottomLL = (LinearLayout) view.findViewById(R.id.articles_ad_bottom);
            }
        });

        // The bottom title view appears after a type-3 check has written a differing list to the
        // cache. Tapping it hides the view and redraws from that cache with code 1.
        article_bottom_title_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                article_bottom_title_tv.setVisibility(View.GONE);
                List<ArticleDTO> localArticleList = FileUtility.getArticleByCategoryResponse(Core.getInstance()
                        .getCoreSetup().getAppContext(), currentCategoryTitle);
                currentArticleList.clear();
                currentArticleList.addAll(localArticleList);
                if (localArticleList.size() > 0) {
                    loadData(1, localArticleList);
                } else {
                    CommonUtility.showLog("No Data");
                    noContentTv.setVisibility(View.VISIBLE);
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // isLoaded is written in onSaveInstanceState, but both branches only log; loading starts
        // in onResume.
        if ((savedInstanceState != null) && savedInstanceState.getBoolean("isLoaded")) {
        } else {
            Log.d("RUUD3", "onActivityCreated loadArticles nu true lastType:" + lastType);

        }
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Posts the refresh spinner, waits 500 ms off the main thread, then runs loadArticlesInThread
     * on that same worker with a main-looper handler for UI work. The isAdded check drops the load
     * if the fragment was detached during the wait.
     */
    void loadArticleLazy(boolean b) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(true);
                    }
                });
                SystemClock.sleep(500);
                if (!isAdded()) return;
                loadArticlesInThread(b, handler);
            }
        }).start();
    }

    @Override
    public void onResume() {
        // onResume always passes false, so a resume draws the cache and checks for updates in the
        // background; a network load runs only if the cache is empty.
        loadArticleLazy(false);
        Log.d("Pieter", "onResume!:" + lastType);

        // A notification can leave a title in CoreConstant. The first grid article with that title
        // opens in the detail screen, and both globals are cleared, so the inner check stops any
        // later match from opening a second screen.
        if (!CoreConstant.articleNotificationDetail.equals("") && articleAdapter != null) {
            List<ArticleDTO> currArticleList = articleAdapter.getArticleList();
            for (int i = 0; i < currArticleList.size(); i++) {
                if (currArticleList.get(i).articleTitle.equals(CoreConstant.articleNotificationDetail)) {
                    Log.w("correctNotificationPOS", "" + i);
                    if (!CoreConstant.articleNotificationDetail.equals("")) {
                        ((CoreChildActivity) getActivity()).getSupportFragmentManager().beginTransaction()
                                .replace(R.id.core_container_fl,
                                        new ArticleDetailFragment(currArticleList, i, CoreConstant.articleTitle, false)).addToBackStack(null)
                                .commit();
                        CoreConstant.articleTitle = "";
                        CoreConstant.articleNotificationDetail = "";
                    }
                }
            }
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle icicle) {
        super.onSaveInstanceState(icicle);
        icicle.putBoolean("isLoaded", true);
    }

    /**
     * Follows the same decision path as loadArticlesInThread, except that drawing the cache on a
     * non-swipe load is not followed by a type-3 update check.
     */
    private void loadArticlesInThreadHotReload(boolean fromSwipeLayout, final Handler handler) {
        Log.d("RUUDsb3", "loadarticles  " + fromSwipeLayout);
        setup = Core.getInstance().getCoreSetup();

        boolean canUpdate = true;
        // The check is skipped while either time is 0, which stays true until a refresh and its
        // result have both happened.
        if ((CurrentupdateTime > 0 && LastupdateTime > 0) && ((CurrentupdateTime - LastupdateTime) < updateRefreshTime)) {
            canUpdate = false;
        }


        List<ArticleDTO> localArticleList = FileUtility.getArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), currentCategoryTitle);

        highestArticleID = 0;
        boolean useHistory = false;
        if (!canUpdate) {
            LastupdateTime = 0;
            CurrentupdateTime = 0;
        } else {
            if (localArticleList != null && localArticleList.size() > 0) {
                useHistory = true;
                for (int i = 0; i < localArticleList.size(); i++) {
                    final int temp = localArticleList.get(i).articleId;
                    Log.e("id", "temid" + temp);
                    if (temp > highestArticleID) {
                        highestArticleID = temp;
                    }
                    Log.e("id", "highestArticleID" + highestArticleID);
                }
            }
        }


        if (!InternetUtility.isInternetAvailable(getActivity())) {
            //internet not available
            if (useHistory) {
                onArticleLoadedInThread(0, localArticleList, handler);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            });
        } else {
            //internet available
            if (lastType == 2) {
                if (searchUrl != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onSearchQueryListner.onSearchQuery(searchUrl);
                        }
                    });
                }
            } else if (fromSwipeLayout) {
                String highestArticleURL = articleUrl;
                if (highestArticleID != 0) {
                    highestArticleURL = CoreApiConstants.getCategoryArticleByIDURL(setup.getVariableStoreMainKey(), currentCategoryTitle, highestArticleID);
                }
                Log.e("article", "highestArticleByUrl= " + highestArticleURL);
                Article.startLoadingArticlesUsingThread(1, highestArticleURL, ArticleGridFragment.this);
            } else {
                if (useHistory) {
                    onArticleLoadedInThread(0, localArticleList, handler);
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadArticles(true);
                        }
                    });

                }
            }
        }
    }


    /**
     * Runs on the worker from loadArticleLazy and sends view changes through handler. The order of
     * checks is: offline uses the cache; a search drawn last is re-run; a swipe fetches newer
     * articles; otherwise the cache is drawn and a type-3 check follows, or with no cache a full
     * load is posted.
     */
    private void loadArticlesInThread(boolean fromSwipeLayout, final Handler handler) {
        Log.d("RUUDsb3", "loadarticles  " + fromSwipeLayout);
        setup = Core.getInstance().getCoreSetup();

        boolean canUpdate = true;
        if ((CurrentupdateTime > 0 && LastupdateTime > 0) && ((CurrentupdateTime - LastupdateTime) < updateRefreshTime)) {
            canUpdate = false;
        }


        List<ArticleDTO> localArticleList = FileUtility.getArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), currentCategoryTitle);

        // Reset before the scan, so a throttled run or an empty cache leaves it at 0 and the swipe
        // branch falls back to articleUrl.
        highestArticleID = 0;
        boolean useHistory = false;
        if (!canUpdate) {
            LastupdateTime = 0;
            CurrentupdateTime = 0;
        } else {
            if (localArticleList != null && localArticleList.size() > 0) {
                useHistory = true;
                // Takes the maximum id, e.g. cached ids 12, 40, 33 give 40.
                for (int i = 0; i < localArticleList.size(); i++) {
                    final int temp = localArticleList.get(i).articleId;
                    Log.e("id", "temid" + temp);
                    if (temp > highestArticleID) {
                        highestArticleID = temp;
                    }
                    Log.e("id", "highestArticleID" + highestArticleID);
                }
            }
        }


        if (!InternetUtility.isInternetAvailable(getActivity())) {
            //internet not available
            if (useHistory) {
                onArticleLoadedInThread(0, localArticleList, handler);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            });
        } else {
            //internet available
            if (lastType == 2) {
                // Reached only after a search has been drawn, because loadData stores the code it
                // drew.
                if (searchUrl != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onSearchQueryListner.onSearchQuery(searchUrl);
                        }
                    });
                }
            } else if (fromSwipeLayout) {
                // With highestArticleID at 0, the full URL is used and onArticleLoaded replaces
                // the cache with the result. Otherwise only newer articles are requested, and they
                // are put in front of the cache.
                String highestArticleURL = articleUrl;
                if (highestArticleID != 0) {
                    highestArticleURL = CoreApiConstants.getCategoryArticleByIDURL(setup.getVariableStoreMainKey(), currentCategoryTitle, highestArticleID);
                }
                Log.e("article", "highestArticleByUrl= " + highestArticleURL);
                Article.startLoadingArticlesUsingThread(1, highestArticleURL, ArticleGridFragment.this);
            } else {
                if (useHistory) {
                    onArticleLoadedInThread(0, localArticleList, handler);


                    // While the bottom title is showing, a newer list is already waiting in the
                    // cache, so no further check is sent. The check uses id 0, and onArticleLoaded
                    // compares only its list size with the cache.
                    if (article_bottom_title_tv.getVisibility() != View.VISIBLE) {
                        String highestArticleURL = CoreApiConstants.getCategoryArticleByIDURL(setup.getVariableStoreMainKey(), currentCategoryTitle, 0);
                        Log.e("articletomas", "highestArticleByUrl= " + highestArticleURL);
                        Article.startLoadingArticlesUsingThread(3, highestArticleURL, ArticleGridFragment.this);
                    }
                } else {
                    // With no cache, loadArticles(true) runs on the main thread and takes the
                    // swipe branch, fetching articleUrl.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadArticles(true);
                        }
                    });

                }
            }
        }
    }

    /**
     * Called from the worker thread. It marks the refresh as handled, then draws from the cache
     * re-read here rather than from results. The isVisible check is repeated inside the posted
     * task because the fragment can leave the screen before that task runs.
     */
    public void onArticleLoadedInThread(final int response, final List<ArticleDTO> results, final Handler handler) {
        LastupdateTime = CurrentupdateTime;
        if (!isVisible()) {
            return;
        }


        handler.post(new Runnable() {
            @Override
            public void run() {
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
            }
        });


        setup = Core.getInstance().getCoreSetup();
        List<ArticleDTO> localArticleList = FileUtility.getArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), currentCategoryTitle);
        if (localArticleList == null) {
            localArticleList = new ArrayList<ArticleDTO>();
        }
        if (results != null) {
            if (results.size() != 0) {
            }
        }

        currentArticleList.clear();
        currentArticleList.addAll(localArticleList);


        if (localArticleList.size() > 0) {
            final List<ArticleDTO> finalLocalArticleList = localArticleList;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isVisible()) {
                        return;
                    }
                    if (finalLocalArticleList != null) {
                        loadData(response, finalLocalArticleList);
                    }
                }
            });


        } else {
            CommonUtility.showLog("No Data");
            handler.post(new Runnable() {
                @Override
                public void run() {

                    noContentTv.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    //Load data from WEB or local
    private void loadArticles(boolean fromSwipeLayout) {
        // Main-thread version of loadArticlesInThread, with the same decision order, UI calls made
        // directly, and no type-3 check after drawing the cache. The spinner is turned on before
        // the cache is read.
        Log.d("RUUDsb3", "loadarticles  " + fromSwipeLayout);
        setup = Core.getInstance().getCoreSetup();

        boolean canUpdate = true;
        if ((CurrentupdateTime > 0 && LastupdateTime > 0) && ((CurrentupdateTime - LastupdateTime) < updateRefreshTime)) {
            canUpdate = false;
        }
        swipeLayout.setRefreshing(true);
        List<ArticleDTO> localArticleList = FileUtility.getArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), currentCategoryTitle);

        highestArticleID = 0;
        boolean useHistory = false;
        if (!canUpdate) {
            LastupdateTime = 0;
            CurrentupdateTime = 0;
        } else {
            if (localArticleList != null && localArticleList.size() > 0) {
                useHistory = true;
                for (int i = 0; i < localArticleList.size(); i++) {
                    final int temp = localArticleList.get(i).articleId;
                    Log.e("id", "temid" + temp);
                    if (temp > highestArticleID) {
                        highestArticleID = temp;
                    }
                    Log.e("id", "highestArticleID" + highestArticleID);
                }
            }
        }


        if (!InternetUtility.isInternetAvailable(getActivity())) {
            //internet not available
            if (useHistory) {
                onArticleLoaded(0, localArticleList);
            }
            swipeLayout.setRefreshing(false);
        } else {
            //internet available
            if (lastType == 2) {
                if (searchUrl != null) {
                    onSearchQueryListner.onSearchQuery(searchUrl);
                }
            } else if (fromSwipeLayout) {
                String highestArticleURL = articleUrl;
                if (highestArticleID != 0) {
                    highestArticleURL = CoreApiConstants.getCategoryArticleByIDURL(setup.getVariableStoreMainKey(), currentCategoryTitle, highestArticleID);
                }
                Log.e("article", "highestArticleByUrl= " + highestArticleURL);
                Article.startLoadingArticlesUsingThread(1, highestArticleURL, ArticleGridFragment.this);
            } else {
                if (useHistory) {
                    onArticleLoaded(0, localArticleList);
                } else {
                    // The recursion stops here: with true, the call takes the offline, search or
                    // swipe branch and never returns to this line.
                    loadArticles(true);
                }
            }
        }
    }

    /**
     * Builds one layout item per article, with indices from currentOffset upward. On phones every
     * item is (1, 1); on tablets each run of ten starts with (1, 2) and ends with (2, 1). For
     * example, offset 0 and count 12 on a tablet give (1, 2) at 0 and 10, (2, 1) at 9, (1, 1)
     * elsewhere, and leave the offset at 12.
     */
    private List<AsymmetricGridItem> getMoreItems(int countLimit, boolean isTablet) {
        List<AsymmetricGridItem> items = new ArrayList<AsymmetricGridItem>(countLimit);


        int index;
        AsymmetricGridItem item = null;
        for (int i = 0; i < countLimit; i++) {
            if (!isTablet) {
                index = currentOffset + i;
                item = new AsymmetricGridItem(1, 1, index);
            } else {
                switch (i % 10) {
                    case 0:
                        index = currentOffset + i;
                        item = new AsymmetricGridItem(1, 2, index);
                        break;
                    case 1:
                        item = new AsymmetricGridItem(1, 1, currentOffset + i);
                        break;
                    case 2:
                        item = new AsymmetricGridItem(1, 1, currentOffset + i);
                        break;
                    case 3:
                        item = new AsymmetricGridItem(1, 1, currentOffset + i);
                        break;
                    case 4:
                        item = new AsymmetricGridItem(1, 1, currentOffset + i);
                        break;
                    case 5:
                        item = new AsymmetricGridItem(1, 1, currentOffset + i);
                        break;
                    case 6:
                        item = new AsymmetricGridItem(1, 1, currentOffset + i);
                        break;
                    case 7:
                        item = new AsymmetricGridItem(1, 1, currentOffset + i);
                        break;
                    case 8:
                        item = new AsymmetricGridItem(1, 1, currentOffset + i);
                        break;
                    case 9:
                        index = currentOffset + i;
                        item = new AsymmetricGridItem(2, 1, index);

                        break;

                }

            }

            items.add(item);
        }

        currentOffset += countLimit;
        return items;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // called when user clicks on any grid item
        LastPositionClicked = position;
        Log.w("clickedPosition", "" + position);
        // The adapter's list has null at ad slots, so a null article with an ad at the matching
        // screen position is an ad tap and goes to AdManager.createClick.
        List<ArticleDTO> listData = articleAdapter.getArticleList();
        ArticleDTO articleDTO = listData.get(position);
        AdPosition listPosition = AdManager.isAdOnPosition(_ads, AdManager.correctAdToArticleScreenPosition(position), -1);
        if (articleDTO == null && listPosition.hasAd) {
            AdManager.createClick(getActivity(), listPosition.ad);
            return;
        }

        // Articles found in history can be opened offline; any other article needs a connection.
        ArticleDTO isHistory = FileUtility.getHistoryArticle(Core.getInstance().getCoreSetup().getAppContext(), articleDTO.articleId);
        if (!InternetUtility.isInternetAvailable(getActivity()) && isHistory == null) {
            CommonUtility.showAlert(getActivity(), getString(R.string.offline_error_title),
                    getString(R.string.offline_error_message));
        } else {
            // The detail fragment replaces the container and goes on the back stack, so Back
            // returns to this grid.
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "openarticleButton", articleDTO.articleTitle);
            ((CoreChildActivity) getActivity()).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.core_container_fl, new ArticleDetailFragment(listData, position, currentCategoryTitle, false)).addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Handles loader results by request code: 3 updates the cache quietly, 1 writes a fetch into
     * it, and 2 draws search hits without caching them. Codes other than 2 and 3 then redraw from
     * the cache. A null list is ignored, and exceptions are logged rather than thrown.
     */
    @Override
    public void onArticleLoaded(final int response, final List<ArticleDTO> results) {
        if (results == null) {
            return;
        }
        try {
            // A size that differs from the cache counts as new content: the list replaces the
            // cache and the bottom title appears, but the grid is not redrawn until that view is
            // tapped. A list of the same size is ignored even if its contents differ.
            if (response == 3) {
                Log.e("article_bottom_title_tv", "" + results.size());
                if (results.size() > 0) {
                    List<ArticleDTO> localList = FileUtility.getArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), currentCategoryTitle);
                    if (results.size() != localList.size()) {
                        article_bottom_title_tv.setVisibility(View.VISIBLE);
                        if (localList == null) {
                            localList = new ArrayList<ArticleDTO>();
                        }
                        highestArticleID = 0;

                        FileUtility.writeArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), currentCategoryTitle, results);
                    }
                }
                return;
            }
            // Closes the dialog opened by a search; this also runs for codes 0 and 1.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            LastupdateTime = CurrentupdateTime;
            if (results.size() > 0 && response == 1) {
                Log.d("highestArticleByUrl", (results == null) + " response:" + response + " isVisible():" + isVisible());
                List<ArticleDTO> localArticleList = FileUtility.getArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), currentCategoryTitle);
                if (localArticleList == null) {
                    localArticleList = new ArrayList<ArticleDTO>();
                }
                // For an incremental fetch, newer articles go in front of the cached ones before
                // writing: a cache of 5, 4, 3 and a fetch of 7, 6 give 7, 6, 5, 4, 3. For a full
                // fetch (id 0), the result replaces the cache.
                if (highestArticleID != 0) {
                    results.addAll(localArticleList);
                }
                // Cleared so that a later result is not taken for a delta.
                highestArticleID = 0;

                FileUtility.writeArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), currentCategoryTitle, results);
            }
            // The cache write above happens even when the fragment is off screen; only the drawing
            // stops here.
            if (!isVisible()) {
                return;
            }
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }


            setup = Core.getInstance().getCoreSetup();
            List<ArticleDTO> localArticleList = FileUtility.getArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), currentCategoryTitle);
            if (localArticleList == null) {
                localArticleList = new ArrayList<ArticleDTO>();
            }


            boolean noData = false;
            if (results != null) {
                if (results.size() == 0) {
                    noData = true;
                }
                // Search hits are drawn directly and never written to the cache.
                // currentArticleList gets its copy before loadData trims the list.
                if (response == 2) {
                    currentArticleList.clear();
                    currentArticleList.addAll(results);
                    loadData(response, results);
                }
            }
            if (noData && response == 2) {
                CommonUtility.showAlert(getActivity(), getString(R.string.searching), getString(R.string.search_not_found));
            }

            // Codes 0 and 1 draw whatever the cache now holds, so a code-1 write made above shows
            // at once.
            if (response != 2) {
                currentArticleList.clear();
                currentArticleList.addAll(localArticleList);
                if (localArticleList.size() > 0) {
                    loadData(response, localArticleList);
                } else {
                    CommonUtility.showLog("No Data");

                    noContentTv.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onArticleLoaded: EXC::" + e);
        }
    }

    /**
     * Setting lastType to 1 before loading keeps a swipe from repeating a search. The timestamp
     * feeds the 20 s rule in the load methods.
     */
    @Override
    public void onRefresh() {
        Log.d("SB3article", "OnRefresh!");
        lastType = 1;
        CurrentupdateTime = System.currentTimeMillis();
        loadArticles(true);
    }

    /**
     * Redraws the whole grid from the given list and changes that list in place: the header
     * article is removed and null placeholders are inserted at ad slots. An empty list leaves the
     * grid as it was but still sets lastType.
     */
    private void loadData(final int response, final List<ArticleDTO> localArticleList) {
        Log.d("RUUD-CONTENT", "localArticleList size: " + localArticleList.size());
        if (localArticleList == null) {
            return;
        }
        if (localArticleList.size() > 0) {
            if (headerView != null) {
                gridView.removeHeaderView(headerView);
            }
            // Inflated anew on each draw, so the header's listeners and image target belong to
            // this draw only.
            headerView = layoutInflater.inflate(R.layout.article_header, null);
            final ProgressBar imageProgressBar = (ProgressBar) headerView.findViewById(R.id.image_pb);
            imageProgressBar.setVisibility(View.GONE);
            RelativeLayout headerClick = (RelativeLayout) headerView.findViewById(R.id.article_header_rl);
            TextView titleView = (TextView) headerView.findViewById(R.id.article_header_tv);
            ImageView imageView = (ImageView) headerView.findViewById(R.id.article_header_iv);
            int adPos = 0;
            // Takes the first position-0 ad out of _ads for the header. The loop breaks right
            // after the removal, so it never continues over the changed list.
            for (AdDTO ad : _ads) {
                if (ad.Position == 0) {
                    showArticleAsHeader = false;
                    selectedAd = ad;
                    _ads.remove(adPos);
                    break;
                }
                adPos++;
            }
            if (showArticleAsHeader) {
                headerClick.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reads currentArticleList at click time, which still holds the header
                        // article at index 0.
                        ArticleDTO isHistory = FileUtility.getHistoryArticle(Core.getInstance().getCoreSetup().getAppContext(), currentArticleList.get(0).articleId);
                        if (!InternetUtility.isInternetAvailable(getActivity()) && isHistory == null) {
                            CommonUtility.showAlert(getActivity(), getString(R.string.offline_error_title),
                                    getString(R.string.offline_error_message));
                        } else {
                            Core.getInstance().getNavController().HideSearchView();
                            ((CoreChildActivity) getActivity()).getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.core_container_fl, new ArticleDetailFragment(currentArticleList, 0, currentCategoryTitle, false))
                                    .addToBackStack(null).commit();
                        }
                    }
                });
                titleView.setText(localArticleList.get(0).articleTitle.toUpperCase());

                historyArticle = FileUtility.getHistoryArticle(Core.getInstance().getCoreSetup().getAppContext(), localArticleList.get(0).articleId);
                ImageView isHistoryImage = (ImageView) headerView.findViewById(R.id.article_header_isHistory_iv);
                if (historyArticle == null) {
                    isHistoryImage.setVisibility(View.GONE);
                } else {
                    isHistoryImage.setVisibility(View.VISIBLE);
                }

                List<ArticleContentDTO> articleContent = localArticleList.get(0).contentList;
                // The first content item of type 3 is loaded with a spinner, and the tag holds its
                // URL. If no item is type 3, the default image is set on reaching the last item;
                // with no content items, neither happens.
                for (int i = 0; i < articleContent.size(); i++) {

                    // content type 3 holds the header image url
                    if (articleContent.get(i).isType == 3) {
                        imageView.setTag(articleContent.get(i).content);
                        ImageLoader.getInstance().displayImage(articleContent.get(i).content, imageView, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                imageProgressBar.setVisibility(View.VISIBLE);

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                imageProgressBar.setVisibility(View.GONE);

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                imageProgressBar.setVisibility(View.GONE);



                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                imageProgressBar.setVisibility(View.GONE);

                            }
                        });
                        break;
                    }
                    if (i == (articleContent.size() - 1)) {
                        imageView.setImageResource(R.drawable.no_image_default);
                    }
                }

                // The header article leaves the grid list, so grid position 0 holds the second
                // article.
                localArticleList.remove(0);
            } else {


                // With an ad as header, a position -1 ad, if there is one, also goes into the
                // bottom strip.
                headerView = AdManager.createNewView(layoutInflater, null, selectedAd, getActivity(), false);

                {
                    AdPosition testAd = AdManager.isAdOnPosition(_ads, -1);
                    if (testAd.hasAd) {
                        ad_bottomLL.removeAllViews();
                        View newAd = AdManager.createNewView(layoutInflater, null, testAd.ad, getActivity(), true, true);
                        ad_bottomLL.addView(newAd);
                        ad_bottomLL.setVisibility(View.VISIBLE);
                    }
                }


            }
            gridView.addHeaderView(headerView);

            // where an ad belongs, shift the article one slot on and leave a null placeholder
            for (int i = 0; i < localArticleList.size(); i++) {
                // Because the list grows as the loop runs, the shifted article is checked again at
                // its new index. For example, [A, B, C] with an ad at slot 1 becomes [A, null, B,
                // C] after i = 1, and i = 2 then looks at B.
                AdPosition testAd = AdManager.isAdOnPosition(_ads,
                        AdManager.correctAdToArticleScreenPosition(i), -1);

                if (testAd.hasAd) {
                    int nextPos = (int) (i + 1);
                    localArticleList.add(nextPos, localArticleList.get(i));
                    localArticleList.set(i, null);
                }
            }


            List<AsymmetricGridItem> item = new ArrayList<AsymmetricGridItem>();


            // Starts with no layout items; appendItems below adds one for each entry of the padded
            // list.
            articleAdapter = new AsymmetricAdapter(getActivity(), gridView, (ArrayList) item, localArticleList, CommonUtility.isTablet(getActivity()), false);


            articleAdapter.setAds(_ads);
            gridView.setAllowReordering(false);

            // Tablets use three columns with mixed item sizes; phones use one column.
            if (CommonUtility.isTablet(getActivity())) {
                articleAdapter.appendItems(getMoreItems(localArticleList.size(), true));
                gridView.setRequestedColumnCount(3);
                gridView.determineColumns();
            } else {
                articleAdapter.appendItems(getMoreItems(localArticleList.size(), false));
                gridView.setRequestedColumnCount(1);
                gridView.determineColumns();

            }
            gridView.setAdapter(articleAdapter);
            // scroll to clicked position
            if (CommonUtility.isTablet(getActivity())) {
                // Tablet rows hold three items, so the index is divided: a tap at 7 scrolls to (7
                // + 1) / 3 = 2, while on a phone it scrolls to 8.
                gridView.smoothScrollToPositionFromTop((LastPositionClicked + 1) / 3, 0, 100);
            } else {
                gridView.smoothScrollToPositionFromTop((LastPositionClicked + 1), 0, 100);
            }

            // no debug overlay
            gridView.setDebugging(false);

        }
        // Set even when the list was empty.
        this.lastType = response;
    }

}
