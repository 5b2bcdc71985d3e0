/*
 * Callback interface invoked with the position of a clicked label.
 */
package com.ee.jaldatix.core.manager.navigation;

public interface OnLabelClickListener {
    public void onClick(int position);
}
