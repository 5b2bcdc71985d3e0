/*
 * Opens edition 102 as the edition lists do, waits until its button offers it at 2,99, then taps
 * it. The purchase stops at Play Billing, which is unavailable under the test runner. So an error
 * toast appears, the button keeps its label, and the kiosk still asks 2.99 of this device.
 */
package com.jaldatix.storyboardKIWI.fragments;

import static com.jaldatix.storyboardKIWI.KiwiHub.kiosk;
import static com.jaldatix.storyboardKIWI.KiwiHub.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.KiwiHub;

import host.Launch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MagazineDetailFragmentKIWIBuyTest {

    @Test
    public void buyingAPaidEditionIsLeftToPlayBillingWhichIsUnavailableHere() throws Exception {
        CoreKIWIActivity hub = KiwiHub.start("kiwi-buyer-device");
        MagazineDetailFragmentKIWI detail = new MagazineDetailFragmentKIWI(true, 1, 0); // edition 102, as the lists open it
        CoreKIWIActivity.fragmentManager.beginTransaction().add(CoreKIWIActivity.getkiwicontent_layout(), detail, "MDetail")
                .addToBackStack("MDetail").commit();
        // The expected label is built from the app's own strings, so it follows the resources. The
        // price text passed in has a decimal comma, while the kiosk answers below with a point.
        String buy = hub.getString(R.string.buy) + " " + String.format(hub.getString(R.string.price_format_new), "2,99");
        Launch.until(10000, () -> detail.getView() != null && buy.equals(text(detail.getView(), R.id.btn_download)));
        View button = detail.getView().findViewById(R.id.btn_download);

        button.performClick();
        Launch.settle(3000);

        assertEquals("Error Billing service unavailable on device.", ShadowToast.getTextOfLatestToast());
        assertEquals(buy, text(detail.getView(), R.id.btn_download));
        assertEquals("2.99", kiosk("Articles.ashx?StoreKey=kiwidemo&Call=price&device=kiwi-buyer-device&ID=102"));
    }
}
