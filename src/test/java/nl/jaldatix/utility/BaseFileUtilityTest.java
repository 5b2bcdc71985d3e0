/*
 * Exercises BaseFileUtility's store of favourite articles and claimed editions on the Robolectric
 * application context. Favourites are added, looked up by id, removed and listed in order; an
 * edition id is checked before and after it is saved as claimed.
 */
package nl.jaldatix.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;

import nl.jaldatix.dto.ArticleDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseFileUtilityTest {

    /**
     * Each test starts with nothing stored, which the first assertion of the claimed-edition test
     * relies on.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only id and title are set; lookups in these tests go by id.
     */
    private static ArticleDTO article(int id, String title) {
        ArticleDTO article = new ArticleDTO();
        article.articleId = id;
        article.articleTitle = title;
        return article;
    }

    @Test
    public void favouriteArticlesAreKeptAndRemovingOneLeavesTheOthers() {
        assertTrue(BaseFileUtility.addArticleToFav(context, article(11, "Groenten kweken")));
        assertTrue(BaseFileUtility.addArticleToFav(context, article(12, "Zaaien")));
        assertTrue(BaseFileUtility.addArticleToFav(context, article(13, "Oogsten")));

        assertEquals("Zaaien", BaseFileUtility.getFavArticle(context, 12).articleTitle);
        // Id 14 was never added, so the lookup gives null rather than failing.
        assertNull(BaseFileUtility.getFavArticle(context, 14));

        // A new ArticleDTO with the same values is passed, not the stored one, so removal must not
        // depend on object identity.
        assertTrue(BaseFileUtility.removeFavArticles(context, article(12, "Zaaien")));

        assertNull(BaseFileUtility.getFavArticle(context, 12));
        List<ArticleDTO> favourites = BaseFileUtility.getFavArticlesList(context);
        assertEquals(2, favourites.size());
        // The remaining favourites keep the order they were added in: 11, then 13.
        assertEquals("Groenten kweken", favourites.get(0).articleTitle);
        assertEquals("Oogsten", favourites.get(1).articleTitle);
    }

    @Test
    public void aClaimedEditionIsRememberedAndNoOther() {
        assertFalse(BaseFileUtility.checkClaimedEdition(context, "101"));

        BaseFileUtility.saveClaimedEdition(context, "101");

        assertTrue(BaseFileUtility.checkClaimedEdition(context, "101"));
        // Only the exact id that was saved counts as claimed.
        assertFalse(BaseFileUtility.checkClaimedEdition(context, "102"));
    }
}
