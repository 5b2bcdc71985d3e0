/*
 * Callback with no arguments, invoked through onLoggedIn; it carries no login data.
 */
package com.ee.jaldatix.core.interfaces;

public interface OnLoginClickListener  {
	public void onLoggedIn();
}
