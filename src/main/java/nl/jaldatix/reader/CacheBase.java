package nl.jaldatix.reader;

import android.content.Context;

/**
 * The reader's cache of pinpoints (pages pinned in an edition), one flag per edition page.
 */
public class CacheBase {

    public static void setPinpoint(Context context, long magazineId, int page, boolean pinned) {
        context.getSharedPreferences("reader_pinpoints", Context.MODE_PRIVATE).edit()
                .putBoolean(magazineId + "_" + page, pinned).commit();
    }
}
