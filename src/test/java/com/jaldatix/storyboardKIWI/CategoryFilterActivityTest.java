/*
 * Calls Launch.launcher(), then starts CategoryFilterActivity and waits for its list to get an
 * adapter. The adapter must hold exactly three category names as strings, in the order checked.
 */
package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.KIWI.R;

import host.Launch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryFilterActivityTest {

    @Test
    public void listsTheStoresEditionCategories() throws Exception {
        Launch.launcher();
        CategoryFilterActivity activity = Robolectric.buildActivity(CategoryFilterActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.category_filter_lv);

        // getAdapter returns null until one is set; the assertion fails if it is still null when
        // the wait ends.
        assertTrue(Launch.until(10000, () -> list.getAdapter() != null));
        ListAdapter adapter = list.getAdapter();
        assertEquals(3, adapter.getCount());
        assertEquals("Lifestyle", adapter.getItem(0));
        assertEquals("Reizen", adapter.getItem(1));
        assertEquals("Verhalen", adapter.getItem(2));
    }
}
