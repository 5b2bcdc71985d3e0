/*
 * Builds the side navigation drawer entries by walking two parallel resource arrays together: the
 * main category titles and the position codes. Each code ("0", "1", "2", "3", "4", "5", "6", "7",
 * "8", "9", "12") picks a section, which usually adds a SIDE_MENU_CATEGORY header NavMenuDao
 * followed by SIDE_MENU children. Every entry is appended to the navigation options list held by
 * the shared Core nav controller, so drawer order follows the resource arrays. Child data comes
 * from CoreConstant settings, string resources, and the stores and routes read through
 * FileUtility. Once the loop ends, a flag on the core setup makes later calls return early, and
 * the nav controller's adapters are refreshed.
 */
package com.ee.jaldatix.core.manager.navigation;

import android.content.Context;
import android.util.Log;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.ArticleCoreActivity;
import com.ee.jaldatix.core.activities.GeneralCoreActivity;
import com.ee.jaldatix.core.activities.MagazineCoreActivity;
import com.ee.jaldatix.core.activities.RouteCoreActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.route.RouteLocation;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.nmcore.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SideNavigationLoader {
    private ArrayList<NavMenuDao> navmenu;


    /**
     * Needs Core's setup, app context and nav controller to be ready; the passed context is used
     * only for resource lookups. Entries are appended and never cleared. The drawer flag is set
     * only after the loop finishes, so an exception thrown while building entries leaves the flag
     * false, and a later call appends again after whatever was already added.
     */
    public void loadMenu(Context context) {

        // Guards against building the menu twice; the flag is set near the end of this method once
        // the loop has completed.
        if (Core.getInstance().getCoreSetup().isValuesSetForDrawer()) {
            return;
        }
        // Stores and routes are read through the app context from the core setup, not the passed
        // context; either list may be null, and the magazine and route sections check for that.
        List<StoreDto> storeDto = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
        List<RouteLocation> routeLocation = FileUtility.getRoutes(Core.getInstance().getCoreSetup().getAppContext());
        // Titles and position codes are parallel arrays: the code at an index decides how the
        // title at the same index is used.
        String[] nav_main_categories = context.getResources().getStringArray(R.array.nav_drawer_main_Categories);
        String[] nav_drawer_position = context.getResources().getStringArray(R.array.nav_drawer_position);
        String[] nav_drawer_general_categories = context.getResources().getStringArray(R.array.nav_drawer_general_Categories);
        String[] kiwiCategories = CoreConstant.categories;
        String[] appLnguages = context.getResources().getStringArray(R.array.app_language);
        String[] about_titles = CoreConstant.about_all_link_title;
        String[] webview_login = CoreConstant.webview_login_sub_title;
        String[] routes_from_ui = CoreConstant.routes_submenu;

        // Bounded by the shorter of the two arrays. For example, with 5 titles and 4 codes the
        // loop runs for i = 0..3 and the fifth title is never shown.
        for (int i = 0; i < nav_main_categories.length&&i<nav_drawer_position.length; i++) {
            Log.e("i","main"+i);
            Log.e("i","main====>"+nav_drawer_position[i]);
            // In the secondary base setup, a Home entry is put before whatever section index 0
            // builds, whatever its code is; isHome decides whether Home opens the magazine screen
            // or the general screen.
            if (CoreConstant.isBaseSecondry && i == 0) {
                if (!CoreConstant.isHome) {
                    NavMenuDao arti = new NavMenuDao(GeneralCoreActivity.class);
                    arti.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU);
                    arti.setStringResId(context.getResources().getString(R.string.drawer_home));
                    // With ishome_click, Home is tagged "article#_0", using the article tag prefix
                    // with index 0; otherwise it gets the plain "home" tag.
                    if(CoreConstant.ishome_click)
                        arti.setNavigationCallbackTag("article#_0");
                    else
                        arti.setNavigationCallbackTag("home");
                    Core.getInstance().getNavController().getNavigationOptions().add(arti);
                } else {
                    NavMenuDao arti = new NavMenuDao(MagazineCoreActivity.class);
                    arti.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU);
                    arti.setStringResId(context.getResources().getString(R.string.drawer_home));
                    arti.setNavigationCallbackTag(CoreConstant.TAG_MAGAZINE_FRAGMENT);
                    Core.getInstance().getNavController().getNavigationOptions().add(arti);
                }

            }
            // Checked separately from the block above, so with isBaseSecondry and HomeRequired
            // both on and code "0" at index 0, two Home entries are added.
            if(nav_drawer_position[i].equals("0")&&CoreConstant.HomeRequired){
                NavMenuDao arti = new NavMenuDao(GeneralCoreActivity.class);
                arti.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU);
                arti.setStringResId(context.getResources().getString(R.string.drawer_home));
                Log.d("navtro",context.getResources().getString(R.string.drawer_home));
                if(CoreConstant.ishome_click)
                    arti.setNavigationCallbackTag("article#_0");
                else
                    arti.setNavigationCallbackTag("home");
                Core.getInstance().getNavController().getNavigationOptions().add(arti);
            }
//          Articles
            if (nav_drawer_position[i].equals("0")) {
                // Code "0": the articles section. The header has no callback tag, and only the
                // children below carry one.
                Log.e("i","main"+i+" LEFTMENU ARTICLES");
                // DisableArticles removes the header and all article categories, but leaves any
                // Home entry added above.
                if (!CoreConstant.DisableArticles) {
                    NavMenuDao arti = new NavMenuDao(ArticleCoreActivity.class);
                    arti.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY);
                    arti.setStringResId(nav_main_categories[i]);
                    Core.getInstance().getNavController().getNavigationOptions().add(arti);
                    // The category titles normally come from categoriesKiwi, with fallbacks below.
                    String[] kiwiCategories1 = CoreConstant.categoriesKiwi;
                    if (CoreConstant.categoriesKiwi.length == 1 &&  CoreConstant.categoriesKiwi[0]=="CoreConstant.categoriesKiwi"){
                        kiwiCategories1 = kiwiCategories;
                    }
                    
                    // A single "No internet available" entry means the remote list did not load,
                    // so the built-in CoreConstant.categories list is shown instead.
                    if (CoreConstant.categoriesKiwi.length == 1 &&  CoreConstant.categoriesKiwi[0].equals("No internet available")){
                        kiwiCategories1 = CoreConstant.categories;
                    }
                    // Each child's subType is its list index, and its tag has the form
                    // "article#<title>_<index>". For example, "Sport" at j = 2 gives
                    // "article#Sport_2".
                    for (int j = 0; j < kiwiCategories1.length; j++) {
                        NavMenuDao arti1 = new NavMenuDao(ArticleCoreActivity.class);
                        arti1.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU);
                        arti1.setStringResId(kiwiCategories1[j]);
                        arti1.setSubType(j);
                        arti1.setNavigationCallbackTag("article#" + kiwiCategories1[j] + "_" + j);
                        Core.getInstance().getNavController().getNavigationOptions().add(arti1);
                        Log.e("i","NavMenuDao:======> "+arti1.getStringResId());
                        Log.e("i","NavMenuDao:======> "+arti1.getNavigationCallbackTag());
                    }
                }
            }
//            Articles bundle
            else if (nav_drawer_position[i].equals("9")) {
                // Code "9": article bundles. These use the same prefix as articles, with "_Bundle"
                // added so the tag can be told apart. For example, "Travel" at k = 1 gives
                // "article#Travel_1_Bundle".
                Log.e("i","main"+i+" ++++++++++9");
                NavMenuDao arti2 = new NavMenuDao(ArticleCoreActivity.class);
                arti2.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY);
                arti2.setStringResId(nav_main_categories[i]);
                Core.getInstance().getNavController().getNavigationOptions().add(arti2);
                String[] bundleTitles = CoreConstant.bundles;
                for (int k = 0; k < bundleTitles.length; k++) {
                    NavMenuDao arti3 = new NavMenuDao(ArticleCoreActivity.class);
                    arti3.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU);
                    arti3.setStringResId(bundleTitles[k]);
                    arti3.setSubType(k);
                    arti3.setNavigationCallbackTag("article#" + bundleTitles[k] + "_" + k + "_" + "Bundle");
                    Core.getInstance().getNavController().getNavigationOptions().add(arti3);
                    Log.e("test","==>>>>>>>>>>>>>>>>>>>>>>>>>>> article#" + bundleTitles[k] + "_" + k + "_" + "Bundle");
                }
            }

            else if(nav_drawer_position[i].equals("1")) {
                //magazine
                Log.e("i","main"+i+" LEFTMENU MAGAZINES/PUBLICATIES");
                Log.e("magazine","=="+i);
                // Code "1": magazines. DisableMagazine hides both the header and the store list.
                if (CoreConstant.DisableMagazine == false) {
                    NavMenuDao navMenuDao = new NavMenuDao(MagazineCoreActivity.class);
                    navMenuDao.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY);
                    navMenuDao.setStringResId(nav_main_categories[i]);
                    navMenuDao.setNavigationCallbackTag(CoreConstant.TAG_MAGAZINE);
                    Core.getInstance().getNavController().getNavigationOptions().add(navMenuDao);
                    // A null or empty store list leaves just the header. Each store's tag is
                    // TAG_MAGAZINE followed by its storeId, and subType is the store's position.
                    if (storeDto != null && storeDto.size() > 0) {
                        for (int x = 0; x < storeDto.size(); x++) {
                            Log.e("here","data"+storeDto.get(x).storeTitle);
                            NavMenuDao navigate = new NavMenuDao(ArticleCoreActivity.class);
                            navigate.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU);
                            navigate.setStringResId(storeDto.get(x).storeTitle);
                            navigate.setNavigationCallbackTag(CoreConstant.TAG_MAGAZINE + storeDto.get(x).storeId);
                            navigate.setSubType(x);
                            Core.getInstance().getNavController().getNavigationOptions().add(navigate);
                        }
                    }
                }
            }


            else if(nav_drawer_position[i].equals("2")) {
                //external link
                Log.e("i","main"+i+" MEDIA OR EXTERNAL LINK 2");
                // Code "2": an empty title skips the whole section, including the radio, TV and
                // external link entries.
                if (nav_main_categories[i].equals("") == false) {
                    Log.e("here","here3");
                    NavMenuDao navigate = new NavMenuDao(GeneralCoreActivity.class);
                    navigate.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY);
                    navigate.setStringResId(nav_main_categories[i]);
                    Core.getInstance().getNavController().getNavigationOptions().add(navigate);
                    String radiotitle = context.getResources().getString(R.string.mediaitem_radio);
                    String tvtitle = context.getResources().getString(R.string.mediaitem_tv);

                    // Radio appears only when both its title resource and RadioUrl are non-empty;
                    // TV below follows the same rule with TVUrl.
                    if (radiotitle.isEmpty() == false && CoreConstant.RadioUrl.isEmpty() == false) {
                        NavMenuDao arti = new NavMenuDao(GeneralCoreActivity.class);
                        arti.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU);
                        arti.setStringResId(radiotitle);
                        arti.setNavigationCallbackTag(CoreConstant.TAG_MEDIA_RADIO);
                        Core.getInstance().getNavController().getNavigationOptions().add(arti);
                    }
                    if (tvtitle.isEmpty() == false && CoreConstant.TVUrl.isEmpty() == false) {
                        NavMenuDao arti = new NavMenuDao(GeneralCoreActivity.class);
                        arti.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU);
                        arti.setStringResId(tvtitle);
                        arti.setNavigationCallbackTag(CoreConstant.TAG_MEDIA_TV);
                        Core.getInstance().getNavController().getNavigationOptions().add(arti);
                    }
                    // The count of links is taken from External_Links, and titles are paired with
                    // links by index from external_links_titles. Each tag is TAG_EXTERNAL_LINK
                    // followed by the link itself.
                    int size = CoreConstant.External_Links.length;
                    if (size > 0) {
                        String[] extrenal_titles = context.getResources().getStringArray(R.array.external_links_titles);
                        for (int x = 0; x < size; x++) {
                            NavMenuDao navigate1 = new NavMenuDao(GeneralCoreActivity.class);
                            navigate1.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU);
                            navigate1.setStringResId(extrenal_titles[x]);
                            navigate1.setNavigationCallbackTag(CoreConstant.TAG_EXTERNAL_LINK + CoreConstant.External_Links[x]);
                            Core.getInstance().getNavController().getNavigationOptions().add(navigate1);

                        }
                    }

                }

            }

            else if(nav_drawer_position[i].equals("12")) {
                //external link
                Log.e("i","main"+i+" MEDIA OR EXTERNAL LINK 12");
                // Code "12": same layout as code "2", but the links come from External_Links2 and
                // the titles from external_links_titles2.
                if (nav_main_categories[i].equals("") == false) {
                    Log.e("here","here3");
                    NavMenuDao navigate = new NavMenuDao(GeneralCoreActivity.class);
                    navigate.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY);
                    navigate.setStringResId(nav_main_categories[i]);
                    Core.getInstance().getNavController().getNavigationOptions().add(navigate);
                    String radiotitle = context.getResources().getString(R.string.mediaitem_radio);
                    String tvtitle = context.getResources().getString(R.string.mediaitem_tv);

                    if (radiotitle.isEmpty() == false && CoreConstant.RadioUrl.isEmpty() == false) {
                        NavMenuDao arti = new NavMenuDao(GeneralCoreActivity.class);
                        arti.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU);
                        arti.setStringResId(radiotitle);
                        arti.setNavigationCallbackTag(CoreConstant.TAG_MEDIA_RADIO);
                        Core.getInstance().getNavController().getNavigationOptions().add(arti);
                    }
                    if (tvtitle.isEmpty() == false && CoreConstant.TVUrl.isEmpty() == false) {
                        NavMenuDao arti = new NavMenuDao(GeneralCoreActivity.class);
                        arti.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU);
                        arti.setStringResId(tvtitle);
                        arti.setNavigationCallbackTag(CoreConstant.TAG_MEDIA_TV);
                        Core.getInstance().getNavController().getNavigationOptions().add(arti);

                    }
                    // Count again comes from the link array, with titles taken by matching index
                    // from the second titles resource.
                    int size = CoreConstant.External_Links2.length;
                    if (size > 0) {
                        String[] extrenal_titles = context.getResources().getStringArray(R.array.external_links_titles2);
                        for (int x = 0; x < size; x++) {
                            NavMenuDao navigate1 = new NavMenuDao(GeneralCoreActivity.class);
                            navigate1.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU);
                            navigate1.setStringResId(extrenal_titles[x]);
                            navigate1.setNavigationCallbackTag(CoreConstant.TAG_EXTERNAL_LINK + CoreConstant.External_Links2[x]);
                            Core.getInstance().getNavController().getNavigationOptions().add(navigate1);
                        }
                    }

                }

            }


            else if(nav_drawer_position[i].equals("3")){
                Log.e("i","main"+i+" LEFT MENU ROUTES");
                // Code "3": routes, shown only when isRouteEnabled; every entry opens the route
                // screen.
                if (CoreConstant.isRouteEnabled) {
                    NavMenuDao navigate = new NavMenuDao(RouteCoreActivity.class);
                    navigate.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY);
                    navigate.setStringResId(nav_main_categories[i]);
                    Core.getInstance().getNavController().getNavigationOptions().add(navigate);
                    // Null or empty route data leaves only the header. Each route uses its name as
                    // the title and its index as subType, and the tag begins with
                    // CoreConstant.ROUTES and ends with "_" plus the index.
                    if (routeLocation != null && routeLocation.size() > 0) {
                        for (int m = 0; m < routeLocation.size(); m++) {

                            NavMenuDao navigate2 = new NavMenuDao(RouteCoreActivity.class);
                            navigate2.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU);
                            navigate2.setSubType(m);
                            navigate2.setStringResId(routeLocation.get(m).name);
                            navigate2.setNavigationCallbackTag(CoreConstant.ROUTES + routeLocation.get(m) + "_" + m);
                            Core.getInstance().getNavController().getNavigationOptions().add(navigate2);
                        }
                    }
                }
            }else if(nav_drawer_position[i].equals("4")) {
                Log.e("i","main"+i+" LEFT MENU LANGUAGE AND REGION");
                // Code "4": language choices appear only when multi-language is on and region
                // display is off. Each entry's tag is LANGUAGE + "_" + its index, so the second
                // language gets LANGUAGE + "_1".
                if (CoreConstant.MultiLanguageShow && !CoreConstant.isShowRegion) {
                    NavMenuDao navigate5 = new NavMenuDao(GeneralCoreActivity.class);
                    navigate5.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY);
                    navigate5.setStringResId(nav_main_categories[i]);
                    Core.getInstance().getNavController().getNavigationOptions().add(navigate5);
                    for (int a = 0; a < appLnguages.length; a++) {
                        NavMenuDao navigate4 = new NavMenuDao(GeneralCoreActivity.class);
                        navigate4.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU);
                        navigate4.setStringResId(appLnguages[a]);
                        navigate4.setSubType(a);
                        navigate4.setNavigationCallbackTag(CoreConstant.LANGUAGE + "_" + a);
                        Core.getInstance().getNavController().getNavigationOptions().add(navigate4);
                    }
                }
            }else if (nav_drawer_position[i].equals("5")) {
                Log.e("i","main"+i+" LEFT MENU ABOUT US");
                // Code "5": the about section needs both the about_app flag and at least one
                // title; otherwise not even the header is added.
                if (CoreConstant.about_app) {
                    if(about_titles.length>0){
                        NavMenuDao navigate5 = new NavMenuDao(GeneralCoreActivity.class);
                        navigate5.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY);
                        navigate5.setStringResId(nav_main_categories[i]);
                        Core.getInstance().getNavController().getNavigationOptions().add(navigate5);
                        for (int a = 0; a < about_titles.length; a++) {
                            NavMenuDao navigate4 = new NavMenuDao(GeneralCoreActivity.class);
                            navigate4.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU);
                            navigate4.setStringResId(about_titles[a]);
                            navigate4.setSubType(a);
                            navigate4.setNavigationCallbackTag(CoreConstant.ABOUT_APP + "_" + a);
                            Core.getInstance().getNavController().getNavigationOptions().add(navigate4);
                        }
                    }
                }
            }else if(nav_drawer_position[i].equals("6")) {
                Log.e("i","main"+i+" LEFT MENU WEBVIEW LOGIN");
                // Code "6": webview login entries. Each tag is WEBVIEW_LOGIN + "_" + index, and
                // the children follow the webview_login_sub_title order.
                if (CoreConstant.Webview_login) {
                    NavMenuDao navigate5 = new NavMenuDao(GeneralCoreActivity.class);
                    navigate5.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY);
                    navigate5.setStringResId(nav_main_categories[i]);
                    Core.getInstance().getNavController().getNavigationOptions().add(navigate5);
                    for (int a = 0; a < webview_login.length; a++) {
                        NavMenuDao navigate4 = new NavMenuDao(GeneralCoreActivity.class);
                        navigate4.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU);
                        navigate4.setStringResId(webview_login[a]);
                        navigate4.setSubType(a);
                        navigate4.setNavigationCallbackTag(CoreConstant.WEBVIEW_LOGIN + "_" + a);
                        Core.getInstance().getNavController().getNavigationOptions().add(navigate4);
                    }
                }
            }else if(nav_drawer_position[i].equals("7")){
                Log.e("i","main"+i+" Add main category first and then it's child");
                // Code "7": general items. The header is added only when its title is non-empty,
                // but the children below are still processed either way.
                NavMenuDao navigate2 = new NavMenuDao(GeneralCoreActivity.class);
                navigate2.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY);
                if (!nav_main_categories[i].isEmpty()) {
                    navigate2.setStringResId(nav_main_categories[i]);
                    Core.getInstance().getNavController().getNavigationOptions().add(navigate2);
                }
                // Only indexes 0 to 2 get a tag and a disable switch; any later general category
                // keeps no tag and is always added. Slots 1 and 2 swap between settings and
                // subscriber: with isBaseSecondry the order is favourites, settings, subscriber,
                // and without it the order is favourites, subscriber, settings.
                for(int mm=0;mm<nav_drawer_general_categories.length;mm++){
                    Boolean viewChecker = true;
                    NavMenuDao na = new NavMenuDao(GeneralCoreActivity.class);
                    na.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU);
                    na.setStringResId(nav_drawer_general_categories[mm]);
                    na.setSubType(mm);
                    if (mm == 0) {
                        na.setNavigationCallbackTag("my_favourites");
                        if (CoreConstant.LeftMenuDisableMyFavourites) {
                            viewChecker = false;
                        }
                    } else if (mm == 1) {
                        if (CoreConstant.isBaseSecondry) {
                            na.setNavigationCallbackTag("settings");
                            if (CoreConstant.LeftMenuDisableSettings) {
                                viewChecker = false;
                            }
                        } else {
                            na.setNavigationCallbackTag("subscriber");
                            if (CoreConstant.LeftMenuDisableLogin) {
                                viewChecker = false;
                            }
                        }
                    } else if (mm == 2) {
                        if (CoreConstant.isBaseSecondry) {
                            na.setNavigationCallbackTag("subscriber");
                            if (CoreConstant.LeftMenuDisableLogin) {
                                viewChecker = false;
                            }
                        } else {
                            na.setNavigationCallbackTag("settings");
                            if (CoreConstant.LeftMenuDisableSettings) {
                                viewChecker = false;
                            }
                        }
                    }
                    // An item switched off by its LeftMenuDisable flag is built but never added,
                    // yet it still uses up its subType index, so the remaining items keep their
                    // original indexes.
                    if (viewChecker) {
                        Core.getInstance().getNavController().getNavigationOptions().add(na);
                    }
                }
            }else if(nav_drawer_position[i].equals("8")) {
//              External links
                Log.e("i", "main" + i + " MEDIA OR EXTERNAL LINK 8");
                // Code "8": another media and external link section. An empty title again skips
                // the header and all its children.
                if (!nav_main_categories[i].equals("")) {

                    Log.e("here","here3");
                    NavMenuDao navigate = new NavMenuDao(GeneralCoreActivity.class);
                    navigate.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY);
                    navigate.setStringResId(nav_main_categories[i]);
                    Core.getInstance().getNavController().getNavigationOptions().add(navigate);
                    new Gson();

                    // The header has no callback tag set, so the second log line shows whatever
                    // NavMenuDao holds by default.
                    Log.e("i", "NavMenuDao:======> " + navigate.getStringResId());
                    Log.e("i", "NavMenuDao:======> " + navigate.getNavigationCallbackTag());


                    String radiotitle = context.getResources().getString(R.string.mediaitem_radio);
                    String tvtitle = context.getResources().getString(R.string.mediaitem_tv);
                    // Same radio and TV rules as the other link sections: both the title resource
                    // and the URL must be non-empty.
                    if (radiotitle.isEmpty() == false && CoreConstant.RadioUrl.isEmpty() == false) {
                        NavMenuDao arti = new NavMenuDao(GeneralCoreActivity.class);
                        arti.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU);
                        arti.setStringResId(radiotitle);
                        arti.setNavigationCallbackTag(CoreConstant.TAG_MEDIA_RADIO);
                        Core.getInstance().getNavController().getNavigationOptions().add(arti);
                    }
                    if (tvtitle.isEmpty() == false && CoreConstant.TVUrl.isEmpty() == false) {
                        NavMenuDao arti = new NavMenuDao(GeneralCoreActivity.class);
                        arti.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU);
                        arti.setStringResId(tvtitle);
                        arti.setNavigationCallbackTag(CoreConstant.TAG_MEDIA_TV);
                        Core.getInstance().getNavController().getNavigationOptions().add(arti);

                    }
                    // Entry is gated on External_Links being non-empty.
                    if (CoreConstant.External_Links.length > 0) {
                        String[] external_titles = context.getResources().getStringArray(R.array.external_links_titles);
                        // The loop runs over the title array and takes the link at the same index
                        // for each title.
                        for (int x = 0; x < external_titles.length; x++) {
                            NavMenuDao navigate1 = new NavMenuDao(GeneralCoreActivity.class);
                            navigate1.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU);
                            navigate1.setStringResId(external_titles[x]);
                            navigate1.setNavigationCallbackTag(CoreConstant.TAG_EXTERNAL_LINK + CoreConstant.External_Links[x]);
                            Core.getInstance().getNavController().getNavigationOptions().add(navigate1);

                        }
                    }

                }

            }


        }
        // Only the final flag and adapter steps are inside the try; exceptions from the loop above
        // are not caught here.
        try {

            // Set before the adapter calls, so even if refreshing fails, later calls to loadMenu
            // return early at the guard.
            Core.getInstance().getCoreSetup().setValuesForDrawer(true);
            Core.getInstance().getNavController().refreshAdapter();
            // NewNavigationController picks the expandable adapter; otherwise the plain adapter is
            // notified that the options list changed.
            if (CoreConstant.NewNavigationController) {

                Core.getInstance().getNavController().getExpAdapter().notifyDataSetChanged();
            } else {
                Core.getInstance().getNavController().getAdapter().notifyDataSetChanged();
            }

            // Attaching the menu adapter is done last, after the adapter has been refreshed and
            // notified.
            Core.getInstance().getNavController().setMenuAdapter();

        } catch (Exception e) {
            // Failures are only printed; the drawer flag stays true and the entries already added
            // are kept.
            e.printStackTrace();
        }
    }
}
