package com.jaldatix.storyboard3.fragments;

import static com.jaldatix.storyboardKIWI.KiwiHub.kiosk;
import static com.jaldatix.storyboardKIWI.KiwiHub.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.example.nmstoryboard3.R;
import com.example.nmstoryboard3.SplashActivity;
import com.jaldatix.storyboard3.StoryBoard3Application;

import host.Launch;
import host.ShadowSleepingSystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** An edition's detail from storyboard3's store: on a phone its own screen, on a tablet a dialog over the store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoryBoard3Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class EditionDetailTest {

    /** Starts storyboard3; returns its store once its rows are there (the first: Kiwi Extra: Verhalen, free). */
    private static FragmentActivity store() {
        FragmentActivity store = (FragmentActivity) Launch.follow(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        assertTrue(Launch.until(10000, () -> row(store, 0) != null));
        return store;
    }

    private static View row(Activity store, int index) {
        return ((GridView) store.findViewById(R.id.magazine_gv)).getChildAt(index);
    }

    /** Taps the first row's Details on a phone; returns the detail screen. */
    private static Activity phoneDetail(Activity store) {
        row(store, 0).findViewById(R.id.details_btn).performClick();
        return Launch.open(shadowOf(store).getNextStartedActivity());
    }

    private static void assertShowsVerhalen(View detail) {
        assertEquals("Kiwi Extra: Verhalen", text(detail, R.id.title_tv));
        ImageView cover = detail.findViewById(R.id.cover_iv);
        assertTrue(Launch.until(5000, () -> cover.getDrawable() != null));
        assertTrue(Launch.shown(cover));
        // the description is HTML, in a WebView (which Robolectric does not lay out)
        WebView description = detail.findViewById(R.id.description_tv);
        assertTrue(description.isShown());
        assertTrue(shadowOf(description).getLastLoadData().data.contains("Korte verhalen om te lezen en te luisteren"));
    }

    @Test
    public void aPhoneShowsTheDetailOnItsOwnScreen() {
        assertShowsVerhalen(phoneDetail(store()).findViewById(R.id.magazine_detail_fl));
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp-xlarge-land-mdpi")
    public void aTabletShowsTheDetailOverTheStore() {
        FragmentActivity store = store();
        row(store, 0).findViewById(R.id.details_btn).performClick();
        Launch.settle(3000);
        DialogFragment detail = (DialogFragment) store.getSupportFragmentManager().findFragmentByTag("detail_dialog");
        assertShowsVerhalen(detail.getView());

        // made again by the system from its class and arguments (after a rotation), it shows the same edition
        DialogFragment restored = Launch.remade(store, detail);
        detail.dismiss();
        restored.show(store.getSupportFragmentManager(), "detail_dialog");
        Launch.settle(3000);
        assertShowsVerhalen(restored.getView());
    }

    @Test
    public void buyingAPaidEditionIsLeftToPlayBillingWhichIsUnavailableHere() throws Exception {
        FragmentActivity store = store();
        Settings.Secure.putString(store.getContentResolver(), Settings.Secure.ANDROID_ID, "sb3-buyer-device");
        // all editions of Kiwi Magazine; the Buy of its paid edition opens the edition's detail
        row(store, 0).findViewById(R.id.magazine_header_ll).performClick();
        Activity editions = Launch.open(shadowOf(store).getNextStartedActivity());
        String buy = "Buy € 2.99";
        assertTrue(Launch.until(10000, () -> row(editions, 1) != null && buy.equals(text(row(editions, 1), R.id.download_btn))));
        row(editions, 1).findViewById(R.id.download_btn).performClick();
        Activity detail = Launch.open(shadowOf(editions).getNextStartedActivity());
        TextView button = detail.findViewById(R.id.download_btn);
        assertEquals(buy, button.getText().toString());

        button.performClick();
        Launch.settle(3000);

        assertTrue(ShadowToast.showedToast("Error Billing service unavailable on device."));
        assertEquals(buy, button.getText().toString());
        assertEquals("2.99", kiosk("Articles.ashx?StoreKey=kiwidemo&Call=price&device=sb3-buyer-device&ID=102"));
    }

    @Test
    @Config(shadows = ShadowSleepingSystemClock.class)
    public void aDownloadEndsInReadWhichOpensTheEditionInTheReader() {
        FragmentActivity store = store();
        Launch.startDownloadService();
        Activity detail = phoneDetail(store);
        // the store goes to the background under the detail, as on Android (its own download receiver with it)
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(store);
        TextView button = detail.findViewById(R.id.download_btn);
        assertEquals(detail.getString(R.string.download), button.getText().toString());

        button.performClick();
        assertTrue(Launch.until(30000, () -> detail.getString(R.string.read).equals(button.getText().toString())));
        button.performClick();

        Launch.open(Launch.started(MuPDFActivity.class));
        assertEquals(103, MuPDFActivity.mEdition.ID);
    }
}
