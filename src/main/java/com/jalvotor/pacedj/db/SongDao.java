/*
 * Keeps one process-wide SQLite handle for the songs table and works on it through static methods.
 * Creating any SongDao opens the database and compiles the insert statement once, and every static
 * method depends on that having happened first. Rows are keyed by a normalized title|artist
 * string; loadSongs sorts all rows into three maps by analysis state, and querySongsForTempo picks
 * playlist songs near a target tempo using range and half or double tempo settings from shared
 * preferences.
 */
package com.jalvotor.pacedj.db;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.jalvotor.pacedj.App;
import com.jalvotor.pacedj.Song;

import java.util.HashMap;

public class SongDao {
    private static SQLiteDatabase database;
    private static SQLiteStatement insertStatement;

    public SongDao() {

        // Only the first construction opens the database; later instances reuse the static handle
        // and statement.
        if (null == database) {
            SongDatabaseHelper databaseHelper = new SongDatabaseHelper();
            database = databaseHelper.getWritableDatabase();
            // isInPlaylist is fixed at 1 here; tempo, energy, likeScore and tappedTempo stay NULL
            // until updated.
            insertStatement = database.compileStatement("insert into songs(filePath, uniqueID, title, artist, album, isInPlaylist) values (?,?,?,?,?,1)");
        }
    }

    public static Cursor querySongsForTempo(int tempo) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(App.appContext);
        // The range is stored as a string and parsed, so a non-numeric value throws
        // NumberFormatException.
        int range = Integer.parseInt(sharedPrefs.getString("tempoRangePref", "10"));
        boolean isUsingHalfTempo = sharedPrefs.getBoolean("halfTempoPref", false);
        boolean isUsingDoubleTempo = sharedPrefs.getBoolean("doubleTempoPref", false);

        // Example, tempo 160 and range 10: the base band is 150 to 170.
        String whereClause = "isInPlaylist = 1 AND ((tempo <= " + (tempo + range) + " AND tempo >= " + (tempo - range) + ")";
        // Half tempo with the same values adds 75 to 85: the upper bound is rounded up by ceil,
        // the lower one down by integer division.
        if (isUsingHalfTempo)
            whereClause += " OR (tempo <= " + (int)Math.ceil((tempo + range)/2.) + " AND tempo >= " + (tempo - range)/2 + ")";
        // Double tempo only applies below 130; tempo 120 with range 10 adds 220 to 260.
        if (isUsingDoubleTempo && tempo < 130)
            whereClause += " OR (tempo <= " + (tempo + range) * 2 + " AND tempo >= " + (tempo - range) * 2 + ")";
        // Closes the outer group so isInPlaylist = 1 applies to every tempo band.
        whereClause += ")";

        // Returns only uniqueID and leaves the cursor open for the caller.
        return database.query("songs", new String[]{"uniqueID"}, whereClause,
                null, null, null, null);
    }

    public static String buildKey(String title, String artist) {
        return title + "|" + artist;
    }
    
    public static void beginTransaction() {
        // Raw SQL transaction: statements such as repeated insertSong calls stay uncommitted until
        // commitTransaction runs.
        database.execSQL("BEGIN;");
    }

    public static void updateSongDetails(Song s) {
        ContentValues values = new ContentValues();
        // Null names are skipped, so existing echonest values are kept rather than set to NULL.
        if (s.echonestTitle != null)
            values.put("echonestTitle", s.echonestTitle);
        if (s.echonestArtist != null)
            values.put("echonestArtist", s.echonestArtist);
        values.put("tempo", s.bpm);
        values.put("energy", s.energy);
        values.put("tappedTempo", s.unmatchedBpm);
        // Also returns the song to the playlist after clearPlaylist.
        values.put("isInPlaylist", 1);
        database.update("songs", values, "uniqueID=?", new String[]{s.uniqueID});
    }

    public static void markInPlaylist(String uniqueID) {
        ContentValues values = new ContentValues();
        values.put("isInPlaylist", 1);
        database.update("songs", values, "uniqueID=?", new String[]{uniqueID});
    }

    public static void insertSong(String filePath, String artist, String title, String album, HashMap songs) {
        assert songs != null;
        // MediaStore.Audio.keyFor normalizes title and artist, so the key differs from the raw
        // text; the same key goes into the map and the row.
        String key = buildKey(MediaStore.Audio.keyFor(title), MediaStore.Audio.keyFor(artist));
        Song song = new Song();
        song.filePath = filePath;
        song.uniqueID = key;
        song.title = title;
        song.artist = artist;
        song.album = album;
        // A repeated key replaces the map entry, but the row is still inserted, as uniqueID has no
        // unique constraint.
        songs.put(key, song);
        insertStatement.bindString(1, filePath);
        insertStatement.bindString(2, key);
        insertStatement.bindString(3, title);
        insertStatement.bindString(4, artist);
        insertStatement.bindString(5, album);
        insertStatement.executeInsert();
    }

    /**
     * Clears all three maps, then files each row: a positive tempo goes to analyzed; otherwise a
     * tappedTempo of 0 (not yet looked up) goes to pending and any other value to unanalyzed. NULL
     * numeric columns read as 0, so newly inserted rows land in pending.
     */
    public static void loadSongs(HashMap analyzedSongs, HashMap pendingSongs, HashMap unanalyzedSongs) {
        analyzedSongs.clear();
        pendingSongs.clear();
        unanalyzedSongs.clear();

        Cursor cursor = null;
        try {
            // Name of table and a list of columns representing the columns we want
            cursor = database.query("songs", new String[] {"filePath", "uniqueID", "title",
                    "artist", "album", "tempo", "energy", "echonestTitle", "echonestArtist",
                    "likeScore", "tappedTempo", "isInPlaylist"},
                    /* Which columns to return */
                    null,       /* Columns for the WHERE clause */
                    null,       /* Values for the WHERE clause */
                    null,       /* don't group the rows */
                    null,       /* don't filter by row groups */
                    null);      /* The sort order */

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Indices follow the projection order above, 0 for filePath through 11 for
                        // isInPlaylist.
                        String rowKey = cursor.getString(1);
                        int tempo = (int)cursor.getLong(5);
                        Song rowSong = new Song();
                        rowSong.filePath = cursor.getString(0);
                        rowSong.uniqueID = rowKey;
                        rowSong.title = cursor.getString(2);
                        rowSong.artist = cursor.getString(3);
                        rowSong.album = cursor.getString(4);
                        rowSong.bpm = tempo;
                        rowSong.energy = (float)cursor.getDouble(6);
                        rowSong.echonestTitle = cursor.getString(7);
                        rowSong.echonestArtist = cursor.getString(8);
                        rowSong.likeState = (int)cursor.getLong(9);
                        rowSong.unmatchedBpm = (int)cursor.getLong(10);
                        rowSong.isInPlaylist = (cursor.getLong(11) != 0);
                        if (tempo > 0)
                            analyzedSongs.put(rowKey, rowSong);
                        else if (rowSong.unmatchedBpm == 0)
                            pendingSongs.put(rowKey, rowSong);
                        else
                            unanalyzedSongs.put(rowKey, rowSong);
                    } while (cursor.moveToNext());
                }
            }
        } catch (SQLiteException e) {
            // Errors are only logged, so the maps may stay empty or partly filled.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static void commitTransaction() {
        database.execSQL("COMMIT;");
    }

    public static void updateLikeScore(Song s) {
        ContentValues values = new ContentValues();
        values.put("likeScore", s.likeState);
        database.update("songs", values, "uniqueID=?", new String[]{s.uniqueID});
    }

    public static void clearPlaylist() {
        ContentValues values = new ContentValues();
        values.put("isInPlaylist", 0);
        // No WHERE clause, so every row leaves the playlist until markInPlaylist or
        // updateSongDetails sets it again.
        database.update("songs", values, null, null);
    }
}
