package com.jaldatix.storyboard5;

import android.app.Activity;
import android.content.Intent;

import host.Launch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts storyboard5 (StoryBoard5Activity) against the kiosk stand-in, prints the visible text of its first
 * screen and writes target/storyboard5.png. Runs only when asked: mvn -q test -Dtest=StartStoryboard5
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartStoryboard5 {

    /**
     * No assertions: it fails only if starting or printing throws.
     */
    @Test
    public void start() throws Exception {
        Activity screen = Launch.follow(new Intent(RuntimeEnvironment.getApplication(), StoryBoard5Activity.class));
        // At xhdpi (2x) the 360 x 640 dp screen measures 720 x 1280 pixels.
        Launch.print(screen, "storyboard5.png");
    }
}
