/*
 * Walks from the main screen through Settings into the song list and on to the detail screen of
 * single songs. It checks the three tabs, the one-time explanation, playback on the detail screen
 * and the tapped tempo that screen saves. openSongList builds the main screen only on its first
 * call and otherwise expects Settings in front, so tests that go back must return exactly to
 * Settings before calling it again. rows, openSong and tap read and drive whatever list and detail
 * screen are current, and the music service is read from App to check playback starting and
 * stopping.
 */
package com.jalvotor.pacedj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalvotor.pacedj.activities.SongDetailActivity;
import com.jalvotor.pacedj.activities.SongListActivity;

import java.io.File;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.LongStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 12 and 13: manage music (Settings -> song list) and the song detail screen. */
@RunWith(RobolectricTestRunner.class)
public class SongScreensTest {
    /**
     * Artist and title in turn: three songs with known tempos, then Desert Highway Hymn with a
     * tempo and Unheard Melody without one.
     */
    private static final String[] LIBRARY = {"Harbor Lights Collective", "Saltwater Stairway", "The Velvet Cartographers",
            "Northbound Signal", "Lucía Ferrán", "Corazón de Cobre", "Dusty Kilometer", "Desert Highway Hymn",
            "Quiet Nobody", "Unheard Melody"};
    private MainScreen screen;
    private SongListActivity list;

    @After
    public void stopSearch() {
        if (screen != null)
            screen.stop();
    }

    /** Main screen -> Settings -> Manage music; when back on Settings, Manage music again. */
    private void openSongList() throws Exception {
        if (screen == null) {
            screen = new MainScreen(135, LIBRARY);
            screen.click(R.id.settingsBtn);
        }
        // Settings is the front activity here, either just opened or returned to with back.
        Preference manageMusic = ((PreferenceActivity) screen.phone.front()).findPreference("manageMusicBtn");
        manageMusic.getOnPreferenceClickListener().onPreferenceClick(manageMusic);
        screen.phone.settle();
        list = (SongListActivity) screen.phone.front();
    }

    /** A tab's rows, as "title bpm" joined by ", ". */
    private String rows(int listId) {
        ListView view = list.findViewById(listId);
        // Builds each row view from the adapter, without scrolling, and reads its title and bpm
        // fields.
        return IntStream.range(0, view.getAdapter().getCount()).mapToObj(index -> view.getAdapter().getView(index, null, view))
                .map(row -> text(row, R.id.title) + " " + text(row, R.id.bpm)).collect(Collectors.joining(", "));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private View openSong(int listId, int position) {
        ((ListView) list.findViewById(listId)).performItemClick(null, position, position);
        screen.phone.settle();
        // Returns the detail screen's content view, from which the tests read its fields.
        return screen.phone.front().findViewById(android.R.id.content);
    }

    /** Taps the drum, then again after each gap (ms of the wall clock, which the tapped tempo reads). */
    private static void tap(View detail, long... gaps) throws InterruptedException {
        detail.findViewById(R.id.drum).performClick();
        for (long gap : gaps) {
            // Real sleeps, because the tapped tempo is taken from the wall clock; advancing the
            // looper would not change it.
            Thread.sleep(gap);
            detail.findViewById(R.id.drum).performClick();
        }
    }

    @Test
    public void manageMusicListsSongsByTitleByBpmAndUnmatchedAndExplainsOnce() throws Exception {
        openSongList();
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(list.getString(R.string.editTempoExplanation), shadowOf(explanation).getMessage().toString());
        assertEquals(3, ((TabHost) list.findViewById(R.id.tabHost)).getTabWidget().getTabCount());
        // The title tab sorts by name, the BPM tab by falling tempo, and the unmatched tab holds
        // Desert Highway Hymn at 104 and Unheard Melody with ?? for an unknown tempo.
        assertEquals("Corazón de Cobre 118, Northbound Signal 141, Saltwater Stairway 128", rows(R.id.listTitle));
        assertEquals("Northbound Signal 141, Saltwater Stairway 128, Corazón de Cobre 118", rows(R.id.listBPM));
        assertEquals("Desert Highway Hymn 104, Unheard Melody ??", rows(R.id.listUnmatched));
        explanation.dismiss();
        // Row 1 of the BPM tab is Saltwater Stairway, between 141 and 118.
        assertEquals("Saltwater Stairway", text(openSong(R.id.listBPM, 1), R.id.libraryTitle));
        screen.phone.back();
        // Two backs leave the detail screen and the song list, returning to Settings as
        // openSongList needs.
        screen.phone.back();
        openSongList();
        // The explanation shows on the first opening only.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void songDetailShowsTheUnmatchedHitPlaysItAndSavesTheTappedTempo() throws Exception {
        openSongList();
        View detail = openSong(R.id.listUnmatched, 0);
        assertEquals(View.GONE, detail.findViewById(R.id.matchedInfoBlock).getVisibility());
        // The detail screen shows the library title and artist beside a different matched title,
        // with the 104 tempo.
        assertEquals("Desert Highway Hymn Dusty Kilometer Gravel Road Sermon Dusty Kilometer 104", String.join(" ",
                text(detail, R.id.unmatchedLibraryTitle), text(detail, R.id.unmatchedLibraryArtist),
                text(detail, R.id.matchedTitle), text(detail, R.id.matchedArtist), text(detail, R.id.unmatchedBPM)));
        // Opening the detail screen starts the song.
        assertTrue(App.musicService.isPlaying());
        // Fifteen taps 400 ms apart give 60000 / 400 = 150 BPM, with 4 BPM allowed for sleep
        // jitter.
        tap(detail, LongStream.generate(() -> 400).limit(14).toArray());
        String tapped = text(detail, R.id.tappedBPMTextView);
        assertEquals(150, Integer.parseInt(tapped), 4);
        detail.findViewById(R.id.saveBPMBtn).performClick();
        screen.phone.settle();
        // Saving returns to the same song list and stops the song.
        assertTrue(screen.phone.front() == list);
        assertFalse(App.musicService.isPlaying());
        // The tapped tempo of about 150 is above 141, so the song heads the BPM tab and leaves the
        // unmatched tab.
        assertTrue(rows(R.id.listBPM).startsWith("Desert Highway Hymn " + tapped + ", Northbound Signal 141"));
        assertEquals("Unheard Melody ??", rows(R.id.listUnmatched));
    }

    @Test
    public void tappedBpmIsTheMeanOfTheMiddleTenAndLeavingUnsavedStopsTheSong() throws Exception {
        openSongList();
        View detail = openSong(R.id.listTitle, 2);
        // Fifteen taps are needed before a tempo shows; the field counts the ones still to come.
        assertEquals("15", text(detail, R.id.tapTimesTextView));
        // Ten gaps of 400 ms (150 BPM), two of 150 and two of 1200: the two highest and lowest tempos are dropped.
        tap(detail, 150, 400, 400, 1200, 400, 400, 400, 150, 400, 400, 1200, 400, 400);
        // After fourteen taps one is left, so no tempo shows and saving is off.
        assertEquals("1", text(detail, R.id.tapTimesTextView));
        assertEquals("", text(detail, R.id.tappedBPMTextView));
        assertFalse(detail.findViewById(R.id.saveBPMBtn).isEnabled());
        // The fifteenth tap completes the fourteen gaps.
        tap(detail, 400);
        assertEquals(150, Integer.parseInt(text(detail, R.id.tappedBPMTextView)), 4);
        assertTrue(detail.findViewById(R.id.saveBPMBtn).isEnabled());
        assertTrue(App.musicService.isPlaying());
        screen.phone.back();
        // Leaving with back stops the song and saves nothing.
        assertFalse(App.musicService.isPlaying());
        // Saltwater Stairway keeps its 128.
        assertEquals("Saltwater Stairway 128", rows(R.id.listTitle).split(", ")[2]);
    }

    @Test
    public void unknownTempoShowsQuestionMarksAndAMissingFileAnError() throws Exception {
        openSongList();
        // Row 1 of the unmatched tab is Unheard Melody, which has no tempo.
        View detail = openSong(R.id.listUnmatched, 1);
        assertEquals(View.GONE, detail.findViewById(R.id.unmatchedInfoBlock).getVisibility());
        assertEquals("Unheard Melody ??", text(detail, R.id.libraryTitle) + " " + text(detail, R.id.matchedBPM));
        screen.phone.back();
        // The file is named artist - title, so deleting it leaves Saltwater Stairway in the list
        // without its audio.
        assertTrue(new File(screen.music, "Harbor Lights Collective - Saltwater Stairway.mp3").delete());
        openSong(R.id.listTitle, 2);
        assertEquals(String.format(list.getString(R.string.errorAccessingSongFileMsg), "Saltwater Stairway"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The error shows over the detail screen, which stays open without playing.
        assertTrue(screen.phone.front() instanceof SongDetailActivity);
        assertFalse(App.musicService.isPlaying());
    }
}
