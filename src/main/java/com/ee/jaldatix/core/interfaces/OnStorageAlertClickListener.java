/*
 * Callback reporting only whether the positive storage alert button was pressed.
 */
package com.ee.jaldatix.core.interfaces;

public interface OnStorageAlertClickListener  {
	public void onStorageAlertClicked(boolean isPositiveButtonClicked);
}
