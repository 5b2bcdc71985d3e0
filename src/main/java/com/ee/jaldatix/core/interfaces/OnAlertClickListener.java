/*
 * Callback reporting an alert action, its related object and which button.
 */
package com.ee.jaldatix.core.interfaces;

public interface OnAlertClickListener  {
	public void onAlertClicked(String action, Object bean, boolean isPositiveButtonClicked);
}
