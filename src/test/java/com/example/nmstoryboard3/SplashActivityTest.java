/*
 * Starts storyboard3 from its splash screen and checks it ends on the magazine activity, with
 * MagazineFragment in the core container and the main store key set. It waits for the grid to hold
 * two rows, and then checks each row's store name and the title of the edition shown with it.
 */
package com.example.nmstoryboard3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ee.jaldatix.core.Core;
import com.jaldatix.storyboard3.StoryBoard3Application;
import com.jaldatix.storyboard3.StoryBoard3MagazineActivity;
import com.jaldatix.storyboard3.fragments.MagazineFragment;

import host.Launch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = StoryBoard3Application.class)
public class SplashActivityTest {

    @Test
    public void theStartOpensTheStoreWithARowForEachKioskStoreAndItsEdition() {
        // Starts the splash through Launch.follow; the next assertion expects the screen it
        // returns to be the store.
        Activity screen = Launch.follow(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));

        assertTrue(screen instanceof StoryBoard3MagazineActivity);
        assertEquals("kiwidemo", Core.getInstance().getCoreSetup().getVariableStoreMainKey());
        StoryBoard3MagazineActivity store = (StoryBoard3MagazineActivity) screen;
        // The store list is a fragment in the shared core container, not the activity's own
        // layout.
        assertTrue(store.getSupportFragmentManager().findFragmentById(R.id.core_container_fl) instanceof MagazineFragment);

        GridView rows = store.findViewById(R.id.magazine_gv);
        // Rows arrive after a network load, so this polls for up to 10 s for both rows.
        assertTrue(Launch.until(10000, () -> rows.getChildCount() == 2));
        assertEquals("Kiwi Magazine", text(rows.getChildAt(0), R.id.store_name));
        // Each row pairs a store with one edition title, here its free extra edition.
        assertEquals("Kiwi Extra: Verhalen", text(rows.getChildAt(0), R.id.magazine_title_tv));
        assertEquals("Kiwi Reizen", text(rows.getChildAt(1), R.id.store_name));
        assertEquals("Kiwi Reizen: Abonnee-editie Alpen", text(rows.getChildAt(1), R.id.magazine_title_tv));
    }

    /**
     * Reads a row's TextView text; it throws if the id is missing or the view is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
