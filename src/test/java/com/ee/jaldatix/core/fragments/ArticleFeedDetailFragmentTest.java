/*
 * Covers the metered paywall of the article detail. First reads count once each against three free
 * articles a month, and a premium article past that shows only its buy and subscribe options until
 * a subscriber logs in. With related articles switched on, the detail lists them and opens the
 * image gallery. Each paywall test gives the device its own id, so the kiosk's per-device count
 * starts at zero. reopen closes the shown detail before the next title is tapped. The after-method
 * resets isShowRelatedArticle, which one test sets globally.
 */
package com.ee.jaldatix.core.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.activities.PreviewActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.nmcore.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.fragments.Editions;

import host.Launch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleFeedDetailFragmentTest {

    /**
     * Closes the shown detail and waits for the close to settle, then taps the next title in the
     * feed behind it.
     */
    private static ArticleFeedDetailFragment reopen(CoreKIWIActivity hub, ArticleFeedDetailFragment shown, String title) {
        shown.getView().findViewById(R.id.article_detail_close_iv).performClick();
        Launch.settle(1000);
        return Articles.read(hub, title);
    }

    @Test
    public void eachArticleADeviceReadsFirstCountsOnceAgainstTheMonthsFreeArticles() {
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.launcher();
        Articles.newDevice(hub, "metered-reader");
        Articles.open(hub);

        ArticleFeedDetailFragment article = Articles.read(hub, "Fietspaden worden breder");
        // The counter shows the state before this read is counted, so the first article shows 3 of
        // 3.
        assertEquals("3 of 3", Articles.text(article, R.id.remainingTimeValues_tv));
        article = reopen(hub, article, "Fietspaden worden breder");
        // Reopening the same article shows 2 of 3: the first read is now counted, and reading it
        // again adds nothing.
        assertEquals("2 of 3", Articles.text(article, R.id.remainingTimeValues_tv));
        article = reopen(hub, article, "Nieuwe bibliotheek opent deuren");
        // Worked count: this new article is counted only after it shows, so it still shows 2 of 3,
        // and the count then drops to 1.
        assertEquals("2 of 3", Articles.text(article, R.id.remainingTimeValues_tv));
        article = reopen(hub, article, "Stedentrip Kopenhagen");
        // The third distinct article, from another section, shows 1 of 3, so the count spans all
        // sections.
        assertEquals("1 of 3", Articles.text(article, R.id.remainingTimeValues_tv));
    }

    @Test
    public void aPremiumArticleShowsOnlyItsBuyAndSubscribeButtonsOnceTheFreeArticlesAreReadUntilASubscriberReadsIt() {
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.launcher();
        Articles.newDevice(hub, "premium-reader");
        Articles.open(hub);
        ArticleFeedDetailFragment article = Articles.read(hub, "Fietspaden worden breder");
        article = reopen(hub, article, "Nieuwe bibliotheek opent deuren");
        // Three distinct reads use up the month's free articles, so the next article meets the
        // paywall.
        article = reopen(hub, article, "Zomertijd: wat verandert er?");

        ArticleFeedDetailFragment premium = reopen(hub, article, "Onderzoek: lezen op papier blijft populair");
        assertEquals(View.VISIBLE, premium.getView().findViewById(R.id.article_detail_purchase_ll).getVisibility());
        assertEquals(View.VISIBLE, premium.getView().findViewById(R.id.subscribe_btn).getVisibility());
        // The content block is GONE, not just INVISIBLE, so no part of the premium body is laid
        // out.
        assertEquals(View.GONE, premium.getView().findViewById(R.id.article_detail_content_ll).getVisibility());

        // the reader logs in (her account holds a Kiwi Reizen subscription) and looks at her account
        premium.getView().findViewById(R.id.article_detail_close_iv).performClick();
        // The finally block logs out again, so a failed assertion doesn't leave the session for
        // later tests.
        Editions.logIn(hub);
        try {
            // The account screen is opened through the more tab and its login row, then left with
            // back before the Articles tab is opened again.
            CoreKIWIActivity.ll_meer.performClick();
            hub.findViewById(com.example.KIWI.R.id.ll_login).performClick();
            Launch.settle(5000);
            hub.onBackPressed();
            Articles.open(hub);

            // Read straight from the feed without reopen, since the earlier detail was already
            // closed.
            premium = Articles.read(hub, "Onderzoek: lezen op papier blijft populair");
            assertEquals(View.GONE, premium.getView().findViewById(R.id.article_detail_purchase_ll).getVisibility());
            assertEquals(View.VISIBLE, premium.getView().findViewById(R.id.article_detail_content_ll).getVisibility());
            // A subscriber sees the unlimited text in place of a count.
            assertEquals(hub.getString(R.string.unlimited), Articles.text(premium, R.id.remainingTimeValues_tv));
        } finally {
            Editions.logOut(hub);
        }
    }

    /**
     * Runs after each test, so the flag the related-articles test sets doesn't carry into the
     * others.
     */
    @After
    public void configuration() {
        CoreConstant.isShowRelatedArticle = false;
    }

    @Test
    public void anArticleListsItsRelatedArticlesAndShowsItsImagesInTheGallery() {
        // Set before the launcher starts, so the flag is in place when the detail is built.
        CoreConstant.isShowRelatedArticle = true;
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.launcher();
        Articles.open(hub);
        ArticleFeedDetailFragment article = Articles.read(hub, "Nieuwe bibliotheek opent deuren");

        RecyclerView related = article.getView().findViewById(R.id.related_article_rv);
        // Two related articles, both found by title in the list.
        assertEquals(2, related.getAdapter().getItemCount());
        assertNotNull(Articles.row(related, R.id.article_tv_new, "Fietspaden worden breder"));
        assertNotNull(Articles.row(related, R.id.article_tv_new, "Zomertijd: wat verandert er?"));

        article.getView().findViewById(R.id.article_image).performClick();
        Intent gallery = Launch.started(PreviewActivity.class);
        // The gallery receives the image list, and its first URL names image 1002.
        assertTrue(gallery.getStringArrayListExtra("image_url_list").get(0).endsWith("Image.ashx?ID=1002"));
    }
}
