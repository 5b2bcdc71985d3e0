/*
 * Callback that hands an ImageView over to the implementing listener object.
 */
package com.ee.jaldatix.core.interfaces;

import android.widget.ImageView;

public interface OnImageViewGetListener {
	public void onImageViewGet(ImageView bmp);
}
