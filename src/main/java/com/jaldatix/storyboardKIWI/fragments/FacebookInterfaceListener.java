/*
 * Callback interface with one no-argument method, loadfacebook.
 */
package com.jaldatix.storyboardKIWI.fragments;

public interface FacebookInterfaceListener {
    public void loadfacebook();
}
