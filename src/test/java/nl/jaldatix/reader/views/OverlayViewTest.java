/*
 * Drives the KIWI app from its launcher through downloading edition 101 into MuPDFActivity. The
 * module views laid over the pages are then checked through the reader's static mDocView and
 * mEdition. read() reaches the reader, module() finds a view by the title of the Module in its
 * tag, and touch and tap send raw motion events. ShadowSleepingSystemClock lets the download
 * service's background loop really sleep while the main thread keeps Robolectric's clock.
 */
package nl.jaldatix.reader.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.example.nmreaderlib.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.fragments.Editions;
import com.jaldatix.storyboardKIWI.fragments.MagazineDetailFragmentKIWI;

import host.Launch;
import host.ShadowSleepingSystemClock;

import kiosk.KioskServer;

import nl.jaldatix.activity.ArticleViewActivity;
import nl.jaldatix.activity.PDFOverviewPagesActivity;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.modules.PDFArticle;
import nl.jaldatix.reader.modules.PDFAudioPlayer;
import nl.jaldatix.reader.modules.PDFLink;
import nl.jaldatix.reader.modules.PDFSlide;
import nl.jaldatix.reader.modules.PDFText;
import nl.jaldatix.reader.modules.PDFThreeSixty;
import nl.jaldatix.reader.modules.PDFVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSleepingSystemClock.class)
public class OverlayViewTest {

    /** Robolectric's MediaPlayer decodes nothing: the host takes every source for a minute of sound. */
    @Before
    public void media() {
        // The second MediaInfo argument, 0, gives no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** From KIWI's start: Home, Kiwi Magazine, its first edition (101) downloaded, Read. */
    private static MuPDFActivity read() {
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.launcher();
        // The download service is started before the edition's download is requested.
        Launch.startDownloadService();
        MagazineDetailFragmentKIWI detail = Editions.open(hub, 0, 2);
        assertTrue(Editions.download(detail));
        // After the download, the same button is clicked again; the test expects this click to
        // start MuPDFActivity.
        detail.getView().findViewById(com.example.KIWI.R.id.btn_download).performClick();
        return (MuPDFActivity) Launch.open(Launch.started(MuPDFActivity.class));
    }

    /** The view of the module with this title on the pages the reader holds. */
    private static View module(String title) {
        // Each child of mDocView is a page view whose child at index 1 holds the module views,
        // each tagged with its Module. Only pages mDocView currently holds are searched, so a
        // module on a page that is not laid out fails with AssertionError.
        for (int page = 0; page < MuPDFActivity.mDocView.getChildCount(); page++) {
            ViewGroup overlay = (ViewGroup) ((ViewGroup) MuPDFActivity.mDocView.getChildAt(page)).getChildAt(1);
            for (int i = 0; i < overlay.getChildCount(); i++) {
                if (title.equals(((Module) overlay.getChildAt(i).getTag()).Title)) {
                    return overlay.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no module " + title);
    }

    private static void touch(View view, int action, float x) {
        // The down and event times are both now; y is fixed at 5 and metaState is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 5, 0));
    }

    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 5);
        touch(view, MotionEvent.ACTION_UP, 5);
        // Each tap is followed by Launch.settle(2000), so the next check sees the app's response
        // to the tap.
        Launch.settle(2000);
    }

    @Test
    public void readingAnEditionShowsItsPagesWithTheirModules() {
        read();
        // Base URL for edition 101's content; the audio and video sources are expected under its
        // Resources folder.
        String content = System.getProperty(KioskServer.CONTENT_PROPERTY) + "Magazines/101/";
        assertEquals(101, MuPDFActivity.mEdition.ID);

        // page 1: a slide with its downloaded image, a link to page 2
        assertTrue(Launch.until(3000, () -> ((ImageView) module("Coverfoto")).getDrawable() != null));
        assertTrue(module("Coverfoto") instanceof PDFSlide);
        tap(module("Naar de inhoud"));

        // page 2: an article, a slide show, a text; page 3 (beside it): audio, article, link, 360, video
        assertTrue(module("Artikel tuinieren") instanceof PDFArticle);
        assertTrue(module("Fotoserie moestuin") instanceof PDFSlide);
        assertEquals("Zaai sla pas na de laatste nachtvorst.", ((PDFText) module("Tip")).getText().toString());
        PDFAudioPlayer audio = (PDFAudioPlayer) module("Interview (audio)");
        assertEquals(DataSource.toDataSource(content + "Resources/imker.mp3"), shadowOf(audio.getMediaPlayer()).getDataSource());
        assertEquals(content + "Resources/honing.mp4", shadowOf((PDFVideoPlayer) module("Film: de honingoogst")).getVideoURIString());
        PDFThreeSixty turning = (PDFThreeSixty) module("De bijenkast rond");
        Drawable front = turning.getDrawable();
        touch(turning, MotionEvent.ACTION_DOWN, 0);
        // A drag from x 0 across half the view's width must show another frame, so the drawable
        // object changes.
        touch(turning, MotionEvent.ACTION_MOVE, turning.getWidth() / 2f);
        assertNotSame(front, turning.getDrawable());

        PDFLink other = (PDFLink) module("Lees ook het zomernummer");
        tap(other);
        // The link to another edition opens it in a browser; the intent is taken from the
        // application, and its URL is the API base followed by Article.aspx?Edition=102.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(System.getProperty(KioskServer.API_PROPERTY) + "Article.aspx?Edition=102", browser.getDataString());

        tap(module("Artikel imker"));
        Activity article = Launch.open(Launch.started(ArticleViewActivity.class));
        assertEquals("OP BEZOEK BIJ DE IMKER", ((TextView) article.findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void thePageOverviewTurnsTheReaderToATappedPage() {
        MuPDFActivity reader = read();

        // the reader's overview, opened as the reader opens it
        Intent intent = new Intent(reader, PDFOverviewPagesActivity.class);
        // The extras use the names the reader uses, starting the overview at page index 0.
        intent.putExtra("Edition", MuPDFActivity.mEdition);
        intent.putExtra("PageIndex", 0);
        Activity overview = Launch.open(intent);
        GridView pages = overview.findViewById(R.id.lv_my_favorite_pages);
        // One cell for each of the edition's three pages; tapping the third must turn the reader
        // to item 2 and finish the overview.
        assertEquals(3, pages.getChildCount());
        assertTrue(((ImageView) pages.getChildAt(2).findViewById(R.id.iv_page_image)).getDrawable() != null);
        pages.getChildAt(2).performClick();
        assertEquals(2, MuPDFActivity.mDocView.getCurrentItem());
        assertTrue(overview.isFinishing());
    }
}
