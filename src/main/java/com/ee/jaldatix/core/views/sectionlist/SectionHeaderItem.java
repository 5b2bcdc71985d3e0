/*
 * A header row of a sectioned list that carries its title; isSection is always true for it.
 */
package com.ee.jaldatix.core.views.sectionlist;

public class SectionHeaderItem implements SectionItem {

    private final String title;

    public SectionHeaderItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
