/*
 * Stores tracked events as text bodies with a time in a local SQLite table, through a lazily
 * created singleton on the application context. Rows are read back in insertion order with their
 * ids, and removed one row per event by id.
 */
package com.meta.android.mpg.mix.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meta.android.mpg.mix.model.DbEvent;
import com.meta.android.mpg.mix.util.AppContextProvider;

import java.util.ArrayList;
import java.util.List;

public class EventDbManager extends SQLiteOpenHelper {

    private static EventDbManager instance;

    private EventDbManager() {
        // Schema version 1; raising it calls onUpgrade, which leaves the table as it is.
        super(AppContextProvider.getContext(), "mpg_events.db", null, 1);
    }

    public static synchronized EventDbManager getInstance() {
        if (instance == null) {
            instance = new EventDbManager();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, body TEXT NOT NULL, time INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(String body, long time) {
        ContentValues values = new ContentValues();
        values.put("body", body);
        values.put("time", time);
        // insertOrThrow throws SQLException on failure instead of returning -1.
        getWritableDatabase().insertOrThrow("events", null, values);
    }

    public List<DbEvent> queryAll() {
        List<DbEvent> events = new ArrayList<>();
        // Ordering by the autoincrement id returns rows in insertion order; the time column is not
        // read.
        try (Cursor cursor = getReadableDatabase().query("events", new String[]{"id", "body"}, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                events.add(new DbEvent(cursor.getLong(0), cursor.getString(1)));
            }
        }
        return events;
    }

    public void delete(List<DbEvent> events) {
        SQLiteDatabase db = getWritableDatabase();
        for (DbEvent event : events) {
            // Each delete runs on its own with no surrounding transaction, and an id that no
            // longer exists deletes nothing.
            db.delete("events", "id = ?", new String[]{String.valueOf(event.id)});
        }
    }
}
