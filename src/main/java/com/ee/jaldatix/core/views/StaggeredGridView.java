package com.ee.jaldatix.core.views;

import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * Of the staggered grid, the adapters use only its layout params: how many columns an item spans.
 */
public class StaggeredGridView {

    public static class LayoutParams extends AbsListView.LayoutParams {

        public int span = 1;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
