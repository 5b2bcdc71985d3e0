/*
 * Callback raised when more items should be loaded.
 */
package com.jaldatix.storyboardKIWI.listener;

public interface OnLoadMoreListener {
    void onLoadMore();
}
