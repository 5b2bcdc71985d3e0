/*
 * Drives an edition's download from its detail screen and checks what it leaves behind: the files,
 * the version and the entry in the downloaded list. It also follows the completion notification
 * back into the reader, checks that an older stored version is offered as an update, and tests the
 * preview button. KIOSK points at the kiosk server's own copy of edition 103, so downloaded bytes
 * can be compared with their source. The first two tests start the download service before tapping
 * the button; the preview test does not.
 */
package com.jaldatix.storyboardKIWI.fragments;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.example.KIWI.SplashActivity;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;

import host.Launch;
import host.ShadowSleepingSystemClock;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import kiosk.KioskServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSleepingSystemClock.class)
public class EditionDownloadTest {

    /**
     * The kiosk's content folder for edition 103, the edition each test opens with store 0,
     * position 0.
     */
    private static final Path KIOSK = KioskServer.dataFolder().resolve("content/Magazines/103");

    private static String version() throws Exception {
        // Reads version.txt from the edition's folder on the device as UTF-8; the tests expect the
        // kiosk's version "2" there after a download.
        return new String(Files.readAllBytes(Paths.get(CoreConstant.getMagazineFolder(103), "version.txt")), UTF_8);
    }

    @Test
    public void aDownloadedEditionTurnsToReadAndItsNotificationOpensItInTheReader() throws Exception {
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.launcher();
        Launch.startDownloadService();
        MagazineDetailFragmentKIWI detail = Editions.open(hub, 0, 0);
        // Before any download the button shows the download label.
        assertEquals(hub.getString(R.string.download), Editions.button(detail));

        assertTrue(Editions.download(detail));

        // DownloadService fetched the index, PDF, page thumbnails, module images and articles, and wrote the version
        Path folder = Paths.get(CoreConstant.getMagazineFolder(103));
        // The PDF must match the kiosk's copy byte for byte, not merely exist.
        assertArrayEquals(Files.readAllBytes(KIOSK.resolve("Resources/103.pdf")), Files.readAllBytes(folder.resolve("103.pdf")));
        for (String file : new String[]{"index.xml", "articles.txt", "thumb_1.jpg", "thumb_2.jpg", "modules/13/cover-boeken.jpg",
                "modules/15/schrijver-1.jpg", "modules/15/schrijver-2.jpg"}) {
            // The file name is the assertion message, so a failure names the empty file;
            // Files.size throws if the file is absent.
            assertTrue(file, Files.size(folder.resolve(file)) > 0);
        }
        assertEquals("2", version());
        // Entry 0 of the downloaded list is 103, the only edition this test downloads.
        assertEquals(103, FileUtility.getDownloadedMagazineList(hub).get(0).id);

        // the notification's tap starts KIWI's launcher again, which opens the hub and the edition in the reader
        NotificationManager notifications = (NotificationManager) hub.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification is taken as the completion one; its content intent is what
        // a user's tap would send.
        Notification done = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(hub.getString(R.string.download_complete), shadowOf(done).getContentText());
        // getSavedIntent returns the Intent inside the PendingIntent. Building SplashActivity with
        // it and calling setup replays the tap through the launcher.
        Robolectric.buildActivity(SplashActivity.class, shadowOf(done.contentIntent).getSavedIntent()).setup();
        Intent reader = Launch.started(MuPDFActivity.class);
        // The splash must have started both the hub and the reader.
        assertTrue(Launch.started(CoreKIWIActivity.class) != null);
        Launch.open(reader);
        assertEquals(103, MuPDFActivity.mEdition.ID);
        // The reader shows two pages, as many as the page thumbnails checked above.
        assertEquals(2, MuPDFActivity.mDocView.getAdapter().getCount());
    }

    @Test
    public void anOlderVersionOnTheDeviceIsOfferedAsAnUpdateThatDownloadsTheEditionAgain() throws Exception {
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.launcher();
        Launch.startDownloadService();
        assertTrue(Editions.download(Editions.open(hub, 0, 0)));
        // Writing "1" makes the device copy older than the kiosk's 2, which makes the detail offer
        // an update.
        Files.write(Paths.get(CoreConstant.getMagazineFolder(103), "version.txt"), "1".getBytes(UTF_8)); // the kiosk has 2 now
        // Back leaves the current detail before open() taps the store's cell again.
        hub.onBackPressed();
        Launch.settle(3000);

        MagazineDetailFragmentKIWI detail = Editions.open(hub, 0, 0);
        // With version.txt at 1, the button reads update instead of download.
        assertEquals(hub.getString(R.string.update), Editions.button(detail));
        assertTrue(Editions.download(detail));
        // The update overwrote version.txt with the kiosk's version.
        assertEquals("2", version());
    }

    @Test
    public void thePreviewButtonOpensTheEditionsPreviewPdfInTheReader() throws Exception {
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.launcher();
        MagazineDetailFragmentKIWI detail = Editions.open(hub, 0, 0);

        // btn_look is the preview button. This test starts no download service, yet it expects the
        // preview file on the device afterwards.
        detail.getView().findViewById(R.id.btn_look).performClick();
        Launch.settle(5000);

        Intent preview = Launch.started(MuPDFActivity.class);
        // The preview lies in the general magazine folder (getMagazineFolder with no id), named
        // preview_ plus the edition id, not in the edition's own folder.
        Path pdf = Paths.get(CoreConstant.getMagazineFolder(), "preview_103.pdf");
        assertArrayEquals(Files.readAllBytes(KIOSK.resolve("Resources/preview_103.pdf")), Files.readAllBytes(pdf));
        // The reader intent carries the file's path as its data and the edition title in the
        // MZ_TITLE extra.
        assertEquals(pdf.toString(), preview.getData().getPath());
        assertEquals("Kiwi Extra: Verhalen", preview.getStringExtra("MZ_TITLE"));
        Activity reader = Launch.open(preview);
        assertTrue(reader instanceof MuPDFActivity);
        // The reader must still be running after it is opened, rather than finishing at once.
        assertFalse(reader.isFinishing());
    }
}
