/*
 * Holds one side-menu row as a mutable bean, filled through its setters and read by the menu
 * adapters. The navigation type decides the row's role: ExpandableListDataPump starts a new group
 * at each category and files later rows under it. bindRow uses the type to choose between the
 * header and child bold flags and colours. The title, label flag, icon colour and expanded flag
 * drive the expandable menu's rows.
 */
package com.ee.jaldatix.core.manager.navigation;

import android.app.Activity;

/**
 * One row of the side menu: a category (a header or, in the expandable menu, a group) or an item
 * whose callback tag goes to the setup's LayoutUpdateListner when it is clicked.
 */
public class NavMenuDao {

    /**
     * SIDE_MENU_CATEGORY marks a group header; every other row counts as an item.
     */
    public enum NavigationType {
        SIDE_MENU, SIDE_MENU_CATEGORY
    }

    /**
     * Set once at construction; no getter for it appears here.
     */
    private final Class<? extends Activity> activityClass;
    /**
     * New rows default to items, so a row becomes a category only through setNavigationType.
     */
    private NavigationType navigationType = NavigationType.SIDE_MENU;
    private String navigationCallbackTag;
    /**
     * Despite the name, this holds the title text itself, which bindRow passes straight to
     * setText.
     */
    private String stringResId;
    /**
     * Url, base type and sub type are written here but not read by anything shown.
     */
    private String url;
    private String baseType;
    private int subType;
    private int itemType;
    /**
     * When true on a group, CustomExpandableListAdapter sends that group's clicks to the label
     * listener.
     */
    private boolean islabel;
    private boolean expanded;
    /**
     * Headers are bold and children normal unless the setters say otherwise.
     */
    private boolean headerTextBold = true;
    private boolean childTextBold;
    /**
     * The four colours are strings for Color.parseColor, such as "#336699". A null or empty value
     * leaves the row's layout colour, and an unparseable value makes parseColor throw.
     */
    private String categoryBackroundColor;
    private String childBackroundColor;
    private String categoryTextColor;
    private String childTextColor;
    /**
     * Tints the expand arrow of a group that has items; empty or null leaves it untinted.
     */
    private String iconColor;

    public NavMenuDao(Class<? extends Activity> activityClass) {
        this.activityClass = activityClass;
    }

    public NavigationType getNavigationType() {
        return navigationType;
    }

    public void setNavigationType(NavigationType navigationType) {
        this.navigationType = navigationType;
    }

    public String getNavigationCallbackTag() {
        return navigationCallbackTag;
    }

    public void setNavigationCallbackTag(String navigationCallbackTag) {
        this.navigationCallbackTag = navigationCallbackTag;
    }

    /**
     * The title shown in the menu.
     */
    public String getStringResId() {
        return stringResId;
    }

    public void setStringResId(String stringResId) {
        this.stringResId = stringResId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBaseType(String baseType) {
        this.baseType = baseType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isIslabel() {
        return islabel;
    }

    public void setIslabel(boolean islabel) {
        this.islabel = islabel;
    }

    /**
     * Set from the section's "Collapsed": the menu opens the groups whose items are not collapsed.
     */
    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isHeaderTextBold() {
        return headerTextBold;
    }

    public void setHeaderTextBold(boolean headerTextBold) {
        this.headerTextBold = headerTextBold;
    }

    public boolean isChildTextBold() {
        return childTextBold;
    }

    public void setChildTextBold(boolean childTextBold) {
        this.childTextBold = childTextBold;
    }

    public String getCategoryBackroundColor() {
        return categoryBackroundColor;
    }

    public void setCategoryBackroundColor(String categoryBackroundColor) {
        this.categoryBackroundColor = categoryBackroundColor;
    }

    public String getChildBackroundColor() {
        return childBackroundColor;
    }

    public void setChildBackroundColor(String childBackroundColor) {
        this.childBackroundColor = childBackroundColor;
    }

    public String getCategoryTextColor() {
        return categoryTextColor;
    }

    public void setCategoryTextColor(String categoryTextColor) {
        this.categoryTextColor = categoryTextColor;
    }

    public String getChildTextColor() {
        return childTextColor;
    }

    public void setChildTextColor(String childTextColor) {
        this.childTextColor = childTextColor;
    }

    public String getIconColor() {
        return iconColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }
}
