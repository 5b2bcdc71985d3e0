/*
 * Puts an inset of the given dp margin at both ends of the standard list divider.
 */
package com.jaldatix.storyboardKIWI.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

import androidx.recyclerview.widget.DividerItemDecoration;

import com.ee.jaldatix.core.utility.CommonUtility;

/**
 * The list divider, inset by a margin (dp) at both of its ends.
 */
public class MyDividerItemDecoration extends DividerItemDecoration {

    public MyDividerItemDecoration(Context context, int orientation, int margin) {
        super(context, orientation);
        Drawable divider = getDrawable();
        // The base class takes the divider from the theme and can have none, in which case the
        // default is left unchanged.
        if (divider != null) {
            int inset = CommonUtility.dpToPx(context.getResources(), margin);
            // In a vertical list the divider is a horizontal line, so it is inset left and right;
            // in a horizontal list it is inset top and bottom.
            if (orientation == VERTICAL) {
                setDrawable(new InsetDrawable(divider, inset, 0, inset, 0));
            } else {
                setDrawable(new InsetDrawable(divider, 0, inset, 0, inset));
            }
        }
    }
}
