/*
 * Each list position is one row of grid items, not one item. rows() builds the layout lazily,
 * caches it and rebuilds it after notifyDataSetChanged or when the grid's column count changes.
 * getView builds each row as a horizontal LinearLayout in which every item's width comes from its
 * span as a layout weight.
 */
package com.ee.jaldatix.core.views.asymmetricgrid;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the grid items in rows of the grid's column count by their column span, in order (or filling
 * gaps with later items when the grid allows reordering). Subclasses give each item's view; a click on
 * an item reaches the grid's OnItemClickListener with the item's position.
 */
public abstract class AsymmetricGridViewAdapter<T extends AsymmetricGridItem> extends BaseAdapter {

    private final Context context;
    private final AsymmetricGridView listView;
    private final List<T> items;
    /**
     * The cached layout: each inner list holds the item indices of one row. Null means it must be
     * rebuilt.
     */
    private List<List<Integer>> rows;
    /**
     * The column count the cached layout was built for.
     */
    private int rowsColumnCount;

    public AsymmetricGridViewAdapter(Context context, AsymmetricGridView listView, ArrayList<T> items) {
        this.context = context;
        this.listView = listView;
        // The caller's list is kept as it is, so appendItems and removeItem change that same list.
        this.items = items;
    }

    public abstract View getActualView(int position, View convertView, ViewGroup parent);

    public Parcelable saveState() {
        return new Bundle();
    }

    public void appendItems(List<T> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Drops the layout so the next getCount or getView lays the rows out again over the
        // changed items.
        rows = null;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows().size();
    }

    @Override
    public Object getItem(int position) {
        return rows().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The weight sum is the column count, so a row with fewer spans leaves space free: in 3
        // columns, a lone span-2 item fills two thirds of the row.
        row.setWeightSum(listView.getColumnCount());
        for (final int index : rows().get(position)) {
            View itemView = getActualView(index, null, row);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdapterView.OnItemClickListener listener = listView.getOnItemClickListener();
                    if (listener != null) {
                        // Position and id are both the item's index, not the row's position.
                        listener.onItemClick(listView, view, index, index);
                    }
                }
            });
            row.addView(itemView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, spanOf(index)));
        }
        return row;
    }

    private int spanOf(int index) {
        // Capped so an oversized item fills one row alone: span 5 in 3 columns counts as 3.
        return Math.min(listView.getColumnCount(), items.get(index).getColumnSpan());
    }

    private List<List<Integer>> rows() {
        int columns = listView.getColumnCount();
        if (rows != null && rowsColumnCount == columns) {
            return rows;
        }
        rows = new ArrayList<>();
        rowsColumnCount = columns;
        List<Integer> left = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            left.add(i);
        }
        while (!left.isEmpty()) {
            List<Integer> row = new ArrayList<>();
            int free = columns;
            for (int i = 0; i < left.size() && free > 0; ) {
                int span = spanOf(left.get(i));
                // An empty row takes any item, so each pass removes at least one and the loop
                // ends. For 3 columns and spans [2,2,1]: without reordering the rows are
                // [0],[1,2]; with reordering they are [0,2],[1].
                if (span <= free || row.isEmpty()) {
                    free -= span;
                    row.add(left.remove(i));
                } else if (listView.isAllowReordering()) {
                    // Skips the item that doesn't fit; it stays in left for a later row.
                    i++;
                } else {
                    break;
                }
            }
            rows.add(row);
            if (listView.isDebugging()) {
                Log.d("mytag", "AsymmetricGrid row " + (rows.size() - 1) + ": " + row);
            }
        }
        return rows;
    }
}
