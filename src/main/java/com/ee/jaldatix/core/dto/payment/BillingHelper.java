/*
 * Starts Google Play Billing purchase flows and handles the Purchase objects that come back, for
 * both subscriptions and one-time products. The initiate methods query the store for the details
 * of one product id, and they launch the billing flow only when the first detail returned has
 * exactly that id. The handle methods then go through the purchases and check each signature with
 * verifyValidSignature. A purchased item that is not yet acknowledged is then consumed or
 * acknowledged, and pending or unknown states show a toast. The context field is state shared
 * across calls: three methods write it, and handleSubscriptions and handleSinglePurchase read it.
 */
package com.ee.jaldatix.core.dto.payment;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.nmcore.R;

import java.util.ArrayList;
import java.util.List;

public class BillingHelper {
    /**
     * The Activity used for toasts and string lookups in methods that take no Activity argument.
     * It is null until initiateSubsctiptions, initiatePurchases or handlePurchases stores one. On
     * the same instance, one of those must run before handleSubscriptions or handleSinglePurchase,
     * or context.getString throws NullPointerException.
     */
    Activity context;

    /**
     * Opens the subscription purchase flow for PRODUCT_ID and returns nothing. The store's
     * purchase result goes to the PurchasesUpdatedListener the BillingClient was built with, and a
     * handle method must then process it. Every failure along the way shows a toast and never
     * throws.
     */
    public void initiateSubsctiptions(final Activity context, final BillingClient billingClient, final String PRODUCT_ID) {
        // Stored so that later handler calls without an Activity argument have something to show
        // toasts on.
        this.context = context;
        Log.d("billing", "initiateSubscriptions: " + PRODUCT_ID);
        // The query holds exactly one SKU, so at most one detail entry is expected back.
        final List<String> skuList = new ArrayList<>();
        skuList.add(PRODUCT_ID);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        // A non-OK code means this device or store cannot sell subscriptions, so no query is made
        // and the else branch shows a toast.
        BillingResult subSupport = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (subSupport.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The query runs asynchronously, so the listener captures PRODUCT_ID, context and
            // billingClient as finals and runs after this method has returned.
            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // An OK response can still carry a null or empty list when the store does
                        // not know the id. Both cases lead to the not-found toast.
                        if (skuDetailsList != null && skuDetailsList.size() > 0) {
                            Log.d("billing", "initiateSubsctiptions: skuDetailsList::" + skuDetailsList);
                            // Only the first detail entry is used, which matches the single-SKU
                            // query built above.
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
                            // The flow launches only on an exact id match. For example, a request
                            // for "x" answered with details for "y" shows the not-available toast
                            // instead.
                            if(PRODUCT_ID.equals(skuDetailsList.get(0).getSku())){
                                billingClient.launchBillingFlow(context, flowParams);
                                Log.d("billing", "initiateSubsctiptions: Success");
                            }
                            else {
                                Log.d("billing", "onSkuDetailsResponse: Product not available..");
                                Toast.makeText(context, "Product not available..", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Log.d("billing", "initiateSubsctiptions: Not Found "+PRODUCT_ID);
                            Toast.makeText(context, context.getString(R.string.subscribe_item) + " " + PRODUCT_ID + " " + context.getString(R.string.not_found), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Log.d("billing", "initiateSubsctiptions: Error");
                        // The BillingResult debug message is appended, so the toast carries the
                        // store's reason for the failure.
                        Toast.makeText(context, " " + context.getString(R.string.error) + " " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(context, context.getString(R.string.subscription_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same query-then-launch sequence as initiateSubsctiptions, but for one-time INAPP products
     * and with no feature-support check. Building and launching the flow are wrapped in try/catch.
     */
    public void initiatePurchases(final Activity activity, final BillingClient billingClient, final String  PRODUCT_ID) {
        // The error and not-found toasts in the callback read their strings through this field
        // while showing on activity, so both refer to the same Activity.
        context = activity;
        Log.d("billing", "initiatePurchase: "+PRODUCT_ID);
        final List<String> skuList = new ArrayList<>();
        skuList.add(PRODUCT_ID);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    Log.d("billing", "onSkuDetailsResponse: " + skuDetailsList);
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.d("billing", "onSkuDetailsResponse: Response OK "+skuDetailsList);
                        // A null or empty list falls to the not-found toast, as in the
                        // subscription path.
                        if (skuDetailsList != null && skuDetailsList.size() > 0) {
                            try {
                                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetailsList.get(0))
                                        .build();
                                Log.d("billing", "onSkuDetailsResponse: Success..!  " );
                                // Only an exact id match on the first entry launches the flow. Any
                                // other SKU gets the not-available toast.
                                if(PRODUCT_ID.equals(skuDetailsList.get(0).getSku())){
                                    billingClient.launchBillingFlow(activity, flowParams);
                                }
                                else {
                                    Log.d("billing", "onSkuDetailsResponse: Product not available..");
                                    Toast.makeText(activity, "Product not available..", Toast.LENGTH_SHORT).show();
                                }
                            }
                            catch (Exception e){
                                // An exception while building the params or launching the flow is
                                // only logged, and the user sees no toast.
                                Log.d("billing", "onSkuDetailsResponse: EXC:"+e);
                                e.printStackTrace();
                            }
                        } else {
                            Log.d("billing", "onSkuDetailsResponse: Not Found "+PRODUCT_ID);
                            Toast.makeText(activity, context.getString(R.string.subscribe_item) + " " + PRODUCT_ID + " " + context.getString(R.string.not_found), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Log.d("billing", "onSkuDetailsResponse:Error "+billingResult.getDebugMessage());
                        // Non-OK responses such as a disconnected client end here, with the
                        // store's debug message shown.
                        Toast.makeText(activity, " " + context.getString(R.string.error) + " " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
    }

    /**
     * Handles one-time purchases against purchasesList, the caller's list of known product ids.
     * Purchases whose first SKU is not in that list are ignored. A purchase that is purchased,
     * signed validly and not yet acknowledged is consumed, which lets it be bought again. Example:
     * with purchasesList ["a", "b"] and a purchase whose first SKU is "b", index is 1 and the
     * consume toast names "b". A null or empty purchases list only logs.
     */
    public void handlePurchases(final Activity context, final BillingClient client, List<Purchase> purchases, List<String> purchasesList) {
        this.context = context;
        Log.d("billing", "handlePurchases: ");
        if (purchases != null && purchases.size() > 0) {
            for (Purchase purchase : purchases) {
                // indexOf returns -1 for an unknown SKU, and that purchase then gets no handling.
                // index is final so the asynchronous consume listener can name the item later.
                // Only the first SKU of each purchase is looked up.
                final int index = purchasesList.indexOf(purchase.getSkus().get(0));
                if (index > -1) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        // A signature failure skips only this purchase, and the loop goes on to
                        // the rest.
                        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                            Toast.makeText(context, context.getString(R.string.error_invalid_purchase) + " ", Toast.LENGTH_SHORT).show();
                            continue;
                        }
                        Log.d("mytag", "handlePurchases: Valid Purchase.. ");
                        // Consume Purchase
                        if (!purchase.isAcknowledged()) {
                            // The consume request uses this purchase's token. Purchases that are
                            // already acknowledged fall through silently, with no consume call and
                            // no toast.
                            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                            // Runs after the store answers. Only an OK result shows a toast, and
                            // failed consumes produce nothing visible.
                            ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
                                @Override
                                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        Toast.makeText(context, context.getString(R.string.consume_response_item)+" " + purchasesList.get(index) + context.getString(R.string.consume_response_text), Toast.LENGTH_SHORT).show();
                                        Log.d("billing", "onConsumeResponse: Success:"+purchasesList.get(index));
                                    }
                                }
                            };
                            // The consume request is sent without waiting, so the loop carries on
                            // with the next purchase before the listener fires.
                            client.consumeAsync(consumeParams, consumeResponseListener);
                        }
                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        // Pending purchases are only reported here and never consumed.
                        Toast.makeText(context, purchasesList.get(index) + " " + context.getString(R.string.purchase_pending), Toast.LENGTH_SHORT).show();
                    }
                    else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                        Toast.makeText(context, purchasesList.get(index) + " " + context.getString(R.string.purchase_status_unknown), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }
        else {
            Log.d("billing", "handlePurchases: Purchases list not found..! ");
        }
    }

    /**
     * Processes subscription purchases and acknowledges those that are purchased and signed
     * validly. It returns an element of subscriptions only when a purchase is already
     * acknowledged. After sending a new acknowledgement it keeps looping, and it returns null if
     * nothing qualifies or subscriptions is null. All toasts use the shared context field.
     */
    public SubscriptionDto handleSubscriptions(BillingClient client, List<Purchase> purchases, List<SubscriptionDto> subscriptions) {
        Log.d("billing", "handlePurchases: ");
        // Only subscriptions is null-checked, so purchases must be non-null because it is iterated
        // directly.
        if (subscriptions != null) {
            for (final Purchase purchase : purchases) {
                // The purchase's whole SKU list is passed to indexOf, and -1 means this purchase
                // is skipped.
                final int index = subscriptions.indexOf(purchase.getSkus());
                if (index > -1) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                            Toast.makeText(context, context.getString(R.string.error_invalid_purchase), Toast.LENGTH_LONG).show();
                            continue;
                        }
                        // Acknowledge Purchase
                        if (!purchase.isAcknowledged()) {
                            // The acknowledgement is built from the purchase token alone.
                            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        Toast.makeText(context, index + " " + context.getString(R.string.item_subscribed), Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            // The acknowledgement is asynchronous, so its result does not affect
                            // the return value and the loop moves on to the next purchase.
                            client.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                        } else {
                            Toast.makeText(context, index + " " + context.getString(R.string.item_subscribed), Toast.LENGTH_LONG).show();
                            // Returns on the first already-acknowledged match, so later purchases
                            // in the list are not examined.
                            return subscriptions.get(index);
                        }
                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        Toast.makeText(context, index + " " + context.getString(R.string.purchase_pending), Toast.LENGTH_SHORT).show();
                    }
                    else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                        Toast.makeText(context, index + " " + context.getString(R.string.purchase_status_unknown), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }
        else {
            Log.d("billing", "handlePurchases: NULL");
        }
        return null;
    }

    /**
     * Handles one purchase with no SKU check. A purchased item with a valid signature is
     * acknowledged if needed, and pending or unknown states only show a toast. Every toast reads
     * the context field, so an earlier call must have stored an Activity.
     */
    public void handleSinglePurchase(BillingClient client, Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                Toast.makeText(context, context.getString(R.string.error_invalid_purchase), Toast.LENGTH_SHORT).show();
                // An invalid signature ends handling here, and no acknowledgement is requested.
                return;
            }
            // Acknowledge Purchase
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Toast.makeText(context, " " + context.getString(R.string.item_subscribed), Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                client.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            } else {
                Toast.makeText(context, " " + context.getString(R.string.item_subscribed), Toast.LENGTH_SHORT).show();
            }
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            Toast.makeText(context, " " + context.getString(R.string.purchase_pending), Toast.LENGTH_SHORT).show();
        }
        else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            Toast.makeText(context, " " + context.getString(R.string.purchase_status_unknown), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks for a purchase whose first SKU is the literal "subscription_monthly". When one is
     * PURCHASED with a valid signature, it returns the caller's subscription argument, whether the
     * purchase was already acknowledged or an acknowledgement was just requested. It returns null
     * when no purchase qualifies. Because the argument is returned as is, a null subscription
     * gives null even on success.
     */
    public SubscriptionDto handleSingleSubscription(Activity activity, List<Purchase> purchases, SubscriptionDto subscription, BillingClient client) {
        Log.d("billing", "handleSinglePurchases: ");
        String inAppKey = "";
        if (subscription != null) {
            inAppKey = subscription.inAppKey;
        }
        for (Purchase purchase : purchases) {
            // Only the first SKU of each purchase is compared. Each of the three state branches
            // repeats the same SKU test, so other SKUs fall through all of them.
            if ("subscription_monthly".equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    Toast.makeText(activity, activity.getString(R.string.error_invalid_purchase), Toast.LENGTH_SHORT).show();
                    // An invalid signature skips just this purchase, so a later matching purchase
                    // can still succeed.
                    continue;
                }
                if (!purchase.isAcknowledged()) {
                    Log.d("billing", "handleSinglePurchases: Not Ack ");
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                Log.d("billing", "onAcknowledgePurchaseResponse: OK..");

                            }
                            else {
                                Log.d("billing", "onAcknowledgePurchaseResponse: Not OK ");
                            }
                        }
                    };
                    // The acknowledgement result reaches only the log. The caller sees the same
                    // return value whether the acknowledgement later succeeds or not.
                    client.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                    // Returns right after requesting acknowledgement, without waiting for the
                    // callback.
                    return subscription;
                } else {
                    Toast.makeText(activity, activity.getString(R.string.item_purchased), Toast.LENGTH_SHORT).show();

                    Log.d("billing", "handleSinglePurchases: ITEM SUBSCRIBED... ");
                    return subscription;
                }
            } else if ("subscription_monthly".equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                // Pending and unknown states do not stop the loop, so a later purchased entry can
                // still be returned.
                Toast.makeText(activity, activity.getString(R.string.purchase_pending), Toast.LENGTH_SHORT).show();
                Log.d("billing", "Purchase is Pending. Please complete Transaction.. ");
            }
            else if ("subscription_monthly".equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                Toast.makeText(activity, activity.getString(R.string.purchase_status_unknown), Toast.LENGTH_SHORT).show();
                Log.d("billing", "Purchase Status Unknown ");
            }
        }
        return null;
    }

    // This function will take Signed data and Signature to verify a purchase
    public static boolean verifyValidSignature(String signedData, String signature) {
        // Checks signedData against signature using the in-app purchase key from Core's setup,
        // through Security.verifyPurchase. Any exception, including one thrown while reading the
        // key, is caught and gives false, so callers treat the purchase as invalid.
        try {
            String base64Key = Core.getInstance().getCoreSetup().getInAppPurchaseKey();
            Log.d("billing", "verifyValidSignature:::base64Key:: "+base64Key);
            Log.d("billing", "verifyValidSignature:::Signature:: "+signature);
            Log.d("billing", "verifyValidSignature::: "+Security.verifyPurchase(base64Key, signedData, signature));
            // Security.verifyPurchase runs twice, once for the log line above and once for this
            // result.
            return Security.verifyPurchase(base64Key, signedData, signature);
        } catch (Exception e) {
            Log.d("billing", "verifyValidSignature: EXC:: "+e);
            return false;
        }
    }

    /**
     * Consumes purchases of PRODUCT_ID that are purchased, signed validly and not yet
     * acknowledged, and reports the results through the caller's consumeResponseListener. Unlike
     * the other loops, an invalid signature returns from the whole method, so purchases after it
     * are not processed.
     */
    void handleSingleConsumePurchases(final Activity activity, final BillingClient client, List<Purchase> purchases, String PRODUCT_ID, ConsumeResponseListener consumeResponseListener) {
        for (Purchase purchase : purchases) {
            // Only the first SKU of each purchase is compared with PRODUCT_ID.
            if (PRODUCT_ID.equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    Toast.makeText(activity, activity.getString(R.string.error_invalid_purchase), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Consume Purchase
                if (!purchase.isAcknowledged()) {
                        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                    // The caller's listener receives the result, and this method shows no toast
                    // for it.
                    client.consumeAsync(consumeParams, consumeResponseListener);
                }
            } else if (PRODUCT_ID.equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                Toast.makeText(activity, activity.getString(R.string.purchase_pending), Toast.LENGTH_SHORT).show();
            }
            else if (PRODUCT_ID.equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                Toast.makeText(activity, activity.getString(R.string.purchase_status_unknown), Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Acknowledges purchases whose first SKU equals the literal "publication4". Each matching
     * purchase is handled on its own. Invalid signatures are skipped, unacknowledged purchases are
     * acknowledged, and owned, pending or unknown states show fixed English toasts.
     */
    public void handleSinglePurchases(final Activity context, List<Purchase> purchases, final BillingClient client, String productId) {

        Log.d("billing", "handleSinglePurchases: ");
        for (Purchase purchase : purchases) {
            // All three branches test the same literal SKU, so purchases of any other SKU cause no
            // action.
            if ("publication4".equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    Toast.makeText(context, context.getString(R.string.error_invalid_purchase), Toast.LENGTH_SHORT).show();
                    continue;
                }
                Log.d("billing", "handleSinglePurchases: Item state Purchased.. ");
                // Acknowledge Purchase
                if (!purchase.isAcknowledged()) {
                    Log.d("billing", "handleSinglePurchases: Item not Acknowledged.. ");
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

                    // Shows the success toast only for an OK result. Any other code only logs.
                    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            // This log line runs for every result, before the response code is
                            // checked.
                            Log.d("billing", "handleSinglePurchases: Item Acknowledged OK.. ");
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                Toast.makeText(context, "Item Purchased Successfully..", Toast.LENGTH_LONG).show();
                            }
                            else {
                                Log.d("billing", "handleSinglePurchases: Item Acknowledged NOT.. ");
                            }
                        }
                    };
                    client.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                }
                else {
                    // A purchase that is already acknowledged counts as owned, so no request is
                    // sent.
                    Toast.makeText(context, "Item Already Owned..", Toast.LENGTH_LONG).show();
                }
            } else if ("publication4".equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                Toast.makeText(context, "Purchase is Pending. Please complete Transaction", Toast.LENGTH_LONG).show();
            }
            else if ("publication4".equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                Toast.makeText(context, "Purchase Status Unknown", Toast.LENGTH_LONG).show();
            }
        }
    }



    /**
     * Handles purchases from the magazine detail screen, matching purchases whose first SKU equals
     * productId. A newly acknowledged purchase opens the purchase-success download alert, and an
     * already acknowledged one opens the already-owned alert. Both alerts get onAlertListener and
     * magazineDetailObj through CommonUtility.showDownloadAlert.
     */
    public void handleSinglePurchasesMagazineDetail(final Activity context, List<Purchase> purchases, final BillingClient client, String productId, OnAlertClickListener onAlertListener, MagazineDetailDto magazineDetailObj) {

        Log.d("billing", "handleSinglePurchases: Detail ");
        // These diagnostic logs inspect only the first purchase and run only for a non-null,
        // non-empty list. The loop below still needs purchases to be non-null.
        if(purchases!=null && !purchases.isEmpty()){
            Log.d("billing", "handleSinglePurchases: Detail Size:" +purchases);
            Log.d("billing", "handleSinglePurchases: Detail State: " +purchases.get(0).getPurchaseState());
            Log.d("billing", "handleSinglePurchases: Detail State: " +productId+":::"+purchases.get(0).getSkus());
            Log.d("billing", "handleSinglePurchases: Detail if1: " +(productId.equals(purchases.get(0).getSkus().get(0)) && purchases.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED));
        }

        for (Purchase purchase : purchases) {
            // Each purchase gets its own try/catch, so an exception from one is logged and the
            // loop goes on to the next.
            try {
                if (productId.equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                        Toast.makeText(context, context.getString(R.string.error_invalid_purchase), Toast.LENGTH_SHORT).show();
                        continue;
                    }
                    Log.d("billing", "handleSinglePurchases: Item state Purchased.. ");
                    // Acknowledge Purchase
                    if (!purchase.isAcknowledged()) {
                        Log.d("billing", "handleSinglePurchases: Item not Acknowledged.. ");
                        // The acknowledgement for an unacknowledged matching purchase is built
                        // from its token.
                        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                Log.d("billing", "handleSinglePurchases: Item Acknowledged OK.. ");
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    Log.d("billing", "onAcknowledgePurchaseResponse: Item Purchased..");
                                    try {
                                        // The alert is posted through runOnUiThread so it appears
                                        // on the activity's UI thread, whichever thread delivers
                                        // the callback.
                                        context.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // isPurchased true selects the purchase-success
                                                // message instead of the already-owned one.
                                                showMagazineDownloadAlert(context, true, onAlertListener, magazineDetailObj);
                                            }
                                        });

                                        // Resources.NotFoundException from the string lookup is
                                        // caught and logged. It is the only exception this inner
                                        // try catches.
                                        Toast.makeText(context, context.getResources().getString(R.string.item_purchased), Toast.LENGTH_SHORT).show();
                                    } catch (Resources.NotFoundException e) {
                                        e.printStackTrace();
                                        Log.d("billing", "onAcknowledgePurchaseResponse: Exc:" + e);
                                    }
                                } else {
                                    Log.d("billing", "handleSinglePurchases: Item Acknowledged NOT.. ");
                                }
                            }
                        };
                        client.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                    } else {
                        Log.d("billing", "handleSinglePurchases: Already Owned");
                        try {
                            // Same UI-thread posting as the success path, with the already-owned
                            // alert.
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showMagazineAlreadyOwnedAlert(context, onAlertListener, magazineDetailObj);
                                }
                            });

                            Log.d("billing", "handleSinglePurchases: Item purchased..Already owned ");
                            Toast.makeText(context, "Item Already Owned", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("billing", "handleSinglePurchasesMagazineDetail: Exc: " + e);

                        }
                    }

                } else if (productId.equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    Log.d("billing", "handleSinglePurchases: PENDING ");
                    Toast.makeText(context, context.getResources().getString(R.string.purchase_pending), Toast.LENGTH_SHORT).show();
                } else if (productId.equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                    Log.d("billing", "handleSinglePurchases: UNSPECIFIED_STATE ");
                    Toast.makeText(context, context.getResources().getString(R.string.purchase_status_unknown), Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e){
                e.printStackTrace();
                Log.d("billing", "handleSinglePurchasesMagazineDetail: EXC:"+e);
            }
        }
    }

    /**
     * Shows the download alert with the purchase-success title. isPurchased picks the success
     * message when true and the already-owned message when false. A null activity does nothing,
     * and any exception from building the dialog is only logged.
     */
    public void showMagazineDownloadAlert(Activity activity, boolean isPurchased, OnAlertClickListener onAlertListener, MagazineDetailDto magazineObject) {
        Log.d("billing", "onPurchasesUpdated: Result Ok");
        if (activity != null) {
            try {
                if (isPurchased) {
                    CommonUtility.showDownloadAlert(activity, activity.getString(R.string.purchase_success_title), activity.getString(R.string.purchase_success_message), magazineObject, onAlertListener);
                } else {
                    CommonUtility.showDownloadAlert(activity, activity.getString(R.string.purchase_success_title), activity.getString(R.string.already_owned), magazineObject, onAlertListener);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "showMagazineDownloadAlert: EXC:" + e);
            }
        }
    }

    /**
     * Shows the same alert as showMagazineDownloadAlert with isPurchased false. It does nothing
     * for a null context and only logs exceptions.
     */
    private void showMagazineAlreadyOwnedAlert(Activity context, OnAlertClickListener onAlertListener, MagazineDetailDto magazineDetailObj) {
        if(context!=null){
            try {
                CommonUtility.showDownloadAlert(context, context.getString(R.string.purchase_success_title), context.getString(R.string.already_owned), magazineDetailObj, onAlertListener);
            }
            catch (Exception e){
                e.printStackTrace();
                Log.d("billing", "showMagazineAlreadyOwnedAlert: EXC1:: "+e );
            }
        }
    }
}
