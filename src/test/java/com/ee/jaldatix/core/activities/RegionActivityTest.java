/*
 * Drives the KIWI app's first start with the region question switched on by the build rule. The
 * launcher leads to RegionActivity. Picking the second region stores its language and ends the
 * process, and the app starts again at SplashActivity with a flag. A later visit to the region
 * screen must show that choice ticked. The two helpers find the region list and read a row's check
 * mark.
 */
package com.ee.jaldatix.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.SplashActivity;
import com.example.nmcore.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.KiwiHub;

import host.Launch;
import host.ProcessExit;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegionActivityTest {

    // the app asks for the region at its first start
    @Rule
    public final TestRule build = KiwiHub.build("actionBarRegionShow");

    private static RecyclerView regions(Activity screen) {
        return screen.findViewById(R.id.recyclerview_region);
    }

    /**
     * A row counts as ticked only when its image_checked view is VISIBLE; INVISIBLE and GONE both
     * read as not ticked.
     */
    private static boolean ticked(RecyclerView regions, int row) {
        return regions.getChildAt(row).findViewById(R.id.image_checked).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theRegionChosenAtTheFirstStartIsKeptAndTheAppStartsAgainForIt() {
        Launch.launcher();
        // The launcher's start has to reach RegionActivity before that screen can be opened and
        // inspected.
        Activity choice = Launch.open(Launch.awaitStarted(5000, RegionActivity.class));

        // The rows come in this order, nl at 0 and en at 1, and the click and tick checks below
        // rely on it.
        assertEquals(List.of("nl", "en"), Launch.visibleText(regions(choice)));
        // The assertion holds only if clicking the en row ends the process.
        assertTrue(ProcessExit.ends(() -> regions(choice).getChildAt(1).performClick()));
        assertEquals("en", SharedPreferenceManager.get_language(RuntimeEnvironment.getApplication()));
        Intent again = Launch.started(SplashActivity.class);
        // The new start of the splash screen carries isfromregion set to true.
        assertTrue(again.getBooleanExtra("isfromregion", false));

        assertTrue(Launch.follow(again) instanceof CoreKIWIActivity);
        // Opening the region screen again, after the restart has reached CoreKIWIActivity, shows
        // whether the stored choice comes back.
        Activity later = Launch.open(new Intent(RuntimeEnvironment.getApplication(), RegionActivity.class));
        assertTrue(ticked(regions(later), 1));
        assertFalse(ticked(regions(later), 0));
    }
}
