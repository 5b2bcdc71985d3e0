package host;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * On Android SystemClock.sleep blocks the calling thread; Robolectric's paused clock only moves its time on and
 * returns, so a background loop that sleeps between polls (DownloadService) would spin and race the clock. With
 * this shadow (@Config(shadows = ...)) a background thread sleeps for real while the main thread keeps
 * Robolectric's clock; a background thread that wakes up in a later test than it fell asleep in ends there.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowSleepingSystemClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        // The main thread keeps the paused clock, whose sleep only moves Robolectric's time on.
        if (Looper.getMainLooper().isCurrentThread()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        // Each test gets its own application object, so this marks the test the thread fell asleep
        // in.
        Object test = RuntimeEnvironment.getApplication();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The flag is set again so the sleeping loop can still see the interrupt; the sleep
            // ends early.
            Thread.currentThread().interrupt();
        }
        if (test != RuntimeEnvironment.getApplication()) {
            // its end is no crash of the later test's app (whose crash reporter would start a mail to send it)
            Thread.currentThread().setUncaughtExceptionHandler((thread, end) -> { });
            // ThreadDeath unwinds the background loop out of this sleep, ending the thread.
            throw new ThreadDeath();
        }
    }
}
