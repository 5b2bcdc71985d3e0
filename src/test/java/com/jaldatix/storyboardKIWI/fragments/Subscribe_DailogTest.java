/*
 * Checks the two ways a build with subscriptions and repair purchase offers the kiosk's products.
 * One is the More panel's subscribe dialog; the other is the service dialog's repair item, which
 * starts a SubscriptionActivity. Both list what the kiosk sells. Tapping a buy button ends at Play
 * Billing, which is unavailable here, so a toast reports it and the kiosk's subscription list for
 * the device stays empty. Every test starts the hub under DEVICE, the id the kiosk check queries.
 */
package com.jaldatix.storyboardKIWI.fragments;

import static com.jaldatix.storyboardKIWI.KiwiHub.kiosk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.KiwiHub;
import com.jaldatix.storyboardKIWI.SubscriptionActivity;

import host.Launch;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Subscribe_DailogTest {

    // a build that sells subscriptions and offers "repair purchase"
    @Rule
    public final TestRule build = KiwiHub.build("SubscribeShow", "ServiceShowBottom", "Repair_purshaseshow");

    /**
     * Shared by the hub start and the kiosk query, so the checked subscriptions belong to the
     * device the app used.
     */
    private static final String DEVICE = "kiwi-subscribe-device";
    private CoreKIWIActivity hub;

    @Before
    public void start() {
        hub = KiwiHub.start(DEVICE);
    }

    /** Play Billing answers "unavailable" here: the app says so and the kiosk grants the device nothing. */
    private void assertRefusedAndNothingGranted(String toast) throws Exception {
        Launch.settle(3000);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(kiosk("2.0/Device/Subscription.ashx?Device=" + DEVICE).contains("\"Subscriptions\":[]"));
    }

    @Test
    public void theSubscriptionsOfTheKioskAreOfferedAndBuyingIsLeftToPlayBilling() throws Exception {
        KiwiHub.more(hub, R.id.ll_subscribe);
        Launch.settle(3000);
        View dialog = hub.getSupportFragmentManager().findFragmentByTag("subscribe_dialog").getView();
        List<String> shown = Launch.visibleText(dialog);
        assertTrue(shown.toString(), shown.contains("Kiwi Magazine maand (€ 4.99)") && shown.contains("Kiwi Reizen jaar (€ 39.99)"));

        ((LinearLayout) dialog.findViewById(R.id.ll_login_subscription)).getChildAt(0).findViewById(R.id.btn_login_subscription).performClick();
        // The expected toast is the error string with the billing message appended directly, with
        // no separator.
        assertRefusedAndNothingGranted(hub.getString(R.string.error) + "Billing service unavailable on device.");
    }

    @Test
    public void repairPurchaseListsSubscriptionsAndProductsAndLeavesBuyingToPlayBilling() throws Exception {
        KiwiHub.more(hub, R.id.ll_service);
        hub.getSupportFragmentManager().findFragmentByTag("service_dialog").getView().findViewById(R.id.service_repair_purchase).performClick();
        // Robolectric only records the start, so Launch.open builds the started activity, follows
        // any screens that finish themselves, and settles it.
        Activity screen = Launch.open(shadowOf(hub).getNextStartedActivity());
        assertTrue(screen instanceof SubscriptionActivity);
        Launch.settle(3000);
        List<String> shown = Launch.visibleText(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(hub.getString(R.string.choose_sub)) && shown.contains(hub.getString(R.string.choose_purchase))
                && shown.contains("Kiwi Reizen jaar"));

        ListView list = screen.findViewById(R.id.product_lv);
        // Row 1's view is made straight from the adapter rather than taken from the laid-out list,
        // so its button exists whether or not that row is on screen.
        list.getAdapter().getView(1, null, list).findViewById(R.id.subscribe_btn).performClick();
        assertRefusedAndNothingGranted(hub.getString(R.string.subscription_not_supported));

        // closed, the screen gives the hub its action bar back when paused: Android pauses it, the test host does not
        screen.findViewById(R.id.close_iv).performClick();
        assertTrue(screen.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
    }
}
