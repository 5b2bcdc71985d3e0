/*
 * Writes a one-chapter EPUB in a temporary folder and opens it in FolioActivity. It taps the
 * highlight menu and answers the WebView's JavaScript callback with the selected words, which
 * shows a CommentDialogFragment. Each test then types a note and taps Save. A note is stored
 * trimmed on the book's first highlight and the dialog closes. A blank note shows a toast, leaves
 * the note null and keeps the dialog open.
 */
package com.gallelio.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.gallelio.R;
import com.gallelio.model.sqlite.HighLightTable;
import com.gallelio.ui.activity.FolioActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommentDialogFragmentTest {

    /**
     * The rule deletes the temporary folder, and the EPUB in it, after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savesTheEditedNoteOnTheHighlight() throws Exception {
        CommentDialogFragment dialog = highlightInOpenBook("the words");

        // The spaces on both ends are expected to be trimmed before the note is stored.
        save(dialog, "  remember these ");

        assertEquals("remember these", HighLightTable.getAllHighlights(FolioPageFragment.mBookId).get(0).getNote());
        // A saved note dismisses the dialog.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void anEmptyNoteIsNotSaved() throws Exception {
        CommentDialogFragment dialog = highlightInOpenBook("the words");

        // Only spaces: after trimming, this counts as empty.
        save(dialog, "  ");

        assertEquals("Please enter note", ShadowToast.getTextOfLatestToast());
        assertNull(HighLightTable.getAllHighlights(FolioPageFragment.mBookId).get(0).getNote());
        // The dialog stays open so the user can still type a note.
        assertTrue(dialog.isAdded());
    }

    // opens a one-chapter .epub in the reader, selects the words and highlights them: the reader asks for a note
    private CommentDialogFragment highlightInOpenBook(String words) throws Exception {
        // A new file for each test, since the rule gives each test a fresh folder.
        File epub = folder.newFile("book.epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(epub))) {
            // container.xml points the reader to the package file; the full path has to match the
            // entry written next.
            put(zip, "META-INF/container.xml", "<container xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>");
            // The package has an identifier and a title, and one manifest item that the spine
            // lists as the only chapter.
            put(zip, "OEBPS/content.opf", "<package xmlns=\"http://www.idpf.org/2007/opf\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:identifier>urn:book:1</dc:identifier>"
                    + "<dc:title>Book</dc:title></metadata><manifest><item id=\"c1\" href=\"c1.xhtml\"/></manifest>"
                    + "<spine><itemref idref=\"c1\"/></spine></package>");
            // The chapter holds the words, so the highlight has text to select.
            put(zip, "OEBPS/c1.xhtml", "<html><body><p>Some of " + words + ".</p></body></html>");
        }
        // SD_CARD with a file path makes the reader load the book from disk; MagID is passed as a
        // long.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolioActivity.class)
                .putExtra("epub_source_type", FolioActivity.EpubSourceType.SD_CARD)
                .putExtra("com.gallelio.epub_asset_path", epub.getPath())
                .putExtra("MagID", 42L);
        FolioActivity activity = Robolectric.buildActivity(FolioActivity.class, intent).setup().get();
        // The reader's WebView is taken as the first child of the content view.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        // The highlight menu asks the page for its selection through JavaScript.
        shadowOf(activity).clickMenuItem(R.id.menu_highlight);
        // evaluateJavascript hands back the result as JSON, so the string comes in double quotes.
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + words + "\"");
        // Runs the main-thread work posted by the callback, which includes showing the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is taken to be the only fragment, and so the first one.
        return (CommentDialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Types the note and taps Save, then idles the main looper so that the posted save and dismiss
     * have run before any assertion.
     */
    private static void save(CommentDialogFragment dialog, String note) {
        ((EditText) dialog.getView().findViewById(R.id.et_comment)).setText(note);
        dialog.getView().findViewById(R.id.tv_save_comment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One zip entry per call, written as UTF-8 and closed before the next entry starts.
     */
    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }
}
