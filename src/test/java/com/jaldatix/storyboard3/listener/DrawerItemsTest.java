/*
 * Drives the storyboard3 drawer from the toolbar's button. One test sets an external link and
 * checks that its item opens a web page with that address, and still sends it after the user
 * visits all editions of a title and comes back. The other hands the app a ready MusicService for
 * binding and checks that the radio item starts and then stops playback. Both tests set static
 * CoreConstant fields before starting the app, and an @After step resets them so they do not leak
 * into later tests in the same process.
 */
package com.jaldatix.storyboard3.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.ee.jaldatix.core.utility.MusicService;
import com.example.nmstoryboard3.R;
import com.example.nmstoryboard3.SplashActivity;
import com.jaldatix.storyboard3.StoryBoard3Application;
import com.jaldatix.storyboardKIWI.KiwiHub;

import host.Launch;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** storyboard3's drawer, in a build that shows the toolbar (its button opens the drawer) and has media links. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoryBoard3Application.class)
public class DrawerItemsTest {

    /**
     * Used as the external link and, with ".mp3" added, as the radio stream.
     */
    private static final String LINK = "https://example.org/kiwi-podcast";

    @Rule
    public TestRule build = KiwiHub.build("ActionbarShow");

    @After
    public void resetLinks() {
        // Static fields outlive a test in the same process, so each is put back after every test.
        CoreConstant.External_Links = new String[0];
        CoreConstant.RadioUrl = "";
        CoreConstant.TopMenuEnableRadio = false;
    }

    private static Activity start() {
        return Launch.follow(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    /** Opens the store's drawer by the toolbar's button and taps the item of this title. */
    private static void tap(Activity store, String title) {
        // The drawer is opened by the toolbar button, which the ActionbarShow build shows.
        store.findViewById(R.id.action_drawer_show).performClick();
        ListView menu = store.findViewById(R.id.left_drawer_list);
        for (int i = 0; i < menu.getCount(); i++) {
            // Items are matched by their title text; every item with that title is tapped, not
            // just the first.
            if (((NavMenuDao) menu.getItemAtPosition(i)).getStringResId().equals(title)) {
                shadowOf(menu).performItemClick(i);
            }
        }
        // Lets the click's handlers and any started screen settle before the caller checks.
        Launch.settle(2000);
    }

    @Test
    public void anExternalLinkOpensItsPageAlsoAfterTheStoreOfAllEditions() {
        // Set before the app starts; the title at index 0 of external_links_titles names this
        // first link.
        CoreConstant.External_Links = new String[]{LINK};
        String link = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.external_links_titles)[0];
        Activity store = start();

        tap(store, link);
        Activity page = Launch.open(Launch.started(WebActivity.class));
        // The web page's view must have loaded exactly the link given.
        assertEquals(LINK, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        GridView rows = store.findViewById(R.id.magazine_gv);
        assertTrue(Launch.until(10000, () -> rows.getChildCount() > 0));
        // Opens the editions of the first title and leaves them with back, before the same item is
        // tapped again.
        rows.getChildAt(0).findViewById(R.id.magazine_header_ll).performClick();
        Launch.open(shadowOf(store).getNextStartedActivity()).onBackPressed();
        Launch.settle(2000);
        tap(store, link);
        // The second tap is checked by the started intent's newsUrl extra, without opening the
        // page.
        assertEquals(LINK, Launch.started(WebActivity.class).getStringExtra("newsUrl"));
    }

    @Test
    public void theRadioStreamsItsUrlInTheMusicService() {
        CoreConstant.RadioUrl = LINK + ".mp3";
        // the toolbar's radio button readies the player that the drawer's radio item starts
        CoreConstant.TopMenuEnableRadio = true;
        // the host has neither streams nor bound services: the stream is known, binding MusicService hands it out
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CoreConstant.RadioUrl), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // a call the player's state doesn't allow fails, as it puts a real player into its error state
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // Made directly and handed to every bind call, so the app's binding gets this instance and
        // its isPlaying can be checked.
        MusicService radio = Robolectric.setupService(MusicService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class), radio.onBind(null));

        Activity store = start();
        tap(store, RuntimeEnvironment.getApplication().getString(R.string.mediaitem_radio));
        // The first tap starts playback; the same item toggles it off again below.
        assertTrue(radio.isPlaying());

        // the same item stops it
        tap(store, RuntimeEnvironment.getApplication().getString(R.string.mediaitem_radio));
        assertFalse(radio.isPlaying());
    }
}
