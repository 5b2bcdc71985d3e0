/*
 * Each key in the object store holds one whole collection: favourite articles and favourite pages
 * as LinkedHashMaps, claimed edition IDs as a HashSet, and highlighted articles as a LinkedHashMap
 * by string key. Every change reads the collection through readOrDefault, edits it in memory and
 * stores it back through write. Missing or unreadable data reads as an empty collection, and a
 * failed write is logged and returned as false rather than thrown. The remaining methods wrap
 * commons-io for UTF-8 text files and quiet deletion.
 */
package nl.jaldatix.utility;

import android.content.Context;
import android.util.Log;

import com.gallelio.util.BaseFileUtilityEpub;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.reader.magazine.Article;
import nl.jaldatix.reader.magazine.Edition;

import org.apache.commons.io.FileUtils;

/**
 * The reader's local object store (favourite articles and pages, claimed editions, highlighted
 * articles) and plain file helpers. The object store itself (readObject/writeObject in the app's
 * files) and the highlight lists are those of BaseFileUtilityEpub.
 */
public class BaseFileUtility extends BaseFileUtilityEpub {

    /**
     * Returns defaultValue when nothing is stored under key (null) or when reading fails. The cast
     * is unchecked, so each key must hold the type its caller expects, or the ClassCastException
     * surfaces at the caller's assignment instead of here.
     */
    private static <T> T readOrDefault(Context context, String key, T defaultValue) {
        try {
            Object object = readObject(context, key);
            if (object != null) {
                return (T) object;
            }
        } catch (IOException | ClassNotFoundException e) {
            Log.d("mytag", "readOrDefault: " + key + " EXC: " + e);
        }
        return defaultValue;
    }

    /**
     * Returns true only when writeObject completes. An IOException is logged, and its false result
     * is what the public add, remove and save methods pass back.
     */
    private static boolean write(Context context, String key, Object object) {
        try {
            writeObject(context, key, object);
            return true;
        } catch (IOException e) {
            Log.d("mytag", "write: " + key + " EXC: " + e);
            return false;
        }
    }

    // Favourite articles: article ID -> article, in the order they were added.

    private static LinkedHashMap<Integer, ArticleDTO> getFavArticles(Context context) {
        return readOrDefault(context, ReaderConstants.getInstance().getFavTag(), new LinkedHashMap<Integer, ArticleDTO>());
    }

    /**
     * put on an ID that is already present replaces the stored DTO but keeps its original
     * position, because a LinkedHashMap in insertion order does not move re-inserted keys.
     */
    public static boolean addArticleToFav(Context context, ArticleDTO articleDTO) {
        LinkedHashMap<Integer, ArticleDTO> map = getFavArticles(context);
        map.put(articleDTO.articleId, articleDTO);
        return write(context, ReaderConstants.getInstance().getFavTag(), map);
    }

    /**
     * Removing an ID that is not stored leaves the map unchanged but still rewrites it, so the
     * result only reflects whether the write succeeded.
     */
    public static boolean removeFavArticles(Context context, ArticleDTO articleDTO) {
        LinkedHashMap<Integer, ArticleDTO> map = getFavArticles(context);
        map.remove(articleDTO.articleId);
        return write(context, ReaderConstants.getInstance().getFavTag(), map);
    }

    public static ArticleDTO getFavArticle(Context context, int articleID) {
        return getFavArticles(context).get(articleID);
    }

    /**
     * Returns a fresh list in the order the articles were added, so changes to the list are never
     * stored.
     */
    public static List<ArticleDTO> getFavArticlesList(Context context) {
        return new ArrayList<ArticleDTO>(getFavArticles(context).values());
    }

    // Favourite pages: edition ID -> page indexes.

    private static LinkedHashMap<Integer, ArrayList<Integer>> getFavoritePages(Context context) {
        return readOrDefault(context, ReaderConstants.getInstance().getFavPage(), new LinkedHashMap<Integer, ArrayList<Integer>>());
    }

    /**
     * Gives null, not an empty list, when the edition ID has no entry.
     */
    public static List<Integer> getFavoritePagesList(Context context, Edition edition) {
        return getFavoritePages(context).get(edition.ID);
    }

    /**
     * page is an Integer, so List.remove(Object) removes that value, not that index: for pages [5,
     * 2], removing 2 leaves [5]. The && chain stops early and writes nothing when the edition is
     * unknown or the page is absent.
     */
    public static boolean removeFavoritePage(Context context, int editionID, Integer page) {
        LinkedHashMap<Integer, ArrayList<Integer>> map = getFavoritePages(context);
        List<Integer> pages = map.get(editionID);
        return pages != null && pages.remove(page) && write(context, ReaderConstants.getInstance().getFavPage(), map);
    }

    // Editions claimed with a voucher or member code.

    public static boolean saveClaimedEdition(Context context, String editionID) {
        // Claiming the same ID twice leaves the set as it is, but the set is still written again.
        HashSet<String> claimed = readOrDefault(context, ReaderConstants.CLAIM_EDITIONS, new HashSet<String>());
        claimed.add(editionID);
        return write(context, ReaderConstants.CLAIM_EDITIONS, claimed);
    }

    public static boolean checkClaimedEdition(Context context, String editionID) {
        return readOrDefault(context, ReaderConstants.CLAIM_EDITIONS, new HashSet<String>()).contains(editionID);
    }

    /**
     * The article a highlight belongs to; key as in the highlight lists ("edition_article_page").
     */
    public static Article getHighlitedArticlesObj(Context context, String key) {
        // Reads the whole highlight map on every call and gives null for a key it does not hold.
        return readOrDefault(context, ReaderConstants.getHighlightArticleObj(), new LinkedHashMap<String, Article>()).get(key);
    }

    /**
     * Overwrites the file, and commons-io creates missing parent directories. Failures are only
     * logged, so the caller cannot tell if the content was saved.
     */
    public static void writeFileN(String filename, String content) {
        try {
            FileUtils.writeStringToFile(new File(filename), content, "UTF-8");
        } catch (IOException e) {
            Log.d("cache", "writeFileN: EXC: " + e);
        }
    }

    /**
     * Gives "" when reading fails, the same as for an empty file.
     */
    public static String readFromFileN(File file) {
        try {
            return FileUtils.readFileToString(file, "UTF-8");
        } catch (IOException e) {
            Log.d("cache", "readFromFileN: EXC: " + e);
            return "";
        }
    }

    /**
     * Deletes a file or a directory tree and never throws. It gives false when nothing could be
     * deleted, including for a null path.
     */
    public static boolean deleteDirectory(File path) {
        return FileUtils.deleteQuietly(path);
    }
}
