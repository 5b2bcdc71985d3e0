/*
 * A callback told when a login dialog closes, with a flag.
 */
package com.jaldatix.storyboardKIWI.fragments;

public interface Mylogin_dialog {
    public void OnCloseDialog(boolean flag);
}
