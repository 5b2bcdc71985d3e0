/*
 * Robolectric test that starts the storyboard5 store on an xlarge landscape screen, searches it
 * for a word and follows the first hit into the edition's detail dialog. Each step that starts
 * loading is followed by Launch.until on a condition or by Launch.settle with a duration before
 * any views are read. The detail dialog is then rebuilt with Launch.remade and shown in place of
 * the first, so the last check covers a dialog made only from its class and arguments.
 */
package com.jaldatix.storyboard5.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListPopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import com.ee.jaldatix.core.Core;
import com.jaldatix.storyboard5.R;
import com.jaldatix.storyboard5.StoryBoard5Activity;

import host.Launch;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** storyboard5's store searches on tablets: the search view is wired there only. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class MagazineFragmentSearchTest {

    @Before
    @After
    public void freshSetup() {
        Core.newInstance();
    }

    @Test
    public void aTabletFindsAnEditionByAWordAndShowsItsDetail() {
        StoryBoard5Activity store = (StoryBoard5Activity) Launch.follow(new Intent(RuntimeEnvironment.getApplication(), StoryBoard5Activity.class));
        // A non-null coverflow adapter is taken as the sign that the store has loaded; if it stays
        // null within the limit, until returns false and the test fails here rather than at the
        // search.
        assertTrue(Launch.until(10000, () -> ((CoverFlow) store.findViewById(R.id.magazine_coverflow)).getAdapter() != null));
        Launch.settle(2000);
        SearchView search = store.findViewById(R.id.magazine_sv);
        // isShown is checked before setQuery, so a layout without a visible search view fails here
        // and not at the popup lookup.
        assertTrue(search.isShown());
        // Passing true submits the query as the search key would, and the popup is looked for only
        // after that submit.
        search.setQuery("imker", true);
        Launch.settle(5000);
        // The fragment is found by the container id the activity reports for its tab content, so
        // it is whichever fragment fills that tab now.
        MagazineFragment fragment = (MagazineFragment) store.getSupportFragmentManager().findFragmentById(store.getTabContentLayout());
        // The popup is read from the private field listPopupWindow by reflection, so renaming that
        // field breaks this lookup.
        ListPopupWindow popup = ReflectionHelpers.getField(fragment, "listPopupWindow");
        assertTrue(popup.isShowing());
        assertEquals("Kiwi Magazine 1: Lente", ((TextView) popup.getListView().getChildAt(0).findViewById(R.id.magazine_title_tv)).getText().toString());
        // Clicking item 0 opens the detail dialog, which is then found by its tag "detail_dialog".
        popup.performItemClick(0);
        Launch.settle(5000);
        MagazineDetailDialogFragment detail = (MagazineDetailDialogFragment) store.getSupportFragmentManager().findFragmentByTag("detail_dialog");
        assertEquals("Kiwi Magazine 1: Lente", ((TextView) detail.getView().findViewById(R.id.title_tv)).getText().toString());

        // made again by the system from its class and arguments (after a rotation), it shows the same edition
        MagazineDetailDialogFragment restored = Launch.remade(store, detail);
        // The first dialog is dismissed before the rebuilt one is shown under the same tag, so
        // only the restored instance is left for the final title check.
        detail.dismiss();
        restored.show(store.getSupportFragmentManager(), "detail_dialog");
        Launch.settle(3000);
        assertEquals("Kiwi Magazine 1: Lente", ((TextView) restored.getView().findViewById(R.id.title_tv)).getText().toString());
    }
}
