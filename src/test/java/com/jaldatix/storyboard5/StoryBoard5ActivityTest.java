package com.jaldatix.storyboard5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.jaldatix.storyboard5.fragments.MagazineFragment;

import java.util.Locale;

import host.Launch;
import nl.jaldatix.reader.views.CoverFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * storyboard5 runs on the manifest's application (KIWI's): its store shows pictures through Universal Image
 * Loader, which that application sets up, as storyboard3's does; storyboard5 has none of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryBoard5ActivityTest {

    private final Locale locale = Locale.getDefault();

    // storyboard5 fills the setup once a process, as a program of its own; the other programs' tests share
    // this one (and leave a drawer choice behind)
    @Before
    @After
    public void freshSetup() {
        Core.newInstance();
        CoreConstant.isFromNavigation = false;
        Locale.setDefault(locale);
    }

    private static StoryBoard5Activity start(Intent intent) {
        StoryBoard5Activity store = (StoryBoard5Activity) Launch.follow(intent);
        assertTrue(Launch.until(10000, () -> ((CoverFlow) store.findViewById(R.id.magazine_coverflow)).getAdapter() != null));
        Launch.settle(2000);
        return store;
    }

    private static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theStartShowsTheStoreTabWithTheEditionsOfTheStoreKeyNewestFirst() {
        StoryBoard5Activity store = start(new Intent(RuntimeEnvironment.getApplication(), StoryBoard5Activity.class));

        assertEquals("kiwidemo", Core.getInstance().getCoreSetup().getVariableStoreMainKey());
        assertEquals(0, store.getCurrentTab());
        assertTrue(store.getSupportFragmentManager().findFragmentById(store.getTabContentLayout()) instanceof MagazineFragment);
        assertEquals(3, ((CoverFlow) store.findViewById(R.id.magazine_coverflow)).getAdapter().getCount());
        assertEquals("Kiwi Extra: Verhalen", shown(store, R.id.magazine_title_tv));
        assertEquals(store.getString(R.string.download), shown(store, R.id.magazine_content_download_btn));
    }

    @Test
    public void choosingLuxembourgTakesTheStoreKeyOfItsLocaleAndRestartsOnThatStore() {
        StoryBoard5Activity store = start(new Intent(RuntimeEnvironment.getApplication(), StoryBoard5Activity.class));

        store.findViewById(R.id.action_bar_language).performClick();
        Dialog countries = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, countries.findViewById(R.id.tick_belgi_nl).getVisibility());
        countries.findViewById(R.id.lux).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("kiwitravel", Core.getInstance().getCoreSetup().getVariableStoreMainKey());
        assertTrue(store.isFinishing());
        Intent restart = shadowOf(store).getNextStartedActivity();
        assertEquals(StoryBoard5Activity.class.getName(), restart.getComponent().getClassName());

        StoryBoard5Activity luxembourg = start(restart);
        assertEquals(2, ((CoverFlow) luxembourg.findViewById(R.id.magazine_coverflow)).getAdapter().getCount());
        assertEquals("Kiwi Reizen: Abonnee-editie Alpen", shown(luxembourg, R.id.magazine_title_tv));
    }
}
