/*
 * Maps one menu section from JSON through Gson, which reads fields by their exact names, so the
 * capitalised names must match the keys.
 */
package com.ee.jaldatix.core.manager.navigation;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the "Sections" of CoreConstant.dataLeftMenu (Gson): a titled section with its items,
 * or, with an empty title, items that stand in the menu on their own.
 */
public class NewMenuDao {

    /**
     * Gson uses the implicit no-arg constructor, so this default survives when the key is absent.
     */
    private String Title = "";
    private boolean Bold;
    private String BgColor;
    private String TextColor;
    private String IconColor;
    private boolean Collapsed;
    /**
     * An absent key leaves an empty list rather than null; an explicit JSON null would still
     * override it.
     */
    private List<Item> SectionContent = new ArrayList<>();

    public String getTitle() {
        return Title;
    }

    public boolean getBold() {
        return Bold;
    }

    public String getBgColor() {
        return BgColor;
    }

    public String getTextColor() {
        return TextColor;
    }

    public String getIconColor() {
        return IconColor;
    }

    public boolean getCollapsed() {
        return Collapsed;
    }

    public List<Item> getSectionContent() {
        return SectionContent;
    }

    /**
     * One entry inside SectionContent, with its own bold flag and colours.
     */
    public static class Item {

        private int ItemType;
        private String Url;
        private String Text;
        private boolean Bold;
        private String BgColor;
        private String TextColor;

        public int getItemType() {
            return ItemType;
        }

        public String getUrl() {
            return Url;
        }

        public String getText() {
            return Text;
        }

        public boolean getBold() {
            return Bold;
        }

        public String getBgColor() {
            return BgColor;
        }

        public String getTextColor() {
            return TextColor;
        }
    }
}
