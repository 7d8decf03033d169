/*
 * Defines and opens pacedj.db, schema version 1, through the application context, so App.onCreate
 * must already have set App.appContext. Any version change drops the songs table and rebuilds it
 * empty, losing all stored tempos and like scores.
 */
package com.jalvotor.pacedj.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jalvotor.pacedj.App;

final class SongDatabaseHelper extends SQLiteOpenHelper {
    SongDatabaseHelper() {
        super(App.appContext, "pacedj.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // tempo, energy, likeScore and tappedTempo have no defaults, so new rows hold NULL until
        // an update fills them.
        db.execSQL("CREATE TABLE songs(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "filePath TEXT, uniqueID TEXT, title TEXT, artist TEXT, album TEXT, echonestTitle TEXT, " +
                "echonestArtist TEXT, tempo INTEGER, energy REAL, isInPlaylist INTEGER, " +
                "likeScore INTEGER, tappedTempo INTEGER)");
        // Index uniqueID for fast lookups by song key
        db.execSQL("CREATE INDEX uniqueID_idx ON songs(uniqueID)");
    }

    @Override
    public final void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("Example",
                "Upgrading database, this will drop tables and recreate.");
        db.execSQL("DROP TABLE IF EXISTS songs");
        onCreate(db);
    }
}
