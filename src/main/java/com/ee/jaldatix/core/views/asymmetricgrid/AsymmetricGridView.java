package com.ee.jaldatix.core.views.asymmetricgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list whose rows hold grid items side by side, as many columns wide as requested; its adapter is an
 * {@link AsymmetricGridViewAdapter}.
 */
public class AsymmetricGridView extends ListView {

    private int requestedColumnCount = 1;
    private int columnCount = 1;
    private boolean allowReordering;
    private boolean debugging;

    public AsymmetricGridView(Context context) {
        super(context);
    }

    public AsymmetricGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRequestedColumnCount(int requestedColumnCount) {
        this.requestedColumnCount = requestedColumnCount;
    }

    public void determineColumns() {
        columnCount = Math.max(1, requestedColumnCount);
        if (getAdapter() instanceof AsymmetricGridViewAdapter) {
            ((AsymmetricGridViewAdapter<?>) getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Whether a later item may move up to fill the free columns of a row.
     */
    public void setAllowReordering(boolean allowReordering) {
        this.allowReordering = allowReordering;
    }

    /**
     * Logs how the items are laid in rows.
     */
    public void setDebugging(boolean debugging) {
        this.debugging = debugging;
    }

    int getColumnCount() {
        return columnCount;
    }

    boolean isAllowReordering() {
        return allowReordering;
    }

    boolean isDebugging() {
        return debugging;
    }
}
