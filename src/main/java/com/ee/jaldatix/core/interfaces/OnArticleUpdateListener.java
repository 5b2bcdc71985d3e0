/*
 * Callback reporting whether an article update happened, as one boolean flag.
 */
package com.ee.jaldatix.core.interfaces;

public interface OnArticleUpdateListener {
	public void onArticleUpdateListner(boolean isArticleUpdate);

}
