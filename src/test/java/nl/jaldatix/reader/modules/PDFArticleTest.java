/*
 * Builds an edition in memory with two articles and an article module whose content is 10102, then
 * runs PDFArticle.initModule inside a plain Robolectric activity. The intent that call starts is
 * fed to ArticleViewActivity, and the test checks that the title shown is the second article's, in
 * capitals.
 */
package nl.jaldatix.reader.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.example.nmreaderlib.R;

import host.Launch;

import java.util.ArrayList;

import nl.jaldatix.activity.ArticleViewActivity;
import nl.jaldatix.reader.magazine.Article;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PDFArticleTest {

    /**
     * Each article has page number 2 and one content entry of type Title holding the text, which
     * ArticleViewActivity shows as its title.
     */
    private static Article article(long id, String title) {
        Article article = new Article();
        article.ID = id;
        article.PageNumber = 2;
        Article.Content content = new Article.Content();
        content.isType = Article.Type.Title;
        content.Content = title;
        article.Content.add(content);
        return article;
    }

    @Test
    public void anArticleModuleOpensTheArticleItNames() {
        Edition edition = new Edition();
        edition.Articles.add(article(10101, "Groenten kweken"));
        edition.Articles.add(article(10102, "Zaaien"));
        Module module = new Module();
        module.ModuleType = Module.ModuleTypes.Article;
        module.Content = "10102";
        ArrayList<Module> modules = new ArrayList<Module>();
        modules.add(module);
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();

        // A static flag, set before the module is built. The started intent is read straight after
        // initModule, with no tap, so in this mode initModule itself is expected to open the
        // article.
        PDFArticle.isArticlePageView = true;
        PDFArticle articleModule = new PDFArticle(reader);
        articleModule.setEdition(edition);
        articleModule.setPageModules(modules);
        articleModule.initModule(module, reader, new OverlayView(reader));

        // getNextStartedActivity returns the intent the reader activity started; building
        // ArticleViewActivity from it replays that launch.
        Intent started = shadowOf(reader).getNextStartedActivity();
        ArticleViewActivity articleView = Robolectric.buildActivity(ArticleViewActivity.class, started).setup().get();
        // Article 10102 is second in the list, so seeing its title proves the module picks the
        // article by the ID in Content and not by position. The text is upper-cased on screen.
        assertEquals("ZAAIEN", ((TextView) articleView.findViewById(R.id.title_tv)).getText().toString());
        assertTrue(Launch.shown(articleView.findViewById(R.id.title_tv)));
    }
}
