/*
 * Runs storyboard3 on a tablet-sized screen with the top menu on and checks the screens reached
 * from its buttons. Tests open the articles grid and recreate one of its pages, open an article
 * offline, mark an article as a favourite, list and delete a downloaded edition, and open the
 * settings dialog with its help answers. Each test starts a fresh store in @Before after setting
 * the static ShowTopMenu, and @After clears it again. Grids in the pager's hidden pages share ids
 * with the visible one, so the shown helper searches for the first visible view of an id.
 */
package com.jaldatix.storyboard3.listener;

import static com.jaldatix.storyboardKIWI.KiwiHub.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ee.jaldatix.core.activities.ArticleCoreActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.fragments.SettingFragment;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.nmstoryboard3.R;
import com.example.nmstoryboard3.SplashActivity;
import com.jaldatix.storyboard3.StoryBoard3Application;
import com.jaldatix.storyboardKIWI.KiwiHub;
import com.jaldatix.storyboardKIWI.fragments.DownloadManagerFragmentTest;
import com.jaldatix.storyboardKIWI.fragments.Editions;

import host.Launch;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** storyboard3 on a tablet, in a build whose toolbar shows the top menu and its settings button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoryBoard3Application.class, qualifiers = "w1024dp-h768dp-xlarge-land-mdpi")
public class TopMenuTest {

    @Rule
    public TestRule build = KiwiHub.build("ActionbarShow");

    /**
     * A fresh store per test, started in start() after ShowTopMenu is set.
     */
    private FragmentActivity store;

    @Before
    public void start() {
        // Set before the launch so the store starts with the top menu visible.
        CoreConstant.ShowTopMenu = true;
        store = (FragmentActivity) Launch.follow(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    @After
    public void reset() {
        CoreConstant.ShowTopMenu = false;
    }

    /** Taps Artikelen in the top menu; returns the articles screen it starts. */
    private FragmentActivity articles() {
        // The Artikelen button; after settling, the next started intent is opened as the articles
        // screen.
        store.findViewById(R.id.article_btn).performClick();
        Launch.settle(2000);
        return (FragmentActivity) Launch.open(shadowOf(store).getNextStartedActivity());
    }

    @Test
    public void articlesShowTheKiosksArticlesInTheGrid() {
        FragmentActivity articles = articles();

        // the first cell (article_item_0) of the grid of the category shown, below the header of its first article
        View first = shown(articles.getWindow().getDecorView(), R.id.article_iv);
        // A height above zero shows the cell was laid out, not just inflated.
        assertTrue(first.getHeight() > 0);
        assertFalse(text((View) first.getParent(), R.id.article_tv).isEmpty());

        // made again by the system from its class and arguments (after a rotation), that grid loads the same category
        Fragment grid = articles.getSupportFragmentManager().findFragmentById(R.id.core_container_fl).getChildFragmentManager()
                .getFragments().stream().filter(page -> isDescendantOf(first, page.getView())).findFirst().get();
        // The copy is built from the page's class and arguments only, as the system does on
        // rotation, then added on its own to the container.
        Fragment restored = Launch.remade(articles, grid);
        articles.getSupportFragmentManager().beginTransaction().add(R.id.core_container_fl, restored).commit();
        // Waits until the restored page's list has an adapter holding at least one article.
        assertTrue(Launch.until(10000, () -> restored.getView() != null
                && ((ListView) restored.getView().findViewById(R.id.article_gv)).getAdapter() != null
                && ((ListView) restored.getView().findViewById(R.id.article_gv)).getAdapter().getCount() > 0));

        // opened offline (as Artikelen opens them), with no stores kept from before, they tell the user so and
        // leave no wait on the screen
        FileUtility.writeStores(store, null);
        // Offline and with the stored kiosk list cleared to null, the articles screen has no data
        // to load.
        DownloadManagerFragmentTest.online(store, false);
        // Opened directly with the same content tag as the first Artikelen page.
        Launch.open(new Intent(store, ArticleCoreActivity.class).putExtra("CONTENT_TAG", "article_0"));
        Launch.settle(2000);
        Dialog alert = ShadowDialog.getLatestDialog();
        // The newest dialog must be a showing alert, not a progress dialog.
        assertTrue(alert.isShowing() && !(alert instanceof ProgressDialog));
        // Every progress dialog ever shown must now be closed, so none is left on screen.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }
    }

    @Test
    public void anArticleOfTheGridShowsItsStoryAndItsHeartKeepsItInMyAccount() {
        // the kiosk counts the articles each device reads, for the whole run
        Settings.Secure.putString(store.getContentResolver(), Settings.Secure.ANDROID_ID, "sb3-grid-reader");
        FragmentActivity articles = articles();
        View cell = shown(articles.getWindow().getDecorView(), R.id.article_iv);
        String title = text((View) cell.getParent(), R.id.article_tv);
        // The picture itself may not listen for taps, so the walk climbs to the nearest ancestor
        // that does.
        while (!cell.hasOnClickListeners()) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        Launch.settle(3000);

        View article = articles.getSupportFragmentManager().findFragmentById(R.id.core_container_fl).getView();
        WebView story = article.findViewById(R.id.detail_wv);
        assertTrue(story.isShown());
        // The story is shown by loading data with a base URL, not by loading a page address.
        assertNotNull(shadowOf(story).getLastLoadDataWithBaseURL());
        View heart = article.findViewById(R.id.favourite_btn);
        assertTrue(Launch.shown(heart));
        heart.performClick();

        // My account is opened from the articles screen, after the heart was tapped there.
        articles.findViewById(R.id.my_magazine_btn).performClick();
        Launch.settle(2000);
        Activity account = Launch.open(shadowOf(articles).getNextStartedActivity());
        View favourite = shown(account.getWindow().getDecorView(), R.id.favorite_article_gv);
        Launch.settle(3000);
        // Titles are compared ignoring case, as the account may show them in another case.
        assertTrue(title.equalsIgnoreCase(text(((ViewGroup) favourite).getChildAt(0), R.id.favorite_tv)));
        assertPictureAndTitleShown(((ViewGroup) favourite).getChildAt(0));
    }

    @Test
    public void myAccountListsADownloadedEditionOpensItInTheReaderAndDeletesIt() throws Exception {
        // Scans every list in the stored magazine map for edition 103; a later match replaces an
        // earlier one, and edition stays null if none has that id.
        MagazineDetailDto edition = null;
        for (List<MagazineDetailDto> list : FileUtility.getMagazineHashmap(store).values()) {
            for (MagazineDetailDto magazine : list) {
                edition = magazine.id == 103 ? magazine : edition;
            }
        }
        // Marks the edition as downloaded before My account is opened, so its grid lists it first.
        Editions.leaveDownloaded(store, edition);

        store.findViewById(R.id.my_magazine_btn).performClick();
        Launch.settle(2000);
        Activity account = Launch.open(shadowOf(store).getNextStartedActivity());
        GridView magazines = (GridView) shown(account.getWindow().getDecorView(), R.id.favorite_article_gv);
        Launch.settle(3000);
        View cell = magazines.getChildAt(0);
        assertEquals(edition.title, text(cell, R.id.favorite_tv));
        assertPictureAndTitleShown(cell);
        // A tap on the first cell opens the reader with the edition's id in the MAGAZINEID extra.
        magazines.performItemClick(cell, 0, 0);
        assertEquals(103, Launch.started(MuPDFActivity.class).getLongExtra("MAGAZINEID", 0));

        View delete = cell.findViewById(R.id.delete_iv);
        assertTrue(Launch.shown(delete));
        delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the deletion confirmed in the dialog run before its effects are checked.
        Launch.settle(2000);
        // Deletion empties the grid, the stored list of downloads and the edition's folder on
        // disk.
        assertEquals(0, magazines.getAdapter().getCount());
        assertTrue(FileUtility.getDownloadedMagazineList(store).isEmpty());
        assertFalse(new File(CoreConstant.getMagazineFolder(103)).exists());
    }

    /** Whether the view stands inside the ancestor. */
    private static boolean isDescendantOf(View view, View ancestor) {
        // Walks up from the view's parent, so a view is not counted as its own descendant; false
        // when the chain ends without meeting the ancestor.
        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent == ancestor) return true;
        }
        return false;
    }

    /** A cell of Mijn Account's sections: its picture is loaded and its title lies within the section. */
    private static void assertPictureAndTitleShown(View cell) {
        assertNotNull(((ImageView) cell.findViewById(R.id.favorite_iv)).getDrawable());
        assertTrue(cell.findViewById(R.id.favorite_tv).getGlobalVisibleRect(new Rect()));
    }

    /** The first view of this id in the tree that is shown (the pager's other pages hold grids too). */
    private static View shown(View root, int id) {
        // Depth-first in child order, so the first shown match in drawing order wins; a hidden
        // match is skipped with its children still searched.
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        // The loop runs only for view groups, so a plain view without a match returns null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        // Null means no view with this id is shown anywhere under the root.
        return null;
    }

    @Test
    public void theSettingsButtonOpensTheSettingsInADialog() {
        View settings = store.findViewById(R.id.action_bar_settings);
        assertTrue(Launch.shown(settings));
        settings.performClick();
        Launch.settle(2000);

        // The settings open as a dialog fragment under the settings_dialog tag, hosting
        // SettingFragment in its own child container.
        DialogFragment dialog = (DialogFragment) store.getSupportFragmentManager().findFragmentByTag("settings_dialog");
        assertTrue(dialog.getChildFragmentManager().findFragmentById(R.id.segment_container_framelayout) instanceof SettingFragment);
        assertTrue(dialog.getView().findViewById(R.id.setting_btn).isShown());

        // help lists the kiosk's questions; a question's answer, made again by the system from its class and
        // arguments (after a rotation), shows the same answer
        dialog.getView().findViewById(R.id.help_btn).performClick();
        Launch.settle(3000);
        // Help fills this list with the kiosk's questions; tapping the first opens its answer
        // dialog in the settings dialog's child fragments.
        ListView questions = dialog.getView().findViewById(R.id.help_lv);
        shadowOf(questions).performItemClick(0);
        Launch.settle(1000);
        DialogFragment answer = (DialogFragment) dialog.getChildFragmentManager().findFragmentByTag("detail_dialog");
        // The original answer is dismissed and the remade copy is shown under the same tag in the
        // same fragment manager.
        DialogFragment restored = Launch.remade(store, answer);
        answer.dismiss();
        restored.show(dialog.getChildFragmentManager(), "detail_dialog");
        Launch.settle(1000);
        // The answer text must match the first question's answer after recreation.
        assertEquals("Tik op de cover en daarna op Download.", text(restored.getView(), R.id.dialog_answer_tv));
    }
}
