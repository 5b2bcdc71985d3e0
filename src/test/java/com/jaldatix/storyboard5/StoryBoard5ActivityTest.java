/*
 * Tests StoryBoard5Activity in three parts. The first covers the first store tab and its cover
 * flow of editions. The second covers the language dialog that switches the store key and restarts
 * the activity, and the third downloads, reads and deletes editions through the library tab.
 * Core's setup, CoreConstant.isFromNavigation and the default locale are process-wide, so
 * freshSetup resets all three before and after each test. Without that, a store key or drawer
 * choice from one test would carry into the next. The start helper fails unless the cover flow
 * gets an adapter, so each test begins from a loaded store.
 */
package com.jaldatix.storyboard5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.FileUtility;
import com.jaldatix.storyboard5.fragments.MagazineFragment;

import java.io.File;
import java.util.Locale;

import host.Launch;
import host.ShadowSleepingSystemClock;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * storyboard5 runs on the manifest's application (KIWI's): its store shows pictures through Universal Image
 * Loader, which that application sets up, as storyboard3's does; storyboard5 has none of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryBoard5ActivityTest {

    /**
     * Captured when the test object is created, before any test can change the default, so
     * freshSetup can restore it.
     */
    private final Locale locale = Locale.getDefault();

    // storyboard5 fills the setup once a process, as a program of its own; the other programs' tests share
    // this one (and leave a drawer choice behind)
    @Before
    @After
    public void freshSetup() {
        Core.newInstance();
        CoreConstant.isFromNavigation = false;
        Locale.setDefault(locale);
    }

    private static StoryBoard5Activity start(Intent intent) {
        StoryBoard5Activity store = (StoryBoard5Activity) Launch.follow(intent);
        // The assertion fails if the cover flow still has no adapter when Launch.until gives up.
        assertTrue(Launch.until(10000, () -> ((CoverFlow) store.findViewById(R.id.magazine_coverflow)).getAdapter() != null));
        Launch.settle(2000);
        return store;
    }

    private static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theStartShowsTheStoreTabWithTheEditionsOfTheStoreKeyNewestFirst() {
        StoryBoard5Activity store = start(new Intent(RuntimeEnvironment.getApplication(), StoryBoard5Activity.class));

        // The default store key decides which editions load: three here, and the shown title
        // belongs to the first one.
        assertEquals("kiwidemo", Core.getInstance().getCoreSetup().getVariableStoreMainKey());
        assertEquals(0, store.getCurrentTab());
        assertTrue(store.getSupportFragmentManager().findFragmentById(store.getTabContentLayout()) instanceof MagazineFragment);
        assertEquals(3, ((CoverFlow) store.findViewById(R.id.magazine_coverflow)).getAdapter().getCount());
        assertEquals("Kiwi Extra: Verhalen", shown(store, R.id.magazine_title_tv));
        assertEquals(store.getString(R.string.download), shown(store, R.id.magazine_content_download_btn));
    }

    @Test
    public void choosingLuxembourgTakesTheStoreKeyOfItsLocaleAndRestartsOnThatStore() {
        StoryBoard5Activity store = start(new Intent(RuntimeEnvironment.getApplication(), StoryBoard5Activity.class));

        store.findViewById(R.id.action_bar_language).performClick();
        Dialog countries = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, countries.findViewById(R.id.tick_belgi_nl).getVisibility());
        countries.findViewById(R.id.lux).performClick();
        // Idling the main looper runs the work the tap posted, so the new store key and the
        // finishing state are visible to the assertions below.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("kiwitravel", Core.getInstance().getCoreSetup().getVariableStoreMainKey());
        assertTrue(store.isFinishing());
        // The activity restarts itself. The next started intent names the same class, and passing
        // it to start loads the new instance on the Luxembourg store, which has two editions.
        Intent restart = shadowOf(store).getNextStartedActivity();
        assertEquals(StoryBoard5Activity.class.getName(), restart.getComponent().getClassName());

        StoryBoard5Activity luxembourg = start(restart);
        assertEquals(2, ((CoverFlow) luxembourg.findViewById(R.id.magazine_coverflow)).getAdapter().getCount());
        assertEquals("Kiwi Reizen: Abonnee-editie Alpen", shown(luxembourg, R.id.magazine_title_tv));
    }

    @Test
    @Config(shadows = ShadowSleepingSystemClock.class)
    public void downloadedEditionsTurnToReadAndTheLibraryOpensAndDeletesThem() {
        StoryBoard5Activity store = start(new Intent(RuntimeEnvironment.getApplication(), StoryBoard5Activity.class));
        Launch.startDownloadService();
        CoverFlow editions = store.findViewById(R.id.magazine_coverflow);
        for (int free : new int[]{0, 2}) { // 103 and 101; 102 is for sale
            editions.setSelection(free);
            Launch.settle(1000);
            store.findViewById(R.id.magazine_content_download_btn).performClick();
            // Each free edition is selected and its download started. The loop then fails unless
            // the button's text changes from download to the read label within the wait.
            assertTrue(Launch.until(30000, () -> store.getString(R.string.read).equals(shown(store, R.id.magazine_content_download_btn))));
        }

        ((TabHost) store.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        Launch.settle(3000);
        GridView library = store.findViewById(R.id.favorite_article_gv);
        assertEquals(2, library.getCount());
        ViewGroup first = (ViewGroup) library.getChildAt(0);
        // The first entry of the stored download list is compared with the first grid cell, so the
        // grid has to follow that list's order.
        long id = FileUtility.getDownloadedMagazineList(store).get(0).id;
        assertEquals(FileUtility.getDownloadedMagazineList(store).get(0).title, ((TextView) first.findViewById(R.id.my_magazine_title_tv)).getText().toString());

        first.findViewById(R.id.my_magazine_read_btn).performClick();
        assertEquals(id, Launch.started(MuPDFActivity.class).getLongExtra("MAGAZINEID", 0));

        store.findViewById(R.id.remove_btn).performClick();
        Launch.settle(1000);
        // After remove_btn, the first cell's remove icon must be shown before it can be tapped.
        View remove = ((GridView) store.findViewById(R.id.favorite_article_gv)).getChildAt(0).findViewById(R.id.my_magazine_remove_iv);
        assertTrue(Launch.shown(remove));
        remove.performClick();
        Launch.settle(1000);
        // Removing one of two downloads leaves one in both the grid and the stored list, and the
        // removed edition's folder must be gone.
        assertEquals(1, ((GridView) store.findViewById(R.id.favorite_article_gv)).getCount());
        assertEquals(1, FileUtility.getDownloadedMagazineList(store).size());
        assertTrue(!new File(CoreConstant.getMagazineFolder(id)).exists());
    }
}
