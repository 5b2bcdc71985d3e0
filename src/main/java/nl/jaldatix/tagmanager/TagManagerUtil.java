/*
 * Turns app events (storyboard opens, screens, buttons, magazines and magazine pages) into event,
 * key and value triples and routes each one through the single private pushData. pushData writes a
 * debug log line only when logTags is set, and that line reports whether tag management counts as
 * enabled. Tag management is enabled when TagManagerContainerID is non-empty. The three public
 * static fields are shared mutable state that callers set directly.
 */
package nl.jaldatix.tagmanager;

import android.content.Context;
import android.util.Log;

public class TagManagerUtil {
    /**
     * Must stay non-null, because isTagManagerEnabled calls isEmpty on it.
     */
    public static String TagManagerContainerID = "";
    public static Boolean TagSuccess = false;
    public static Boolean logTags = false;

    private TagManagerUtil() {
    }

    public static Boolean isTagManagerEnabled() {
        return !TagManagerUtil.TagManagerContainerID.isEmpty();
    }

    public static void pushStoryBoard(Context con,String storyboardName){
        pushData(con,"openApp", "storyboardName", storyboardName);
    }

    public static void pushScreen(Context con,String screen_tag_messager, String screenName) {
        pushData(con,screen_tag_messager, "screenName", screenName);
    }

    public static void pushButton(Context con,String categoryName, String ButtonName) {
        pushData(con,categoryName, "buttonDescription", ButtonName);
    }

    public static void pushMagazine(Context con,String magazineName) {
        pushData(con,"readMagazine", "screenName", magazineName);
    }

    public static void pushMagazinePage(Context con,String magazineName,int PageNo){
        // PageNo is zero-based and is shown one-based, so page 0 of Title logs Title page:1.
        pushData(con,"magazinePage", "screenName", magazineName +" page:"+ (PageNo+1));
    }

    /**
     * Logs a tag manager event when tag logging is enabled.
     *
     * @param Event   event name (ex.: openApp)
     * @param Key     name of the value (ex.: screenName)
     * @param Value   value
     */
    private static void pushData(Context con,String Event, String Key, String Value) {
        Boolean tag = isTagManagerEnabled();
        if(logTags){
            Log.d("TAGMANAGER", "TAGMANAGER ? " + tag + " (" + Event +"): " + Key + " = " + Value);
        }

        if (tag) {
        }
    }
}
