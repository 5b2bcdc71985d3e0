/*
 * Robolectric tests of KIWI's full-screen search dialog, opened from More or from the toolbar's
 * search view. The search helper submits a query in the dialog and waits until its recyclerView
 * lists results; the tests then read rows and the count text and open a result into its detail.
 * The first test also checks the offline case and that a dialog rebuilt with Launch.remade behaves
 * like the original, and the second turns on two static toolbar flags that the @After method turns
 * off again.
 */
package com.jaldatix.storyboardKIWI.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.fragments.Articles;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.KiwiHub;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import host.Launch;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FullScreenSearchDialogTest {

    @Rule
    public TestRule build = KiwiHub.build("SearchShow", "showArticlesInSearchFullScreenDialog");

    /**
     * The toolbar flags are static and are set only in the second test, so they are cleared after
     * each test.
     */
    @After
    public void toolbar() {
        CoreConstant.showSearchFromBottomDialog = false;
        KIWIConstants.ActionbarShow = false;
    }

    /** Submits the query in the search dialog the hub shows; returns the dialog once its results are listed. */
    private static FullScreenSearchDialog search(CoreKIWIActivity hub, String query) {
        Launch.settle(1000);
        // The dialog is found by the "search_dialog" tag, so only one dialog should hold that tag
        // when this runs.
        FullScreenSearchDialog dialog = (FullScreenSearchDialog) hub.getSupportFragmentManager().findFragmentByTag("search_dialog");
        ((SearchView) dialog.getView().findViewById(R.id.searchview)).setQuery(query, true);
        // The result of until is not asserted, so if no results come the helper still returns and
        // the test fails on its row checks instead.
        Launch.until(10000, () -> dialog.recyclerView.getAdapter().getItemCount() > 0);
        Launch.settle(2000);
        return dialog;
    }

    @Test
    public void anEditionFoundByAWordOpensInItsDetail() {
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.launcher();
        // More's ll_search row adds the search dialog to the hub.
        KiwiHub.more(hub, R.id.ll_search);
        // offline, a search leaves no wait on the screen
        Launch.settle(1000);
        DownloadManagerFragmentTest.online(hub, false);
        FullScreenSearchDialog offline = (FullScreenSearchDialog) hub.getSupportFragmentManager().findFragmentByTag("search_dialog");
        ((SearchView) offline.getView().findViewById(R.id.searchview)).setQuery("imker", true);
        // Offline, the submitted search must leave no dialog showing, such as a wait indicator.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        DownloadManagerFragmentTest.online(hub, true);
        // made again by the system from its class and arguments (after a rotation), it opens its results in the same place
        FullScreenSearchDialog restored = Launch.remade(hub, offline);
        // The original is dismissed before the rebuilt one is shown under the same tag, so
        // search() finds the restored dialog.
        offline.dismiss();
        restored.show(hub.getSupportFragmentManager(), "search_dialog");

        FullScreenSearchDialog dialog = search(hub, "imker");

        // the edition heads its matching article, whose text is shown around the word
        RecyclerView results = dialog.recyclerView;
        // With the advanced switch on, the edition row and the row of its matching article make
        // two results.
        assertEquals(2, results.getAdapter().getItemCount());
        assertEquals("Kiwi Magazine 1: Lente", KiwiHub.text(results.getChildAt(0), R.id.textView11));
        assertTrue(KiwiHub.text(results.getChildAt(1), R.id.textView9).contains("imker"));
        // textView10 shows the number of editions found, one, followed by
        // full_screen_dialog_counts.
        assertEquals("1 " + hub.getString(R.string.full_screen_dialog_counts), KiwiHub.text(dialog.getView(), R.id.textView10));

        // without the advanced switch the editions are listed by title alone
        dialog.switch1.performClick();
        Launch.settle(3000);
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("Kiwi Magazine 1: Lente", KiwiHub.text(results.getChildAt(0), R.id.textView9));

        results.getChildAt(0).findViewById(R.id.holder_layout).performClick();
        // The result of this wait is not asserted, so if the detail never fills the content
        // container, the title check below is what fails.
        Launch.until(10000, () -> hub.getSupportFragmentManager().findFragmentById(CoreKIWIActivity.getkiwicontent_layout()) instanceof MagazineDetailFragmentKIWI);
        Launch.settle(5000);
        View detail = hub.getSupportFragmentManager().findFragmentById(CoreKIWIActivity.getkiwicontent_layout()).getView();
        assertEquals("Kiwi Magazine 1: Lente", KiwiHub.text(detail, R.id.title_tv));
    }

    @Test
    public void anArticleFoundFromTheToolbarsSearchOpensInItsDetail() {
        // a build that shows the toolbar, whose search opens the full-screen dialog
        CoreConstant.showSearchFromBottomDialog = true;
        KIWIConstants.ActionbarShow = true;
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.launcher();
        ((SearchView) hub.findViewById(R.id.ab_search_view)).setIconified(false);
        // After the toolbar's search view is expanded, time is given for the full-screen dialog to
        // appear; button3 on it is tapped before the search.
        Launch.settle(1000);
        ((FullScreenSearchDialog) hub.getSupportFragmentManager().findFragmentByTag("search_dialog")).button3.performClick();
        FullScreenSearchDialog dialog = search(hub, "Kopenhagen");

        // The first row is the article titled with the searched word; opening it must show that
        // title in the title_tv of the article Articles.shown finds.
        assertEquals("Stedentrip Kopenhagen", KiwiHub.text(dialog.recyclerView.getChildAt(0), R.id.textView9));
        dialog.recyclerView.getChildAt(0).findViewById(R.id.holder_layout).performClick();
        assertEquals("Stedentrip Kopenhagen", Articles.text(Articles.shown(hub, "Stedentrip Kopenhagen"), R.id.title_tv));
    }
}
