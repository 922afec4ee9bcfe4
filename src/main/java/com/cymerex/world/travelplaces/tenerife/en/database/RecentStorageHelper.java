/*
 * Stores opened places in SQLite as Gson JSON, one row per place id. Each static method opens a
 * fresh helper, does one operation and closes it, so no connection outlives a call.
 */
package com.cymerex.world.travelplaces.tenerife.en.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.cymerex.world.travelplaces.tenerife.en.TravelPlacesApplication;
import com.cymerex.world.travelplaces.tenerife.en.domain.Place;

import java.util.ArrayList;
import java.util.List;

/**
 * The places opened in detail, newest first. A place opened again replaces its row, and the new
 * row, with the highest rowid, comes first.
 */
public class RecentStorageHelper extends SQLiteOpenHelper {
    private static final String TABLE = "recent_places";
    private static final Gson GSON = new Gson();

    private RecentStorageHelper() {
        // Database file recent.db, schema version 1; onUpgrade does nothing.
        super(TravelPlacesApplication.getContext(), "recent.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because place_id is UNIQUE, a replace insert deletes the old row and inserts a new one
        // with a new rowid. Example: open A, then B, then A; the rows go A(1), B(2), then B(2),
        // A(3), so the newest-first order is A, B.
        db.execSQL("CREATE TABLE " + TABLE + " (place_id INTEGER UNIQUE, place TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static void addPlaceToRecent(Place place) {
        ContentValues values = new ContentValues();
        values.put("place_id", place.getId());
        values.put("place", GSON.toJson(place));
        RecentStorageHelper helper = new RecentStorageHelper();
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        helper.close();
    }

    public static List<Place> getRecentPlaces() {
        List<Place> places = new ArrayList<Place>();
        RecentStorageHelper helper = new RecentStorageHelper();
        // Has no limit, so the list holds every place opened since the last clear.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[] { "place" }, null, null, null, null, "rowid DESC");
        while (cursor.moveToNext()) {
            places.add(GSON.fromJson(cursor.getString(0), Place.class));
        }
        cursor.close();
        helper.close();
        return places;
    }

    public static void clearRecentPlaces() {
        RecentStorageHelper helper = new RecentStorageHelper();
        // With a null where clause, every row is deleted.
        helper.getWritableDatabase().delete(TABLE, null, null);
        helper.close();
    }
}
