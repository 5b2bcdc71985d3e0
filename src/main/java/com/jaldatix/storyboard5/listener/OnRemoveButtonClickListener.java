/*
 * A callback interface with one no-argument method, onRemoveClicked.
 */
package com.jaldatix.storyboard5.listener;

public interface OnRemoveButtonClickListener {

	public void onRemoveClicked();
}
