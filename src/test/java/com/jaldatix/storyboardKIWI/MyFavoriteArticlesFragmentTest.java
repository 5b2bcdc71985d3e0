/*
 * Checks the favourite articles list. A heart tapped on an article puts it in My favourite
 * articles, reached through More and the account menu, and a row there opens the article again.
 * Marking a row and tapping deselect removes it, leaving the empty-state text in place of the list
 * and nothing in the stored favourites. The helper favourite does the shared setup for both tests.
 */
package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.fragments.ArticleFeedDetailFragment;
import com.ee.jaldatix.core.fragments.Articles;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;

import host.Launch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFavoriteArticlesFragmentTest {

    @Rule
    public TestRule build = KiwiHub.build("showAllServicesAndSetting", "showMyFavoriteArticlesAccountMenu");

    /** Reads the article, taps its heart and closes it; then More, the account menu, My favourite articles. */
    private static FragmentActivity favourite(CoreKIWIActivity hub, String title) {
        Articles.newDevice(hub, "favourite-reader");
        Articles.open(hub);
        ArticleFeedDetailFragment article = Articles.read(hub, title);
        article.getView().findViewById(R.id.favourite_btn).performClick();
        article.getView().findViewById(R.id.article_detail_close_iv).performClick();

        CoreKIWIActivity.ll_meer.performClick();
        hub.findViewById(R.id.ll_login).performClick();
        Launch.open(Launch.started(ServiceAndSettingActivity.class)).findViewById(R.id.ll_my_fav_articles).performClick();
        // Cast to FragmentActivity because the first test looks up the opened article by its
        // fragment tag in this activity.
        return (FragmentActivity) Launch.open(Launch.started(SettingServicesDetailActivity.class));
    }

    @Test
    public void theHeartOfAnArticleListsItInMyFavouriteArticlesWhichOpensIt() {
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.launcher();
        FragmentActivity favourites = favourite(hub, "Stedentrip Kopenhagen");
        RecyclerView list = favourites.findViewById(R.id.rv_my_favorite_articles);
        assertEquals(1, list.getAdapter().getItemCount());
        // The single row carries the title of the article that favourite hearted.
        assertEquals("Stedentrip Kopenhagen", KiwiHub.text(list.getChildAt(0), R.id.tv_article_title));

        list.getChildAt(0).performClick();
        Launch.settle(3000);
        // The article opens inside the favourites activity, not the hub, under the tag
        // article_feed_detail.
        ArticleFeedDetailFragment opened = (ArticleFeedDetailFragment) favourites.getSupportFragmentManager().findFragmentByTag("article_feed_detail");
        assertEquals("Stedentrip Kopenhagen", Articles.text(opened, R.id.title_tv));
    }

    @Test
    public void anArticleMarkedInTheListIsRemovedFromTheFavourites() {
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.launcher();
        FragmentActivity favourites = favourite(hub, "Stedentrip Kopenhagen");
        RecyclerView list = favourites.findViewById(R.id.rv_my_favorite_articles);

        list.getChildAt(0).findViewById(R.id.rl_delete_article).performClick();
        // The tap on the row only marks it; the deselect button applies the removal.
        favourites.findViewById(R.id.tv_deselect_fav_articles).performClick();
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.tv_no_fav_articles).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        // The empty state is shown, the list is gone and FileUtility's favourites are empty, so
        // the removal reaches storage too.
        assertEquals(0, FileUtility.getFavArticlesList(hub).size());
    }
}
