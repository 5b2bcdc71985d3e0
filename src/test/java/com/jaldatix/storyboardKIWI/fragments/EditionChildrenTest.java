/*
 * Checks that the podcast and video children on an edition's detail stay locked until the reader
 * is both logged in and has downloaded the edition. Once both hold, they play from the edition's
 * resources. The helpers read the child row titles, tap a row and return the message of any alert
 * it raises, and read the URI the player holds. The steps run in a fixed order: first not logged
 * in, then logged in without a download, then downloaded. The After hook logs the device out at
 * the kiosk so the login does not reach the next test.
 */
package com.jaldatix.storyboardKIWI.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.KIWI.R;
import com.google.android.exoplayer2.ui.PlayerView;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;

import host.Launch;
import host.ShadowSleepingSystemClock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kiosk.KioskServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSleepingSystemClock.class)
public class EditionChildrenTest {

    /**
     * Each child of this container is one child item of the edition, in display order.
     */
    private static ViewGroup rows(MagazineDetailFragmentKIWI detail) {
        return detail.getView().findViewById(R.id.ll_edition_video_podcast);
    }

    /**
     * Reads the title view of each row in order; rows(detail) is looked up again on each pass.
     */
    private static List<String> titles(MagazineDetailFragmentKIWI detail) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows(detail).getChildCount(); i++) {
            titles.add(((TextView) rows(detail).getChildAt(i).findViewById(R.id.tv_pod_title)).getText().toString());
        }
        return titles;
    }

    /** Taps the row; the message of the alert it shows, if any. */
    private static String tap(MagazineDetailFragmentKIWI detail, int row) {
        // Resetting first means getLatestDialog only sees a dialog this tap opened. A tap that
        // opens nothing then yields null instead of an older alert.
        ShadowDialog.reset();
        rows(detail).getChildAt(row).performClick();
        Launch.settle(3000);
        Dialog shown = ShadowDialog.getLatestDialog();
        // Only an AlertDialog yields a message. Any other dialog, such as the player sheet, gives
        // null, which the test reads as the child being allowed to play.
        return shown instanceof AlertDialog ? shadowOf((AlertDialog) shown).getMessage().toString() : null;
    }

    private static Uri playing(PlayerView view) {
        // The URI of the media item the player currently holds, compared below with the edition's
        // resource files.
        return view.getPlayer().getCurrentMediaItem().playbackProperties.uri;
    }

    @After
    public void logOut() {
        Editions.logOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theChildrenOfAnEditionPlayOnceTheReaderIsLoggedInAndHasDownloadedIt() {
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.launcher();
        // Editions.download waits on the button, which only turns to Read when this service is
        // running.
        Launch.startDownloadService();
        // Store 0 at position 0 is kiwidemo's newest edition, 103 in the kiosk order, which is why
        // the media path below uses 103.
        MagazineDetailFragmentKIWI detail = Editions.open(hub, 0, 0);
        assertEquals(Arrays.asList("Verhalen podcast", "Verhalen video"), titles(detail));
        String required = hub.getString(R.string.str_podcast_subscription_required);
        assertEquals(required, tap(detail, 0));
        Editions.logIn(hub);
        // Logging in alone does not unlock the child: the same subscription alert returns until
        // the edition is downloaded.
        assertEquals(required, tap(detail, 0));

        assertTrue(Editions.download(detail));
        // The base comes from the system property named by KioskServer.CONTENT_PROPERTY. Both
        // expected URIs lie under edition 103's Resources folder.
        String media = System.getProperty(KioskServer.CONTENT_PROPERTY) + "Magazines/103/Resources/";

        // the podcast plays in the hub's player bar; its title opens the player sheet
        assertEquals(null, tap(detail, 0));
        // ll_podcast_player is a static field of the hub class, read here without the hub
        // instance.
        assertEquals(View.VISIBLE, CoreKIWIActivity.ll_podcast_player.getVisibility());
        TextView track = CoreKIWIActivity.ll_podcast_player.findViewById(R.id.tv_track_name);
        assertEquals("Verhalen podcast", track.getText().toString());
        track.performClick();
        // Tapping the track name opens the player sheet as the latest dialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals(Uri.parse(media + "podcast.mp3"), playing(sheet.findViewById(R.id.exoPlayerp)));

        // the video plays in the sheet at once
        assertEquals(null, tap(detail, 1));
        // tap reset the dialog record, so this is the dialog the video tap opened, not the sheet
        // fetched earlier.
        sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals(Uri.parse(media + "video.mp4"), playing(sheet.findViewById(R.id.exoPlayerp)));
    }
}
