/*
 * Robolectric test of KIWI's download manager: two editions queued, the waiting one removed, a
 * download that fails when the connection drops, and a retry that completes it. The manager is
 * opened from Home's progress view and read as "title: state" strings, one per laid-out row, so
 * each check compares the whole visible list. Connectivity is switched with online(), which
 * FullScreenSearchDialogTest also calls, and the download service is started explicitly with
 * Launch.startDownloadService once the network is off.
 */
package com.jaldatix.storyboardKIWI.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;

import host.Launch;
import host.ShadowSleepingSystemClock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSleepingSystemClock.class)
public class DownloadManagerFragmentTest {

    /**
     * Sets the state of every network the ConnectivityManager lists, CONNECTED for true and
     * DISCONNECTED for false, so any network the code checks gives the same answer.
     */
    public static void online(Context context, boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }

    /** Taps Home's download progress; the manager's rows as "title: state". */
    private static DownloadManagerFragment manager(CoreKIWIActivity hub) {
        hub.findViewById(R.id.progresshome).performClick();
        Launch.settle(3000);
        // Returns the fragment with the tag "downloadManager", or null if the tap added none.
        return (DownloadManagerFragment) hub.getSupportFragmentManager().findFragmentByTag("downloadManager");
    }

    /**
     * Only the children the RecyclerView has laid out are read, so a row scrolled out of view
     * would be missing; textView17 holds the title and textView19 the state.
     */
    private static List<String> rows(DownloadManagerFragment manager) {
        List<String> rows = new ArrayList<>();
        ViewGroup list = manager.getView().findViewById(R.id.downloadmanger_recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.textView17)).getText() + ": "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.textView19)).getText());
        }
        return rows;
    }

    /** A control of a row, which the user sees. */
    private static View button(DownloadManagerFragment manager, int row, int id) {
        View button = ((ViewGroup) manager.getView().findViewById(R.id.downloadmanger_recyclerview)).getChildAt(row).findViewById(id);
        // Asserting the control is shown first means a test cannot pass by tapping a control the
        // user could not see.
        assertTrue(Launch.shown(button));
        return button;
    }

    @Test
    public void theDownloadManagerRemovesAWaitingDownloadAndRetriesAFailedOne() {
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.launcher();
        // Editions.open with 0,0 and then 0,2 opens two editions whose download buttons are
        // tapped, going back to Home after each.
        Editions.open(hub, 0, 0).getView().findViewById(R.id.btn_download).performClick();
        hub.onBackPressed();
        Editions.open(hub, 0, 2).getView().findViewById(R.id.btn_download).performClick();
        hub.onBackPressed();
        Launch.settle(3000);

        // two queued before the download service has begun: the first is being downloaded, the second waits
        DownloadManagerFragment manager = manager(hub);
        String downloading = "Kiwi Extra: Verhalen: " + hub.getString(R.string.downloading_text);
        // Row 0 is the edition being downloaded and row 1 the one waiting.
        assertEquals(Arrays.asList(downloading, "Kiwi Magazine 1: Lente: " + hub.getString(R.string.magazine_detail_waiting)), rows(manager));
        // imageView7 on row 1 removes the waiting download; the wait ends when only the
        // downloading row is left.
        button(manager, 1, R.id.imageView7).performClick();
        assertTrue(Launch.until(5000, () -> rows(manager).equals(Arrays.asList(downloading))));
        // imageView5 closes the manager and must be visible first.
        View close = manager.getView().findViewById(R.id.imageView5);
        assertTrue(Launch.shown(close));
        close.performClick();

        // the connection is gone when the download ends: it fails, and Home and the manager say so
        online(hub, false);
        Launch.startDownloadService();
        // Home's textremaining then reads the count of failures with the failed string, "1 " for
        // the single failure.
        String failed = "1 " + hub.getString(R.string.downloading_progress_failed);
        assertTrue(Launch.until(30000, () -> failed.equals(((TextView) hub.findViewById(R.id.textremaining)).getText().toString())));
        DownloadManagerFragment again = manager(hub);
        assertEquals(Arrays.asList("Kiwi Extra: Verhalen: " + hub.getString(R.string.download_manager_download_failed)), rows(again));

        online(hub, true);
        // With the network back, imageView8 on the failed row retries it; the list empties and the
        // downloaded list holds edition 103 once the download is done.
        button(again, 0, R.id.imageView8).performClick();
        assertTrue(Launch.until(30000, () -> rows(again).isEmpty() && FileUtility.getDownloadedMagazineList(hub) != null));
        assertEquals(103, FileUtility.getDownloadedMagazineList(hub).get(0).id);
    }
}
