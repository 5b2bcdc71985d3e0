/*
 * Shows the highlights saved for one magazine edition, using the edition ID, title and magazine
 * object passed in the fragment arguments. If a type-10 child of the edition has an .epub file on
 * disk, the book is parsed and a HighlightFragment from the reader library replaces the highlight
 * container. Otherwise the stored highlight HTML is scanned for yellow highlight spans, and each
 * found text is appended to parallel lists from which one tappable row per highlight is inflated.
 * The list fields are shared between the extraction and row-building methods and must stay
 * index-aligned. Leaving the screen by the back button or by pausing notifies the static
 * reloadCallback so the editions list can refresh.
 */
package com.jaldatix.storyboardKIWI;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.EditionChildren;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.gallelio.GalleLio;
import com.gallelio.ui.activity.FolioActivity;
import com.gallelio.ui.fragment.HighlightFragment;
import com.gallelio.util.FileUtil;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.jaldatix.reader.magazine.Article;
import nl.jaldatix.utility.BaseFileUtility;

import org.apache.commons.io.FilenameUtils;
import org.readium.r2.shared.Publication;
import org.readium.r2.streamer.parser.CbzParser;
import org.readium.r2.streamer.parser.EpubParser;
import org.readium.r2.streamer.parser.PubBox;

public class HighlightedEditionsDetailFragment extends Fragment {
    View layout_2;
    LinearLayout ll_highlighted_text;
    TextView tv_highlight_detail_title;
    /**
     * Keys are split on underscores as editionID_articleID_pageNo in getAllHighlightedArticles;
     * values are article HTML containing the highlight spans.
     */
    HashMap<String, String> highlighted_articles;
    /**
     * This list and the text, page and title lists are appended together for each extracted
     * highlight, so index i across them describes one row.
     */
    List<Long> highlighted_EdiitionIDS = new ArrayList<>();
    List<String> highlighted_ArticleTitles = new ArrayList<>();
    ArrayList<String> highlighted_pages = new ArrayList<>();
    List<String> highlighted_text = new ArrayList<>();
    List<Long> highlighted_article_ids = new ArrayList<>();
    List<MagazineDetailDto> downloadedMagazines = new ArrayList<>();
    List<MagazineDetailDto> HighlightedEditionsObjList = new ArrayList<>();
    MagazineDetailDto magazineDetailDto;
    List<EditionChildren> editionChildList;
    /**
     * Stays null unless a type-10 child's .epub exists locally; null selects the HTML-scanning
     * path in onCreateView.
     */
    File epubFilePath = null;
    String EditionID, EditionImage, EditionTitle;
    ImageView iv_magazine_image_detail;
    ImageButton ib_hdback;
    GalleLio galleLio;
    String bookFileName;
    Publication publication;
    /**
     * Derived in loadHighlightsFragment only while it is null, so once set it is kept for later
     * calls.
     */
    String mBookId;
    private static final int HIGHLIGHT_REQ = 689067;
    /**
     * Static, so a single listener is shared by every instance; it is notified on back press and
     * again in onPause.
     */
    public static ReloadHighighlightEditionsFragment reloadCallback;

    public interface ReloadHighighlightEditionsFragment {
        void onReload();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layout_2 = inflater.inflate(R.layout.highlighted_edition_detail_fragment1, container, false);
        ll_highlighted_text = (LinearLayout) layout_2.findViewById(R.id.ll_highlighted_text1);
        iv_magazine_image_detail = (ImageView) layout_2.findViewById(R.id.iv_magazine_image_detail);
        ib_hdback = (ImageButton) layout_2.findViewById(R.id.ib_hdback);
        tv_highlight_detail_title = (TextView) layout_2.findViewById(R.id.tv_highlight_detail_title);

        galleLio = GalleLio.get();


        if (getArguments() != null) {
            Bundle bundle = getArguments();
            EditionID = bundle.getString("magID");
            EditionImage = bundle.getString("magImage");
            EditionTitle = bundle.getString("magTitle");
            // The cover, the children list and the epub folder path below all read this object, so
            // the arguments are expected to carry it.
            magazineDetailDto = (MagazineDetailDto) bundle.getSerializable("magObj");

            Log.d("mytag", "onCreateView: EditionID::" + EditionID);
            Log.d("mytag", "onCreateView: EditionImage::" + EditionImage);
            if (!magazineDetailDto.thumbnail.isEmpty()) {
                Log.d("mytag", "onCreateView: EditionImage Obj::" + magazineDetailDto.thumbnail);
                iv_magazine_image_detail.setBackground(null);
                // Both memory and network caching are disabled, so the cover is fetched again each
                // time the view is created.
                Picasso.with(getActivity())
                        .load(magazineDetailDto.thumbnail)
                        .placeholder(com.example.nmreaderlib.R.drawable.no_image_default)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .into(iv_magazine_image_detail);

            }

            tv_highlight_detail_title.setText(EditionTitle);
        }
        editionChildList = magazineDetailDto.Children;

        // Each type-10 child overwrites epubFilePath, so the last such child decides; if its file
        // is missing the result is null even when an earlier child matched.
        if (editionChildList != null && editionChildList.size() > 0) {
            for (int i = 0; i < editionChildList.size(); i++) {

                // edition type 10 is the highlighted epub child
                if (editionChildList.get(i).EditionType == 10) {
                    epubFilePath = getEpubFilePath(editionChildList.get(i).TypeBasedContent);
                }
            }
        }

        // Only one of the two display paths runs: the epub highlight fragment or the rows built
        // from stored HTML.
        if (epubFilePath != null) {
            initEpubBook();
        } else {
            getAllHighlightedArticles();
        }

        ib_hdback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Notifies the editions list before leaving so it can rebuild; onPause sends the
                // same notification again as the fragment goes away.
                if (reloadCallback != null)
                    reloadCallback.onReload();
                getActivity().onBackPressed();
            }
        });
        return layout_2;
    }


    /**
     * Reads every stored highlight and keeps those whose key starts with this edition's ID and
     * whose value is non-empty; each one goes to the extractor, which appends to the shared lists
     * and redraws the rows. The page and text lists are cleared first so a repeat call does not
     * show those rows twice.
     */
    private void getAllHighlightedArticles() {

        try {
            highlighted_articles = FileUtility.getAllHighlitedArticles(getActivity());
            if (highlighted_articles != null) {

                Log.d("mytag", "getAllHighlightedArticles: Detail:" + highlighted_articles.size());


                highlighted_pages.clear();
                highlighted_text.clear();

                Iterator<Map.Entry<String, String>> it = highlighted_articles.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = it.next();
                    Log.d("mytag", "getAllHighlitedArticles: " + pair.getKey());
                    String key = (String) pair.getKey();
                    // Example: key "123_45_7" splits into edition "123", article 45 and page "7";
                    // a key with fewer than three parts throws, and the catch below ends the whole
                    // scan.
                    String[] status = key.split("_");
                    Log.d("mytag", "getHighlightedTextEditions: editionID:" + status[0]);
                    Log.d("mytag", "getHighlightedTextEditions: ArticleID:" + status[1]);
                    String value = (String) pair.getValue();
                    Log.d("mytag", "getAllHighlightedArticles:Value: " + value);
                    // The edition match is a string comparison against the EditionID argument, so
                    // both must use the same textual form.
                    if (status[0].equals(EditionID) && !value.equals("")) {
                        extractHighlightedTextFromWebviewString(key, value, status[2], Long.valueOf(status[1]), Long.parseLong(status[0]));

                    }
                    // Each entry is removed from the returned map after it is looked at, matched
                    // or not, so the map is empty when the loop ends.
                    it.remove();
                }


                Log.d("mytag", "getAllHighlightedArticles: highlighted_text List: " + highlighted_text);
                Log.d("mytag", "getAllHighlightedArticles: highlighted_text List Size: " + highlighted_text.size());
                Log.d("mytag", "getAllHighlightedArticles:highlighted_pages: " + highlighted_pages);
                Log.d("mytag", "getAllHighlightedArticles:highlighted_EdiitionIDS: " + highlighted_EdiitionIDS);
                Log.d("mytag", "getAllHighlightedArticles:highlighted_ArticleTitles: " + highlighted_ArticleTitles);

            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getAllHighlightedArticles: EXC:" + e);

        }


    }

    /**
     * Rebuilds the whole row list from the accumulated parallel lists rather than adding only this
     * article's rows. Because the extractor calls it once per article, the last call shows every
     * highlight of the edition. The article argument is used only for logging.
     */
    private void addHighlightedTextView(Article article) {
        Log.d("mytag", "addHighlightedTextView: key: " + article.Title);
        try {
            ll_highlighted_text.removeAllViews();
            for (int i = 0; i < highlighted_text.size(); i++) {


                // Rows are inflated only on API 23 (M) and above; on older versions the container
                // is left empty.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    LayoutInflater layoutInflater = (LayoutInflater)
                            getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View addView = layoutInflater.inflate(R.layout.highlighted_text_row, ll_highlighted_text, false);


                    TextView tv_highlight_titile = (TextView) addView.findViewById(R.id.tv_highlight_titile);
                    LinearLayout ll_highlight_row = (LinearLayout) addView.findViewById(R.id.ll_highlight_row);
                    TextView tv_highlight_page_no = (TextView) addView.findViewById(R.id.tv_highlight_page_no);
                    TextView tv_hightlighted_text = (TextView) addView.findViewById(R.id.tv_highlight_text);

                    tv_hightlighted_text.setText(highlighted_text.get(i));

                    if (highlighted_pages != null && highlighted_pages.size() > 0) {
                        // The page shown is the article's PageNumber, recorded during extraction.
                        tv_highlight_page_no.setText("P. " + highlighted_pages.get(i));
                    }

                    Log.d("mytag", "addHighlightedTextView: tv_highlight_titile: " + article.Title);
                    tv_highlight_titile.setText("");
                    tv_highlight_titile.setText(highlighted_ArticleTitles.get(i));

                    Log.d("mytag", "addHighlightedTextView: Page No:" + highlighted_pages.get(i));
                    // Captured as final so the click listener reads the lists at this row's
                    // position when tapped.
                    final int index = i;

                    ll_highlight_row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // A page of "0" means there is no page to jump to, so the tap does
                            // nothing; otherwise the article viewer opens at that page within the
                            // magazine folder.
                            if (!highlighted_pages.get(index).equals("0")) {
                                CommonUtility.openArticle(getActivity(), highlighted_EdiitionIDS.get(index), CoreConstant.getMagazineFolder(), String.valueOf(highlighted_pages.get(index)), "");

                            }

                        }
                    });

                    ll_highlighted_text.addView(addView);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "addHighlightedTextView: EXC:" + e);

        }


    }

    /**
     * Walks the HTML one span at a time. Each opening yellow-highlight tag marks the start of a
     * highlight, and the next "</span></a>" after it marks the end. Example: for "...<span
     * style=...>Bold claim</span></a>..." the count is 1, i1 lands just after the tag, i2 at
     * "</span></a>", and "Bold claim" is recorded with the article's page, article ID, edition ID
     * and title.
     */
    private void extractHighlightedTextFromWebviewString(String key, String value, String articlePageno, Long article_id, long editionID) {
        try {

            Article article = BaseFileUtility.getHighlitedArticlesObj(getActivity(), key);
            Log.d("mytag", "addHighlightedTextView: article Title:" + article.Title);
            int i1;
            int i2;
            int countSpan, fromIndex1;

            // The loop runs once per counted opening tag, so the count caps the number of
            // searches.
            countSpan = findSpanCount(value);
            if (countSpan > 0) {
                fromIndex1 = 0;
                while (countSpan > 0) {
                    Log.d("mytag", "extractHighlightedTextFromWebviewString: While Count: " + countSpan);
                    i1 = value.indexOf("<span style=\"background-color: yellow; display: inline;\">", fromIndex1);
                    i2 = value.indexOf("</span></a>", i1);
                    // skip past the opening highlight span tag (57 chars)
                    i1 = i1 + 57;
                    Log.d("mytag", "extractHighlightedTextFromWebviewString: i1:" + i1 + " i2:" + i2);
                    Log.d("mytag", "extractHighlightedTextFromWebviewString: fromIndex1:" + fromIndex1);

                    // Only a non-empty stretch between the end of the tag and the closing marker
                    // becomes a highlight; a closing marker found before the text start is
                    // ignored.
                    if (i2 > i1) {
                        String highlitedStr;
                        highlitedStr = value.substring(i1, i2);
                        Log.d("mytag", "extractHighlightedTextFromWebviewString: highlightedStr: " + highlitedStr);
                        if (!highlitedStr.equals("")) {
                            highlighted_text.add(highlitedStr);
                            highlighted_pages.add(String.valueOf(article.PageNumber));
                            highlighted_article_ids.add(article_id);
                            highlighted_EdiitionIDS.add(editionID);
                            highlighted_ArticleTitles.add(article.Title);
                        }

                    }

                    // The next search starts just after the current opening tag, so each pass
                    // finds the following span.
                    fromIndex1 = i1;
                    countSpan--;
                }
            }

            // Redraws after every article, so rows appear as each stored entry is processed.
            addHighlightedTextView(article);

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "extractHighlightedTextFromWebviewString: EXC: " + e);
        }
    }

    /**
     * Counts exact occurrences of the opening highlight tag; the extractor searches for the same
     * literal text, so the count and the searches agree.
     */
    private int findSpanCount(String articlePageString) {

        Log.d("mytag", "findSpanCount: articlePageString:" + articlePageString);
        Pattern pattern = Pattern.compile("<span style=\"background-color: yellow; display: inline;\">");
        Matcher matcher = pattern.matcher(articlePageString);

        int countSpan = 0;
        while (matcher.find()) {
            countSpan++;
        }
        Log.d("mytag", "findSpanCount: Count: " + countSpan);
        return countSpan;

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("mytag", "onPause: HighlightDetail");
        if (reloadCallback != null) {
            reloadCallback.onReload();
        }
    }

    /**
     * Saves or opens the located epub through the reader library's file helper, then works out the
     * format from the upper-cased extension of the returned path. It parses the book as EPUB or
     * CBZ with an empty second argument and then shows the highlight fragment. The local
     * epubFilePath string is the path returned by the helper and shadows the File field.
     */
    public void initEpubBook() {
        if (epubFilePath != null) {

            FolioActivity.EpubSourceType epubSourceType = FolioActivity.EpubSourceType.SD_CARD;
            bookFileName = FileUtil.getEpubFilename(getActivity(), epubSourceType, epubFilePath.getPath(), 0);
            String epubFilePath = FileUtil.saveEpubFileAndLoadLazyBook(getActivity(), epubSourceType, this.epubFilePath.getPath(), 0,
                    bookFileName);

            Log.d("mytag", "initEpubBook:Path " + epubFilePath);

            Publication.EXTENSION extension = null;

            try {
                extension = Publication.EXTENSION.valueOf(FileUtil.getExtensionUppercase(epubFilePath));
            } catch (Exception e) {
                Log.d("mytag", "initEpubBook: " + e);
            }
            PubBox pubBox = null;
            // Only the EPUB and CBZ formats are parsed.
            if (extension.equals(Publication.EXTENSION.EPUB))
                pubBox = new EpubParser().parse(epubFilePath, "");
            else if (extension.equals(Publication.EXTENSION.CBZ)) {
                pubBox = new CbzParser().parse(epubFilePath, "");
            }
            publication = pubBox.getPublication();


            loadHighlightsFragment();

        }

    }

    /**
     * The book ID falls back from the publication identifier, to the hash of its title, to the
     * hash of the file name, so a book without an identifier still gets a stable string. The
     * HighlightFragment receives the File field's path, not the saved path. It replaces the
     * content of the row container through the activity's fragment manager.
     */
    private void loadHighlightsFragment() {

        Log.d("mytag", "loadHighlightsFragment: ");

        try {
            if (mBookId == null) {
                if (!publication.getMetadata().identifier.isEmpty())
                    mBookId = publication.getMetadata().identifier;
                else if (!publication.getMetadata().getTitle().isEmpty())
                    mBookId = String.valueOf(publication.getMetadata().getTitle().hashCode());
                else
                    mBookId = String.valueOf(bookFileName.hashCode());
            }

            HighlightFragment highlightFragment = HighlightFragment.newInstance(mBookId, bookFileName, epubFilePath.getPath());
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.ll_highlighted_text1, highlightFragment);
            transaction.commit();

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "loadHighlightsFragment: EXC:" + e);

        }


    }


    /**
     * Builds <magazine folder><magazine id>/<base name>.epub from the child's content path. For
     * example, "content/issue.zip" under magazine 42 gives the folder followed by "42/issue.epub".
     * Returns null when that file does not exist.
     */
    private File getEpubFilePath(String ContentPath) {

        String fileName = FilenameUtils.getBaseName(ContentPath);
        Log.d("mytag", "onClick: epubFilePath:fileName:" + fileName);
        String strWebUrl = CoreConstant.getMagazineFolder() + magazineDetailDto.id + "/" + fileName + ".epub";
        Log.d("mytag", "onClick: epubFilePath:" + strWebUrl);
        File path = new File(strWebUrl);
        Log.d("mytag", "onClick: path:" + path.exists());
        return path.exists() ? path : null;


    }


}
