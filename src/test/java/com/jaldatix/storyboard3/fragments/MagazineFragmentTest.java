/*
 * Starts storyboard3, waits for its two store rows and taps the second row's header. That opens a
 * store screen, which is expected to be titled with that store's name and to list both of its
 * editions.
 */
package com.jaldatix.storyboard3.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.nmstoryboard3.R;
import com.example.nmstoryboard3.SplashActivity;
import com.jaldatix.storyboard3.StoryBoard3Application;

import host.Launch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = StoryBoard3Application.class)
public class MagazineFragmentTest {

    @Test
    public void aStoresHeaderOpensItsStoreWithAllItsEditions() throws Exception {
        Activity start = Launch.follow(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        GridView rows = start.findViewById(R.id.magazine_gv);
        // Rows come from the network, so this polls for up to 10 s for both.
        assertTrue(Launch.until(10000, () -> rows.getChildCount() == 2));

        // The header, not the Details button, opens the store's own screen.
        rows.getChildAt(1).findViewById(R.id.magazine_header_ll).performClick();
        // The header tap starts an activity; the next started intent is opened as that screen.
        Activity store = Launch.open(shadowOf(start).getNextStartedActivity());

        GridView editions = store.findViewById(R.id.magazine_gv);
        // That screen loads its editions again, so it gets its own poll.
        assertTrue(Launch.until(10000, () -> editions.getChildCount() == 2));
        assertEquals("Kiwi Reizen", ((TextView) store.findViewById(R.id.magazine_title_tv)).getText().toString());
        // On this screen each edition's title sits in store_name, while the store's name sits in
        // magazine_title_tv.
        assertEquals("Kiwi Reizen: Abonnee-editie Alpen", text(editions.getChildAt(0), R.id.store_name));
        assertEquals("Kiwi Reizen: Quizspecial", text(editions.getChildAt(1), R.id.store_name));
    }

    /**
     * Reads a TextView's text by id inside the given view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
