/*
 * Keeps highlights in one SQLite table holding only id, book id, content and note; the library's
 * table also stores each highlight's date, type, page and position.
 */
package com.gallelio.model.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gallelio.model.HighlightImpl;

import java.util.ArrayList;
import java.util.List;

// Stands in for FolioReader-Android's HighLightTable (renamed com.gallelio): the highlights of every book,
// kept per book id in an SQLite table. FolioActivity and HighlightFragment (re)open it.
public class HighLightTable {

    private static final String TABLE = "highlight_table";
    private static SQLiteDatabase db;

    public static void open(Context context) {
        if (db != null)
            db.close();
        db = context.openOrCreateDatabase("highlights.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY, bookId TEXT, content TEXT, note TEXT)");
    }

    public static void insertHighlight(String bookId, String content) {
        ContentValues values = new ContentValues();
        values.put("bookId", bookId);
        values.put("content", content);
        db.insert(TABLE, null, values);
    }

    public static List<HighlightImpl> getAllHighlights(String bookId) {
        List<HighlightImpl> highlights = new ArrayList<>();
        Cursor cursor = db.query(TABLE, null, "bookId = ?", new String[]{bookId}, null, null, "_id");
        while (cursor.moveToNext()) {
            highlights.add(new HighlightImpl(cursor.getLong(0), cursor.getString(2), cursor.getString(3)));
        }
        cursor.close();
        return highlights;
    }

    public static boolean updateHighlight(HighlightImpl highlight) {
        ContentValues values = new ContentValues();
        values.put("note", highlight.getNote());
        return db.update(TABLE, values, "_id = ?", new String[]{String.valueOf(highlight.getId())}) == 1;
    }
}
