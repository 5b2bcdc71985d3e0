/*
 * Purchase result callback carrying the item, subscription, numeric response code, message and
 * product identifier.
 */
package com.ee.jaldatix.core.interfaces;

import com.ee.jaldatix.core.dto.payment.SubscriptionDto;

public interface OnPurchaseFinishListener {
	public void onPurchaseFinished(Object item, SubscriptionDto subscription, int responseCode, String responseMessage,String subscriptionProductId);

}
