/*
 * Writes edition folders into a temporary folder and runs ParseEdition.handleApiRequest on them,
 * capturing its OnEditionParsed callback in the edition and errorCode fields. A folder with
 * index.xml and articles.txt must be read into pages, modules, animations, images and articles. A
 * folder without index.xml must report file-not-found. An index.xml that is not XML must still
 * succeed, as an edition with no pages. The module and page helpers build the XML fragments that
 * index.xml is assembled from.
 */
package nl.jaldatix.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.nmreaderlib.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import nl.jaldatix.parser.XMLHandler;
import nl.jaldatix.parser.XMLObject;
import nl.jaldatix.reader.interfaces.OnEditionParsed;
import nl.jaldatix.reader.magazine.Animation;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.magazine.Page;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParseEditionTest {

    /**
     * Each test gets a fresh, empty folder, so the missing-index test cannot see a file written by
     * another test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Edition edition;
    /**
     * Boxed so that null means onError never ran, which the successful tests assert.
     */
    private Integer errorCode;

    /**
     * Every module gets the same geometry (top 120, left 64, width 640, height 60), start interval
     * 500 and duration 400, entering from the left. The images string is inserted as it stands, so
     * pass a whole Images element or an empty string.
     */
    private static String module(int id, int type, String content, String images, String animationType) {
        return "<Module><ID>" + id + "</ID><Title>Module " + id + "</Title><Content>" + content + "</Content>"
                + "<ModuleType>" + type + "</ModuleType><Top>120</Top><Left>64</Left><Width>640</Width><Height>60</Height>"
                + "<IsFullScreen>false</IsFullScreen><IsDescription>true</IsDescription>" + images
                + "<Animation><StartInterval>500</StartInterval><Duration>400</Duration>"
                + "<AnimationType>" + animationType + "</AnimationType><Position>kCATransitionFromLeft</Position></Animation>"
                + "</Module>";
    }

    /**
     * The order value appears in the title, in the thumbnail name (order 1 gives thumb_1.jpg) and
     * in OrderBy; modules is inserted as it stands between the Modules tags.
     */
    private static String page(int id, int order, String modules) {
        return "<Page><ID>" + id + "</ID><Title>Page " + order + "</Title>"
                + "<Thumbnail>http://kiosk/content/Magazines/101/thumb_" + order + ".jpg</Thumbnail><Background>#FFFFFF</Background>"
                + "<AllowRotation>true</AllowRotation><AllowMenu>false</AllowMenu><AllowDesignPreview>false</AllowDesignPreview>"
                + "<OrderBy>" + order + "</OrderBy><Modules>" + modules + "</Modules></Page>";
    }

    private void write(String name, String content) throws Exception {
        Files.write(new File(folder.getRoot(), name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    private void parse() {
        // The folder path is passed with a trailing slash. The assertions run as soon as this
        // returns, so they depend on the callback having fired by then.
        new ParseEdition().handleApiRequest(RuntimeEnvironment.getApplication(), folder.getRoot().getPath() + "/", null, new OnEditionParsed() {
            @Override
            public void onSuccess(Edition parsed) {
                edition = parsed;
            }

            @Override
            public void onError(int code) {
                errorCode = code;
            }
        });
    }

    @Test
    public void readsThePagesModulesAndArticlesOfAnEditionFolder() throws Exception {
        // Page 1 holds a link to /Action/Page/2 and an image module with two images. Page 2 holds
        // one article module whose content is 10101.
        write("index.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Edition>\n  <ID>101</ID>\n  <Title>Kiwi 1: Lente</Title>\n"
                + "  <Version>3</Version><HasChildren>true</HasChildren><ChildrenCollection>7,8</ChildrenCollection>\n  <Pages>\n"
                + page(10101, 1, module(1, Module.ModuleTypes.Link, "/Action/Page/2", "", "kCATransitionFade")
                        + module(2, Module.ModuleTypes.Image, "Lente", "<Images><Image><Location>http://kiosk/modules/2/tuin.jpg</Location>"
                        + "<Description>tuin</Description></Image><Image><Location>http://kiosk/modules/2/bloem.jpg</Location>"
                        + "<Description>bloem</Description></Image></Images>", "kCATransitionPush"))
                + page(10102, 2, module(3, Module.ModuleTypes.Article, "10101", "", "kCATransitionNone"))
                + "  </Pages>\n</Edition>\n");
        // Two articles for edition 101; only 10101 has a content entry, its title field.
        write("articles.txt", "[{\"EditionID\": 101, \"ID\": 10101, \"PageNumber\": 2, \"Title\": \"Groenten kweken\", \"Version\": 1,"
                + " \"content\": [{\"Content\": \"Groenten kweken\", \"FieldName\": \"Title\", \"ID\": 1, \"isType\": 1}]},"
                + " {\"EditionID\": 101, \"ID\": 10102, \"PageNumber\": 2, \"Title\": \"Zaaien\", \"Version\": 1, \"content\": []}]");

        parse();

        assertNull(errorCode);
        assertEquals(101, edition.ID);
        assertEquals("Kiwi 1: Lente", edition.Title);
        assertTrue(edition.HasChildren);
        assertEquals("7,8", edition.ChildrenCollection);
        // NumberOfPages is expected to match the two Page elements written.
        assertEquals(2, edition.NumberOfPages);
        assertEquals(2, edition.Pages.size());

        Page first = edition.Pages.get(0);
        assertEquals(10101, first.ID);
        assertEquals("http://kiosk/content/Magazines/101/thumb_1.jpg", first.Thumbnail);
        assertTrue(first.AllowRotation);
        assertFalse(first.AllowMenu);
        assertEquals(1, first.OrderBy);
        assertEquals(2, first.Modules.size());
        Module link = first.Modules.get(0);
        assertEquals(Module.ModuleTypes.Link, link.ModuleType);
        assertEquals("/Action/Page/2", link.Content);
        assertEquals(120, link.Top);
        assertEquals(64, link.Left);
        assertEquals(640, link.Width);
        assertEquals(60, link.Height);
        assertTrue(link.IsDescription);
        assertEquals(0, link.Images.size());
        assertEquals(500, link.Animation.StartInterval);
        assertEquals(Animation.AnimationTypes.kCATransitionFade, link.Animation.AnimationType);
        assertEquals(Animation.Positions.kCATransitionFromLeft, link.Animation.Position);
        Module image = first.Modules.get(1);
        assertEquals(2, image.Images.size());
        assertEquals("http://kiosk/modules/2/bloem.jpg", image.Images.get(1).Location);
        // getImageName is expected to return the last segment of Location, so .../2/bloem.jpg
        // gives bloem.jpg.
        assertEquals("bloem.jpg", image.Images.get(1).getImageName());

        Page second = edition.Pages.get(1);
        assertEquals(10102, second.ID);
        assertEquals(1, second.Modules.size());
        assertEquals(Module.ModuleTypes.Article, second.Modules.get(0).ModuleType);

        assertEquals(2, edition.Articles.size());
        // The lookup takes a long and finds the article by the ID written in articles.txt; its
        // title and first content entry both match.
        assertEquals("Groenten kweken", edition.getArticleById(10101L).Title);
        assertEquals("Groenten kweken", edition.getArticleById(10101L).Content.get(0).Content);
    }

    @Test
    public void anEditionFolderWithoutIndexXmlIsReportedAsNotFound() {
        // Nothing is written first, so the folder is empty.
        parse();

        assertNull(edition);
        assertEquals(Integer.valueOf(R.string.reader_error_filenotfound), errorCode);
    }

    @Test
    public void anIndexXmlThatIsNotXmlGivesNoPages() throws Exception {
        // An HTML error page that is not closed, as a server might send in place of the edition
        // index.
        String broken = "<html><body>Server Error</body>";
        write("index.xml", broken);

        parse();

        // the reader opens an edition without pages ...
        assertNull(errorCode);
        assertEquals(0, edition.Pages.size());
        assertFalse(edition.HasChildren);
        // ... and the download service finds no version and no pages, its "download failed" path
        XMLObject root = new XMLHandler(broken).getXMLResult();
        // getChild still returns an object here and only its value is null, so callers get no
        // NullPointerException from this chain.
        assertNull(root.getChild("Version").getLongValue());
        // With null as the default, a missing Pages element comes back as null.
        assertNull(root.optChildren("Pages", null));
    }
}
