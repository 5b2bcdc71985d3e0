/*
 * Exercises Home in a build that shows the kiosk's feed as banners. It covers the read-further row
 * for a downloaded edition and its delete, the personal offers a logged-in reader gets, the ads
 * above and below the feed, and the banners on a phone-sized screen. home() taps the Home tab and
 * returns the fragment found by its tag. homeAgain() detours through Edities so Home is rebuilt
 * with the current state. editions() reads edition ids from the cover tags of a row's cells.
 */
package com.jaldatix.storyboardKIWI.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.FileUtility;
import androidx.recyclerview.widget.RecyclerView;

import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.KiwiHub;

import host.Launch;
import host.ShadowSleepingSystemClock;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSleepingSystemClock.class)
public class HomeFragmentTest {

    /** A build whose Home shows the kiosk's feed as banners above the stores. */
    @Rule
    public final TestRule build = KiwiHub.build("homeFeedBannerList");

    /**
     * Settles after the tap so Home has loaded before the fragment is looked up by the tag
     * "homeFragment".
     */
    private static HomeFragment home(CoreKIWIActivity hub) {
        hub.findViewById(R.id.ll_home).performClick();
        Launch.settle(5000);
        return (HomeFragment) hub.getSupportFragmentManager().findFragmentByTag("homeFragment");
    }

    /** Opens the Home tab anew from the Edities tab: HomeFragment's own reload (detach and attach in one
     *  transaction) keeps its view, so a download, a delete or a login shows on Home when the tab is opened again;
     *  a tap on Home while it is the selected tab leaves the screen over it open. */
    private static HomeFragment homeAgain(CoreKIWIActivity hub) {
        hub.findViewById(R.id.ll_edities).performClick();
        Launch.settle(2000);
        return home(hub);
    }

    /** The editions of a Home row's cells, in order (each cover is tagged "position,edition"). */
    private static List<Long> editions(ViewGroup row) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            // Children without a cover view are skipped, so only edition cells add ids.
            View cover = row.getChildAt(i).findViewById(R.id.list_item_hlv);
            if (cover != null) {
                // The tag is "position,edition": for example "0,101" splits into "0" and "101",
                // and index 1 parses to 101.
                ids.add(Long.parseLong(cover.getTag().toString().split(",")[1]));
            }
        }
        return ids;
    }

    @Test
    public void aDownloadedEditionWaitsInTheReadFurtherRowUntilItIsDeletedThere() {
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.launcher();
        Launch.startDownloadService();
        // Store 0 at position 2 is kiwidemo's third edition in the kiosk order, 101.
        assertTrue(Editions.download(Editions.open(hub, 0, 2)));

        HomeFragment home = homeAgain(hub);
        LinearLayout readFurther = home.getView().findViewById(R.id.ll_red_further);
        // Only 101 appears, the one edition downloaded in this test.
        assertEquals(List.of(101L), editions(readFurther));
        assertTrue(Launch.visibleText(readFurther).contains(hub.getString(R.string.read)));

        // The delete icon asks for confirmation first; the alert's positive button carries out the
        // delete.
        readFurther.getChildAt(0).findViewById(R.id.delete_iv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.settle(3000);
        // Deleting clears both the downloaded list and the edition's folder on the device.
        assertTrue(FileUtility.getDownloadedMagazineList(hub).isEmpty());
        assertFalse(new File(CoreConstant.getMagazineFolder(101)).exists());
        // With nothing downloaded, the whole read-further section is hidden rather than left
        // empty.
        assertEquals(View.GONE, homeAgain(hub).getView().findViewById(R.id.main_read_further).getVisibility());
    }

    @Test
    public void aLoggedInReaderGetsTheKiosksPersonalOffers() {
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.launcher();
        Launch.startDownloadService();
        // Store 1 at position 1 is kiwitravel's second edition, 104, the id the offers row is
        // expected to start with.
        assertTrue(Editions.download(Editions.open(hub, 1, 1)));
        HomeFragment home = homeAgain(hub);
        Launch.settle(4000);
        LinearLayout offers = home.getView().findViewById(R.id.personal_list);
        // Before login no personal offers are shown, even with an edition downloaded.
        assertEquals(0, offers.getChildCount());

        Editions.logIn(hub);
        // The finally block logs out even if an assertion fails, since the kiosk keeps the login
        // beyond this test.
        try {
            HomeFragment loggedIn = homeAgain(hub);
            // The offers arrive from the kiosk after Home is opened, so the test waits for a row
            // instead of reading at once.
            assertTrue(Launch.until(10000, () -> ((ViewGroup) loggedIn.getView().findViewById(R.id.personal_list)).getChildCount() > 0));
            View row = ((ViewGroup) loggedIn.getView().findViewById(R.id.personal_list)).getChildAt(0);
            assertTrue(Launch.visibleText(row).contains(hub.getString(R.string.my_personal_offer)));
            // the kiosk offers the editions downloaded last first
            assertEquals(104L, (long) editions(row.findViewById(R.id.hlv_ll)).get(0));
        } finally {
            Editions.logOut(hub);
        }
    }

    @Test
    public void homeShowsTheKiosksHomeAdsAtTheTopAndTheBottomAndATapOpensTheAdsPage() {
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.launcher();
        HomeFragment home = (HomeFragment) hub.getSupportFragmentManager().findFragmentByTag("homeFragment");
        ViewGroup top = home.getView().findViewById(R.id.ads_view_top);
        ViewGroup bottom = home.getView().findViewById(R.id.ads_view_bottom);
        // The ads appear only once loaded, so the test waits until both containers are shown
        // before counting their children.
        assertTrue(Launch.until(10000, () -> top.isShown() && bottom.isShown()));
        assertEquals(1, top.getChildCount());
        assertEquals(1, bottom.getChildCount());
        // the two stand at the top and the bottom of Home, around the kiosk's feed, not within one of its sections
        assertSame(top.getParent(), bottom.getParent());

        top.findViewById(R.id.ad_image).performClick();
        // The tap starts WebActivity with the ad's page in the newsUrl extra; only the end of that
        // URL is checked.
        assertTrue(Launch.started(WebActivity.class).getStringExtra("newsUrl").endsWith("Article.aspx?Edition=102"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void homeShowsEachOfTheKiosksFeedBannersOnAPhone() {
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.launcher();
        RecyclerView banners = hub.findViewById(R.id.feedApiLinearLayout).findViewById(R.id.recycler_view);
        // getChildCount counts the banner rows laid out, so all three must fit the 640dp-tall
        // screen and each must be shown.
        assertEquals(3, banners.getChildCount());
        for (int i = 0; i < banners.getChildCount(); i++) {
            assertTrue(Launch.shown(banners.getChildAt(i)));
        }
    }
}
