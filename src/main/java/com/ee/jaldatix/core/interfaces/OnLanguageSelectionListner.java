/*
 * Callback receiving a selected position; its method shares the interface's own name.
 */
package com.ee.jaldatix.core.interfaces;

public interface OnLanguageSelectionListner {
    public void OnLanguageSelectionListner(int Pos);
}
