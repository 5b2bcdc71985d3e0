/*
 * Shows the article categories as pages in a swipeable pager, with a title for the current
 * category and a close control for search mode. onCreateView builds the views and drops the
 * categories the user unchecked in settings. onActivityCreated then either passes a search query
 * on or loads the stores, from the network or from the file cache. onStoreLoaded builds the pager
 * adapter, picks the starting page and can start a deep-link article load, whose result
 * onArticleLoaded opens as a detail fragment. articleMenu, selectedPageCount and the progress
 * dialog are shared across these callbacks, and onArticleUpdateListner rebuilds the pages when
 * settings change.
 */
package com.jaldatix.storyboard3.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.ArticleCoreActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.route.Route;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnArticleUpdateListener;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.jazzypager.JazzyViewPager;
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.adapters.ArticleFragmentPagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.jaldatix.dto.ArticleDTO;

import org.apache.commons.lang3.ArrayUtils;

public class ArticleContainerFragment extends Fragment implements Store.OnStoreLoadedListener, OnArticleUpdateListener, Article.OnArticleLoadedListener {

    private JazzyViewPager articleViewPager;

    private CirclePageIndicator mIndicator;

    /**
     * Index into articleMenu of the page to show; it is updated on each page swipe and forced to 0
     * in search mode.
     */
    private int selectedPageCount = 0;

    private ArticleFragmentPagerAdapter articleAdapter;

    /**
     * Set to this fragment in onActivityCreated.
     */
    Store.OnStoreLoadedListener onStoreLoadedListener;

    private TextView noContentTv;

    private TextView categoryTitleTv;

    /**
     * Chooses the branch in onActivityCreated: true sends the query to the search listener, false
     * loads stores.
     */
    boolean isSearch = false;

    /**
     * Starts as the shared category array and is reassigned to filtered arrays;
     * onArticleUpdateListner resets it to the full list before filtering again, so re-enabled
     * categories come back.
     */
    private String[] articleMenu = CoreConstant.categories;
    private String[] articleUncheckedMenu;

    /**
     * Visible only while a search is shown; clicking it leaves search mode.
     */
    public TextView close_iv = null;

    private String searchQuery = "";

    private ProgressDialog progressDialog;

    /**
     * selectedPageCount is not stored in the arguments, so a fragment recreated through the
     * no-argument constructor takes it from the "currentPage" saved state or leaves it at 0.
     */
    public ArticleContainerFragment(int pageCount) {
        selectedPageCount = pageCount;
        isSearch = false;
    }

    /**
     * The query is also put in the arguments so that onCreate can restore search mode when the
     * fragment is recreated.
     */
    public ArticleContainerFragment(int pageCount, String searchQuery) {
        selectedPageCount = pageCount;
        isSearch = true;
        this.searchQuery = searchQuery;
        Bundle arguments = new Bundle();
        arguments.putString("searchQuery", searchQuery);
        setArguments(arguments);
    }

    /**
     * Android recreates fragments through this public no-argument constructor.
     */
    public ArticleContainerFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("searchQuery")) {
            isSearch = true;
            searchQuery = getArguments().getString("searchQuery");
        }
        // Registers this fragment so that settings changes reach onArticleUpdateListner.
        Core.getInstance().getCoreSetup().setmArticleUpdateListner(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_articlebase, container, false);

        // The dialog cannot be dismissed by the user; it is cancelled in the search branch, when
        // offline with no cached stores, in onStoreLoaded, or in onArticleLoaded after a deep-link
        // load.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(getActivity().getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        noContentTv = (TextView) view.findViewById(R.id.no_article_content_tv);
        articleViewPager = (JazzyViewPager) view.findViewById(R.id.article_vp);
        JazzyViewPager.TransitionEffect effect = JazzyViewPager.TransitionEffect.valueOf("Standard");
        articleViewPager.setTransitionEffect(effect);
        categoryTitleTv = (TextView) view.findViewById(R.id.article_category_title_tv);

        for (String string : articleMenu)
            Log.e("articlemenu", "here" + string);

        // The initial title uses selectedPageCount on the unfiltered list, so the index must be
        // within CoreConstant.categories; for example, 2 shows categories[2].
        if (articleMenu != null && articleMenu.length > 0)
            categoryTitleTv.setText(articleMenu[selectedPageCount]);
        else {
            noContentTv.setVisibility(View.VISIBLE);
            categoryTitleTv.setVisibility(View.GONE);
        }
        mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        close_iv = (TextView) view.findViewById(R.id.tv_close);
        final ArticleContainerFragment fragment = this;
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close_iv.setVisibility(View.INVISIBLE);
                isSearch = false;
                // Removing the key means a later recreation through onCreate will not turn search
                // mode back on.
                if (getArguments() != null) getArguments().remove("searchQuery");
                // Re-attach to rebuild the view without the search state
                FragmentManager frgManager;
                frgManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = frgManager.beginTransaction();
                fragmentTransaction.detach(fragment);
                fragmentTransaction.attach(fragment);
                fragmentTransaction.commit();

            }
        });

        // Unchecked categories from settings are removed and the title resets to the first
        // remaining one. For example, [A, B, C] with [B] unchecked becomes [A, C] with title A. An
        // empty list changes nothing, and if every category is removed only the no-content text is
        // shown.
        ArrayList<String> tempMenu = SharedPreferenceManager.getSettingsPref(Core.getInstance().getCoreSetup().getAppContext());
        if (tempMenu != null) {
            if (tempMenu.size() > 0) {
                articleUncheckedMenu = tempMenu.toArray(new String[tempMenu.size()]);

                for (int i = 0; i < articleUncheckedMenu.length; i++)
                    articleMenu = CommonUtility.removeElement(articleMenu, articleUncheckedMenu[i]);

                if (articleMenu.length > 0) {
                    categoryTitleTv.setText(articleMenu[0]);
                    noContentTv.setVisibility(View.GONE);
                    categoryTitleTv.setVisibility(View.VISIBLE);
                } else {
                    noContentTv.setVisibility(View.VISIBLE);
                    categoryTitleTv.setVisibility(View.GONE);
                }
            }
        } else {
            // With no settings stored, the title uses selectedPageCount on the full list.
            noContentTv.setVisibility(View.GONE);
            categoryTitleTv.setText(articleMenu[selectedPageCount]);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        onStoreLoadedListener = this;
        if (savedInstanceState != null) {
            // Takes the page index from a state bundle when one is given, and uses 0 when the key
            // is missing.
            selectedPageCount = savedInstanceState.getInt("currentPage", 0);
        }

        // In search mode no stores are loaded, so onStoreLoaded does not run and the pager is not
        // given an adapter here.
        if (isSearch) {
            selectedPageCount = 0;
            onSearchQueryInitiated(searchQuery);
            if (progressDialog.isShowing())
                progressDialog.cancel();

        } else {
            close_iv.setVisibility(View.INVISIBLE);
            if (InternetUtility.isInternetAvailable(getActivity())) {
                // The stores load with this fragment as the callback and routes load alongside;
                // the dialog stays up until onStoreLoaded.
                Store.startLoadingStoresInThread(CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()), this);
                Route.startLoadingRoutes(CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 4, false));
            } else {
                List<StoreDto> storeDtos = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
                Log.d("DEBUG___XNL","articlecontainerfragment loading drawermenu!");
                if (storeDtos != null) {
                    if (storeDtos.size() > 0) {

                        // Fill the side menu from the cached stores once
                        if (!Core.getInstance().getCoreSetup().isValuesSetForDrawer()){

                            // Each cached store becomes a side-menu entry tagged TAG_MAGAZINE plus
                            // its storeId, with its list index as the sub type. For example, the
                            // second store gets sub type 1.
                            for (int i=0; i< storeDtos.size(); i++){
                                NavMenuDao drawerDao = new NavMenuDao(ArticleCoreActivity.class);

                                drawerDao.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU);
                                drawerDao.setStringResId(storeDtos.get(i).storeTitle);
                                drawerDao.setNavigationCallbackTag(CoreConstant.TAG_MAGAZINE + storeDtos.get(i).storeId);
                                drawerDao.setSubType(i);
                                Core.getInstance().getNavController().getNavigationOptions().add(drawerDao);
                                Core.getInstance().getCoreSetup().setValuesForDrawer(true);
                            }
                        }


                        // Cached stores go through the same path as stores loaded online, which
                        // also writes them back to the file cache.
                        onStoreLoaded(storeDtos);
                    }
                }
                // With no cached stores onStoreLoaded never runs, so the dialog has to be
                // cancelled here; the offline alert below appears even when cached content is
                // shown.
                if (storeDtos == null || storeDtos.size() == 0) {
                    if (progressDialog.isShowing())
                        progressDialog.cancel();
                }
                CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
            }
        }
        super.onActivityCreated(savedInstanceState);
    }

    public int getContentLayout() {
        // The same container id that onArticleLoaded replaces with the detail fragment.
        return R.id.core_container_fl;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        if (outState == null) {
            outState = new Bundle();
        }
        outState.putInt("currentPage", selectedPageCount);
        super.onSaveInstanceState(outState);
        outState.clear();
    }

    /**
     * Moves the pager, then passes this fragment as the callback for another store load.
     */
    public void setPagerPostionTo(int pos) {
        if (articleViewPager != null)
            articleViewPager.setCurrentItem(pos, true);
        Store.startLoadingStores(CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()), this);
    }

    /**
     * Reads the pager position from a string such as "x#News_3": the name "News" is the text
     * between '#' and the first '_', and the number "3" is the text after that '_'. With no '#'
     * the name starts at index 0; a missing '_' makes the substring calls throw.
     */
    public void setPagerPostionTo(String pos) {
        int selectedPosition = 0;


        String subPosition = pos.substring(pos.indexOf("_") + 1, pos.length());
        String magazineName = pos.substring(pos.indexOf("#") + 1, pos.indexOf("_"));

        ArrayList<String> tempMenu = SharedPreferenceManager.getSettingsPref(Core.getInstance().getCoreSetup().getAppContext());
        String[] articleMenuStrings = CoreConstant.categories;
        // Copying into a new ArrayList lets categories be removed without touching
        // CoreConstant.categories.
        ArrayList<String> categories = new ArrayList<>(Arrays.asList(articleMenuStrings));
        if (tempMenu != null) {
            if (tempMenu.size() > 0) {
                for (int i = 0; i < articleMenuStrings.length; i++) {
                    for (int j = 0; j < tempMenu.size(); j++) {
                        if (articleMenuStrings[i].equalsIgnoreCase(tempMenu.get(j))) {
                            categories.remove(articleMenuStrings[i]);
                        }
                    }
                }

                // When some categories are unchecked, the position is where the name sits in the
                // filtered list, compared without case; an unknown name stays at 0.
                for (int i = 0; i < categories.size(); i++) {
                    if (categories.get(i).equalsIgnoreCase(magazineName)) {
                        selectedPosition = i;
                        break;
                    }
                }
            } else {
                // With nothing unchecked, the number after '_' is used directly; text that is not
                // a number throws NumberFormatException.
                selectedPosition = Integer.valueOf(subPosition);
            }
        } else {
            selectedPosition = Integer.valueOf(subPosition);
        }

        if (articleViewPager != null)
            articleViewPager.setCurrentItem(selectedPosition, true);
    }

    @Override
    public void onStoreLoaded(List<StoreDto> storeList) {

        // Errors while refreshing the navigation menu are printed and ignored, so pager setup
        // still runs.
        try {
            Core.getInstance().getNavController().refreshAdapter();
        if (CoreConstant.NewNavigationController)
            Core.getInstance().getNavController().getExpAdapter().notifyDataSetChanged();
        else
            Core.getInstance().getNavController().getAdapter().notifyDataSetChanged();
            Core.getInstance().getNavController().setMenuAdapter();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Saves the stores for the offline branch of onActivityCreated to read.
        FileUtility.writeStores(Core.getInstance().getCoreSetup().getAppContext(), storeList);

        ArrayList<String> tempMenu = SharedPreferenceManager.getSettingsPref(Core.getInstance().getCoreSetup().getAppContext());

        if (tempMenu != null) {
            articleUncheckedMenu = tempMenu.toArray(new String[tempMenu.size()]);

            for (int i = 0; i < articleUncheckedMenu.length; i++)
                articleMenu = CommonUtility.removeElement(articleMenu, articleUncheckedMenu[i]);
        }

        // The adapter is built only once here; later store loads reuse it, and only
        // onArticleUpdateListner replaces it.
        if (articleAdapter == null) {
            articleAdapter = new ArticleFragmentPagerAdapter(this.getChildFragmentManager(), articleViewPager, articleMenu);
        }
        articleViewPager.setOffscreenPageLimit(1);
        articleViewPager.setAdapter(articleAdapter);

        // A non-empty articleTitle found in articleMenu chooses the start page. For example, with
        // [A, B, C] and title "C" the pager opens at index 2; otherwise selectedPageCount is used.
        if (!CoreConstant.articleTitle.equals("") && Arrays.asList(articleMenu).contains(CoreConstant.articleTitle)) {
            Log.w("loadIF", "loadIF");
            articleViewPager.setCurrentItem(ArrayUtils.indexOf(articleMenu, CoreConstant.articleTitle), true);
            categoryTitleTv.setText(CoreConstant.articleTitle);
        } else {
            articleViewPager.setCurrentItem(selectedPageCount, true);
            Log.w("loadELSE", "loadELSE");
        }
        mIndicator.setViewPager(articleViewPager);

        // On each swipe the page index and title are updated, reading articleMenu at that moment,
        // so later reassignments are followed.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectedPageCount = position;
                categoryTitleTv.setText(articleMenu[selectedPageCount]);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        Log.w("articleLoaded", "yes its a store");
        // For a pending second-stage deep link, page 1 of the named category's articles is loaded
        // and the dialog stays up until onArticleLoaded.
        if (CoreConstant.deepLink && CoreConstant.deeplink_second) {
            Article.startLoadingArticles(1, CoreApiConstants.getCategoryArticleURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreConstant.deepLine_article_name), this);
        } else {
            if (progressDialog.isShowing())
                progressDialog.cancel();
        }
    }

    /**
     * Runs only after stores have loaded and the adapter exists. The pages are rebuilt from the
     * full category list minus the unchecked ones, and the pager's adapter is cleared before a new
     * adapter is set, so the pages follow the new articleMenu. Exceptions are printed and ignored.
     */
    @Override
    public void onArticleUpdateListner(boolean isForceUpdate) {
        try {

            ArrayList<String> tempMenu = SharedPreferenceManager.getSettingsPref(Core.getInstance().getCoreSetup().getAppContext());

            if (articleAdapter != null) {
                if (tempMenu != null) {
                    articleMenu = CoreConstant.categories;
                    articleUncheckedMenu = tempMenu.toArray(new String[tempMenu.size()]);

                    for (int i = 0; i < articleUncheckedMenu.length; i++)
                        articleMenu = CommonUtility.removeElement(articleMenu, articleUncheckedMenu[i]);
                }

                if (articleMenu.length > 0) {
                    categoryTitleTv.setText(articleMenu[0]);
                    noContentTv.setVisibility(View.GONE);
                    categoryTitleTv.setVisibility(View.VISIBLE);
                } else {
                    noContentTv.setVisibility(View.VISIBLE);
                    categoryTitleTv.setVisibility(View.GONE);
                }


                articleViewPager.setAdapter(null);
                articleAdapter = new ArticleFragmentPagerAdapter(this.getChildFragmentManager(), articleViewPager, articleMenu);
                articleViewPager.setAdapter(articleAdapter);
                articleAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Jumps to the first page, passes the query to the core search listener and titles the page
     * with the text after the last '='. For example, "q=sports" shows "sports", and a query with
     * no '=' is shown whole.
     */
    public void onSearchQueryInitiated(String query) {
        if (articleViewPager != null)
            articleViewPager.setCurrentItem(0, true);
        Core.getInstance().getCoreSetup().getSearchQueryListner().onSearchQuery(query);
        close_iv.setVisibility(View.VISIBLE);
        if (query != null) {
            int fromIndex = query.lastIndexOf("=");
            categoryTitleTv.setText(query.substring(fromIndex + 1));
        }
    }

    @Override
    public void onArticleLoaded(int pageNumber, List<ArticleDTO> articles) {
        Log.w("articleLoaded", "yes its not of store");
        if (progressDialog.isShowing())
            progressDialog.cancel();
        // Clearing the flag stops the next onStoreLoaded from loading the deep-link articles
        // again.
        CoreConstant.deeplink_second = false;
        // Replaces the shared container with the detail view at the deep-link position and adds it
        // to the back stack, so Back returns to the pager.
        getFragmentManager().beginTransaction().replace(R.id.core_container_fl, new ArticleDetailFragment(articles, CoreConstant.deepLine_article_position, "", true)).addToBackStack(null).commit();
    }
}
