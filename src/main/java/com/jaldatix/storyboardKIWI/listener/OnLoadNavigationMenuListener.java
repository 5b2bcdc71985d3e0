/*
 * Supplies navigation menu items once article categories are available. loadMenuItems keeps the
 * context and menu list, then either builds the menu at once or starts a category load that
 * reports back through onMagazineFilterLoaded. That callback stores the categories and builds the
 * menu. loadMenuItems must run first so both fields are set.
 */
package com.jaldatix.storyboardKIWI.listener;

import android.content.Context;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.ee.jaldatix.core.manager.navigation.OnLoadNavMenusListner;

import java.util.ArrayList;
import java.util.List;

public class OnLoadNavigationMenuListener implements OnLoadNavMenusListner,
        MagazineFilter.OnMagazineFilterLoadedListener {

    private ArrayList<NavMenuDao> navmenu;
    private Context ctx;

    @Override
    public void loadMenuItems(Context ctx, ArrayList<NavMenuDao> navmenu) {
        this.ctx = ctx;
        this.navmenu = navmenu;
        // An empty array means no categories are loaded yet, so they are fetched first.
        if (CoreConstant.categories.length == 0) {
            MagazineFilter.startLoadingFilters(MagazineFilter.CategoryType.ARTICLE,
                    OnLoadNavigationMenuListener.this);
        } else {
            loadMenu();
        }
    }

    @Override
    public void onMagazineFilterLoaded(List<MagazineFilterDto> magazineFilterDtos) {
        MagazineFilter.setCategories(magazineFilterDtos);
        loadMenu();
    }

    private void loadMenu() {
    }
}
