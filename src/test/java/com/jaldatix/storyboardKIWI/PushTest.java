/*
 * Checks KIWI's push handling against the kiosk. A start registers the device at the kiosk. A
 * SplashActivity intent carrying an article or edition id, as a tapped notification would, opens
 * that article or that edition's detail in the hub's content area. The @After clears the static
 * articleId and editionId between tests.
 */
package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.fragments.ArticleFeedDetailFragment;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.example.KIWI.SplashActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.MagazineDetailFragmentKIWI;

import host.Launch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @After
    public void forgetTheNotification() {
        // Cleared so a later test in the run does not open this notification's article or edition
        // on its own start.
        KIWIConstants.articleId = "";
        KIWIConstants.editionId = "";
    }

    /** Taps a notification that carries this extra while KIWI runs: its start gets it; the hub it opens. */
    private static CoreKIWIActivity tapNotification(String extra, String id) {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        tap.putExtra(extra, id);
        // Opening the splash intent yields the hub itself, which the tests then read.
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.open(tap);
        Launch.settle(5000);
        return hub;
    }

    private static Fragment shown(CoreKIWIActivity hub) {
        // Whatever fragment sits in the hub's content container is what the notification opened.
        return hub.getSupportFragmentManager().findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
    }

    @Test
    public void theStartRegistersTheDeviceForTheAppsPushMessagesAtTheKiosk() throws Exception {
        Launch.launcher();

        // the kiosk keeps a registration only for its app's push id (7001) and one of that app's stores
        JSONObject device = new JSONObject(KiwiHub.kiosk("2.0/Device/Subscription.ashx?Device=kiwi-test-device"));
        // The registration is looked up by device id; its Title must be the app's device info and
        // its ID a positive kiosk id.
        assertEquals(CommonUtility.getDeviceInfo(), device.getString("Title"));
        assertTrue(device.getInt("ID") > 0);
    }

    @Test
    public void aNotificationOfAnArticleOpensTheArticle() {
        Launch.launcher();
        CoreKIWIActivity hub = tapNotification(KIWIConstants.ARTICLE_ID, "1004");

        assertTrue(shown(hub) instanceof ArticleFeedDetailFragment);
        // The article with id 1004 is the one titled Onderzoek: lezen op papier blijft populair.
        assertTrue(Launch.visibleText(shown(hub).getView()).contains("Onderzoek: lezen op papier blijft populair"));
    }

    @Test
    public void aNotificationOfAnEditionOpensItsDetailOnHome() {
        // the reader has browsed the editions before (the hub finds the edition among those it keeps)
        Launch.launcher().findViewById(R.id.ll_edities).performClick();
        Launch.settle(5000);
        CoreKIWIActivity hub = tapNotification(KIWIConstants.EDITION_ID, "102");

        assertTrue(shown(hub) instanceof MagazineDetailFragmentKIWI);
        assertTrue(Launch.visibleText(shown(hub).getView()).contains("Kiwi Magazine 2: Zomer"));
    }
}
