package com.example.nmstoryboard3;

import android.app.Activity;
import android.content.Intent;

import com.jaldatix.storyboard3.StoryBoard3Application;

import host.Launch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts storyboard3 as Android would, against the kiosk stand-in, prints the visible text of its first screen and
 * writes target/storyboard3.png. Runs only when asked: mvn -q test -Dtest=StartStoryboard3
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StoryBoard3Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class StartStoryboard3 {

    @Test
    public void start() throws Exception {
        // This starts from the splash and follows it to the store, as Android would.
        Activity screen = Launch.follow(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // Native graphics give the PNG real pixels; w360dp-h640dp at xhdpi (2x) makes it 720 x
        // 1280 px.
        Launch.print(screen, "storyboard3.png");
    }
}
