/*
 * Builds storage paths once when the class loads, so Core's setup must be ready before first use.
 */
package com.jaldatix.storyboardKIWI.constants;

import android.os.Environment;

import com.ee.jaldatix.core.Core;

import java.io.File;

public class SB3Constants {

    public static final String JALDATIX_CORE_DIRECTORY = Environment.getExternalStorageDirectory() + File.separator + Core.getInstance().getCoreSetup().getCurrentAppName() + File.separator;
    public static final String MAGAZINE_FOLDER = JALDATIX_CORE_DIRECTORY + "magazines/";
}
