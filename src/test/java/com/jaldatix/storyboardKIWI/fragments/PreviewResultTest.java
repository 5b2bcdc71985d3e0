package com.jaldatix.storyboardKIWI.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;

import host.Launch;
import host.ShadowSleepingSystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** What the preview reader's answer (request 3456) makes the edition's detail do. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSleepingSystemClock.class)
public class PreviewResultTest {

    @Test
    public void thePreviewsButtonTakesTheEditionsActionAndItsPdfViewOpensTheDownloadedEdition() {
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.launcher();
        // The Download action below only completes once the held DownloadService runs; its endless
        // loop needs ShadowSleepingSystemClock, which the class config sets.
        Launch.startDownloadService();
        MagazineDetailFragmentKIWI detail = Editions.open(hub, 0, 0);
        detail.getView().findViewById(R.id.btn_look).performClick();
        Launch.settle(5000);
        // started() removes what it reads, so the call at the end finds only intents started after
        // this one.
        Intent preview = Launch.started(MuPDFActivity.class);
        assertEquals(hub.getString(R.string.download), preview.getStringExtra("BTN_TEXT"));

        // the reader's OK without an action: the detail takes its button's action (BTN_TEXT), here Download
        shadowOf(hub).receiveResult(preview, Activity.RESULT_OK, new Intent());
        // The download does real transfers, so the wait is long. The button turning to Read shows
        // it finished.
        assertTrue(Launch.until(30000, () -> hub.getString(R.string.read).equals(Editions.button(detail))));

        // the reader's OK with action PDFVIEW: the downloaded edition opens in the reader
        shadowOf(hub).receiveResult(preview, Activity.RESULT_OK, new Intent("PDFVIEW"));
        // The reader opens with the id of the edition the detail was opened on.
        assertEquals(103, Launch.started(MuPDFActivity.class).getLongExtra("MAGAZINEID", 0));
    }
}
