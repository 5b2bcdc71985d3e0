/*
 * Walks one download through My downloads, with the services screen and the My downloads entry
 * switched on by KiwiHub.build. An edition is downloaded, found in the list reached from More and
 * the account menu, opened in MuPDFActivity, then deleted through its confirmation dialog. The
 * delete must empty the list, the stored download list and the edition's folder alike.
 */
package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.artifex.mupdfdemo.MuPDFActivity;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSleepingSystemClock.class)
public class MyDownloadsFragmentsTest {

    @Rule
    public final TestRule build = KiwiHub.build("showAllServicesAndSetting", "showMyDownloadsAccountMenu");

    @Test
    public void myDownloadsOpensADownloadedEditionInTheReaderAndDeletesIt() {
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.launcher();
        Launch.startDownloadService();
        assertTrue(Editions.download(Editions.open(hub, 0, 0)));

        // More, the account menu, My downloads
        CoreKIWIActivity.ll_meer.performClick();
        hub.findViewById(R.id.ll_login).performClick();
        Activity menu = Launch.open(Launch.started(ServiceAndSettingActivity.class));
        menu.findViewById(R.id.ll_my_downloads).performClick();
        Activity downloads = Launch.open(Launch.started(SettingServicesDetailActivity.class));
        RecyclerView list = downloads.findViewById(R.id.rv_my_downloads);
        assertEquals(1, list.getAdapter().getItemCount());

        View edition = list.getChildAt(0);
        edition.performClick();
        // The edition at position (0, 0) is magazine 103; tapping the row hands that id to the PDF
        // reader as a long extra.
        assertEquals(103, Launch.started(MuPDFActivity.class).getLongExtra("MAGAZINEID", 0));

        assertTrue(Launch.shown(edition.findViewById(R.id.iv_delete)));
        edition.findViewById(R.id.iv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button confirms the delete, and the checks come after the settle so that
        // the removal has happened.
        Launch.settle(3000);
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(new File(CoreConstant.getMagazineFolder(103)).exists());
        // Three views of the same delete: the adapter count, the edition's folder on disk and the
        // app's stored download list.
        assertTrue(FileUtility.getDownloadedMagazineList(hub).isEmpty());
    }
}
