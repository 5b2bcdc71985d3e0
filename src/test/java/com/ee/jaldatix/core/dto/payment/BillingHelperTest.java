/*
 * Checks that a purchase whose signature can't be verified is refused. With the in-app purchase
 * key left unset, verifyValidSignature returns false, and handlePurchases shows the
 * invalid-purchase toast instead of going on. The Purchase is built from hand-written JSON and a
 * fixed signature string. A real BillingClient is built against a bare Robolectric activity.
 */
package com.ee.jaldatix.core.dto.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.example.nmcore.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {

    @Test
    public void aPurchaseWhoseSignatureCantBeVerifiedIsRefused() throws Exception {
        // the app's in-app purchase key stays unset, as its start leaves it: no signature can be verified
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String json = "{\"orderId\":\"GPA.0000-0000\",\"packageName\":\"com.example.KIWI\",\"productId\":\"publication4\","
                + "\"purchaseState\":0,\"purchaseToken\":\"token-102\",\"acknowledged\":false}";
        // The JSON's productId, publication4, matches the product list handed to handlePurchases
        // below.
        Purchase purchase = new Purchase(json, "c2lnbmF0dXJl");
        assertFalse(BillingHelper.verifyValidSignature(json, "c2lnbmF0dXJl"));

        // The billing library wants a purchases listener before build; this one is empty because
        // no purchase flow runs.
        BillingClient client = BillingClient.newBuilder(activity).enablePendingPurchases().setListener((result, list) -> { }).build();
        new BillingHelper().handlePurchases(activity, client, List.of(purchase), List.of("publication4"));

        // The expected text is the error string followed by one space, and the comparison is
        // exact.
        assertEquals(activity.getString(R.string.error_invalid_purchase) + " ", ShadowToast.getTextOfLatestToast());
    }
}
