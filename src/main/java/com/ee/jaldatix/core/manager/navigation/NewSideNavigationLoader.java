/*
 * Builds the side drawer's menu entries from the JSON held in CoreConstant.dataLeftMenu and
 * appends them to the navigation option list of the Core singleton's nav controller.
 * parseFilterData binds the "Sections" array to NewMenuDao objects with Gson. loadMenu walks those
 * sections in order and maps each content item's numeric item type to a target activity and a
 * navigation callback tag. A section with an empty title adds its items as standalone category
 * labels, while a titled section adds one header followed by its child entries. A flag on the core
 * setup is checked first and set after the build, whatever its outcome, before the adapters are
 * refreshed.
 */
package com.ee.jaldatix.core.manager.navigation;

import android.content.Context;
import android.util.Log;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.ArticleCoreActivity;
import com.ee.jaldatix.core.activities.GeneralCoreActivity;
import com.ee.jaldatix.core.activities.RouteCoreActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewSideNavigationLoader {

    private ArrayList<NavMenuDao> navmenu;

    public NewSideNavigationLoader() {
    }

    //======== filter data parsing here
    private static List<NewMenuDao> parseFilterData(String json) throws JSONException {
        // Reads the "Sections" array from the top-level object and re-serialises it so Gson can
        // bind it to a typed list. A missing key or malformed JSON throws JSONException to the
        // caller, while a Gson binding error is caught and yields null.
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray Sections = obj.getJSONArray("Sections");

            // The anonymous TypeToken subclass captures the generic List<NewMenuDao> type, which a
            // plain class literal cannot carry.
            Type listType = new TypeToken<List<NewMenuDao>>() {
            }.getType();
            List<NewMenuDao> profileFiltersArray = new Gson().fromJson(Sections.toString(), listType);
            return profileFiltersArray;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * called to load side menu in slide menu panel.
     *
     * @param context
     */
    public void loadMenu(Context context) {

        // Stops the same entries being appended twice: once the flag is set further down, later
        // calls return here without touching the option list.
        if (Core.getInstance().getCoreSetup().isValuesSetForDrawer()) {
            return;
        }

        try {

            String data = CoreConstant.dataLeftMenu;

            try {

                // sections is null when Gson rejects the data; the size() call below then throws,
                // and the outer catch skips the whole build.
                List<NewMenuDao> sections = parseFilterData(data);



                Log.e("NewSideNavigationLoader", "loadMenu: " + data);

                Log.e("NewSideNavigationLoader", "loadMenu: " + sections.size());
                for (int i = 0; i < sections.size(); i++) {
                    Log.e("i", "main" + i);
                    // An untitled section gets no header row: each of its items becomes a
                    // category-level label of its own rather than a child under a header.
                    if (sections.get(i).getTitle().isEmpty()) {

                        for (int j = 0; sections.get(i).getSectionContent().size() > j; j++) {

                            NavMenuDao navMenudaos = null;

                            // The item type picks the target activity and the callback tag. Types
                            // 1 and 8 give "article#" + url + "_" + index, so url "news" at index
                            // 2 gives "article#news_2", and type 2 appends "_Bundle" to that. Type
                            // 3 opens GeneralCoreActivity with TAG_EXTERNAL_LINK + url and no
                            // index. Types 10 and 12 open RouteCoreActivity with TAG_LOCATION or
                            // TAG_LOCATION_INDEX + url + "_" + index. Types 6 and 7 get the fixed
                            // tag "home", and any other type opens ArticleCoreActivity with no tag
                            // set.
                            switch (sections.get(i).getSectionContent().get(j).getItemType()) {
                                case 1:
                                    navMenudaos = new NavMenuDao(ArticleCoreActivity.class);
                                    navMenudaos.setNavigationCallbackTag("article" + "#" + sections.get(i).getSectionContent().get(j).getUrl() + "_" + j);
                                    break;

                                case 2:
                                    navMenudaos = new NavMenuDao(ArticleCoreActivity.class);
                                    navMenudaos.setNavigationCallbackTag("article" + "#" + sections.get(i).getSectionContent().get(j).getUrl() + "_" + j + "_Bundle");

                                    break;

                                case 3:
                                    navMenudaos = new NavMenuDao(GeneralCoreActivity.class);
                                    navMenudaos.setNavigationCallbackTag(CoreConstant.TAG_EXTERNAL_LINK + sections.get(i).getSectionContent().get(j).getUrl());

                                    break;
                                case 6:
                                case 7:
                                    navMenudaos = new NavMenuDao(GeneralCoreActivity.class);
                                    navMenudaos.setNavigationCallbackTag("home");

                                    break;
                                case 8:
                                    navMenudaos = new NavMenuDao(ArticleCoreActivity.class);
                                    navMenudaos.setNavigationCallbackTag("article" + "#" + sections.get(i).getSectionContent().get(j).getUrl() + "_" + j);

                                    break;

                                case 12:
                                    navMenudaos = new NavMenuDao(RouteCoreActivity.class);
                                    navMenudaos.setNavigationCallbackTag(CoreConstant.TAG_LOCATION_INDEX + sections.get(i).getSectionContent().get(j).getUrl() + "_" + j);

                                    break;
                                case 10:
                                    navMenudaos = new NavMenuDao(RouteCoreActivity.class);
                                    navMenudaos.setNavigationCallbackTag(CoreConstant.TAG_LOCATION + sections.get(i).getSectionContent().get(j).getUrl() + "_" + j);

                                    break;


                                default:
                                    navMenudaos = new NavMenuDao(ArticleCoreActivity.class);
                                    break;


                            }
                            // Every branch above assigns navMenudaos, so these setters always run
                            // on an object. The entry is styled as a category label from the
                            // item's own bold, background and text colour values.
                            navMenudaos.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY);
                            navMenudaos.setHeaderTextBold(sections.get(i).getSectionContent().get(j).getBold());
                            navMenudaos.setCategoryBackroundColor(sections.get(i).getSectionContent().get(j).getBgColor());
                            navMenudaos.setCategoryTextColor(sections.get(i).getSectionContent().get(j).getTextColor());
                            navMenudaos.setItemType(sections.get(i).getSectionContent().get(j).getItemType());
                            navMenudaos.setStringResId(sections.get(i).getSectionContent().get(j).getText());
                            navMenudaos.setIslabel(true);
                            navMenudaos.setUrl(sections.get(i).getSectionContent().get(j).getUrl());

                            Log.e("i", "category " + sections.get(i).getTitle() + " --- " + sections.get(i).getSectionContent().size());
                            // Appended to the controller's shared option list in the order the
                            // sections and items appear in the JSON.
                            Core.getInstance().getNavController().getNavigationOptions().add(navMenudaos);

                            Log.e("i", "section Title" + sections.get(i).getTitle());
                        }

                    } else {
                        // A titled section first adds one header entry, styled from the section's
                        // own fields and using its title as the text.
                        NavMenuDao navMenuData = new NavMenuDao(ArticleCoreActivity.class);
                        navMenuData.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY);
                        navMenuData.setHeaderTextBold(sections.get(i).getBold());
                        navMenuData.setCategoryBackroundColor(sections.get(i).getBgColor());
                        navMenuData.setCategoryTextColor(sections.get(i).getTextColor());
                        navMenuData.setIconColor(sections.get(i).getIconColor());
                        navMenuData.setStringResId(sections.get(i).getTitle());

                        Log.e("i", "category " + sections.get(i).getTitle() + " --- " + sections.get(i).getSectionContent().size());
                        // The header takes the item type of its first child; a section with no
                        // content leaves the header's item type unchanged.
                        if (sections.get(i).getSectionContent().size() > 0) {
                            navMenuData.setItemType(sections.get(i).getSectionContent().get(0).getItemType());
                        }
                        Core.getInstance().getNavController().getNavigationOptions().add(navMenuData);
                        Log.e("i", "section Title" + sections.get(i).getTitle());
                        // A failure on one child abandons only the remaining children of this
                        // section; the header is already added, and later sections are still
                        // processed.
                        try {
                            for (int j = 0; j < sections.get(i).getSectionContent().size(); j++) {
                                Log.e("i", "section Content Type" + sections.get(i).getSectionContent().get(j).getItemType());
                                NavMenuDao NavMenuData2 = null;

                                // This mapping matches the one for untitled sections, except that
                                // types 6 and 7 have no case here and the default branch sets a
                                // bundle article tag. For example, an unlisted type 5 with url "x"
                                // at index 0 gets "article#x_0_Bundle".
                                switch (sections.get(i).getSectionContent().get(j).getItemType()) {
                                    case 1:
                                        NavMenuData2 = new NavMenuDao(ArticleCoreActivity.class);
                                        NavMenuData2.setNavigationCallbackTag("article" + "#" + sections.get(i).getSectionContent().get(j).getUrl() + "_" + j);
                                        break;

                                    case 2:
                                        NavMenuData2 = new NavMenuDao(ArticleCoreActivity.class);
                                        NavMenuData2.setNavigationCallbackTag("article" + "#" + sections.get(i).getSectionContent().get(j).getUrl() + "_" + j + "_Bundle");

                                        break;

                                    case 3:
                                        NavMenuData2 = new NavMenuDao(GeneralCoreActivity.class);
                                        NavMenuData2.setNavigationCallbackTag(CoreConstant.TAG_EXTERNAL_LINK + sections.get(i).getSectionContent().get(j).getUrl());

                                        break;
                                    case 8:
                                        NavMenuData2 = new NavMenuDao(ArticleCoreActivity.class);
                                        NavMenuData2.setNavigationCallbackTag("article" + "#" + sections.get(i).getSectionContent().get(j).getUrl() + "_" + j);

                                        break;

                                    case 12:
                                        Log.d("mytag", "loadMenu: ItemType 12 Location");
                                        NavMenuData2 = new NavMenuDao(RouteCoreActivity.class);
                                        NavMenuData2.setNavigationCallbackTag(CoreConstant.TAG_LOCATION_INDEX + sections.get(i).getSectionContent().get(j).getUrl() + "_" + j);

                                        break;
                                    case 10:
                                        Log.d("mytag", "loadMenu: ItemType 10 Location");
                                        NavMenuData2 = new NavMenuDao(RouteCoreActivity.class);
                                        NavMenuData2.setNavigationCallbackTag(CoreConstant.TAG_LOCATION + sections.get(i).getSectionContent().get(j).getUrl() + "_" + j);

                                        break;


                                    default:
                                        Log.d("mytag", "loadMenu: default");
                                        NavMenuData2 = new NavMenuDao(ArticleCoreActivity.class);
                                        NavMenuData2.setNavigationCallbackTag("article" + "#" + sections.get(i).getSectionContent().get(j).getUrl() + "_" + j + "_Bundle");

                                        break;

                                }



                                NavMenuData2.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU);
                                NavMenuData2.setChildTextBold(sections.get(i).getSectionContent().get(j).getBold());
                                NavMenuData2.setChildBackroundColor(sections.get(i).getSectionContent().get(j).getBgColor());
                                NavMenuData2.setChildTextColor(sections.get(i).getSectionContent().get(j).getTextColor());
                                NavMenuData2.setUrl(sections.get(i).getSectionContent().get(j).getUrl());
                                NavMenuData2.setItemType(sections.get(i).getSectionContent().get(j).getItemType());
                                NavMenuData2.setStringResId(sections.get(i).getSectionContent().get(j).getText());
                                // subType holds the child's index within its section, the same
                                // index used in its callback tag, and baseType records the section
                                // title, which is also the header's text.
                                NavMenuData2.setSubType(j);
                                // The section's collapsed value is passed as each child's expanded
                                // flag.
                                NavMenuData2.setExpanded(sections.get(i).getCollapsed());
                                NavMenuData2.setBaseType("" + sections.get(i).getTitle());

                                Core.getInstance().getNavController().getNavigationOptions().add(NavMenuData2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("mytag", "loadMenu: EXC1:: " + e);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "loadMenu: EXC2::" + e);
            }


            // This is set even when parsing failed above, so a failed load is not retried by later
            // calls.
            Core.getInstance().getCoreSetup().setValuesForDrawer(true);

            Log.e("sideLoader", "before: ----------------------------");
            // After the list is filled, the adapter is refreshed and notified so its views rebind
            // to the new entries. Which adapter gets notified depends on whether
            // CoreConstant.NewNavigationController selects the expandable one.
            Core.getInstance().getNavController().refreshAdapter();
            Log.e("sideLoader", "after: ----------------------------");

            if (CoreConstant.NewNavigationController) {
                Core.getInstance().getNavController().getExpAdapter().notifyDataSetChanged();

            } else {
                Core.getInstance().getNavController().getAdapter().notifyDataSetChanged();

            }
            Core.getInstance().getNavController().setMenuAdapter();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
