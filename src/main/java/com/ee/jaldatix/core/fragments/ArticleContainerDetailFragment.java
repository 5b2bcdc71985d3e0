/*
 * Shows a full-screen list of articles in a grid for one category, bundle, search term or given
 * title, with pull-to-refresh and endless-scroll paging. onCreateView turns contentTag into
 * categoryTitle and calls getArticleData for page 0. When online, getArticleData builds a feed URL
 * and hands it to DynamicPage, which reports back through onFeedApiLoaded. That callback merges
 * each page into currentArticles and either builds the grid with loadArticles or refreshes the
 * existing adapter. When offline, getArticleData shows the cached list instead. The fields
 * startIndex, isFirst, isLast and currentArticles carry the paging state between the refresh
 * listener, the scroll listener and the load callback.
 */
package com.ee.jaldatix.core.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.adapters.ArticlecontainerNewAdapter;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.article.DynamicPageDto;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmcore.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.activity.WebActivity;
import nl.jaldatix.dto.ArticleDTO;

public class ArticleContainerDetailFragment extends DialogFragment implements View.OnClickListener,
        DynamicPage.OnFeedApiLoadListner {
    /**
     * Static handle set to whichever instance most recently built its view in onCreateView.
     */
    public static ArticleContainerDetailFragment shared;

    /**
     * Progress dialog fragment added by getArticleData when showProgress is true; onFeedApiLoaded
     * removes it again.
     */
    private ProgressDialogFragment fragment;
    private CustomFontTextView article_main_name;
    private CustomFontTextView backText;
    private GridView grid_article;
    private LinearLayout ll_back;
    private ImageView imageView;
    private ArticlecontainerNewAdapter adapterAE;
    private LayoutInflater layoutInflater;
    private String categoryTitle;
    private ProgressDialog progressDialog;
    private CoreSetup setup;

    private Toolbar toolbar;

    private boolean fontChangeCore = CoreConstant.FontChangeCore;
    /**
     * Font asset paths: index 0 is used by textRegular and index 1 by textBold.
     */
    private String[] fontsListCore = CoreConstant.FontsListCore;

    private FirebaseAnalytics mFirebaseAnalyics;

    LinearLayout ads_container;

    /**
     * How this is read depends on the flags: with isTitle, isFromSearch or newMenu "true" it is
     * the title itself; otherwise it is a numeric index into CoreConstant.bundles or
     * CoreConstant.categories.
     */
    private String contentTag;

    // swipeLayout...
    private SwipeRefreshLayout swipeRefreshLayout;

    // pagination
    private ProgressBar pb_itemLoadingAE;
    /**
     * Offset of the most recently requested page: 0 for the first page, raised by 20 (search) or
     * 10 (otherwise) for each scroll load, and reset to 0 on refresh.
     */
    private int startIndex = 0;
    /**
     * The adapter is built on this same list, so appending to it and calling notifyDataSetChanged
     * shows further pages without a new adapter.
     */
    private List<ArticleDTO> currentArticles = new ArrayList<ArticleDTO>();
    /**
     * While true, the next successful result rebuilds the grid through loadArticles; a scroll load
     * sets it to false and a refresh sets it back to true.
     */
    private boolean isFirst = true;
    /**
     * Set once a page comes back null or empty, which stops scroll loading until a refresh clears
     * it.
     */
    private boolean isLast = false;
    private CustomFontTextView txt_no_found;
    /**
     * Container id that receives detail fragments when isKiwi is true; only the last constructor
     * sets it, so it is 0 otherwise.
     */
    private int fragment_layout_id;
    LinearLayout rl_grid_layout;

    private String newMenu = "false";
    /**
     * Embedded mode: back removes this fragment instead of dismissing the dialog, and taps add the
     * detail fragment into fragment_layout_id.
     */
    public boolean isKiwi = false;
    private boolean isFromSearch = false;
    private boolean isTitle = false;
    private boolean isBundle = false;

    /**
     * Constructors only set fields; the flags they set decide how onCreateView resolves the title
     * and which feed URL getArticleData builds.
     */
    public ArticleContainerDetailFragment() {
    }

    public ArticleContainerDetailFragment(String contentTag) {
        this.contentTag = contentTag;
    }

    public ArticleContainerDetailFragment(boolean isTitle, String contentTag) {
        this.contentTag = contentTag;
        this.isTitle = isTitle;
    }

    public ArticleContainerDetailFragment(String contentTag, String newMenu) {
        this.contentTag = contentTag;
        this.newMenu = newMenu;
    }

    public ArticleContainerDetailFragment(String contentTag, boolean isFromSearch) {
        this.contentTag = contentTag;
        this.isFromSearch = isFromSearch;
    }

    public ArticleContainerDetailFragment(String contentTag, boolean isKiwi, boolean isFromSearch) {
        this.contentTag = contentTag;
        this.isFromSearch = isFromSearch;
        this.isKiwi = isKiwi;
    }

    public ArticleContainerDetailFragment(String contentTag, boolean isBundle, String s) {
        this.contentTag = contentTag;
        this.isBundle = isBundle;
    }

    public ArticleContainerDetailFragment(String contentTag, boolean isKiwi, int fragment_layout_id) {
        this.contentTag = contentTag;
        this.isKiwi = isKiwi;
        this.fragment_layout_id = fragment_layout_id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setup = new CoreSetup();
        // Full-screen style is set here because a DialogFragment's style must be set before its
        // dialog is created.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.activity_article_container_new,
                container, false);
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFirebaseAnalyics = FirebaseAnalytics.getInstance(getActivity());
        shared = this;

        initView(view);
        Log.e("ArticleContainerFrag", "inside ACF:====> " + contentTag);
        Log.e("story board type", "== "+setup.getStotryboardType());

        // A pull resets all paging state and fetches page 0 again; onFeedApiLoaded sees the
        // spinner running and replaces currentArticles instead of appending.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isFirst = true;
                isLast = false;
                startIndex = 0;
                getArticleData(0, true);
            }
        });

        ll_back.setOnClickListener(this);

        // Search results use the term as the title and prefix the heading with the "result"
        // string; for example, the term "tax" gives that string followed by "tax".
        if (isFromSearch) {
            categoryTitle = contentTag;
            article_main_name.setText(getResources().getString(R.string.result).concat(contentTag));
        } else {
            if (isTitle) {
                categoryTitle = contentTag;
            } else {
                try {
                    if (isBundle) {
                        // Bundle mode: contentTag "2" selects CoreConstant.bundles[2].
                        categoryTitle = CoreConstant.bundles[Integer.parseInt(contentTag)];
                    } else {
                        if (newMenu.equals("true")) {
                            categoryTitle = contentTag;
                        } else {
                            // Default case: contentTag "3" selects CoreConstant.categories[3].
                            categoryTitle = CoreConstant.categories[Integer.parseInt(contentTag)];
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "onCreateView: EXC:" + e);
                }
            }
            article_main_name.setText(categoryTitle);
        }

        // First page, shown with the blocking progress dialog.
        getArticleData(0, true);

        // When the flag is false, the toolbar turns white with dark back icon and text.
        if (!CoreConstant.setArticleContainerToolBarToDefault) {
            toolbar.setBackgroundColor(Color.WHITE);
            article_main_name.setTextColor(getResources().getColor(R.color.bluee));
            imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.black));
            backText.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        }
        return view;
    }


    private void textBold(TextView txt) {
        Typeface type = Typeface.createFromAsset(getContext().getAssets(), fontsListCore[1]);
        txt.setTypeface(type);
    }

    private void textRegular(TextView txt) {
        Typeface type = Typeface.createFromAsset(getContext().getAssets(), fontsListCore[0]);
        txt.setTypeface(type);
    }

    private void initView(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        ll_back = toolbar.findViewById(R.id.ll_back);
        imageView = toolbar.findViewById(R.id.tint_back);
        backText = toolbar.findViewById(R.id.backtext);
        article_main_name = toolbar.findViewById(R.id.article_main_name);

        // The length check keeps the fontsListCore[0] lookup in textRegular in range.
        if (fontChangeCore && fontsListCore.length > 0) {
            textRegular(article_main_name);
            textRegular(backText);
        }

        grid_article = view.findViewById(R.id.article_gv);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refreshlayout);
        pb_itemLoadingAE = view.findViewById(R.id.progressBar);
        txt_no_found = view.findViewById(R.id.no_article_content_tv);

        // ads...
        ads_container = view.findViewById(R.id.ads_container);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(getActivity().getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * @param startIndexTosend - set the starting point to load the data in list view.(For pagination)
     * @param showProgress     - For swipe to refresh(if we refresh we need to show the loader and for
     *                         loading more pages we have inline loader...)
     */
    private void getArticleData(int startIndexTosend, boolean showProgress) {
        if (InternetUtility.isInternetAvailable(getActivity())) {
            // Only the first load and refreshes show the blocking dialog; scroll loads use the
            // inline progress bar instead. commitAllowingStateLoss avoids an exception if the
            // activity state is already saved.
            if (showProgress) {
                fragment = new ProgressDialogFragment();
                fragment.setCancelable(false);
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .add(fragment, "progress_dialog")
                        .commitAllowingStateLoss();
            }

            String urlCategoryTitle = "";

            // Above API 22 the raw title is passed; on API 22 and older it is URL-encoded with the
            // platform default charset, so "Sport & Health" becomes "Sport+%26+Health".
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                urlCategoryTitle = categoryTitle;
            } else {
                urlCategoryTitle = URLEncoder.encode(categoryTitle);
            }
            String newApi = "";
            // Search requests 20 items per page and other modes 10. These sizes must match the
            // startIndex steps in onScroll, or pages would overlap or be skipped.
            if (isFromSearch) {
                int articleType = CoreConstant.UseArticleType.getValue();
                int loadCount=20;
                CoreSetup coreSetup = Core.getInstance().getCoreSetup();
                newApi = CoreApiConstants.feedApiSearch(coreSetup.getVariableStoreMainKey(),
                        loadCount, startIndexTosend, articleType,
                        urlCategoryTitle, getActivity());
                if (isBundle) {
                    newApi = CoreApiConstants.feedApiSearch(coreSetup.getVariableStoreMainKey(),
                            loadCount, startIndexTosend, articleType,
                            urlCategoryTitle, getActivity());
                }
            } else {
                int articleType = CoreConstant.UseArticleType.getValue();
                int loadCount = 10;
                CoreSetup coreSetup = Core.getInstance().getCoreSetup();
                newApi = CoreApiConstants.feedApiCall(coreSetup.getVariableStoreMainKey(),
                        loadCount, startIndexTosend, articleType,
                        urlCategoryTitle, getActivity());
                // Bundle mode switches to the search endpoint but keeps the page size of 10.
                if (isBundle) {
                    newApi = CoreApiConstants.feedApiSearch(coreSetup.getVariableStoreMainKey(),
                            loadCount, startIndexTosend, articleType,
                            urlCategoryTitle, getActivity());
                }
            }
            // The result comes back through onFeedApiLoaded because this fragment is passed as the
            // listener.
            DynamicPage.getfeedapidata(newApi, categoryTitle, 0, false, 0, this);
        } else {
            // Offline, the list cached by loadArticles for this title replaces the current one.
            // fromCache is true, so it is not written back. A null cache leaves the screen
            // unchanged.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            List<ArticleDTO> articleList = FileUtility.getArticleByCategoryResponse(Core.getInstance()
                    .getCoreSetup().getAppContext(), categoryTitle);
            if (articleList != null) {
                currentArticles.clear();
                currentArticles.addAll(articleList);
                loadArticles(articleList, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back area is wired to this listener.
        if (v.getId() == R.id.ll_back) {
            if (isKiwi) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            } else {
                getDialog().dismiss();
            }
        }
    }

    /**
     * Same close logic as the back button, callable from outside the fragment.
     */
    public void backClick() {
        if (isKiwi) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        } else {
            getDialog().dismiss();
        }
    }

    /**
     * Takes the newly received page but binds the adapter to currentArticles. The page size only
     * decides whether the grid or the "not found" text is shown. Network results are written to
     * the cache keyed by categoryTitle, and because only first-page and refresh results reach
     * here, the cache holds the latest first page.
     */
    private void loadArticles(List<ArticleDTO> articleDTOList, boolean fromCache) {

        if (!fromCache) {
            // write in file...
            FileUtility.writeArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(),
                    categoryTitle, articleDTOList);
        }

        Log.d("mytag", "loadArticles:currentArticles: " + articleDTOList.size());

        if (articleDTOList.size() > 0) {
            grid_article.setVisibility(View.VISIBLE);
            txt_no_found.setVisibility(View.GONE);
            // Detaching the old adapter first lets a refresh rebuild the grid from scratch.
            grid_article.setAdapter(null);
            adapterAE = new ArticlecontainerNewAdapter(getActivity(), currentArticles, categoryTitle, new ArticlecontainerNewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ArticleDTO article, String categoryTitle, String title) {
                    Log.e("item", "click");
                    if (isKiwi) {
                        String str = "";
                        boolean isVideo = false;
                        // Embedded mode: the trimmed content of the first entry with isType 29 is
                        // used as the link.
                        for (int k = 0; k < article.contentList.size(); k++) {
                            if (article.contentList.get(k).isType == 29) {
                                str = article.contentList.get(k).content.trim();
                                break;
                            }
                        }

                        // The video flag is the first isType 31 entry having content "1". An
                        // exception on an entry, such as null content, is swallowed and the scan
                        // continues.
                        for (int j = 0; j < article.contentList.size(); j++) {
                            try {
                                if (article.contentList.get(j).isType == 31) {
                                    isVideo = article.contentList.get(j).content.trim().equals("1");
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        Log.e("item", "str.trim() : " + str.trim());
                        Log.e("item", "str.trim() : " + isVideo);

                        // A link containing "youtube", or a set video flag, opens WebActivity with
                        // the link. Anything else adds the detail fragment into
                        // fragment_layout_id.
                        if (str.trim().contains("youtube") || isVideo) {
                            Intent intent = new Intent(getContext(), WebActivity.class);
                            intent.putExtra("loadWebUrl", str.trim());
                            startActivity(intent);
                        } else {
                            try {
                                ArticleFeedDetailFragment act = new ArticleFeedDetailFragment(article, true, categoryTitle, contentTag, fragment_layout_id);
                                FragmentTransaction newFragment = getActivity().getSupportFragmentManager().beginTransaction();
                                newFragment.add(fragment_layout_id, act, "article_feed_detail");
                                newFragment.commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Dialog mode: for search results the clicked title is matched against
                        // bundles or categories. For example, a title equal to categories[3] gives
                        // contentTagged "3" and isDone false. With no match, contentTag and isDone
                        // true are kept.
                        int pos = 0;
                        String contentTagged = contentTag;
                        boolean isDone = true;

                        if (isFromSearch) {
                            if (isBundle) {
                                for (int i = 0; i < CoreConstant.bundles.length; i++) {
                                    if (CoreConstant.bundles[i].equals(title)) {
                                        pos = i;
                                        String postoPass = String.valueOf(pos);
                                        Log.e("pos", "pos" + postoPass);
                                        contentTagged = postoPass;
                                        isDone = false;
                                        break;
                                    }
                                }
                            } else {
                                for (int i = 0; i < CoreConstant.categories.length; i++) {
                                    if (CoreConstant.categories[i].equals(title)) {
                                        pos = i;
                                        String postoPass = String.valueOf(pos);
                                        Log.e("pos", "pos" + postoPass);
                                        contentTagged = postoPass;
                                        isDone = false;
                                        break;
                                    }
                                }
                            }
                        }
                        try {
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            // The detail screen opens as a dialog rather than inside a container.
                            ArticleFeedDetailFragment dialogFragment = new ArticleFeedDetailFragment(article, isDone, categoryTitle, contentTagged, fragment_layout_id);
                            dialogFragment.show(fm.beginTransaction(), "article_feed_detail");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            grid_article.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
            grid_article.setAdapter(adapterAE);

            // Loads the next page when the last item is visible, the inline bar is hidden, more
            // pages may exist and the device is online. The visible bar doubles as an in-flight
            // guard against duplicate requests. For example, 10 items with the first visible at 6
            // and 4 visible gives 10 >= 10, so startIndex goes from 0 to 10.
            grid_article.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                    if (firstVisibleItem + visibleItemCount >= totalItemCount
                            && !pb_itemLoadingAE.isShown() && !isLast && InternetUtility.isInternetAvailable(getActivity())) {
                        pb_itemLoadingAE.setVisibility(View.VISIBLE);
                        isFirst = false;

                        if (isFromSearch) {
                            startIndex = startIndex + 20;
                        } else {
                            startIndex = startIndex + 10;
                        }
                        getArticleData(startIndex, false);
                    }
                }
            });

        } else {
            grid_article.setVisibility(View.GONE);
            txt_no_found.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ends both loading indicators first. Then a non-empty result is either swapped in on refresh
     * or appended while paging. Only the first page or a refresh rebuilds the grid; later pages
     * just notify the adapter.
     */
    @Override
    public void onFeedApiLoaded(List<ArticleDTO> articleList,
                                DynamicPageDto model, String fileName, int matchedItemCount,
                                boolean isFromCache, int cacheTimestamp, int articlesPerPage) {

        pb_itemLoadingAE.setVisibility(View.GONE);
        // The activity check skips the removal when the fragment is detached.
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        if (articleList != null && articleList.size() > 0) {
            if (swipeRefreshLayout.isRefreshing()) {
                if (currentArticles != null) {
                    currentArticles.clear();
                    currentArticles.addAll(articleList);
                }
                swipeRefreshLayout.setRefreshing(false);
            } else {
                if (currentArticles != null) {
                    currentArticles.addAll(articleList);
                }
            }
            if (isFirst) {
                loadArticles(articleList, false);
            } else adapterAE.notifyDataSetChanged();
        } else {
            // An empty or null page marks the end of the list. If it is the first page, the "not
            // found" text is shown in place of the grid.
            isLast = true;
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            if (isFirst) {
                grid_article.setVisibility(View.GONE);
                txt_no_found.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("mytag", "onResume: ArticleContainerDetail ");
        // Runs on every resume, so returning to this screen logs another view.
        recordScreenView();
    }


    /**
     * Record Screen.
     */
    private void recordScreenView() {

        // When enabled, logs a SCREEN_VIEW event with a fixed screen name and this class's simple
        // name.
        if (ReaderConstants.enableRecordScreens) {

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Article Detail Screen");
            params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
            mFirebaseAnalyics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);

            Log.d("mytag", "onResume: Screen Recorded ArticleContainerDetail ");
        }
    }

}
