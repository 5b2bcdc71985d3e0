/*
 * Checks the help slides the hub opens after a start. They have three pages with a loaded image,
 * are gone for good after never-show is tapped, and come back at the next start after a plain
 * close. Each test starts KIWI twice through slidesAfterStart, so the choice must outlast the
 * first start.
 */
package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.example.KIWI.R;

import host.Launch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {

    /** Starts KIWI; the help slides the hub opens about 3 s later, or null if it opens none. */
    private static OnboardingActivity slidesAfterStart() {
        Launch.launcher();
        // Waits up to 8 s for any started activity; Launch.started then picks out the slides, and
        // the helper returns null when none were started.
        Launch.until(8000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent slides = Launch.started(OnboardingActivity.class);
        return slides == null ? null : (OnboardingActivity) Launch.open(slides);
    }

    @Test
    public void theStartShowsTheKioskHelpSlidesUntilNeverShowIsTapped() {
        OnboardingActivity slides = slidesAfterStart();

        assertNotNull(slides);
        ViewPager pages = slides.findViewById(R.id.viewPager);
        assertEquals(3, pages.getAdapter().getCount());
        ImageView first = pages.getChildAt(0).findViewById(R.id.iv_onboarding);
        // The slide image loads after the page shows, hence the wait for a bitmap.
        assertTrue(Launch.until(5000, () -> first.getDrawable() instanceof BitmapDrawable));

        slides.findViewById(R.id.textView3).performClick();
        assertTrue(slides.isFinishing());
        // The second start, in the same test, must open no slides.
        assertNull(slidesAfterStart());
    }

    @Test
    public void closingTheSlidesShowsThemAgainAtTheNextStart() {
        OnboardingActivity slides = slidesAfterStart();
        slides.findViewById(R.id.imageButton).performClick();

        assertTrue(slides.isFinishing());
        assertNotNull(slidesAfterStart());
    }
}
