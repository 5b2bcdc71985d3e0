/*
 * Reads an edition as EPUB and follows its highlight into the account menu. With EPUB downloads,
 * highlight options and the services screen switched on, the test downloads edition 103 and checks
 * the file against the kiosk's copy. It then opens the edition in FolioActivity and answers the
 * page's request for the selected text to make a highlight. Highlighted editions must list the
 * edition once, with the highlight above the edition's title, and must show the same after going
 * back to the list and opening it again.
 */
package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.KIWI.R;
import com.gallelio.ui.activity.FolioActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.Editions;
import com.jaldatix.storyboardKIWI.fragments.MagazineDetailFragmentKIWI;

import host.Launch;
import host.ShadowSleepingSystemClock;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import kiosk.KioskServer;

import nl.jaldatix.ReaderConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSleepingSystemClock.class)
public class HighlightedTextEditionsFragmentTest {

    /**
     * Puts the three static options back to PDF, no highlights and no services screen, since the
     * next test in the run reads the same fields.
     */
    @After
    public void options() {
        ReaderConstants.downloadOption = ReaderConstants.DownloadOptions.PDF;
        ReaderConstants.showHighlightOptions = false;
        KIWIConstants.showAllServicesAndSetting = false;
    }

    @Test
    public void anEpubEditionIsReadInTheEpubReaderAndItsHighlightIsListedUnderTheEditionOnce() throws Exception {
        // These are set before the launcher starts the hub, so the hub starts with EPUB downloads
        // and the highlight menu already on.
        ReaderConstants.downloadOption = ReaderConstants.DownloadOptions.EPUB;
        ReaderConstants.showHighlightOptions = true;
        KIWIConstants.showAllServicesAndSetting = true;
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.launcher();
        Launch.startDownloadService();

        // the download of the edition with an EPUB child is its EPUB
        MagazineDetailFragmentKIWI detail = Editions.open(hub, 0, 0);
        assertTrue(Editions.download(detail));
        String epub = Paths.get(CoreConstant.getMagazineFolder(103), "verhalen.epub").toString();
        // The downloaded file must match the kiosk's Resources/verhalen.epub for magazine 103 byte
        // for byte.
        assertArrayEquals(Files.readAllBytes(KioskServer.dataFolder().resolve("content/Magazines/103/Resources/verhalen.epub")),
                Files.readAllBytes(Paths.get(epub)));

        // On an edition that is already downloaded, the same button opens it, here in
        // FolioActivity with the local EPUB path.
        detail.getView().findViewById(R.id.btn_download).performClick();
        Intent book = Launch.started(FolioActivity.class);
        assertEquals(epub, book.getStringExtra("com.gallelio.epub_asset_path"));
        Activity reader = Launch.open(book);
        WebView page = (WebView) ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h1>Het eiland</h1>"));

        // a highlight: the menu asks the page for the selected text (the host's WebView runs no script: the test answers)
        shadowOf(reader).clickMenuItem(com.gallelio.R.id.menu_highlight);
        // evaluateJavascript hands back a JSON value, so the selected text arrives wrapped in
        // quotes; the list below shows it without them.
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("\"Elke nacht klom Mara\"");
        reader.finish();

        // More, the account menu, Highlighted editions: the edition once, its highlight under it
        CoreKIWIActivity.ll_meer.performClick();
        hub.findViewById(R.id.ll_login).performClick();
        Launch.open(Launch.started(ServiceAndSettingActivity.class)).findViewById(R.id.ll_highlighted_editions).performClick();
        Activity highlights = Launch.open(Launch.started(SettingServicesDetailActivity.class));
        RecyclerView editions = highlights.findViewById(R.id.rv_highlighted_text_editions);
        // There is one row although the edition has a highlight, because the list is by edition,
        // not by highlight.
        assertEquals(1, editions.getAdapter().getItemCount());
        editions.getChildAt(0).performClick();
        Launch.settle(3000);
        assertEquals(Arrays.asList("Elke nacht klom Mara", "Kiwi Extra: Verhalen"),
                Launch.visibleText(highlights.findViewById(R.id.ll_highlight_detail_container)));
        // back to the list, the edition opens again
        highlights.findViewById(R.id.ib_hdback).performClick();
        Launch.settle(2000);
        editions.getChildAt(0).performClick();
        Launch.settle(3000);
        // A second opening shows the same two lines, so reopening does not add the highlight
        // again.
        assertEquals(Arrays.asList("Elke nacht klom Mara", "Kiwi Extra: Verhalen"),
                Launch.visibleText(highlights.findViewById(R.id.ll_highlight_detail_container)));
    }
}
