/*
 * Checks the weekly clean-up of downloads. An edition downloaded on one app date must be deleted
 * once the app's date has moved past a week and the weekly option is chosen in Settings. The two
 * KiwiHub.build flags show the settings screen and its Delete downloads entry. The clean-up is
 * expected when Home opens, reached by going to Editions and back to Home.
 */
package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.fragments.Editions;

import host.Launch;
import host.ShadowSleepingSystemClock;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSleepingSystemClock.class)
public class DeleteDownloadsFragmentTest {

    @Rule
    public final TestRule build = KiwiHub.build("showAllServicesAndSetting", "showDeleteDownloadsSettingMenu");

    /** The app's today: the date its last login kept (SharedPreferenceManager's DATE), which also dates a download. */
    private static void today(Context context, String date) {
        // commit writes before it returns, so the date is in place before the download or the Home
        // screen reads it.
        context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putString("DATE", date).commit();
    }

    @Test
    public void anEditionDownloadedMoreThanAWeekAgoIsDeletedWhenHomeOpensOnceAWeekIsChosen() {
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.launcher();
        Launch.startDownloadService();
        today(hub, "01-05-2024 08:00");
        assertTrue(Editions.download(Editions.open(hub, 0, 2)));
        // Whether read day-first or month-first, this date is more than a week after the download
        // date, so the edition qualifies for deletion.
        today(hub, "09-05-2024 08:00");

        // More, Settings, Delete downloads: after a week
        CoreKIWIActivity.ll_meer.performClick();
        hub.findViewById(R.id.ll_settings).performClick();
        Launch.open(Launch.started(ServiceAndSettingActivity.class)).findViewById(R.id.ll_delete_downloads).performClick();
        View week = Launch.open(Launch.started(SettingServicesDetailActivity.class)).findViewById(R.id.ll_week);
        assertTrue(Launch.shown(week));
        week.performClick();

        hub.findViewById(R.id.ll_edities).performClick();
        Launch.settle(2000);
        hub.findViewById(R.id.ll_home).performClick();
        Launch.settle(5000);
        assertEquals(0, FileUtility.getDownloadedMagazineList(hub).size());
        // The folder checked is edition 101's, the one downloaded above: its files must go, not
        // only its entry in the download list.
        assertFalse(new File(CoreConstant.getMagazineFolder(101)).exists());
    }
}
