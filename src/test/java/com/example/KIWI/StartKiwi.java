package com.example.KIWI;

import android.app.Activity;

import host.Launch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts KIWI as Android would, against the kiosk stand-in, prints the visible text of its first screen and
 * writes target/kiwi.png. Runs only when asked: mvn -q test -Dtest=StartKiwi
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartKiwi {

    @Test
    public void start() throws Exception {
        // This starts the app the way the launcher does.
        Activity screen = Launch.launcher();
        // Native graphics give the PNG real pixels; w360dp-h640dp at xhdpi (2x) makes it 720 x
        // 1280 px.
        Launch.print(screen, "kiwi.png");
    }
}
