/*
 * Starts the StoryBoard5 activity twice under Robolectric on an xlarge screen and checks its help
 * overlay. On the first start the overlay is visible and a tap hides it. A second start in the
 * same application, after that tap, shows it GONE from the outset.
 */
package com.ee.jaldatix.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.example.nmcore.R;
import com.jaldatix.storyboard5.StoryBoard5Activity;

import host.Launch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge")
public class CoreChildActivityOverlayTest {

    private static Activity storyboard5() {
        // Builds a new explicit intent for each start, so the two calls in the test give two
        // separate activities.
        return Launch.follow(new Intent(RuntimeEnvironment.getApplication(), StoryBoard5Activity.class));
    }

    @Test
    public void onATabletTheFirstStartShowsTheHelpOverlayUntilTappedAndLaterStartsDoNot() {
        Activity first = storyboard5();
        View overlay = first.findViewById(R.id.overlay_iv);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The tap is what dismisses the overlay; the next check needs GONE, so INVISIBLE would
        // fail it.
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());

        // This start comes after the tap, so the overlay must not come back.
        assertEquals(View.GONE, storyboard5().findViewById(R.id.overlay_iv).getVisibility());
    }
}
