package com.ee.jaldatix.core.views.sectionlist;

/**
 * A row of a list with section headers: a header or a row under it.
 */
public interface SectionItem {
    boolean isSection();
}
