// Stand-in for the phone's media store (content authority "media"): audio files, playlists and
// playlist members, kept in an in-memory SQLite database and reached through ContentResolver.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaStoreProvider extends ContentProvider {
    private static final int MEDIA = 1;
    private static final int PLAYLISTS = 2;
    private static final int MEMBERS = 3;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "external/audio/media", MEDIA);
        MATCHER.addURI("media", "external/audio/playlists", PLAYLISTS);
        MATCHER.addURI("media", "external/audio/playlists/#/members", MEMBERS);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new Helper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        switch (MATCHER.match(uri)) {
            case MEDIA:
                return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
            case PLAYLISTS:
                return db.query("playlists", projection, selection, selectionArgs, null, null, sortOrder);
            case MEMBERS:
                String where = "playlist_id = ?";
                if (selection != null && selection.length() > 0) {
                    where = where + " AND (" + selection + ")";
                }
                String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
                args[0] = Long.toString(playlistId(uri));
                if (selectionArgs != null) {
                    System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
                }
                String order = (sortOrder == null || sortOrder.length() == 0) ? "play_order" : sortOrder;
                return db.query("members_view", projection, where, args, null, null, order);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues row = new ContentValues(values);
        long rowId;
        switch (MATCHER.match(uri)) {
            case MEDIA:
                // A device derives the sort keys from the names; the app rebuilds them the same way.
                if (row.containsKey("title")) {
                    row.put("title_key", MediaStore.Audio.keyFor(row.getAsString("title")));
                }
                if (row.containsKey("artist")) {
                    row.put("artist_key", MediaStore.Audio.keyFor(row.getAsString("artist")));
                }
                rowId = db.insertOrThrow("audio", null, row);
                break;
            case PLAYLISTS:
                rowId = db.insertOrThrow("playlists", null, row);
                break;
            case MEMBERS:
                row.put("playlist_id", playlistId(uri));
                rowId = db.insertOrThrow("playlist_members", null, row);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // No content observers are notified of the insert, unlike in the device's media store.
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, whereas the device's media store gives a MIME type for its URIs.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes no row and reports 0, whereas the device's media store updates the matching
        // rows.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes nothing and reports 0, whereas the device's media store removes the matching
        // rows.
        return 0;
    }

    // content://media/external/audio/playlists/<id>/members: the id is the fourth path segment.
    private static long playlistId(Uri uri) {
        return Long.parseLong(uri.getPathSegments().get(3));
    }

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // A null name means the helper keeps no database file, so the rows end with the
            // process, while a device's media store keeps them.
            super(context, null, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE audio ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "_data TEXT, title TEXT, artist TEXT, album TEXT, "
                    + "title_key TEXT, artist_key TEXT, "
                    + "is_music INTEGER, duration INTEGER)");
            db.execSQL("CREATE TABLE playlists ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
            db.execSQL("CREATE TABLE playlist_members ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "playlist_id INTEGER NOT NULL, audio_id INTEGER NOT NULL, "
                    + "play_order INTEGER NOT NULL DEFAULT 0)");
            db.execSQL("CREATE VIEW members_view AS SELECT "
                    + "m._id AS _id, m.playlist_id AS playlist_id, m.audio_id AS audio_id, "
                    + "m.play_order AS play_order, a._data AS _data, a.title AS title, "
                    + "a.artist AS artist, a.album AS album, a.title_key AS title_key, "
                    + "a.artist_key AS artist_key, a.is_music AS is_music, a.duration AS duration "
                    + "FROM playlist_members m JOIN audio a ON a._id = m.audio_id");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
