package com.gallelio.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.gallelio.R;
import com.gallelio.model.sqlite.HighLightTable;
import com.gallelio.ui.fragment.CommentDialogFragment;
import com.gallelio.ui.fragment.FolioPageFragment;
import com.gallelio.util.BaseFileUtilityEpub;
import com.gallelio.util.FileUtil;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.readium.r2.shared.Publication;
import org.readium.r2.streamer.parser.EpubParser;

import java.util.zip.ZipFile;

// Stands in for FolioReader-Android's FolioActivity (the EPUB reader, renamed com.gallelio): a plain reader.
// It opens the .epub the intent names and shows its chapters' XHTML one after another in a WebView; the
// menu's highlight keeps the selected text in HighLightTable for the book and asks for a note on it.
public class FolioActivity extends AppCompatActivity {

    public enum EpubSourceType {
        SD_CARD
    }

    WebView webView;
    long magId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        HighLightTable.open(this);

        magId = getIntent().getLongExtra("MagID", 0);
        EpubSourceType epubSourceType = (EpubSourceType) getIntent().getSerializableExtra("epub_source_type");
        String assetPath = getIntent().getStringExtra("com.gallelio.epub_asset_path");
        String bookFileName = FileUtil.getEpubFilename(this, epubSourceType, assetPath, 0);
        String epubFilePath = FileUtil.saveEpubFileAndLoadLazyBook(this, epubSourceType, assetPath, 0, bookFileName);

        FolioPageFragment.mBookId = String.valueOf(bookFileName.hashCode());
        StringBuilder html = new StringBuilder("<html><body>");
        // Unlike FolioReader's reader, which pages through the spine with one fragment per
        // chapter, this stub puts every chapter's body into a single WebView page. If any step
        // fails, the exception is logged and the page shows whatever was appended before the
        // failure.
        try (ZipFile zip = new ZipFile(epubFilePath)) {
            Publication publication = new EpubParser().parse(epubFilePath, "").getPublication();
            if (!publication.getMetadata().identifier.isEmpty())
                FolioPageFragment.mBookId = publication.getMetadata().identifier;
            else if (!publication.getMetadata().getTitle().isEmpty())
                FolioPageFragment.mBookId = String.valueOf(publication.getMetadata().getTitle().hashCode());
            setTitle(publication.getMetadata().getTitle());

            for (String chapter : publication.spine) {
                String xhtml = IOUtils.toString(zip.getInputStream(zip.getEntry(chapter)), "UTF-8");
                html.append(xhtml, xhtml.indexOf('>', xhtml.indexOf("<body")) + 1, xhtml.lastIndexOf("</body>"));
            }
        } catch (Exception e) {
            Log.d("mytag", "FolioActivity onCreate: EXC:" + e);
        }
        webView.loadDataWithBaseURL(null, html.append("</body></html>").toString(), "text/html", "UTF-8", null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.highlight_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.menu_highlight)
            return super.onOptionsItemSelected(item);
        webView.evaluateJavascript("window.getSelection().toString()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                try {
                    String selected = new JSONArray("[" + value + "]").getString(0);
                    if (selected.trim().isEmpty())
                        return;
                    HighLightTable.insertHighlight(FolioPageFragment.mBookId, selected);
                    BaseFileUtilityEpub.saveHighlightedText(FolioActivity.this, String.valueOf(magId), selected);
                    CommentDialogFragment commentDialogFragment = new CommentDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("selected_word", selected);
                    commentDialogFragment.setArguments(bundle);
                    commentDialogFragment.show(getSupportFragmentManager(), "comment");
                } catch (Exception e) {
                    Log.d("mytag", "onReceiveValue: EXC:" + e);
                }
            }
        });
        return true;
    }
}
