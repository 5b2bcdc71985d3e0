/*
 * Walks the KIWI Articles tab as a user would, starting from the launcher. The first test checks
 * the feed's sections and titles, then opens an article and checks its category, body and
 * free-article counter. It also checks the history entry the kiosk's accepted read leaves. The
 * second test opens a category's more view and an article from its grid. The Articles helpers do
 * the tapping, the waiting and the finding of rows by title.
 */
package com.ee.jaldatix.core.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.GridView;

import com.ee.jaldatix.core.utility.FileUtility;
import com.example.nmcore.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;

import host.Launch;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleContainerFragmentNewTest {

    @Test
    public void theArticlesTabShowsTheFeedsSectionsAndOpensAnArticleTheKioskCountsAsRead() {
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.launcher();
        // A device id of its own means the kiosk has counted no reads for it, so reads by other
        // tests don't spend its free articles.
        Articles.newDevice(hub, "articles-tab");
        ArticleContainerFragmentNew feed = Articles.open(hub);

        List<String> shown = Launch.visibleText(feed.getView());
        // Passing shown as the message prints every visible text when an expected title is
        // missing.
        assertTrue(shown.toString(), shown.containsAll(List.of("Nieuws", "Reizen", "Cultuur", "Stedentrip Kopenhagen", "Jazz aan de haven")));

        ArticleFeedDetailFragment article = Articles.read(hub, "Zomertijd: wat verandert er?");
        assertEquals("Nieuws", Articles.text(article, R.id.category_tv));
        WebView story = article.getView().findViewById(R.id.detail_wv);
        // The body is checked in the HTML last loaded into the WebView, since Robolectric doesn't
        // render it.
        assertTrue(shadowOf(story).getLastLoadDataWithBaseURL().data.contains("Waarom we de klok verzetten"));
        // read before the kiosk counted it: 3 free articles a month
        assertEquals("3 of 3", Articles.text(article, R.id.remainingTimeValues_tv));
        // the kiosk accepted the read: the article is in the device's history
        assertNotNull(FileUtility.getHistoryArticle(hub, 1003));
    }

    @Test
    public void moreAboutACategoryListsAllItsArticlesAndOpensThem() {
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.launcher();
        ArticleContainerFragmentNew feed = Articles.open(hub);

        // row returns the parent of the Cultuur title, the section header that holds the feed_more
        // button.
        Articles.row(feed.getView(), R.id.feed_main_title, "Cultuur").findViewById(R.id.feed_more).performClick();
        // The category detail is added under the tag article_contaner_detail; after it appears, a
        // further settle lets its grid fill before it is read.
        Launch.until(10000, () -> hub.getSupportFragmentManager().findFragmentByTag("article_contaner_detail") != null);
        Launch.settle(3000);
        ArticleContainerDetailFragment category = (ArticleContainerDetailFragment) hub.getSupportFragmentManager().findFragmentByTag("article_contaner_detail");
        assertEquals("Cultuur", Articles.text(category, R.id.article_main_name));
        GridView articles = category.getView().findViewById(R.id.article_gv);
        // Four articles, matching Cultuur's 1009 to 1012 in the feed.
        assertEquals(4, articles.getAdapter().getCount());

        // Tapping the first cell's main_ll opens that article, which is then found by its title.
        articles.getChildAt(0).findViewById(R.id.main_ll).performClick();
        assertEquals("Cultuur", Articles.text(Articles.shown(hub, "Boekenweek: de tien beste verhalenbundels"), R.id.category_tv));
    }
}
