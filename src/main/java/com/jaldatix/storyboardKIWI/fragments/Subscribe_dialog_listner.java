/*
 * Callback for when a subscribe dialog closes, carrying one boolean flag.
 */
package com.jaldatix.storyboardKIWI.fragments;

public interface Subscribe_dialog_listner {
    public void OnSubscibeCloseDialog(boolean flag);
}
