/*
 * Launches the KIWI hub under the ActionbarShow build rule and taps the toolbar's drawer button.
 * It then checks that the drawer opens at the start edge and lists its four entries in order.
 */
package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.example.KIWI.R;

import host.Launch;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** KIWI in a build that shows the toolbar, whose drawer button opens the side drawer. */
@RunWith(RobolectricTestRunner.class)
public class CoreKIWIActivityDrawerTest {

    @Rule
    public final TestRule build = KiwiHub.build("ActionbarShow");

    @Test
    public void theToolbarsDrawerButtonOpensTheDrawerWithTheKiosksStores() {
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.launcher();
        hub.findViewById(R.id.action_drawer_show).performClick();
        DrawerLayout drawer = hub.findViewById(R.id.drawer_layout);
        // The wait succeeds only once Launch.draw returns non-null for the hub and the drawer
        // reports itself open at the start edge.
        assertTrue(Launch.until(3000, () -> Launch.draw(hub) != null && drawer.isDrawerOpen(GravityCompat.START)));
        // List.equals is used, so both the order and the number of entries must match.
        assertEquals(List.of("Magazines", "Kiwi Magazine", "Kiwi Reizen", "Media"), Launch.visibleText(hub.findViewById(R.id.left_drawer_list)));
    }
}
