/*
 * Writes a two-item RSS 2.0 feed to a temporary file and reads it back through RssReader from a
 * file URI, checking each field the reader maps. A second case points the reader at a file that
 * was never written and expects null. TemporaryFolder removes the files after each test.
 */
package com.ee.jaldatix.core.dto.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RssReaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsEveryItemOfTheFeed() throws Exception {
        File feed = folder.newFile("news.xml");
        // The first item gives its description as escaped HTML and has category and image
        // elements. The second has no description, only a content:encoded CDATA block, so its text
        // has to come from there.
        Files.write(feed.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel>"
                + "<title>Kiosk</title><link>http://kiosk/</link>"
                + "<item><title>First</title><link>http://kiosk/1</link><pubDate>Mon, 07 Dec 2026 10:00:00 GMT</pubDate>"
                + "<description>&lt;p&gt;One&lt;/p&gt;</description><category>Sport</category><image>http://kiosk/1.png</image></item>"
                + "<item><title>Second</title><link>http://kiosk/2</link><content:encoded><![CDATA[<b>Two</b>]]></content:encoded>"
                + "<category>News</category></item>"
                + "</channel></rss>").getBytes(StandardCharsets.UTF_8));

        // A file URI lets RssReader open the feed like any URL, with no network involved.
        ArrayList<NewsItemDTO> items = new RssReader(feed.toURI().toString()).getData();

        assertEquals(2, items.size());
        assertEquals("First", items.get(0).title);
        assertEquals("http://kiosk/1", items.get(0).link);
        assertEquals("Mon, 07 Dec 2026 10:00:00 GMT", items.get(0).pubDate);
        // The escaped paragraph must come back as the plain text One, without its tags.
        assertEquals("One", items.get(0).getDesc());
        assertEquals("Sport", items.get(0).category);
        assertEquals("http://kiosk/1.png", items.get(0).image);
        // The bold markup of the CDATA block is stripped too, leaving Two.
        assertEquals("Two", items.get(1).getDesc());
        assertEquals("News", items.get(1).category);
    }

    @Test
    public void aFeedThatIsNotThereGivesNoItems() {
        File missing = new File(folder.getRoot(), "missing.xml");
        // A missing feed gives null, not an empty list, so callers of getData have to check for
        // null.
        assertNull(new RssReader(missing.toURI().toString()).getData());
    }
}
