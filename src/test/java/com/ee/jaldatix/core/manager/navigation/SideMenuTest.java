/*
 * Builds the drawer menu from a JSON left-menu string, then checks the groups and children of the
 * expandable list and that a child click reaches the layout-update listener with that item's tag.
 * The core setup and the static CoreConstant flags must be filled before the activity is built,
 * since the activity reads them while it starts. The After method puts both flags back so that
 * later tests in the same process see the default menu source.
 */
package com.ee.jaldatix.core.manager.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreMainKiwiActivity;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.nmcore.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SideMenuTest {

    /**
     * Two sections: the first has an empty title and one item of type 6, which the test expects as
     * a label group named after its text; the second, titled and not collapsed, holds two items
     * and is expected to be expanded.
     */
    private static final String LEFT_MENU = "{\"Sections\":["
            + "{\"Title\":\"\",\"SectionContent\":[{\"ItemType\":6,\"Text\":\"Home\"}]},"
            + "{\"Title\":\"Nieuws\",\"Collapsed\":false,\"SectionContent\":["
            + "{\"ItemType\":1,\"Url\":\"Sport\",\"Text\":\"Sport\"},"
            + "{\"ItemType\":3,\"Url\":\"https://example.org/\",\"Text\":\"Site\"}]}]}";

    @After
    public void resetMenu() {
        CoreConstant.NewNavigationController = false;
        CoreConstant.dataLeftMenu = "";
    }

    @Test
    public void menuFromDataLeftMenuGivesSectionsAndItemsAndAClickHandsOnTheItemsTag() {
        CoreSetup setup = Core.newInstance().getCoreSetup();
        setup.setAppContext(RuntimeEnvironment.getApplication());
        setup.setCurrentAppName("Storyboard");
        setup.setActionBarVisible(true);
        List<String> tags = new ArrayList<>();
        // Collects every tag the menu hands on, so the click's result can be checked after the
        // fact.
        setup.setLayoutUpdateListner((activity, fromScreen, tag) -> tags.add(tag));
        CoreConstant.NewNavigationController = true;
        // Set before the activity is built, so the drawer is made from this string.
        CoreConstant.dataLeftMenu = LEFT_MENU;

        CoreMainKiwiActivity activity = Robolectric.buildActivity(CoreMainKiwiActivity.class).setup().get();
        // Opens the drawer through the shared navigation controller before the list is read.
        Core.getInstance().getNavController().toggleDrawer();

        ExpandableListView menu = activity.findViewById(R.id.expandableListView);
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        // Group 0 is the titleless section shown by its single item's text; group 1 is the titled
        // section.
        assertEquals(2, adapter.getGroupCount());
        assertEquals("Home", ((NavMenuDao) adapter.getGroup(0)).getStringResId());
        assertTrue(((NavMenuDao) adapter.getGroup(0)).isIslabel());
        assertEquals("Nieuws", ((NavMenuDao) adapter.getGroup(1)).getStringResId());
        assertEquals(2, adapter.getChildrenCount(1));
        assertEquals("Site", ((NavMenuDao) adapter.getChild(1, 1)).getStringResId());
        assertTrue(menu.isGroupExpanded(1));

        // Drops any tags sent while the activity started, so only the click below is counted.
        tags.clear();
        // Child 0 of group 1 is the item of type 1 with Url "Sport", which is expected to reach
        // the listener as "article#Sport_0".
        menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);

        assertEquals(List.of("article#Sport_0"), tags);
    }
}
