/*
 * Tests the hub's routes tab under Robolectric: each test launches the app through its launcher
 * activity, clicks the routes item and lets the main looper settle. With fine location granted,
 * the tab's pager and the stored location lists of each category are checked, then a detail
 * fragment is put in the hub's container to check its address and the preview and website screens
 * it starts, and a detail remade from its class and arguments. Without the permission, the tab
 * asks for it in a dialog and loads no list.
 */
package com.jaldatix.storyboardKIWI.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.activities.PreviewActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.dto.route.RouteLocationCategory;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;

import host.Launch;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RoutesFragmentTest {

    /**
     * Shared by both tests; any permission grant has to come before this call, since the tab is
     * opened here.
     */
    private static CoreKIWIActivity routesTab() {
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.launcher();
        hub.findViewById(R.id.ll_route).performClick();
        Launch.settle(5000);
        return hub;
    }

    @Test
    public void theRoutesTabHasAPageAndTheLocationsOfEachKioskCategory_aLocationShowsItsDetail() {
        // Granting before the tab opens is what separates this test from the one without location,
        // where only a dialog appears.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CoreKIWIActivity hub = routesTab();

        ViewPager pages = hub.findViewById(R.id.viewpager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals("\u2039 Festivals \u203a", ((TextView) pages.getChildAt(0).findViewById(R.id.route_title)).getText().toString());
        // FileUtility returns the stored list for a category name: two locations for Festivals,
        // one for Musea.
        List<RouteLocationCategory> festivals = FileUtility.getRouteslocation(hub, "Festivals");
        assertEquals(2, festivals.size());
        assertEquals(1, FileUtility.getRouteslocation(hub, "Musea").size());

        // a location of the list (which the map fills, once it is ready) opens as the list opens it
        hub.getSupportFragmentManager().beginTransaction()
                .replace(R.id.core_container_fl, new RouteDetailFragment(festivals, hub, "0")).addToBackStack(null).commit();
        Launch.settle(1000);
        assertTrue(Launch.visibleText(hub.findViewById(R.id.core_container_fl)).contains("Parkweg 1\n3511 AA Utrecht\nNederland"));
        hub.findViewById(R.id.detail_image_layout).performClick();
        // started() consumes started intents up to the match, so each click is checked before the
        // next one.
        assertEquals(3, Launch.started(PreviewActivity.class).getStringArrayListExtra("image_url_list").size());
        hub.findViewById(R.id.route_website).performClick();
        Intent website = Launch.started(WebActivity.class);
        assertEquals("route", website.getStringExtra("loadWebUrl"));
        assertEquals(festivals.get(0).website, website.getStringExtra("routeurl"));
        // the web screen loads the kiosk's http address as it is
        assertEquals(festivals.get(0).website, shadowOf((WebView) Launch.open(website).findViewById(R.id.web_view)).getLastLoadedUrl());

        // made again by the system from its class and arguments (after a rotation), a detail shows the same location
        RouteDetailFragment restored = Launch.remade(hub, new RouteDetailFragment(festivals, hub, "1"));
        // The remade detail gets only the arguments, so showing the address of "1" rather than "0"
        // shows the choice survives.
        hub.getSupportFragmentManager().beginTransaction().replace(R.id.core_container_fl, restored).addToBackStack(null).commit();
        Launch.settle(1000);
        assertTrue(Launch.visibleText(restored.getView()).contains("Havenkade 12\n1011 AB Amsterdam\nNederland"));
    }

    @Test
    public void withoutLocationTheRoutesTabAsksForItFirst() {
        CoreKIWIActivity hub = routesTab();

        // An alert dialog's text sits in android.R.id.message.
        TextView question = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(hub.getString(R.string.permission_message_location), question.getText().toString());
        // Null, not an empty list, since no locations were loaded.
        assertNull(FileUtility.getRouteslocation(hub, "Festivals"));
    }
}
