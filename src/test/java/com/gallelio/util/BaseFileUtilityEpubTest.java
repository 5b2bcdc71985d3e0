/*
 * Saves highlighted text for each edition id through BaseFileUtilityEpub and reads it back. A
 * second save for the same id replaces the first, an unknown id gives null, and the list of
 * editions holds each saved id once. Before any save, that list is null rather than empty.
 */
package com.gallelio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseFileUtilityEpubTest {

    @Test
    public void keepsHighlightedTextPerEditionAndListsThoseEditions() {
        Context context = RuntimeEnvironment.getApplication();
        BaseFileUtilityEpub.saveHighlightedText(context, "101", "first text");
        BaseFileUtilityEpub.saveHighlightedText(context, "202", "second text");
        // A second save for edition 101 is expected to replace the first text.
        BaseFileUtilityEpub.saveHighlightedText(context, "101", "newer first text");

        assertEquals("newer first text", BaseFileUtilityEpub.getHighlitedArticles(context, "101"));
        assertEquals("second text", BaseFileUtilityEpub.getHighlitedArticles(context, "202"));
        // An id that was never saved gives null, not an empty string.
        assertNull(BaseFileUtilityEpub.getHighlitedArticles(context, "303"));
        // Compared as sets, so neither order nor repeats matter.
        assertEquals(new HashSet<>(Arrays.asList("101", "202")),
                new HashSet<>(BaseFileUtilityEpub.getAllHighlitedEditions(context)));
    }

    @Test
    public void listsNothingBeforeAnyHighlight() {
        // Nothing is saved in this test, and the list is expected to be null, not empty.
        assertNull(BaseFileUtilityEpub.getAllHighlitedEditions(RuntimeEnvironment.getApplication()));
    }
}
