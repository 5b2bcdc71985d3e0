/*
 * Callback contract notified once some content has been written.
 */
package com.jaldatix.storyboardKIWI.interfaces;

public interface ContentWriteListener {
    public void contentWritten();
}
