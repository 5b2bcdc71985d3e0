/*
 * Builds the side navigation drawer and the custom toolbar for a CoreChildActivity, and turns
 * toolbar, drawer and segment clicks into string route paths handed to the core setup's layout
 * update listener. createNavigationDrawer has to run first, because it stores the activity and
 * looks up the views that every other method reads. Menu entries collected in mNavMenuDataList are
 * filtered by refreshAdapter into either a flat NavAdapter or a grouped
 * CustomExpandableListAdapter, chosen by CoreConstant.NewNavigationController. setMenuAdapter then
 * attaches the chosen adapter, and toggleDrawer reloads and opens or closes it. When
 * CoreConstant.AppLoginRequired is set, clicks that navigate first pass through AppLoginStatus.
 */
package com.ee.jaldatix.core.manager.navigation;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.CoreMainKiwiActivity;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.OnExpansionClickListener;
import com.ee.jaldatix.core.activities.ArticleCoreActivity;
import com.ee.jaldatix.core.activities.MagazineCoreActivity;
import com.ee.jaldatix.core.activities.MyMagazineCoreActivity;
import com.ee.jaldatix.core.activities.RouteCoreActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.MusicUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.SegmentedGroup;
import com.example.nmcore.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class NavController implements RadioGroup.OnCheckedChangeListener,OnLabelClickListener{

    /**
     * Static, so it is shared by every NavController; each createNavigationDrawer call overwrites
     * it with the drawer of the activity being set up.
     */
    public static DrawerLayout mDrawerLayout;
    private ViewGroup mDrawerHolder;
    private CharSequence mDrawerTitle;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Master list of menu entries. getNavigationOptions hands out this same list object, so
     * entries added through it are picked up by the next refreshAdapter.
     */
    private ArrayList<NavMenuDao> mNavMenuDataList = new ArrayList<>();
    private ExpandableListView mDrawerExpList;

    private ListView mDrawerList;
    private NavAdapter mNavAdapter;

    private OnExpansionClickListener expansionClickListener;

    private CustomExpandableListAdapter customExpandableListAdapter;

    /**
     * Maps each group title to its child entries, built by ExpandableListDataPump in
     * refreshAdapter. It is a LinkedHashMap, so its key order is the insertion order, and
     * expandableListTitle copies the keys in that order for the click handlers to index by group
     * position.
     */
    LinkedHashMap<String, List<NavMenuDao>> expandableListDetail;
    List<String> expandableListTitle;
    /**
     * Holds only the SIDE_MENU_CATEGORY entries, in list order. onGroupClick and onClick index it
     * by group position, so its order has to line up with the groups built from
     * expandableListDetail.
     */
    List<NavMenuDao> expandableGroupDetail = new ArrayList<>();

    private AdapterView.OnItemClickListener onItemClickListener;
    private CoreChildActivity mActivity;
    private CoreMainKiwiActivity mActivityKiwi;
    /**
     * Optional receiver for search clicks in the two dialog search modes; while it is null those
     * clicks only collapse the search view.
     */
    public NavControllerInterface listnerr;

    private Spinner actionSearchSpinner;
    private SearchView actionSearchView;
    private ImageView  actionLanguageIV, actionSettingIV, actionFilterIV, actionToggleIV,actionLogoIV,radioIV;
    private ImageView actionRegion;
    public RadioButton actionSegmentRB;
    private SegmentedGroup actionSegmentedGroup;



    private Toolbar toolbar;
    ActionBar mActionBar;
    /**
     * Set through setSelectedItem and read back by getSeletedItem; inside this class it is only
     * logged.
     */
    private NavMenuDao selectedItem;

    private ImageView actionSettingButton;
    /**
     * Registers the receiver for onSearchClicked and onSearchIconClicked; passing null turns those
     * callbacks off.
     */
    public void setSearchListner(NavControllerInterface listnerr) {
        this.listnerr = listnerr;
    }

    /**
     * Wires the drawer and toolbar for the given activity. The view lookups, the list visibility
     * switch and the padding change are each guarded on their own, so a missing view there is
     * logged and setup goes on. The large action bar block catches everything it throws, so one
     * missing view skips every later step of that block.
     */
    public void createNavigationDrawer(CoreChildActivity activity, AdapterView.OnItemClickListener onItemClickListener,
                                       OnExpansionClickListener onExpansionClickListener){

            // Stays null if Core lookup throws; coreSetup.isActionBarVisible then throws inside
            // the guarded block, and the whole toolbar setup is skipped.
            CoreSetup coreSetup = null;
            boolean DrawerPadding=false;
            try {
                coreSetup = Core.getInstance().getCoreSetup();
                Log.e("nav_conrol","nav");
                DrawerPadding=CoreConstant.DrawerPadding;
            mActivity = activity;

            this.onItemClickListener = onItemClickListener;
            this.expansionClickListener = onExpansionClickListener;
            mDrawerTitle = activity.getTitle();

            mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
                // Locked closed, the drawer cannot be opened by a swipe; toggleDrawer still opens
                // it in code through openDrawer.
                if(mDrawerLayout != null)
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            mDrawerHolder = (ViewGroup) activity.findViewById(R.id.left_drawer);
            mDrawerList = (ListView) activity.findViewById(R.id.left_drawer_list);
            mDrawerExpList = (ExpandableListView) activity.findViewById(R.id.expandableListView);
            } catch (Exception e) {
                e.printStackTrace();
            }

        try
        {
            // The same flag picks the adapter in refreshAdapter and setMenuAdapter and the menu
            // loader in toggleDrawer, so the list shown here is the one those methods fill.
            if(CoreConstant.NewNavigationController)
            {
                mDrawerExpList.setVisibility(View.VISIBLE);
                mDrawerList.setVisibility(View.GONE);
            }
            else
            {
                mDrawerExpList.setVisibility(View.GONE);
                mDrawerList.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("padding",""+DrawerPadding);
        // When CoreConstant.DrawerPadding is set, the flat list loses its padding and dividers; a
        // failure here is swallowed so setup continues.
        if(DrawerPadding)
        {
            try
            {
                mDrawerList.setPadding(0,0,0,0);
                mDrawerList.setDividerHeight(0);
            }catch (Exception x){
            }
        }

            // The toolbar becomes the support action bar only when the layout has one; otherwise
            // getSupportActionBar returns whatever action bar the activity already has, which may
            // be null.
            toolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
            if (toolbar != null)
                mActivity.setSupportActionBar(toolbar);

            mActionBar= mActivity.getSupportActionBar();
            actionToggleIV = (ImageView) mActivity.findViewById(R.id.action_drawer_show);


            try {
                // The toolbar is wired only when the setup marks the action bar visible and the
                // static CoreChildActivity.loadActionbar flag is set; otherwise the else branch
                // hides the toolbar.
                if (coreSetup.isActionBarVisible() && CoreChildActivity.loadActionbar) {
                    // Attaches the drawer adapter first; the adapter is built lazily through
                    // refreshAdapter if none exists yet.
                    setMenuAdapter();


                    actionFilterIV = (ImageView) mActivity.findViewById(R.id.action_bar_filter);
                    if (actionFilterIV != null) {
                        // The filter icon either routes to "categoryfilters" or is hidden,
                        // depending on CoreConstant.ShowCategoryMenu.
                        if (CoreConstant.ShowCategoryMenu) {
                            actionFilterIV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    setUpListener("categoryfilters");
                                }
                            });
                        } else
                            actionFilterIV.setVisibility(View.GONE);
                    }
                    // The burger icon goes through the login check and then hands the view to
                    // NavigationHandler, not straight to toggleDrawer.
                    if (CoreConstant.ShowLeftMenu)
                    {
                        //Burger menu
                        actionToggleIV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (AppLoginStatus()) {
                                    NavigationHandler.handleClickAction(mActivity,view);
                                }

                            }
                        });
                    } else {
                        // Without a left menu the burger icon is hidden and the drawer stays
                        // locked closed.
                        if (actionToggleIV != null)
                            actionToggleIV.setVisibility(View.GONE);
                        try {
                            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }


                    actionSettingIV = (ImageView) mActivity.findViewById(R.id.action_bar_settings);


                    actionSegmentedGroup = (SegmentedGroup) mActivity.findViewById(R.id.segment_radio_text);

                    // The radio icon is looked up and set up only when the current app name lacks
                    // one specific text; otherwise radioIV stays null. With TopMenuEnableRadio,
                    // MusicUtility is loaded with the icon before the click starts playback.
                    if (!coreSetup.getCurrentAppName().contains("Schietsport")) {
                        radioIV = (ImageView) mActivity.findViewById(R.id.action_radio);
                        if (CoreConstant.TopMenuEnableRadio) {
                            MusicUtility.getInstance().Load(mActivity, radioIV);
                            radioIV.setVisibility(View.VISIBLE);
                            radioIV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    MusicUtility.getInstance().startMusic();
                                }
                            });

                        } else
                            radioIV.setVisibility(View.GONE);
                    }

                    //Tablet


                    if (CommonUtility.isTablet(mActivity)) {


                        if (CoreConstant.ShowTopMenu)
                        {
                            // Holds one visibility flag per radio child, with the label taken from
                            // CoreConstant.menuItems at the same index, so menuItems needs at
                            // least as many entries as the group has children. For example, with
                            // labels {"A","","C"}, the second button is hidden and the flags
                            // become {true,false,true}.
                            Boolean[] menuControl = new Boolean[actionSegmentedGroup.getChildCount()];
                            for (int i = 0; i < actionSegmentedGroup.getChildCount(); i++) {
                                String itemText = CoreConstant.menuItems[i];
                                ((RadioButton) actionSegmentedGroup.getChildAt(i)).setText(itemText);
                                boolean isVisible = true;
                                if (itemText.isEmpty()) {
                                    ((RadioButton) actionSegmentedGroup.getChildAt(i)).setVisibility(View.GONE);
                                    isVisible = false;
                                }
                                menuControl[i] = isVisible;
                            }

                            actionSegmentedGroup.notifyActiveItems(menuControl);

                            // Preselects the segment button that matches the activity type,
                            // falling back to the subscriber button. Checking it before the
                            // listener is attached keeps this initial selection from firing
                            // onCheckedChanged and navigating.
                            int btnId = 0;
                            if (mActivity instanceof ArticleCoreActivity)
                                btnId = R.id.article_btn;
                            else if (mActivity instanceof MagazineCoreActivity)
                                btnId = R.id.magazine_btn;
                            else if (mActivity instanceof MyMagazineCoreActivity)
                                btnId = R.id.my_magazine_btn;
                            else if (mActivity instanceof RouteCoreActivity)
                                btnId = R.id.route_btn;
                            else btnId = R.id.subscriber_btn;
                            actionSegmentRB = (RadioButton) mActivity.findViewById(btnId);
                            actionSegmentRB.setChecked(true);

                            actionSegmentedGroup.setOnCheckedChangeListener(this);


                            // Settings routes to "settings", and only after the login check, which
                            // shows an alert when it fails.
                            actionSettingIV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (AppLoginStatus())
                                        setUpListener("settings");
                                }
                            });
                        }
                        else
                        {
                            // Without a top menu, tablets hide both the segment group and the
                            // settings icon.
                            actionSegmentedGroup.setVisibility(View.GONE);
                            actionSettingIV.setVisibility(View.GONE);

                        }
                        // Same view id as actionSettingIV;
                        // CoreConstant.Show_Actionbar_settingButton can hide it separately, and
                        // only on tablets.
                        actionSettingButton=(ImageView)mActivity.findViewById(R.id.action_bar_settings);
                        if(!CoreConstant.Show_Actionbar_settingButton)
                        {
                            actionSettingButton.setVisibility(View.GONE);
                        }
                    }

                    // The region icon is shown only when CoreConstant.isShowRegion is set, and
                    // routes to CoreConstant.TAG_REGION in core_container_fl.
                    if (CoreConstant.isShowRegion) {
                        actionRegion = (ImageView) mActivity.findViewById(R.id.action_region);
                        actionRegion.setVisibility(View.VISIBLE);
                        actionRegion.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Core.getInstance().getCoreSetup().getLayoutUpdateListner().
                                        onLayoutUpdateListner(mActivity, R.id.core_container_fl, CoreConstant.TAG_REGION);
                            }
                        });
                    }

                    // The route path for a language click is the text of the clicked view's tag,
                    // so the layout has to give the language view a tag.
                    if (Core.getInstance().getCoreSetup().isMultiLanguageSupport()) {
                        actionLanguageIV = (ImageView) mActivity.findViewById(R.id.action_bar_language);
                        actionLanguageIV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Core.getInstance().getCoreSetup().getLayoutUpdateListner().
                                        onLayoutUpdateListner(mActivity, R.id.core_container_fl, view.getTag().toString());
                            }
                        });
                    }
                    // The sort spinner starts hidden, and the search handlers below hide it again
                    // each time.
                    actionSearchSpinner = (Spinner) mActivity.findViewById(R.id.action_bar_search_spinner);
                    actionSearchSpinner.setVisibility(View.GONE);
                    String[] itemSearchSort = CoreConstant.ArticlesAPI_Sort_Name;

                    ArrayAdapter<String> searchArrayAdapter = new ArrayAdapter<>(mActivity, R.layout.search_sort_spinner_item, R.id.search_sort_item_tv, itemSearchSort);

                    actionLogoIV=(ImageView)mActivity.findViewById(R.id.action_bar_logo);
                    actionSearchView = (SearchView) mActivity.findViewById(R.id.ab_search_view);

                    // CoreConstant.Show_Actionbar_searchview hides the search view; the listeners
                    // below are still attached to it.
                    if(!CoreConstant.Show_Actionbar_searchview)
                    {
                        actionSearchView.setVisibility(View.GONE);
                    }

                    // search_src_text and search_close_btn are ids inside the SearchView layout;
                    // they are looked up so the inner text and icons can be recolored.
                    int searchImgId = R.id.search_src_text;
                    int searchCloseIconId = R.id.search_close_btn;
                    EditText searchEditText = (EditText) actionSearchView.findViewById(searchImgId);
                    Log.d("SEARCH","set text to WIT!!??");

                    ImageView searchIcon = (ImageView) actionSearchView.findViewById(R.id.search_button);
                    if (searchIcon != null) {
                        // Tints the magnifier icon with the header segment color; a missing icon
                        // is only logged.
                        searchIcon.setColorFilter(mActivity.getResources().getColor(R.color.header_segment_tint_color));
                    } else {
                        Log.d("mytag", "createNavigationDrawer: Search Icon Null. " );

                    }

                    ImageView searchCloseIcon = (ImageView) actionSearchView.findViewById(searchCloseIconId);
                    if (searchCloseIcon != null) {

                        searchCloseIcon.setColorFilter(mActivity.getResources().getColor(R.color.header_segment_tint_color));

                    } else {
                        Log.d("mytag", "createNavigationDrawer: searchCloseIcon Icon Null. " );

                    }

                        // Removes any color filter from the logo, so it keeps its own colors.
                        actionLogoIV.clearColorFilter();


                    Log.e("tag", "view.getTag() "+getSeletedItem());

                    RelativeLayout headerView = (RelativeLayout)mActivity.findViewById(R.id.header);

                    // Article and magazine screens always get the search bar text colors; other
                    // screens get them only when CoreConstant.KIWISeachShow is set, and otherwise
                    // only log the visible fragment.
                    if (mActivity instanceof ArticleCoreActivity ||mActivity instanceof MagazineCoreActivity )
                    {
                        searchEditText = (EditText) actionSearchView.findViewById(R.id.search_src_text);
                        if (searchEditText != null) {
                            searchEditText.setTextColor(mActivity.getResources().getColor(R.color.searchbar_textcolor));
                            searchEditText.setHintTextColor(mActivity.getResources().getColor(R.color.searchbar_textcolor));
                        }
                    } else {

                        if(CoreConstant.KIWISeachShow) {
                            searchEditText = (EditText) actionSearchView.findViewById(R.id.search_src_text);
                            if (searchEditText != null) {
                                searchEditText.setTextColor(mActivity.getResources().getColor(R.color.searchbar_textcolor));
                                searchEditText.setHintTextColor(mActivity.getResources().getColor(R.color.searchbar_textcolor));
                            }
                        }

                        else
                        {
                            Log.e("visible","== "+getVisibleFragment());
                        }
                    }

                    // The search icon has three modes. In dialog mode it collapses at once and
                    // calls onSearchClicked. In bottom dialog mode it collapses and calls
                    // onSearchIconClicked. In inline mode it expands in the toolbar, hides the
                    // logo on phones or the segment group on tablets, and clears any old query;
                    // with empty text, setQuery does not fire onQueryTextSubmit.
                    actionSearchView.setOnSearchClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (CoreConstant.showSearchAsDialog) {
                                actionSearchView.setIconified(true);
                                if (listnerr != null) {
                                    listnerr.onSearchClicked();
                                }

                            }else if(CoreConstant.showSearchFromBottomDialog){

                                try {
                                    actionSearchView.setIconified(true);
                                    if (listnerr != null)
                                        listnerr.onSearchIconClicked();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            else {
                                Log.e("actionSearchView", "actionSearchView");
                                actionSearchSpinner.setVisibility(View.GONE);
                                if (!CommonUtility.isTablet(mActivity))
                                    actionLogoIV.setVisibility(View.GONE);
                                actionToggleIV.setVisibility(View.VISIBLE);
                                actionSearchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                                actionSearchView.setQuery("", true);

                                if (CommonUtility.isTablet(mActivity)) {
                                    actionSegmentedGroup.setVisibility(View.GONE);
                                }
                            }
                        }
                    });

                    // Submitting can send two updates. With isDyanamicArticlesList set,
                    // "article#searchfeed_" plus the query is sent first, for example
                    // "article#searchfeed_bike". An article or magazine screen then sends its own
                    // search path as well.
                    actionSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                        @Override
                        public boolean onQueryTextSubmit(String query) {
                            if(CoreConstant.isDyanamicArticlesList){
                                Core.getInstance().getCoreSetup().getLayoutUpdateListner().
                                        onLayoutUpdateListner(mActivity, mActivity.getContentLayout(), "article#searchfeed_"+query);
                            }
                            Log.d("SEARCH", "CLICKED");
                            if (mActivity instanceof ArticleCoreActivity) {
                                Log.d("SEARCH", "CLICKED-ArticleCoreActivity");
                                CoreSetup coreSetup = Core.getInstance().getCoreSetup();
                                // Builds the article search path "article_Search=" plus a URL made
                                // from the variable store main key, the second sort parameter and
                                // the query.
                                String searchURL = "article_Search=" + CoreApiConstants.getArticleSearchUrl(coreSetup.getVariableStoreMainKey(),
                                        coreSetup.getArticleSortParam()[1], query);
                                Core.getInstance().getCoreSetup().getLayoutUpdateListner().
                                        onLayoutUpdateListner(mActivity, mActivity.getContentLayout(), searchURL);

                            } else
                            {
                                if ( mActivity instanceof MagazineCoreActivity) {
                                    Log.d("SEARCH", "CLICKED-MagazineCoreActivity");
                                    // Builds the magazine search path "new_url=" plus a URL made
                                    // from the main key, the device id and the query.
                                    String  magazine_search_url="new_url="+ CoreApiConstants.getMagazineSearchUrl(Core.getInstance().
                                            getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(mActivity), query);
                                    Log.d("SEARCH", "CLICKED-MagazineCoreActivity"+magazine_search_url);
                                    Core.getInstance().getCoreSetup().getLayoutUpdateListner().
                                            onLayoutUpdateListner(mActivity, mActivity.getContentLayout(), magazine_search_url);
                                }
                            }

                            // After a submit, the search view collapses and the toolbar is put
                            // back the same way onClose does it.
                            actionSearchView.invalidate();
                            actionSearchView.onActionViewCollapsed();
                            actionSearchSpinner.setVisibility(View.GONE);
                            actionToggleIV.setVisibility(View.VISIBLE);
                            if (CommonUtility.isTablet(mActivity)) {
                                if (CoreConstant.ShowTopMenu)
                                    actionSegmentedGroup.setVisibility(View.VISIBLE);
                                else
                                    actionSegmentedGroup.setVisibility(View.GONE);
                            } else
                                actionLogoIV.setVisibility(View.VISIBLE);


                            return true;
                        }

                        @Override
                        public boolean onQueryTextChange(String newText) {
                            // Returning true marks typing as handled, so nothing happens until
                            // submit.
                            return true;
                        }
                    });


                    // Closing restores the burger icon and then either the segment group (tablets
                    // with a top menu) or the logo. Returning false lets SearchView run its
                    // default clear and collapse.
                    actionSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
                        @Override
                        public boolean onClose() {
                            actionSearchSpinner.setVisibility(View.GONE);
                            actionToggleIV.setVisibility(View.VISIBLE);
                            if (CommonUtility.isTablet(mActivity)) {
                                if (CoreConstant.ShowTopMenu)
                                    actionSegmentedGroup.setVisibility(View.VISIBLE);
                                else
                                    actionSegmentedGroup.setVisibility(View.GONE);
                            } else
                                actionLogoIV.setVisibility(View.VISIBLE);


                            return false;
                        }
                    });


                    // Passing false checks login without an alert; while login is required and
                    // missing, the drawer stays locked closed.
                    if (!AppLoginStatus(false)) {
                        if (CoreConstant.ShowLeftMenu) {
                            try {
                                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    }




                } else {
                    // When the action bar is not wanted, the toolbar is hidden and the action bar
                    // is hidden too; a null mActionBar throws into the outer catch.
                    if (toolbar != null) {
                        toolbar.setVisibility(View.GONE);
                        mActionBar.hide();
                    }



                    // Without a left menu the burger icon is hidden and the drawer is kept locked
                    // closed here as well.
                    if (!CoreConstant.ShowLeftMenu) {

                        if (actionToggleIV != null)
                            actionToggleIV.setVisibility(View.GONE);
                        try {
                            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.d("mytag", "createNavigationDrawer: EXC:: " + ex);
            }
        }

    /**
     * Multiplies by the screen density and adds 0.5 before truncating, which rounds to the nearest
     * whole number. For example, 3 at density 1.5 gives 4.5 + 0.5 = 5.0, so 5; 10 at density 2.0
     * gives 20.5, so 20.
     */
    public int GetDipsFromPixel(float pixels)
    {
        final float scale = mActivity.getResources().getDisplayMetrics().density;
        int  dps = (int) (pixels * scale + 0.5f);
        return dps;
    }


    /**
     * Returns the first fragment in the manager's list that is currently visible, or null when
     * none is.
     */
    public Fragment getVisibleFragment(){
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if(fragments != null){
            for(Fragment fragment : fragments){
                if(fragment != null && fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }

    public void setSelectedItem(NavMenuDao selectedItem) {
        this.selectedItem = selectedItem;
    }

    /**
     * isShown is also false while a parent is hidden, so in that case visibility is set again
     * without the view appearing.
     */
    public void showSearchView(){
        if (actionSearchView != null && !actionSearchView.isShown()){
            actionSearchView.setVisibility(View.VISIBLE);
        }
    }

    public void hideSearchView(){
        if (actionSearchView != null && actionSearchView.isShown()){
            actionSearchView.setVisibility(View.GONE);
        }
    }

    public NavMenuDao getSeletedItem() {
        return selectedItem;
    }

    public ArrayList<NavMenuDao> getNavigationOptions() {
        return mNavMenuDataList;
    }

    /// refresh menu items
    public void refreshAdapter() {
        // Builds a new adapter on each call, from the SIDE_MENU and SIDE_MENU_CATEGORY entries
        // only. The list shows the new adapter only after setMenuAdapter attaches it.
        List<NavMenuDao> navMenuDaoList = new ArrayList<NavMenuDao>();
        for (NavMenuDao navMenuDao : mNavMenuDataList) {
            if (navMenuDao.getNavigationType().equals(NavMenuDao.NavigationType.SIDE_MENU) ||
                    navMenuDao.getNavigationType().equals(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY))
                navMenuDaoList.add(navMenuDao);
        }


        if (CoreConstant.NewNavigationController)
        {

            // Cleared first, so repeated refreshes do not duplicate category entries.
            expandableGroupDetail.clear();
            for (int x = 0; x < navMenuDaoList.size(); x++) {
                if (navMenuDaoList.get(x).getNavigationType() == NavMenuDao.NavigationType.SIDE_MENU_CATEGORY) {
                    NavMenuDao objx = navMenuDaoList.get(x);
                    expandableGroupDetail.add(objx);
                }
            }

            // Groups the filtered entries, and the title list copies the group keys in map order.
            expandableListDetail = ExpandableListDataPump.getData(navMenuDaoList);
            expandableListTitle = new ArrayList<>(expandableListDetail.keySet());

            customExpandableListAdapter = new CustomExpandableListAdapter(mActivity, expandableListTitle, expandableListDetail,
                    mDrawerExpList, expandableGroupDetail, this);



            // Group click: label groups navigate directly
            mDrawerExpList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {
                    Log.d("mytag", "onGroupClick: Nav " + groupPosition);
                    if (expandableGroupDetail.get(groupPosition).isIslabel())

                    {

                        expansionClickListener.onNavClicked(null, expandableGroupDetail.get(groupPosition).getStringResId(), 0, 0, expandableGroupDetail.get(groupPosition));
                    } else {
                        Log.d("mytag", "onGroupClick: Nav " + "!!isIslabel");
                    }
                    return false;


                }


            });


            // Listview on child click listener
            mDrawerExpList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                                            int groupPosition, int childPosition, long id) {
                    Log.d("mytag", "onChildClick Nav listener");

                    // Child clicks pass the whole group map, the group title and both positions,
                    // and the listener resolves the child from these. Returning false keeps the
                    // default handling.
                    expansionClickListener.onNavClicked(expandableListDetail, expandableListTitle.get(groupPosition), groupPosition, childPosition, null);

                    return false;
                }
            });


        }
        else
            mNavAdapter = new NavAdapter(mActivity, R.layout.drawer_list_item, navMenuDaoList);

    }



    /**
     * Builds the flat adapter on first use.
     */
    private NavAdapter getNavigationAdapter(){
        if (mNavAdapter == null){
            refreshAdapter();
        }
        return mNavAdapter;
    }

    /**
     * Builds the expandable adapter on first use.
     */
    private CustomExpandableListAdapter getExpNavigationAdapter(){
        if (customExpandableListAdapter == null){
            refreshAdapter();
        }
        return customExpandableListAdapter;
    }

    /**
     * An out-of-range position throws IndexOutOfBoundsException from the list.
     */
    public void handleNavigation(CoreChildActivity mActivity, int position) {
        NavMenuDao navMenuDao = mNavMenuDataList.get(position);
        navMenuDao.getNavigationType().ordinal();
    }

    /**
     * Only makes the search view visible; the toolbar itself is left as it is.
     */
    public void showActionBar(){
        actionSearchView.setVisibility(View.VISIBLE);
    }


    /**
     * Attaches whichever adapter the controller flag selects; only the flat list gets the item
     * click listener given to createNavigationDrawer.
     */
    public void setMenuAdapter(){
            if(CoreConstant.NewNavigationController)
            {
                mDrawerExpList.setAdapter(getExpNavigationAdapter());
            }else
            {
                mDrawerList.setAdapter(getNavigationAdapter());
                mDrawerList.setOnItemClickListener(onItemClickListener);
            }

    }

    /**
     * Returns whatever adapter the flat list currently holds, cast to NavAdapter, including one
     * set through setCustomAdapter, or null when none is attached.
     */
    public NavAdapter getAdapter(){
        NavAdapter navAdapter = (NavAdapter) mDrawerList.getAdapter();
        return navAdapter;
    }

    public CustomExpandableListAdapter getExpAdapter(){
        return customExpandableListAdapter;
    }

    /**
     * Replaces the flat list's adapter and click listener, bypassing refreshAdapter.
     */
    public void setCustomAdapter(NavAdapter navAdapter,AdapterView.OnItemClickListener itemClickListener ){
        mDrawerList.setAdapter(navAdapter);
        mDrawerList.setOnItemClickListener(itemClickListener);
    }

    public void setItemChecked(int pos,boolean value){mDrawerList.setItemChecked(pos,value);}




    public void onPrepareOptionsMenu(Menu menu) {
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerHolder);
    }

    /**
     * Returns true when the drawer toggle handled the item and null otherwise, so a caller must
     * check for null before unboxing the result.
     */
    public Boolean onOptionsItemSelected(MenuItem item) {
        if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return null;

    }

    /**
     * Reloads the menu through the matching loader, then flips the drawer open or closed. The
     * expandable branch reads expandableListTitle, so refreshAdapter must have run before;
     * otherwise the exception is caught and the drawer is not toggled.
     */
    public void toggleDrawer(){

        try
        {
            Log.d("DEV_NC", "navcontroller, toggleDrawer");
            Log.d("mytag", "toggleDrawer dataLeftMenu:: " + CoreConstant.dataLeftMenu);

            if(CoreConstant.NewNavigationController)
            {
                NewSideNavigationLoader navigationLoader =new NewSideNavigationLoader();
                navigationLoader.loadMenu(Core.getInstance().getCoreSetup().getAppContext());

                // A group is expanded as soon as any of its children has isExpanded false. For
                // example, children [true, false] in group 0 lead to expandGroup(0).
                for(int i = 0; i < expandableListTitle.size(); i ++){
                    for(int j = 0; j < expandableListDetail.get(expandableListTitle.get(i)).size(); j++){
                        if(!expandableListDetail.get(expandableListTitle.get(i)).get(j).isExpanded())
                        {
                            mDrawerExpList.expandGroup(i);
                        }

                    }
                }
            }
            else
            {
                SideNavigationLoader navigationLoader = new SideNavigationLoader();
                navigationLoader.loadMenu(Core.getInstance().getCoreSetup().getAppContext());
            }
            // Clears focus from the drawer and its holder before the open or close.
            mDrawerLayout.clearFocus();
            mDrawerHolder.clearFocus();
            if (mDrawerLayout.isDrawerOpen(mDrawerHolder)) {
                mDrawerLayout.closeDrawer(mDrawerHolder);
                Log.d("mytag", "toggleDrawer: closed ");
            } else {
                mDrawerLayout.openDrawer(mDrawerHolder);
                Log.d("mytag", "toggleDrawer: opend ");
            }

        }catch (Exception e){e.printStackTrace();}


    }

    /**
     * Closes the drawer; there is no null guard, so createNavigationDrawer must have found both
     * views.
     */
    public void hideDrawer(){
        mDrawerLayout.closeDrawer( mDrawerHolder);

    }

    /**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */

    public void onPostCreate(Bundle savedInstanceState) {
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Pass any configuration change to the drawer toggls
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * A failed login check shows an alert and stops here, but the new button stays checked. Each
     * known button maps to one route path, and an unknown id returns without navigating.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (AppLoginStatus())
            if (radioGroup == actionSegmentedGroup) {
                String routePath = null;
                if (i == R.id.article_btn)
                    routePath = "article_0";
                else if (i == R.id.magazine_btn)
                    routePath = CoreConstant.TAG_MAGAZINE_FRAGMENT;
                else if (i == R.id.my_magazine_btn)
                    routePath = CoreConstant.TAG_MYFAVOURITES;
                else if (i == R.id.route_btn)
                    routePath = CoreConstant.ROUTES;
                else if (i == R.id.subscriber_btn)
                    routePath = CoreConstant.TAG_SUBSCRIBER;
                if (routePath == null)
                    return;
                // With isBaseSecondry set, the articles button routes to "base_secondry_magazine"
                // instead of "article_0".
                if (CoreConstant.isBaseSecondry && routePath.equals("article_0")) {
                    routePath = "base_secondry_magazine";
                }
                setUpListener(routePath);

            }
    }
    /**
     * Sends every toolbar route to the same container, core_container_fl.
     */
    private void setUpListener(String routePath){
        Log.e("route","r l= "+routePath);
        Core.getInstance().getCoreSetup().getLayoutUpdateListner().
                onLayoutUpdateListner(mActivity, R.id.core_container_fl, routePath);
    }

    /**
     * Null unless multi-language support was on when createNavigationDrawer ran.
     */
    public ImageView getLanguageFlag() {
        return actionLanguageIV;
    }

    private boolean AppLoginStatus() {
        return AppLoginStatus(true);
    }

    /**
     * Passes when login is not required or the user is logged in; otherwise it returns false,
     * after an alert when ShowMessage is true.
     */
    private boolean AppLoginStatus(boolean ShowMessage) {

        if (CoreConstant.AppLoginRequired) {
            if (!SharedPreferenceManager.loggedIn(mActivity)) {
                if (ShowMessage)
                    CommonUtility.showAlert(mActivity, mActivity.getString(R.string.applogin_required_title), mActivity.getString(R.string.applogin_required_text));
                return false;
            }
        }
        return true;

    }

    /**
     * Unlike hideSearchView, this does not check for null or for the current state.
     */
    public void HideSearchView() {
        actionSearchView.setVisibility(View.GONE);
    }

    public void ShowSearchView() {
        actionSearchView.setVisibility(View.VISIBLE);
    }

    /**
     * Receives label clicks from CustomExpandableListAdapter, which gets this controller in
     * refreshAdapter; pos indexes expandableGroupDetail, the same way onGroupClick does.
     */
    @Override
    public void onClick(int pos) {
        Log.e("mytag"," NAV Item clicked:........................ "+pos);
        expansionClickListener.onNavClicked(null,expandableGroupDetail.get(pos).getStringResId(),0,0,expandableGroupDetail.get(pos));

    }

    /**
     * Callbacks for the two dialog search modes, chosen by CoreConstant.showSearchAsDialog and
     * showSearchFromBottomDialog.
     */
    public interface NavControllerInterface {
        void onSearchClicked();
        void onSearchIconClicked();
    }

}
