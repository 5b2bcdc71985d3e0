/*
 * Callback through which a bitmap is handed over once loaded.
 */
package com.ee.jaldatix.core.task;

import android.graphics.Bitmap;

public interface AsyncBitmapCallback {
    void onComplete(Bitmap bitmap);
}
