/*
 * Callback delivering a search query string to whichever object implements it.
 */
package com.ee.jaldatix.core.interfaces;

public interface OnSearchQueryListner {
    public void onSearchQuery(String query);
}
