package com.ee.jaldatix.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ee.jaldatix.core.constants.CoreConstant;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * For tests against the kiosk backend stand-in: the setup a program's start fills for the store
 * kiwidemo, and a bounded wait for background work whose answer is posted to the main looper.
 */
public class KioskStart {

    public static CoreSetup kiwidemo() {
        CoreSetup setup = Core.getInstance().getCoreSetup();
        setup.setAppContext(RuntimeEnvironment.getApplication());
        setup.setVariableStoreMainKey("kiwidemo");
        CoreConstant.storeKey = "kiwidemo";
        return setup;
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("no answer within 20 s", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
