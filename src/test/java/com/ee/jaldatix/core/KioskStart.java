package com.ee.jaldatix.core;

import com.ee.jaldatix.core.constants.CoreConstant;

import org.robolectric.RuntimeEnvironment;

/**
 * For tests of the library against the kiosk backend stand-in: the setup a program's start fills for the
 * store kiwidemo.
 */
public class KioskStart {

    public static CoreSetup kiwidemo() {
        CoreSetup setup = Core.getInstance().getCoreSetup();
        setup.setAppContext(RuntimeEnvironment.getApplication());
        setup.setVariableStoreMainKey("kiwidemo");
        // storeKey is a static field, so it stays kiwidemo for later tests in the same process.
        CoreConstant.storeKey = "kiwidemo";
        return setup;
    }
}
