package com.jaldatix.storyboardKIWI;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreConstant;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What KIWI's start (its SplashActivity, not in the sources yet) sets before the hub opens, and a bounded wait. */
public final class KiwiStart {

    private KiwiStart() {
    }

    public static void setUp() {
        CoreSetup setup = Core.getInstance().getCoreSetup();
        setup.setAppContext(RuntimeEnvironment.getApplication());
        setup.setCurrentAppName("KIWI");
        setup.setVariableStoreMainKey("kiwidemo");
        setup.setPushNotificationAppID("7001");
        CoreConstant.storeKey = "kiwidemo";
        // a device always has an id; Robolectric leaves it unset
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "kiwi-test-device");
    }

    /**
     * Runs the main looper, its clock going with the real one (the app posts with delays), until the condition
     * holds (background HTTP work ends on the looper), for at most 10 s.
     */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return condition.getAsBoolean();
    }

    /** Runs the main looper, as above, until nothing has been due on it for half a second, for at most 10 s. */
    public static void settle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0, quiet = 0; i < 200 && quiet < 10; i++) {
            quiet = main.isIdle() ? quiet + 1 : 0;
            Thread.sleep(50);
            main.idleFor(Duration.ofMillis(50));
        }
    }
}
