/*
 * Declares two no-argument callbacks, loadMicrosoft and MicroLogout, for implementers to supply.
 */
package com.jaldatix.storyboardKIWI.fragments;

public interface MicrosoftInterfaceListener
{
    void loadMicrosoft();
    void MicroLogout();
}
