/*
 * Pair of callbacks, one per alert button, neither carrying any arguments.
 */
package com.ee.jaldatix.core.interfaces;

public interface OnPossitiveAlertClickListener {
	public void onPossitiveButtonClicked();
	public void onNegativeButtonClicked();
}
