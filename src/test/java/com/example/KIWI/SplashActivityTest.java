/*
 * Launches the KIWI app as the launcher would. It checks that it lands on the hub with
 * HomeFragment in its content layout and with the main store key set. It then checks the home row
 * shows one cell for each of the two stores, and waits until the cover files of editions 103 and
 * 105 are cached.
 */
package com.example.KIWI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ee.jaldatix.core.Core;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.PicassoCache;
import com.jaldatix.storyboardKIWI.fragments.HomeFragment;

import host.Launch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void theStartOpensTheHubOnHomeWithTheKioskStoresAndTheirNewestEditions() {
        Activity screen = Launch.launcher();

        assertTrue(screen instanceof CoreKIWIActivity);
        // The store key is set by the start-up path; the stores shown below come from this key.
        assertEquals("kiwidemo", Core.getInstance().getCoreSetup().getVariableStoreMainKey());
        CoreKIWIActivity hub = (CoreKIWIActivity) screen;
        // Home must be the fragment in the hub's content layout when the start-up path ends.
        assertTrue(hub.getSupportFragmentManager().findFragmentById(CoreKIWIActivity.getkiwicontent_layout()) instanceof HomeFragment);

        // one cell a store of the main store key, each showing the cover of the store's newest edition
        LinearLayout stores = hub.findViewById(R.id.ll_all_magazine);
        // One child for each store, in the order given by the kiosk.
        assertEquals(2, stores.getChildCount());
        assertEquals("Kiwi Magazine", ((TextView) stores.getChildAt(0).findViewById(R.id.hlv_item_text_type)).getText().toString());
        assertEquals("Kiwi Reizen", ((TextView) stores.getChildAt(1).findViewById(R.id.hlv_item_text_type)).getText().toString());
        // Covers load in the background, so this polls for up to 10 s for both cached files.
        assertTrue(Launch.until(10000, () -> PicassoCache.ifFileExtists(hub, "103") && PicassoCache.ifFileExtists(hub, "105")));
    }
}
