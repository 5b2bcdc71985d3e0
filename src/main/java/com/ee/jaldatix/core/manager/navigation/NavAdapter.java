package com.ee.jaldatix.core.manager.navigation;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ee.jaldatix.core.CoreChildActivity;

import java.util.List;

/**
 * The side menu as one list: categories as headers, items under them.
 */
public class NavAdapter extends ArrayAdapter<NavMenuDao> {

    public NavAdapter(CoreChildActivity activity, int layoutRes, List<NavMenuDao> menu) {
        super(activity, layoutRes, menu);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // a fresh row each time: rows carry their own colours
        TextView row = (TextView) super.getView(position, null, parent);
        bindRow(row, getItem(position));
        return row;
    }

    /**
     * Title, boldness and colours of a category or an item (colours as "#RRGGBB", unset when empty).
     */
    static void bindRow(TextView row, NavMenuDao item) {
        boolean category = item.getNavigationType() == NavMenuDao.NavigationType.SIDE_MENU_CATEGORY;
        row.setText(item.getStringResId());
        boolean bold = category ? item.isHeaderTextBold() : item.isChildTextBold();
        row.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
        String background = category ? item.getCategoryBackroundColor() : item.getChildBackroundColor();
        if (isColor(background)) {
            row.setBackgroundColor(Color.parseColor(background));
        }
        String text = category ? item.getCategoryTextColor() : item.getChildTextColor();
        if (isColor(text)) {
            row.setTextColor(Color.parseColor(text));
        }
    }

    static boolean isColor(String color) {
        return color != null && !color.isEmpty();
    }
}
