/*
 * Runs the first-start tutorial over libraries of different sizes, from the scan screen through
 * the playlist and activity-type screens to the main screen. At each step it checks the text, the
 * next screen and the saved preferences. Each scan builds a new Phone, stocks its media store from
 * the songs and playlists fields and launches; because the app's data outlives the phone, one test
 * can scan again and again with a growing library. A song search server is started before each
 * test, its URL passed on through the echonest.url system property, and stopped after.
 */
package com.jalvotor.pacedj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvotor.pacedj.activities.TempoChooserActivity;
import com.jalvotor.pacedj.activities.Tutorial1Activity;
import com.jalvotor.pacedj.activities.Tutorial2Activity;
import com.jalvotor.pacedj.activities.Tutorial3Activity;
import com.jalvotor.pacedj.activities.Tutorial4Activity;
import com.jalvotor.pacedj.activities.Tutorial5Activity;
import com.jalvotor.pacedj.activities.Tutorial6Activity;
import com.jalvotor.pacedj.activities.Tutorial7Activity;
import com.jalvotor.pacedj.activities.Tutorial8Activity;
import com.jalvotor.pacedj.activities.Tutorial9Activity;
import com.jalvotor.pacedj.start.Phone;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.SongSearchServer;

/** Jobs 2, 3 and 4: the tutorial, from the app's first start (the licence dialog stays up behind it). */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    private Phone phone;
    private SharedPreferences prefs;
    private SongSearchServer search;
    /**
     * Number of songs the next scan stocks.
     */
    private int songs;
    /**
     * Names of the playlists the next scan stocks; within a test it only grows.
     */
    private final List<String> playlists = new ArrayList<>();
    /**
     * Id of the last playlist the scan added.
     */
    private long playlistId;

    @Before
    public void startSearch() throws Exception {
        search = new SongSearchServer(0, 0);
        System.setProperty("echonest.url", search.start());
    }

    @After
    public void stopSearch() {
        search.stop();
    }

    /**
     * Starts the app from the launcher on a phone with the library so far (the media store
     * stand-in is new with each phone, so it is stocked again; the app's data stays), opens the
     * scan screen and waits for its result.
     */
    private void scan() throws Exception {
        phone = new Phone();
        prefs = PreferenceManager.getDefaultSharedPreferences(phone.application);
        File music = Files.createTempDirectory("music").toFile();
        long first = 0;
        for (int song = 0; song < songs; song++) {
            // Song 0 has a fixed artist and title, which the cycling test expects the main screen
            // to play; the rest are numbered.
            long id = phone.addSong(music, song == 0 ? "The Velvet Cartographers" : "Artist " + song,
                    song == 0 ? "Northbound Signal" : "Song " + song, "Album");
            first = song == 0 ? id : first;
        }
        // Each playlist holds the first song's id and the next id after it.
        for (String name : playlists)
            playlistId = phone.addPlaylist(name, first, first + 1);
        phone.launch();
        assertTrue(phone.front() instanceof Tutorial1Activity);
        click(R.id.nextBtn);
        assertTrue(phone.front() instanceof Tutorial2Activity);
        // The scan text filling in marks the end of the scan.
        assertTrue(phone.waitFor(() -> text(R.id.textView).length() > 0, 10000));
        assertEquals(format(R.string.numSongsFound, songs), text(R.id.title));
    }

    private String text(int id) {
        return ((TextView) phone.front().findViewById(id)).getText().toString();
    }

    private String format(int id, Object... args) {
        return String.format(phone.application.getString(id), args);
    }

    private void click(int id) {
        phone.front().findViewById(id).performClick();
        phone.settle();
    }

    /** Taps the list row that shows this text. */
    private void pick(String label) {
        ListView list = ((ListActivity) phone.front()).getListView();
        for (int row = 0; row < list.getCount(); row++) {
            View view = list.getAdapter().getView(row, null, list);
            // Every matching row is clicked, and none when no row matches; the phone settles once
            // after the loop.
            if (((TextView) view).getText().toString().equals(label))
                list.performItemClick(view, row, row);
        }
        phone.settle();
    }

    private void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog must be the song order question; its buttons set shuffle.
        assertEquals(phone.application.getString(R.string.songOrder), shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        phone.settle();
    }

    /** Starts the app over a small library and goes on to the activity type screen. */
    private void toActivityTypes() throws Exception {
        songs = 1;
        scan();
        // Three taps from the scan screen reach Tutorial6, the playlist screen being skipped for
        // so few songs.
        click(R.id.nextBtn);
        click(R.id.nextBtn);
        click(R.id.nextBtn);
        assertTrue(phone.front() instanceof Tutorial6Activity);
    }

    @Test
    public void scanShowsTheCountAndFewSongsSkipThePlaylistScreen() throws Exception {
        songs = 30;
        playlists.add("Evening run");
        scan();
        // Thirty songs count as too few even with a playlist, so the playlist screen is skipped.
        assertEquals(format(R.string.notEnoughSongs, 30), text(R.id.textView));
        click(R.id.nextBtn);
        assertTrue(phone.front() instanceof Tutorial4Activity);
    }

    @Test
    public void songCountThresholdsPickTextAndNextScreen() throws Exception {
        scan();
        Tutorial2Activity empty = (Tutorial2Activity) phone.front();
        // With no songs there is no next button, and back moves the task behind other apps instead
        // of finishing the screen.
        assertEquals(phone.application.getString(R.string.noSongsFound), text(R.id.textView));
        assertEquals(View.GONE, empty.findViewById(R.id.nextBtn).getVisibility());
        phone.back();
        assertTrue(shadowOf(empty).isTaskMovedToBack());
        assertFalse(empty.isFinishing());

        songs = 50;
        scan();
        // Fifty songs are enough, but with no playlist the playlist screen is still skipped.
        assertEquals(format(R.string.songsNoPlaylist, 50), text(R.id.textView));
        click(R.id.nextBtn);
        assertTrue(phone.front() instanceof Tutorial4Activity);

        playlists.add("Evening run");
        scan();
        // One playlist opens the playlist screen.
        assertEquals(format(R.string.songsAnd1Playlist, 50), text(R.id.textView));
        click(R.id.nextBtn);
        assertTrue(phone.front() instanceof Tutorial3Activity);

        playlists.add("Long run");
        songs = 51;
        scan();
        // 51 songs and 2 playlists fill the plural text.
        assertEquals(format(R.string.songsAndNPlaylists, 51, 2), text(R.id.textView));
        click(R.id.nextBtn);
        assertTrue(phone.front() instanceof Tutorial3Activity);
    }

    @Test
    public void playlistScreenSavesPlaylistAndShuffleChoice() throws Exception {
        songs = 50;
        playlists.add("Evening run");
        scan();
        click(R.id.nextBtn);
        // Next stays off until a row is picked.
        assertFalse(phone.front().findViewById(R.id.nextBtn).isEnabled());
        pick("Evening run");
        click(R.id.nextBtn);
        // Choosing a playlist asks for the song order; the negative answer leaves shuffle off.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(phone.front() instanceof Tutorial4Activity);
        // The saved value is the playlist id as text.
        assertEquals(Long.toString(playlistId), prefs.getString("playlistPref", null));
        assertFalse(prefs.getBoolean("shufflePref", false));

        // Back returns to the playlist screen with the pick kept, so next can be tapped again
        // without picking.
        phone.back();
        click(R.id.nextBtn);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(phone.front() instanceof Tutorial4Activity);
        assertTrue(prefs.getBoolean("shufflePref", false));

        phone.back();
        click(R.id.nextBtn);
        answer(DialogInterface.BUTTON_NEGATIVE);
        // The default of true means this passes only if false was stored.
        assertFalse(prefs.getBoolean("shufflePref", true));

        phone.back();
        // All songs asks no song order question and saves 0.
        pick(phone.application.getString(R.string.allSongs));
        click(R.id.nextBtn);
        assertTrue(phone.front() instanceof Tutorial4Activity);
        assertEquals("0", prefs.getString("playlistPref", null));
    }

    @Test
    public void cyclingSavesItsTempoShowsItAndTheMainScreenPlaysAtIt() throws Exception {
        toActivityTypes();
        // Next stays off until an activity type is picked.
        assertFalse(phone.front().findViewById(R.id.nextBtn).isEnabled());
        pick("Cycling");
        click(R.id.nextBtn);
        assertTrue(phone.front() instanceof Tutorial7Activity);
        assertEquals(phone.application.getString(R.string.yourCyclingTempo), text(R.id.yourStartingTempo));
        assertEquals(format(R.string.tutorial7Cycling, 75, 10), text(R.id.explanation));
        // Cycling stores a 75 BPM target, range 10, double tempo on and half off.
        assertEquals(75, prefs.getLong("bpm", 0));
        assertEquals("10", prefs.getString("tempoRangePref", null));
        assertTrue(prefs.getBoolean("doubleTempoPref", false) && !prefs.getBoolean("halfTempoPref", true));

        click(R.id.nextBtn);
        assertTrue(phone.front() instanceof Tutorial8Activity);
        click(R.id.nextBtn);
        assertTrue(phone.front() instanceof Tutorial9Activity);
        click(R.id.nextBtn);
        // Leaving the last screen marks the tutorials as seen.
        assertTrue(prefs.getBoolean("seenTutorials", false));
        // Waits up to 30 s for the main screen to show a song title.
        assertTrue(phone.waitFor(() -> phone.front() instanceof TempoChooserActivity
                && text(R.id.thisTitle).length() > 0, 30000));
        assertEquals("75", text(R.id.targetBPM));
        // The only song in the library plays at the cycling target.
        assertEquals("Northbound Signal", text(R.id.thisTitle));
        // Pace measuring is hidden for cycling.
        assertEquals(View.INVISIBLE, phone.front().findViewById(R.id.measureMyPaceBtn).getVisibility());
    }

    @Test
    public void activityTypesSetTargetRangeAndHalfTempo() throws Exception {
        toActivityTypes();
        String[] types = {"Running", "Walking", "Other"};
        // Running, Walking and Other give targets 160, 130 and 140 with ranges 3, 5 and 10, all
        // with half tempo on and double off.
        int[] tempos = {160, 130, 140};
        int[] ranges = {3, 5, 10};
        int[] titles = {R.string.yourRunningTempo, R.string.yourWalkingTempo, R.string.yourStartingTempo};
        for (int type = 0; type < 3; type++) {
            pick(types[type]);
            click(R.id.nextBtn);
            assertEquals(phone.application.getString(titles[type]), text(R.id.yourStartingTempo));
            assertEquals(format(R.string.tutorial7Running, tempos[type], ranges[type]), text(R.id.explanation));
            assertEquals(tempos[type], prefs.getLong("bpm", 0));
            assertEquals(Integer.toString(ranges[type]), prefs.getString("tempoRangePref", null));
            // The defaults are the opposites of the expected values, so a missing preference
            // fails.
            assertTrue(prefs.getBoolean("halfTempoPref", false) && !prefs.getBoolean("doubleTempoPref", true));
            // Back returns to the activity type screen for the next pick.
            phone.back();
        }
    }
}
