/*
 * Runs the song lookup end to end. Each test starts a SongSearchServer, points the app at it
 * through the echonest.url system property, fills a temporary library and launches the app until
 * LoadingActivity has opened. The tests then read the results back from the songs table through
 * SongDao. startPhone hands the server a request limit and a window in milliseconds; the
 * rate-limit and cancel tests set these to 1 and a few seconds or a minute.
 */
package com.jalvotor.pacedj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvotor.pacedj.activities.LoadingActivity;
import com.jalvotor.pacedj.activities.TempoChooserActivity;
import com.jalvotor.pacedj.db.SongDao;
import com.jalvotor.pacedj.start.Phone;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.SongSearchServer;

/** Job 6: the lookup of new songs on the song search, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LookupTest {
    /**
     * Kept so stopSearch can stop the server after each test. It stays null in the
     * unreachable-server test, which never creates one.
     */
    private SongSearchServer search;
    private Phone phone;

    /**
     * The property is set before startPhoneWithLibrary launches the app, so it is in place from
     * the first request.
     */
    private LoadingActivity startPhone(int requestLimit, long windowMillis, String... artistsAndTitles) throws Exception {
        search = new SongSearchServer(requestLimit, windowMillis);
        System.setProperty("echonest.url", search.start());
        return startPhoneWithLibrary(artistsAndTitles);
    }

    /** Returns the lookup screen, which a quick lookup may already have closed. */
    private LoadingActivity startPhoneWithLibrary(String... artistsAndTitles) throws Exception {
        phone = new Phone();
        File music = Files.createTempDirectory("music").toFile();
        // Arguments come as artist, title pairs, so the index steps by two. An odd count reads
        // past the end and throws ArrayIndexOutOfBoundsException. Every song gets the album
        // "Album".
        for (int index = 0; index < artistsAndTitles.length; index += 2)
            phone.addSong(music, artistsAndTitles[index], artistsAndTitles[index + 1], "Album");
        PreferenceManager.getDefaultSharedPreferences(phone.application).edit().putBoolean("seenTutorials", true).commit();
        phone.launch();
        // Searching the opened list rather than the front activity still finds the lookup screen
        // after it has closed. The wait gives up after 10000 ms, and the assertion then fails.
        assertTrue(phone.waitFor(() -> phone.opened.stream().anyMatch(LoadingActivity.class::isInstance), 10000));
        return (LoadingActivity) phone.opened.stream().filter(LoadingActivity.class::isInstance).findFirst().get();
    }

    @After
    public void stopSearch() {
        if (search != null)
            search.stop();
    }

    /** The songs as stored, by title. */
    private static Map<String, Song> storedSongs() {
        // loadSongs fills three maps. They are merged into one before indexing, so a song is found
        // whichever map it landed in.
        HashMap songs = new HashMap();
        HashMap others = new HashMap();
        HashMap more = new HashMap();
        new SongDao();
        SongDao.loadSongs(songs, others, more);
        songs.putAll(others);
        songs.putAll(more);
        Map<String, Song> byTitle = new HashMap<>();
        // Titles are the keys, so two songs with one title would keep only the last one seen; each
        // test uses distinct titles.
        for (Object song : songs.values())
            byTitle.put(((Song) song).title, (Song) song);
        return byTitle;
    }

    @Test
    public void lookupStoresCloseHitUnmatchedHitAndNoHit() throws Exception {
        // Request limit 0 and window 0, the same values MainScreen uses. The three pairs become
        // three songs to look up.
        LoadingActivity loading = startPhone(0, 0, "Harbor Lights Collective", "Midnight Ferry Run",
                "Dusty Kilometer", "Desert Highway Hymn", "Quiet Nobody", "Unheard Melody");
        ProgressBar progress = (ProgressBar) loading.findViewById(R.id.progressBar);
        // The bar's maximum equals the number of songs to look up: 3.
        assertEquals(3, progress.getMax());
        assertTrue(phone.waitFor(() -> phone.front() instanceof TempoChooserActivity, 30000));
        // Only a lower bound of 2 out of 3 is asserted, not the full 3.
        assertTrue(progress.getProgress() >= 2);
        assertTrue(((TextView) loading.findViewById(R.id.songTitle)).getText().length() > 0);

        Map<String, Song> songs = storedSongs();
        // Close hit: the answer fills bpm with 157 and energy with 0.74.
        Song hit = songs.get("Midnight Ferry Run");
        assertEquals(157, hit.bpm);
        assertEquals(0.74f, hit.energy, 0.0001f);
        // No close match: bpm stays 0, while the hit's tempo 104 goes into unmatchedBpm and its
        // differing title into echonestTitle.
        Song unmatched = songs.get("Desert Highway Hymn");
        assertEquals(0, unmatched.bpm);
        assertEquals(104, unmatched.unmatchedBpm);
        assertEquals("Gravel Road Sermon", unmatched.echonestTitle);
        // No hit at all: unmatchedBpm is 1 while bpm is 0. This tells it apart from a song never
        // looked up, where both fields are 0.
        Song missing = songs.get("Unheard Melody");
        assertEquals(0, missing.bpm);
        assertEquals(1, missing.unmatchedBpm);
    }

    @Test
    public void rateLimitAnswerWaitsAndRetries() throws Exception {
        // Read before startup, so the elapsed time covers the whole lookup.
        long start = System.nanoTime();
        // Limit 1 in a 3000 ms window with two songs. The check below wants more than 4.5 seconds
        // to pass, so the second song must wait out the rate-limit answer and be retried.
        startPhone(1, 3000, "Harbor Lights Collective", "Midnight Ferry Run",
                "Neon Tidewater", "Static Bloom Anthem");
        assertTrue(phone.waitFor(() -> phone.front() instanceof TempoChooserActivity, 30000));
        assertTrue(System.nanoTime() - start > 4500000000L);
        // Both songs end with their close-hit tempos, so the throttled song was retried rather
        // than stored as missing.
        assertEquals(175, storedSongs().get("Static Bloom Anthem").bpm);
        assertEquals(157, storedSongs().get("Midnight Ferry Run").bpm);
    }

    @Test
    public void cancelButtonEndsTheLookup() throws Exception {
        // Limit 1 in a 60-second window stalls the lookup after the first song, which leaves time
        // to press cancel.
        LoadingActivity loading = startPhone(1, 60000, "Harbor Lights Collective", "Midnight Ferry Run",
                "Neon Tidewater", "Static Bloom Anthem", "Juniper Vale", "Slow Orbit Lullaby");
        // Queue index 1 is the sign that the first song has been handled and the second is
        // pending.
        assertTrue(phone.waitFor(() -> phone.musicService.getQueueIndex() == 1, 10000));
        loading.findViewById(R.id.cancelBtn).performClick();
        assertTrue(phone.waitFor(() -> phone.front() instanceof TempoChooserActivity, 3000));
        Map<String, Song> songs = storedSongs();
        assertEquals(157, songs.get("Midnight Ferry Run").bpm);
        // A sum of 0 means the third song was neither matched nor marked missing, which would have
        // given 1. In other words, it was never looked up.
        assertEquals(0, songs.get("Slow Orbit Lullaby").bpm + songs.get("Slow Orbit Lullaby").unmatchedBpm);
    }

    @Test
    public void unreachableServerShowsErrorDialogWithRetryAndCancel() throws Exception {
        int closedPort;
        // Binding port 0 takes a free port from the system. Closing the socket at the end of the
        // try leaves a port nothing listens on, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("echonest.url", "http://127.0.0.1:" + closedPort);
        // Called directly, so no server is created and search stays null for stopSearch.
        LoadingActivity loading = startPhoneWithLibrary("Harbor Lights Collective", "Midnight Ferry Run");
        String title = loading.getString(R.string.serverErrorTitle);
        assertTrue(phone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(error).getTitle().toString());

        // The positive button brings up a second error dialog. The wait tells it from the first by
        // identity.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(phone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != error
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
        // The negative button then ends the lookup. The song keeps unmatchedBpm 0, not the 1 that
        // an empty answer would store.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(phone.waitFor(() -> phone.front() instanceof TempoChooserActivity, 5000));
        assertEquals(0, storedSongs().get("Midnight Ferry Run").unmatchedBpm);
    }
}
