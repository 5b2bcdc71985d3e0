/*
 * Local cache for the app's content: a few helpers write and read plain text files by path, and
 * the rest store lists and maps of DTOs under string keys through the inherited writeObject and
 * readObject. Most keys start with the storyboard type from Core's setup, so each storyboard type
 * keeps its own entries. The add and remove methods for history, favorites and pinpoints read the
 * whole stored map, change one entry and write the whole map back. Callers cannot tell a missing
 * entry from a failed read, because getters return null on failure instead of throwing.
 */
package com.ee.jaldatix.core.utility;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.article.DynamicPageDto;
import com.ee.jaldatix.core.dto.article.MagazineDetailcontentDto;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.dto.route.RouteLocation;
import com.ee.jaldatix.core.dto.route.RouteLocationCategory;
import com.ee.jaldatix.core.dto.store.StoreDto;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.dto.ArticleRemainingTimeDto;
import nl.jaldatix.utility.BaseFileUtility;

/**
 * Every method is static, and every object method needs a Context or FragmentActivity for the
 * inherited writeObject and readObject.
 */
public class FileUtility extends BaseFileUtility {
    
    /**
     * These prefixed keys are built once, when the class is first loaded, so Core's instance and
     * setup must be ready before anything touches FileUtility. Later changes to the storyboard
     * type do not change them.
     */
    public static final String MAGAZINE_DOWNLOADED_TAG = Core.getInstance().getCoreSetup().getStotryboardType() + "_magazine_downloaded";
    private static final String DOWNLOAD_MAGAZINE_TAG = Core.getInstance().getCoreSetup().getStotryboardType() + "_Download_Magazine";
    /**
     * Not prefixed by storyboard type; getArticleByCategoryResponse with category "12" reads key
     * "ArticleByCategory_12".
     */
    private static final String ARTICLE_BY_CATEGORY_RESPONSE = "ArticleByCategory_%s";

    /**
     * Also not prefixed, so every storyboard type shares the stored user details.
     */
    private static final String LOGGEDIN_TAG = "_LOGGEDIN_USER";



    private static final String DYNAMIC_PAGE = Core.getInstance().getCoreSetup().getStotryboardType() + "Dynamic_Page";
    private static final String MAGAZINE = Core.getInstance().getCoreSetup().getStotryboardType() + "Magazine";
    private static final String LAST_ADDEDMAGAZINE = Core.getInstance().getCoreSetup().getStotryboardType() + "lastAddedMagazine";

    private static final String FAV_TAG = Core.getInstance().getCoreSetup().getStotryboardType() + "_FAV";
    private static final String SB3_STORES = Core.getInstance().getCoreSetup().getStotryboardType() + "_Stores";
    private static final String ROUTE_STORE = Core.getInstance().getCoreSetup().getStotryboardType() + "_Route";
    private static final String ROUTE_STORE_LOCATION = Core.getInstance().getCoreSetup().getStotryboardType() + "_Routelocation";


    private static final String REMAINING_TIME = Core.getInstance().getCoreSetup().getStotryboardType() + "_Remaining_Time";
    private static final String HISTORY_TAG = Core.getInstance().getCoreSetup().getStotryboardType() + "_History";
    private static final String MAGAZINE_TAG = Core.getInstance().getCoreSetup().getStotryboardType() + "_Magazine";
    private static final String FAVORITE_MAGAZINE_TAG = Core.getInstance().getCoreSetup().getStotryboardType() + "_FAVORITE_MAGAZINE";
    private static final String READ_FURTHER_MAGAZINE = Core.getInstance().getCoreSetup().getStotryboardType() + "_READ_FURTHER_MAGAZINE";
    private static final String PINPOINT_MAGAZINE_TAG = Core.getInstance().getCoreSetup().getStotryboardType() + "_PINPOINT_MAGAZINE";
    /**
     * The %d is filled with categoryType.getValue(), so that value must be integral; value 2 gives
     * "<type>_CATEGORIES_MAGAZINE_2".
     */
    private static final String CATEGORIES_TAG = Core.getInstance().getCoreSetup().getStotryboardType() + "_CATEGORIES_MAGAZINE_%d";
    private static final String ADS = Core.getInstance().getCoreSetup().getStotryboardType() + "_Ads";



    /**
     * Overwrites the file at filename with the decimal text of versionCode, for example 57L
     * becomes "57". Errors inside the try are logged rather than thrown, so the caller gets no
     * signal of failure.
     */
    public static void writeVersionFile(String filename, Long versionCode) {
        File file = new File(filename);
        // Runs outside the try, so filename must have a parent directory; getParentFile() returns
        // null for a bare name and the call would throw to the caller.
        file.getParentFile().mkdirs();
        BufferedWriter writer = null;
        try {
            file.createNewFile();
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(versionCode.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("cache","writeVersionFile: EXC:"+e);
        } finally {
            // If the writer was never opened it is still null and flush throws; the empty catch
            // absorbs that along with any close error.
            try {
                writer.flush();
                writer.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same flow as writeVersionFile with arbitrary text. FileWriter truncates an existing file, so
     * the whole old content is replaced, not appended to.
     */
    public static void writeFile(String filename, String json) {
        File file = new File(filename);
        file.getParentFile().mkdirs();
        BufferedWriter writer = null;
        try {
            file.createNewFile();
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(json);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("cache","writeFile: EXCC: "+e);
        } finally {
            try {
                writer.flush();
                writer.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the whole file as one string, or an empty string when the file cannot be opened, and
     * partial text if reading fails midway.
     */
    public static String readFromFile(File file) {
        StringBuilder out = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));

            String line = null;
            // readLine drops line breaks, so a '\n' is added back after each line, including the
            // last; "a\nb" on disk comes back as "a\nb\n".
            while ((line = reader.readLine()) != null) {
                out.append(line);
                out.append('\n');
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("cache","readFromFile: EXC:"+e);
        }
        // The reader is not closed on either path.
        return out.toString();
    }

    /**
     * Stores the whole map in one write, replacing any earlier map under this key; returns false
     * only on IOException.
     */
    public static boolean addDownloadMagazine(Context context, HashMap<String, Integer> map) {
        try {
            writeObject(context, DOWNLOAD_MAGAZINE_TAG, map);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null both when nothing is stored and when reading or casting fails. The cast is
     * unchecked, so a wrongly typed value surfaces only when an entry is used.
     */
    public static HashMap<String, Integer> getDownloadMagazineHashmap(Context context) {
        try {
            return (HashMap<String, Integer>) readObject(context, DOWNLOAD_MAGAZINE_TAG);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;

    }

    public static boolean writeRoutelocation(Context context,List<RouteLocationCategory> stores, String id) {
        // The key is the location prefix followed directly by id; id "7" gives
        // "<type>_Routelocation7". getRouteslocation must build it the same way to find it.
        String key = String.format(ROUTE_STORE_LOCATION+id, id);

        try {

            writeObject(context, key, stores);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Mirror of writeRoutelocation: the category argument must equal the id used when writing.
     */
    public static List<RouteLocationCategory> getRouteslocation(Context context, String category) {
        String key = String.format(ROUTE_STORE_LOCATION+category, category);

        try {
            return (List<RouteLocationCategory>) readObject(context, key);
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Any exception, not just IOException, turns into false here.
     */
    public static boolean writeRoute(Context context, List<RouteLocation> route) {

        try {
            writeObject(context, ROUTE_STORE, route);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    public static List<RouteLocation> getRoutes(Context context) {
        try {
            return (List<RouteLocation>) readObject(context, ROUTE_STORE);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The list is stored before the log lines run, so on an empty list get(0) throws after the
     * write and the method returns false even though the data was saved.
     */
    public static boolean writeStores(Context context, List<StoreDto> route) {

        try {
            String key = SB3_STORES;
            Log.d("write",key);
            writeObject(context, key, route);
            Log.e("writeStores","Store list: "+route.get(0).storeTitle);

            Log.e("writeStores","Store list: "+route.size());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Reads the list written by writeStores; any exception, including the cast, is logged and
     * gives null.
     */
    public static List<StoreDto> getStores(Context context) {
        try {
            String key = SB3_STORES;
            Log.d("mytag",key);

            return (List<StoreDto>) readObject(context, key);
        } catch (Exception e) {
            Log.d("mytag","getStores EXC:"+e.getMessage());
            return null;
        }
    }


    public static boolean writeArticleByCategoryResponse(Context context,
                                                         String categoryID,
                                                         List<ArticleDTO> response) {
        // Key is built from categoryID alone, e.g. "ArticleByCategory_5", so lists for different
        // categories never overwrite each other.
        String key = String.format(ARTICLE_BY_CATEGORY_RESPONSE, categoryID);

        try {

            writeObject(context, key, response);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns null for a category never written as well as for any read failure.
     */
    public static List<ArticleDTO> getArticleByCategoryResponse(Context context,
                                                                String category) {
        String key = String.format(ARTICLE_BY_CATEGORY_RESPONSE, category);

        try {
            return (List<ArticleDTO>) readObject(context, key);
        } catch (Exception e) {
            return null;
        }
    }



    /**
     * Keeps a single value under REMAINING_TIME; each call replaces the previous one.
     */
    public static boolean writeUpdateArticleRemainingTime(Context context,
                                                          ArticleRemainingTimeDto value) {
        try {
            writeObject(context, REMAINING_TIME, value);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Only checked exceptions are mapped to null; a ClassCastException from a differently typed
     * value would reach the caller.
     */
    public static ArticleRemainingTimeDto getUpdateArticleRemainingTime(Context context) {
        try {
            return (ArticleRemainingTimeDto) readObject(context, REMAINING_TIME);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Read-modify-write: loads the history map, or starts an empty one when it is missing or
     * unreadable, puts the article under its articleId and writes everything back. An unreadable
     * history is therefore replaced by a map holding just this article.
     */
    public static boolean addArticleToHistory(Context context, ArticleDTO articleDTO) {
        HashMap<Integer, ArticleDTO> map = null;
        try {
            map = (HashMap<Integer, ArticleDTO>) readObject(context, HISTORY_TAG);
        } catch (ClassNotFoundException e) {

        } catch (IOException e) {

        }
        if (map == null) {
            map = new HashMap<>();
        }
        // Keyed by articleId, so adding the same article again replaces the earlier entry instead
        // of duplicating it.
        map.put(articleDTO.articleId, articleDTO);
        try {
            writeObject(context, HISTORY_TAG, map);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Null means no history or an unreadable one; failures are only logged.
     */
    public static HashMap<Integer, ArticleDTO> getHistoryArticles(Context context) {
        HashMap<Integer, ArticleDTO> map = null;
        try {



            map = (HashMap<Integer, ArticleDTO>) readObject(context, HISTORY_TAG);

        } catch (Exception ignored) {
            Log.d("mytag","getHistoryArticles:EXC"+ignored);

        }
        return map;
    }

    /**
     * Flattens the history map into a list of its values. Order follows HashMap iteration and is
     * not insertion order. Returns null on no history or read failure, and an empty list if the
     * stored map is empty.
     */
    public static List<ArticleDTO> getHistoryArticlesList(Context context) {
        List<ArticleDTO> list = new ArrayList<>();
        try {
            HashMap<Integer, ArticleDTO> map = (HashMap<Integer, ArticleDTO>) readObject(context, HISTORY_TAG);
            if (map != null) {
                Iterator it = map.entrySet().iterator();
                while (it.hasNext()) {
                    HashMap.Entry pair = (HashMap.Entry) it.next();
                    list.add((ArticleDTO) pair.getValue());
                    // Removing entries only empties the in-memory map returned here; nothing is
                    // written back, so the stored history keeps them.
                    it.remove();
                }
            } else {
                return null;
            }
        } catch (ClassNotFoundException ignored) {
            return null;
        } catch (IOException ignored) {
            return null;
        }
        return list;
    }


    /**
     * Loads the whole history map for one lookup; null when the history is absent or the id is not
     * a key.
     */
    public static ArticleDTO getHistoryArticle(Context context, int articleID) {
        HashMap<Integer, ArticleDTO> historyArticles = getHistoryArticles(context);
        if (historyArticles == null || !historyArticles.containsKey(articleID)) {
            return null;

        }
        return historyArticles.get(articleID);
    }


    /**
     * Writes the whole map under MAGAZINE_TAG, replacing any previous one. Note the key differs
     * from MAGAZINE used by writemagazine ("_Magazine" versus "Magazine").
     */
    public static boolean addMagazine(Context context, HashMap<String, List<MagazineDetailDto>> map) {

        try {
            writeObject(context, MAGAZINE_TAG, map);
            return true;
        } catch (IOException e) {

        }
        return false;
    }

    /**
     * Silent on failure: both exception types yield null with nothing logged.
     */
    public static HashMap<String, List<MagazineDetailDto>> getMagazineHashmap(Context context) {

        try {
            return (HashMap<String, List<MagazineDetailDto>>) readObject(context, MAGAZINE_TAG);
        } catch (ClassNotFoundException e) {
        } catch (IOException e) {
        }

        return null;

    }





    /**
     * Reads the same key and returns the same result as getMagazineHashmap; the name suggests a
     * lookup by id but none happens.
     */
    public static HashMap<String, List<MagazineDetailDto>> getMagazineListByID(Context context) {

        try {
            return (HashMap<String, List<MagazineDetailDto>>) readObject(context, MAGAZINE_TAG);
        } catch (ClassNotFoundException e) {
        } catch (IOException e) {
        }
        return null;


    }

    /**
     * The caller supplies the whole downloaded map; removeDownloadedMagazine expects its keys to
     * be the magazine id as a decimal string.
     */
    public static boolean addDownloadedMagazine(Context context, HashMap<String, MagazineDetailDto> map) {
        try {
            writeObject(context, MAGAZINE_DOWNLOADED_TAG, map);
            return true;
        } catch (IOException e) {

        }
        return false;
    }

    /**
     * Returns the full downloaded map or null.
     */
    public static HashMap<String, MagazineDetailDto> getDownloadedMagazine(Context context) {
        try {
            return (HashMap<String, MagazineDetailDto>) readObject(context, MAGAZINE_DOWNLOADED_TAG);
        } catch (ClassNotFoundException e) {
        } catch (IOException e) {
        }

        return null;

    }

    /**
     * Returns downloaded magazines as a list in HashMap order; null if none are stored or the read
     * fails, empty if the stored map is empty. The stored map itself is left as it was.
     */
    public static List<MagazineDetailDto> getDownloadedMagazineList(Context context) {
        List<MagazineDetailDto> list = new ArrayList<>();
        HashMap<String, MagazineDetailDto> map = null;
        try {
            map = (HashMap<String, MagazineDetailDto>) readObject(context, MAGAZINE_DOWNLOADED_TAG);


        } catch (ClassNotFoundException e) {
        } catch (IOException e) {
        }
        if (map != null) {
            Iterator it = map.entrySet().iterator();
            while (it.hasNext()) {
                HashMap.Entry pair = (HashMap.Entry) it.next();
                list.add((MagazineDetailDto) pair.getValue());

                it.remove(); // avoids a ConcurrentModificationException
            }
        } else {
            return null;
        }


        return list;

    }

    /**
     * The final keyword on context has no effect on behavior here. Returns null when the map is
     * missing or lacks magazineID.
     */
    public static MagazineDetailDto getDownloadedMagazineById(final Context context, String magazineID) {

        HashMap<String, MagazineDetailDto> map = null;
        try {
            map = (HashMap<String, MagazineDetailDto>) readObject(context, MAGAZINE_DOWNLOADED_TAG);


        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (map == null || !map.containsKey(magazineID)) {
            return null;

        }
        return map.get(magazineID);

    }

    /**
     * Returns true only when the entry existed and the rewrite succeeded. A missing entry or an
     * unreadable map returns false and writes nothing.
     */
    public static boolean removeDownloadedMagazine(Context context, MagazineDetailDto magazine) {
        HashMap<String, MagazineDetailDto> map = null;
        try {
            map = (HashMap<String, MagazineDetailDto>) readObject(context, MAGAZINE_DOWNLOADED_TAG);


        } catch (ClassNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The key is "" + magazine.id, so id 15 looks for "15"; keys stored in another form would
        // never match.
        if (map != null && map.containsKey("" + magazine.id)) {
            map.remove("" + magazine.id);
            try {
                writeObject(context, MAGAZINE_DOWNLOADED_TAG, map);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;

    }


    /**
     * Replaces the stored user map entirely; returns false on IOException.
     */
    public static boolean addUserDetail(Context context, HashMap<String, UserDetailDto> map) {
        try {
            writeObject(context, LOGGEDIN_TAG, map);
            return true;
        } catch (IOException e) {

        }
        return false;
    }

    /**
     * Null on no data or failure, so the caller cannot tell logged-out from an unreadable file.
     */
    public static HashMap<String, UserDetailDto> getUserDetailHashmap(Context context) {

        try {
            return (HashMap<String, UserDetailDto>) readObject(context, LOGGEDIN_TAG);
        } catch (ClassNotFoundException e) {
        } catch (IOException e) {
        }

        return null;

    }

    /**
     * Same read-modify-write pattern as addArticleToHistory, on the favorites map; an unreadable
     * map is replaced by one holding just this magazine.
     */
    public static boolean addMagazineToFavorite(Context context, MagazineDetailDto magazine) {
        HashMap<Integer, MagazineDetailDto> map = null;
        try {
            map = (HashMap<Integer, MagazineDetailDto>) readObject(context, FAVORITE_MAGAZINE_TAG);
        } catch (ClassNotFoundException e) {

        } catch (IOException e) {

        }
        if (map == null) {
            map = new HashMap<>();
        }
        // Key is magazine.id narrowed to int, and the remove methods use the same cast so lookups
        // match. Ids outside int range would wrap after the cast.
        map.put((int) magazine.id, magazine);
        try {
            writeObject(context, FAVORITE_MAGAZINE_TAG, map);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Raw access to the favorites map, null when absent or unreadable.
     */
    public static HashMap<Integer, MagazineDetailDto> getFavoriteMagazines(Context context) {
        HashMap<Integer, MagazineDetailDto> map = null;
        try {
            map = (HashMap<Integer, MagazineDetailDto>) readObject(context, FAVORITE_MAGAZINE_TAG);
        } catch (ClassNotFoundException e) {
        } catch (IOException e) {
        }
        return map;
    }

    /**
     * Same flattening as getHistoryArticlesList: values in HashMap order, null on missing or
     * failed read, stored data left as it was.
     */
    public static List<MagazineDetailDto> getFavoriteMagazinesList(Context context) {
        List<MagazineDetailDto> list = new ArrayList<>();
        try {
            HashMap<Integer, MagazineDetailDto> map = (HashMap<Integer, MagazineDetailDto>) readObject(context, FAVORITE_MAGAZINE_TAG);
            if (map != null) {
                Iterator it = map.entrySet().iterator();
                while (it.hasNext()) {
                    HashMap.Entry pair = (HashMap.Entry) it.next();
                    list.add((MagazineDetailDto) pair.getValue());
                    it.remove();
                }
            } else {
                return null;
            }
        } catch (ClassNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
        return list;
    }


    /**
     * magazineID is boxed to Integer for the lookup, matching the int-cast keys written by
     * addMagazineToFavorite.
     */
    public static MagazineDetailDto getFavoriteMagazine(Context context, int magazineID) {
        HashMap<Integer, MagazineDetailDto> map = getFavoriteMagazines(context);
        if (map == null || !map.containsKey(magazineID)) {
            return null;

        }
        return map.get(magazineID);
    }

    /**
     * Deletes one favorite and rewrites the map. False means it was not present, the map could not
     * be read, or the write failed.
     */
    public static boolean removeFavoriteMagazine(Context context, MagazineDetailDto magazine) {
        HashMap<Integer, MagazineDetailDto> map = null;
        try {
            map = (HashMap<Integer, MagazineDetailDto>) readObject(context, FAVORITE_MAGAZINE_TAG);
        } catch (ClassNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (map != null && map.containsKey((int) magazine.id)) {
            map.remove((int) magazine.id);
            try {
                writeObject(context, FAVORITE_MAGAZINE_TAG, map);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;

    }

    /**
     * Has the same body as removeFavoriteMagazine and removes just the one given magazine per
     * call.
     */
    public static boolean removeMultipleFavoriteMagazine(Context context, MagazineDetailDto magazine) {
        HashMap<Integer, MagazineDetailDto> map = null;
        try {
            map = (HashMap<Integer, MagazineDetailDto>) readObject(context, FAVORITE_MAGAZINE_TAG);
        } catch (ClassNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (map != null && map.containsKey((int) magazine.id)) {
            map.remove((int) magazine.id);
            try {
                writeObject(context, FAVORITE_MAGAZINE_TAG, map);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;

    }

    /*================================ Pinpoint Magazine ================================*/
    public static boolean addMagazineToPinpoint(Context context, MagazineDetailDto magazine, int position) {
        // Pinpoints are keyed by id and position together, so the same magazine can be pinned at
        // several positions. A repeat at the same position replaces the earlier entry.
        HashMap<String, MagazineDetailDto> map = null;
        try {
            map = (HashMap<String, MagazineDetailDto>) readObject(context, PINPOINT_MAGAZINE_TAG);
        } catch (ClassNotFoundException e) {
        } catch (IOException e) {
        }
        if (map == null) {
            map = new HashMap<>();
        }
        // For id 42 and position 3 the key is "42_3"; getPinpointMagazine and
        // removePinpointMagazine need this exact string.
        map.put(String.valueOf(magazine.id + "_" + position), magazine);
        try {
            writeObject(context, PINPOINT_MAGAZINE_TAG, map);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns pinned magazines in HashMap order, not by position; null when nothing is stored or
     * reading fails.
     */
    public static List<MagazineDetailDto> getPinpointMagazinesList(Context context) {
        List<MagazineDetailDto> list = new ArrayList<>();
        HashMap<String, MagazineDetailDto> map = null;
        try {
            map = (HashMap<String, MagazineDetailDto>) readObject(context, PINPOINT_MAGAZINE_TAG);
        } catch (ClassNotFoundException e) {
        } catch (IOException e) {
        }
        if (map != null) {
            Iterator it = map.entrySet().iterator();
            while (it.hasNext()) {
                HashMap.Entry pair = (HashMap.Entry) it.next();
                list.add((MagazineDetailDto) pair.getValue());
                it.remove();
            }
            return list;
        }
        return null;
    }

    /**
     * uniqueKey must follow the "<id>_<position>" form written by addMagazineToPinpoint.
     */
    public static MagazineDetailDto getPinpointMagazine(Context context, String uniqueKey) {
        HashMap<String, MagazineDetailDto> map = getPinpointMagazines(context);
        if (map == null || !map.containsKey(uniqueKey)) {
            return null;
        }
        return map.get(uniqueKey);
    }

    /**
     * Raw pinpoint map, keyed by "<id>_<position>", or null.
     */
    public static HashMap<String, MagazineDetailDto> getPinpointMagazines(Context context) {
        HashMap<String, MagazineDetailDto> map = null;
        try {
            map = (HashMap<String, MagazineDetailDto>) readObject(context, PINPOINT_MAGAZINE_TAG);
        } catch (ClassNotFoundException e) {
        } catch (IOException e) {
        }
        return map;
    }

    /**
     * The position must be the one passed when pinning; a different position builds another key
     * and nothing is removed.
     */
    public static boolean removePinpointMagazine(Context context, MagazineDetailDto magazine, int position) {
        HashMap<String, MagazineDetailDto> map = null;
        try {
            map = (HashMap<String, MagazineDetailDto>) readObject(context, PINPOINT_MAGAZINE_TAG);
        } catch (ClassNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The same key is built twice, once to check and once to remove; both must stay identical.
        if (map != null && map.containsKey(String.valueOf(magazine.id + "_" + position))) {
            map.remove(String.valueOf(magazine.id + "_" + position));
            try {
                writeObject(context, PINPOINT_MAGAZINE_TAG, map);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;

    }


    /**
     * One list per category type, each under its own formatted key.
     */
    public static boolean saveCategories(Context context, List<MagazineFilterDto> categories, MagazineFilter.CategoryType categoryType) {
        // Null is stored as an empty list, so getCategories returns an empty list rather than null
        // after saving null.
        categories = categories == null ? new ArrayList<MagazineFilterDto>() : categories;
        try {
            // Only IOException is caught; a value that does not fit %d throws
            // IllegalFormatConversionException to the caller.
            writeObject(context, String.format(CATEGORIES_TAG, categoryType.getValue()), categories);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Uses the fixed key "menuzier" with no storyboard prefix, so all storyboard types share this
     * list; null is saved as an empty list.
     */
    public static boolean saveCategoriesNew(Context context, List<StoreDto> categories) {
        categories = categories == null ? new ArrayList<>() : categories;
        try {
            // The literal must match the one in getCategoriesNew.
            writeObject(context, "menuzier", categories);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Null when never saved or unreadable; an empty list when null was saved.
     */
    public static List<StoreDto> getCategoriesNew(Context context) {
        List<StoreDto> list = null;
        try {
            list = (List<StoreDto>) readObject(context, "menuzier");

        } catch (ClassNotFoundException e) {
        } catch (IOException e) {
        }
        return list;
    }


    /**
     * Reads the list saved by saveCategories for the same categoryType; null if absent or
     * unreadable.
     */
    public static List<MagazineFilterDto> getCategories(Context context, MagazineFilter.CategoryType categoryType) {
        List<MagazineFilterDto> list = null;
        try {
            list = (List<MagazineFilterDto>) readObject(context, String.format(CATEGORIES_TAG, categoryType.getValue()));
        } catch (ClassNotFoundException e) {
        } catch (IOException e) {
        }
        return list;
    }


    /**
     * Replaces the stored ads list; any exception gives false.
     */
    public static boolean writeAds(Context context, List<AdDTO> route) {

        try {
            writeObject(context, ADS, route);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Null on any failure, including a wrongly typed stored value.
     */
    public static List<AdDTO> getAds(Context context) {
        try {
            return (List<AdDTO>) readObject(context, ADS);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The key is just the id's decimal text, e.g. 105 gives "105", with no prefix or storyboard
     * type.
     */
    public static boolean writemagazinecontent(FragmentActivity activity, List<MagazineDetailcontentDto> list, long id) {

        try {

            writeObject(activity, String.valueOf(id), list);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Must be called with the same id used in writemagazinecontent; any failure gives null.
     */
    public static List<MagazineDetailcontentDto> getmagazinecontent(FragmentActivity activity, long id) {

        try {
            List<MagazineDetailcontentDto> mylist = (List<MagazineDetailcontentDto>) readObject(activity, String.valueOf(id));
            return mylist;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Key is MAGAZINE plus type_id, e.g. 3 gives "<type>Magazine3". A null list throws in the log
     * call and returns false before anything is written.
     */
    public static boolean writemagazine(FragmentActivity activity, List<MagazineDetailDto> list, int type_id) {

        try {
            Log.d("write", "writemagazine: Stores: " + list.size());
            writeObject(activity, MAGAZINE + type_id, list);
            return true;
        } catch (Exception e) {
            Log.d("write", "writemagazine: EXC:" + e);

            return false;
        }
    }





    /**
     * When nothing is stored, readObject's result is null, size() throws, and the catch returns
     * that same null, so callers get null for both missing and failed reads.
     */
    public static List<MagazineDetailDto> getmagazine(FragmentActivity activity, int id) {
        List<MagazineDetailDto> myCatLis = null;
        try {
            myCatLis = (List<MagazineDetailDto>) readObject(activity, MAGAZINE + id);
            // This log call dereferences the list, so it decides whether the try path or the catch
            // path returns.
            Log.d("write", "getmagazine list::" + myCatLis.size());
            return myCatLis;
        } catch (Exception e) {
            Log.d("write", "getmagazine: EXC:" + e);

            return myCatLis;
        }
    }

    /**
     * Writes an empty list under the key writemagazine uses for catId, so getmagazine afterwards
     * returns an empty list rather than null.
     */
    public static boolean clearMagazinesData(FragmentActivity activity, int catId) {
        try {
            List<MagazineDetailDto> myCatLis = new ArrayList<>();

            writeObject(activity, MAGAZINE + catId, myCatLis);
            return true;
        } catch (Exception e) {

            Log.d("write", "clearMagazinesData: EXC:" + e);
            return false;


        }
    }

    /**
     * "last" is appended to MAGAZINE, giving "<type>Magazinelast"; this shares the MAGAZINE prefix
     * with the numbered type keys but cannot collide with a numeric type_id.
     */
    public static boolean write_lastadded_magazine(FragmentActivity activity, List<MagazineDetailDto> list) {
        try {
            writeObject(activity, MAGAZINE + "last", list);
            return true;
        } catch (Exception e) {
            Log.d("mytag", "write_lastadded_magazine: EXC:" + e);
            return false;
        }
    }


    /**
     * Reads the list stored by write_lastadded_magazine; null on any failure.
     */
    public static List<MagazineDetailDto> getmagazine_lastadded(FragmentActivity activity) {

        try {
            List<MagazineDetailDto> mylist = (List<MagazineDetailDto>) readObject(activity, MAGAZINE + "last");
            return mylist;
        } catch (Exception e) {
            Log.d("mytag", "getmagazine_lastadded: EXC:" + e);

            return null;
        }
    }

    /**
     * Stored under "<type>Magazinepersonal"; any exception returns false.
     */
    public static boolean write_personal_list(FragmentActivity activity, List<MagazineDetailDto> list) {
        try {


            writeObject(activity, MAGAZINE + "personal", list);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Like getmagazine, the size() log turns a missing list into an exception, and the catch still
     * returns null.
     */
    public static List<MagazineDetailDto> getpersonal_listing(FragmentActivity activity) {
        List<MagazineDetailDto> mylist = null;
        try {
             mylist = (List<MagazineDetailDto>) readObject(activity, MAGAZINE + "personal");
            Log.d("mytag", "getpersonal_listing: " + mylist.size());
            return mylist;
        } catch (Exception e) {

            return mylist;
        }
    }


    /**
     * Replaces the stored dynamic page list; failures are logged at error level and give false.
     */
    public static boolean writeDynamicPage(Context context, List<DynamicPageDto> route) {

        try {
            writeObject(context, DYNAMIC_PAGE, route);
            return true;
        } catch (Exception e) {
            Log.e("error","=== "+e);
            return false;
        }
    }


    /**
     * Null when nothing is stored or the read fails.
     */
    public static List<DynamicPageDto> getDynamicPage(Context context) {
        try {
            return (List<DynamicPageDto>) readObject(context, DYNAMIC_PAGE);
        } catch (Exception e) {
            return null;
        }
    }




}
