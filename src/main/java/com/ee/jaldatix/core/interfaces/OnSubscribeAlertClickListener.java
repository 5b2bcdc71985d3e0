/*
 * Callback delivering the chosen SubscriptionDto with its subtitle and product identifier string.
 */
package com.ee.jaldatix.core.interfaces;

import com.ee.jaldatix.core.dto.payment.SubscriptionDto;

public interface OnSubscribeAlertClickListener  {
	public void onSubscribeAlertClicked(SubscriptionDto selectedSubscriptionDto, String subTitle, String productId);
}
