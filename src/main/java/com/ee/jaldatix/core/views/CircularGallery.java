/*
 * Gallery widget that grows the currently selected child and shrinks the one selected before it,
 * by swapping fixed layout sizes in a selection listener that every constructor installs;
 * lastSelectedView carries the previous selection between callbacks.
 */
package com.ee.jaldatix.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

public class CircularGallery extends Gallery {

    /**
     * Null until the first selection, so the first callback only enlarges.
     */
    View lastSelectedView = null;

    public CircularGallery(Context context) {
        super(context);
        initiateAdapter(context);
    }

    public CircularGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        initiateAdapter(context);
    }

    public CircularGallery(Context context, AttributeSet attrs, int defStyle) {
super(context, attrs, defStyle);
        initiateAdapter(context);
    }

    private void initiateAdapter(Context context) {
        // Enlarge the selected item and shrink the previously selected one back
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View selectedView, int pos, long id) {

                if (lastSelectedView != null)
                    lastSelectedView.setLayoutParams(new Gallery.LayoutParams(240, 300));
                // Sizes are in pixels; if the same view is selected again it is first shrunk on
                // the line above, then enlarged here, so it ends enlarged.
                selectedView.setLayoutParams(new Gallery.LayoutParams(300,380));
                lastSelectedView = selectedView;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }
}
