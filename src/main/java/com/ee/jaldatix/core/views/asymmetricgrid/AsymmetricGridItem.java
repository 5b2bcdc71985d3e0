package com.ee.jaldatix.core.views.asymmetricgrid;

/**
 * An item of the asymmetric grid. The grid lays items in rows by their column span only; the row
 * span and the position the callers give are not used.
 */
public class AsymmetricGridItem {

    private final int columnSpan;

    public AsymmetricGridItem(int columnSpan, int rowSpan, int position) {
        this.columnSpan = columnSpan;
    }

    public int getColumnSpan() {
        return columnSpan;
    }
}
