/*
 * Callback fired when push filter settings are saved.
 */
package com.jaldatix.storyboardKIWI.listener;

public interface PushFilterInterfaceListener {

     void onPushSave();
}
