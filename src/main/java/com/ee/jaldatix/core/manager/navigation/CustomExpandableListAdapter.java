/*
 * Draws the side menu as an expandable list. It uses three parallel collections: the titles list
 * gives group order, the map gives each title's items, and the groups list gives the category row
 * at the same index. Group and child rows are styled by NavAdapter.bindRow. Groups that have items
 * get an arrow tinted in the category's icon colour. Label groups pass their position to the label
 * listener.
 */
package com.ee.jaldatix.core.manager.navigation;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ee.jaldatix.core.CoreChildActivity;
import com.example.nmcore.R;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The side menu as groups: each category with its items. A category that is a label (no items)
 * hands its click to the label listener.
 */
public class CustomExpandableListAdapter extends BaseExpandableListAdapter {

    private final CoreChildActivity activity;
    /**
     * Each title must be a key of items; the child lookups below fetch the list by title without a
     * check.
     */
    private final List<String> titles;
    private final LinkedHashMap<String, List<NavMenuDao>> items;
    /**
     * Index i here must be the category row whose title is titles.get(i).
     */
    private final List<NavMenuDao> groups;
    private final OnLabelClickListener labelClickListener;

    public CustomExpandableListAdapter(CoreChildActivity activity, List<String> titles,
                                       LinkedHashMap<String, List<NavMenuDao>> items, ExpandableListView listView,
                                       List<NavMenuDao> groups, NavController labelClickListener) {
        this.activity = activity;
        this.titles = titles;
        this.items = items;
        this.groups = groups;
        this.labelClickListener = labelClickListener;
        // the rows draw their own arrow, in the section's icon colour
        listView.setGroupIndicator(null);
    }

    @Override
    public int getGroupCount() {
        return titles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return items.get(titles.get(groupPosition)).size();
    }

    @Override
    public NavMenuDao getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public NavMenuDao getChild(int groupPosition, int childPosition) {
        return items.get(titles.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, matching hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is ignored on purpose. bindRow sets a colour only when one is given, so a
        // reused row could keep the previous row's colours or arrow.
        TextView row = inflateRow(parent);
        NavMenuDao group = getGroup(groupPosition);
        NavAdapter.bindRow(row, group);
        if (getChildrenCount(groupPosition) > 0) {
            // The arrow points up when the group is open and down when closed. mutate() keeps the
            // tint from reaching the shared system drawable used by other rows.
            Drawable arrow = activity.getResources().getDrawable(isExpanded
                    ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float).mutate();
            // With no icon colour set, the arrow keeps its default tint.
            if (NavAdapter.isColor(group.getIconColor())) {
                arrow.setTint(Color.parseColor(group.getIconColor()));
            }
            row.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
        }
        // Only label groups get a click listener; it reports the group position, not the row.
        if (group.isIslabel()) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    labelClickListener.onClick(groupPosition);
                }
            });
        }
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView row = inflateRow(parent);
        NavAdapter.bindRow(row, getChild(groupPosition, childPosition));
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable; what a child click does is decided by the list's own
        // listener.
        return true;
    }

    private TextView inflateRow(ViewGroup parent) {
        return (TextView) LayoutInflater.from(activity).inflate(R.layout.drawer_list_item, parent, false);
    }
}
