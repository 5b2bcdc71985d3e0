/*
 * Contract of two no-argument void callbacks: loadGoogle and GoogleLogout.
 */
package com.jaldatix.storyboardKIWI.fragments;

public interface GoogleInterfaceListener {

    void loadGoogle();
   public void GoogleLogout();
}
