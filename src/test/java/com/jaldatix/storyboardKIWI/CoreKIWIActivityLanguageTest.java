/*
 * Checks the language picker in the hub's More panel. With CoreConstant.MultiLanguageShow on, the
 * dialog lists nl then en, and choosing the first row stores nl and ends the process. The
 * SplashActivity start that follows must come up with nl as its first locale. The flag is static,
 * so it is switched on inside the test and reset after it.
 */
package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.example.KIWI.SplashActivity;

import host.Launch;
import host.ProcessExit;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CoreKIWIActivityLanguageTest {

    @After
    public void oneLanguage() {
        // Restored after every test, pass or fail, so later tests in the same run don't see the
        // language row.
        CoreConstant.MultiLanguageShow = false;
    }

    @Test
    public void theLanguageChosenInMoreRestartsTheAppInThatLanguage() {
        CoreConstant.MultiLanguageShow = true; // the app offers its languages in "More"
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.launcher();
        KiwiHub.more(hub, R.id.ll_app_language);

        // The dialog that the More item opened is the latest one Robolectric recorded.
        Dialog languages = ShadowDialog.getLatestDialog();
        LinearLayout rows = languages.findViewById(R.id.ll_language_show);
        assertEquals(List.of("nl", "en"), Launch.visibleText(rows));
        assertNotNull(((ImageView) rows.getChildAt(0).findViewById(R.id.image_language)).getDrawable());
        // Row 0 is nl, per the list above. The tap has to end the process, and the chosen language
        // must already be stored when it does.
        assertTrue(ProcessExit.ends(() -> rows.getChildAt(0).findViewById(R.id.ll_language_text).performClick()));
        assertEquals("nl", SharedPreferenceManager.get_language(hub));

        Intent again = Launch.started(SplashActivity.class);
        Activity restarted = Launch.follow(again);
        assertEquals("nl", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
