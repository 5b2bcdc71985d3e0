/*
 * A callback for a host that can open the launch screen.
 */
package com.jaldatix.storyboardKIWI.fragments;

public interface MyOnboard_dialog {
    public void openLaunch();
}
