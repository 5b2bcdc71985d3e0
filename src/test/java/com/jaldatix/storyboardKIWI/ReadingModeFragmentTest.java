/*
 * Checks that the reading-mode setting decides how a downloaded edition opens. In text mode the
 * detail's download button starts the PDF reader with showArticleView, and the reader then starts
 * the article view. In PDF mode the reader starts without that extra and shows only the pages. The
 * build rule switches on the settings and reading-mode menus, and the class installs the host's
 * sleeping system clock. The edition is downloaded first; each mode is then chosen through More,
 * Settings, Reading mode before the button is tapped again.
 */
package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.fragments.Editions;
import com.jaldatix.storyboardKIWI.fragments.MagazineDetailFragmentKIWI;

import host.Launch;
import host.ShadowSleepingSystemClock;

import nl.jaldatix.activity.ArticleViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSleepingSystemClock.class)
public class ReadingModeFragmentTest {

    @Rule
    public final TestRule build = KiwiHub.build("showAllServicesAndSetting", "showReadingModeSettingMenu");

    @Test
    public void theReadingModeSettingOpensAnEditionInTheArticleViewOrAsPdfPages() {
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.launcher();
        Launch.startDownloadService();
        MagazineDetailFragmentKIWI detail = Editions.open(hub, 0, 2);
        // The edition must be on the device before the button opens the reader rather than
        // downloading.
        assertTrue(Editions.download(detail));

        // More, Settings, Reading mode: text
        CoreKIWIActivity.ll_meer.performClick();
        hub.findViewById(R.id.ll_settings).performClick();
        Activity settings = Launch.open(Launch.started(ServiceAndSettingActivity.class));
        settings.findViewById(R.id.ll_reading_mode).performClick();
        Activity readingMode = Launch.open(Launch.started(SettingServicesDetailActivity.class));
        // Both choices must be visible before one is tapped.
        assertTrue(Launch.shown(readingMode.findViewById(R.id.ll_text_display)) && Launch.shown(readingMode.findViewById(R.id.ll_pdf_display)));
        readingMode.findViewById(R.id.ll_text_display).performClick();

        detail.getView().findViewById(R.id.btn_download).performClick();
        Intent reader = Launch.started(MuPDFActivity.class);
        assertTrue(reader.getBooleanExtra("showArticleView", false));
        // Launch.started only returns the intent. The reader is built with it here so that its
        // setup runs, and in text mode that setup starts ArticleViewActivity.
        Robolectric.buildActivity(MuPDFActivity.class, reader).setup();
        Activity article = Launch.open(Launch.started(ArticleViewActivity.class));
        assertEquals("ZELF GROENTEN KWEKEN", ((TextView) article.findViewById(com.example.nmreaderlib.R.id.title_tv)).getText().toString());
        // its title, date and story are shown (a WebView has no height under Robolectric: it holds the story)
        assertTrue(Launch.shown(article.findViewById(com.example.nmreaderlib.R.id.title_tv)));
        TextView date = article.findViewById(com.example.nmreaderlib.R.id.date_tv);
        assertTrue(Launch.shown(date) && date.length() > 0);
        WebView story = article.findViewById(com.example.nmreaderlib.R.id.detail_wv);
        // isShown is used instead of Launch.shown because of the zero height; the story is checked
        // through the data of its last loadDataWithBaseURL.
        assertTrue(story.isShown() && shadowOf(story).getLastLoadDataWithBaseURL().data.contains("Met drie bakken"));

        // PDF: the pages, without the article view
        readingMode.findViewById(R.id.ll_pdf_display).performClick();
        detail.getView().findViewById(R.id.btn_download).performClick();
        reader = Launch.started(MuPDFActivity.class);
        // PDF mode leaves the extra out entirely rather than setting it to false.
        assertFalse(reader.hasExtra("showArticleView"));
        Robolectric.buildActivity(MuPDFActivity.class, reader).setup();
        // Null means the reader started no article view.
        assertNull(Launch.started(ArticleViewActivity.class));
        // Reads the page count from the reader's static document view: the edition has three
        // pages.
        assertEquals(3, MuPDFActivity.mDocView.getAdapter().getCount());
    }
}
