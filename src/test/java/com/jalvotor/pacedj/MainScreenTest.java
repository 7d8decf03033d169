/*
 * Drives the main screen through MainScreen over a fixed three-song library whose tempos come from
 * the lookup server. Results are read from the visible text views, App.musicService, the saved bpm
 * preference, the notification manager, ShadowAlertDialog and the phone's record of outside
 * intents. Each test builds its own MainScreen, and the After method stops its search server.
 */
package com.jalvotor.pacedj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jalvotor.pacedj.activities.PreferencesActivity;
import com.jalvotor.pacedj.activities.SongDetailActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 5, 7 to 10, 14 and 16 to 19: the main screen, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Artist, title pairs in the form MainScreen takes. The assertions show Northbound Signal at
     * 141 and Saltwater Stairway at 128.
     */
    private static final String[] LIBRARY = {"Harbor Lights Collective", "Saltwater Stairway",
            "The Velvet Cartographers", "Northbound Signal", "Harbor Lights Collective", "Midnight Ferry Run"};
    private MainScreen screen;

    @After
    public void stopSearch() {
        if (screen != null)
            screen.stop();
    }

    /**
     * Asserts that a dialog is showing, so callers fail here rather than on a null later.
     */
    private AlertDialog latestDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    /**
     * Never fails, so waitFor can poll it. String.valueOf turns a null message into "null" instead
     * of throwing.
     */
    private static boolean showsMessage(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
    }

    /**
     * Returns 0 when the bpm key is absent.
     */
    private long savedTarget() {
        return PreferenceManager.getDefaultSharedPreferences(screen.chooser).getLong("bpm", 0);
    }

    /**
     * Settles after the click, so whatever the button starts has run before the next assertion.
     */
    private void answer(int button) {
        latestDialog().getButton(button).performClick();
        screen.phone.settle();
    }

    @Test
    public void playsTheHeaviestSongInTheTempoRangeWithNotification() throws Exception {
        // At target 135 the song at 141 plays first. Forward then reaches the one at 128, so both
        // lie in range.
        screen = new MainScreen(135, LIBRARY);
        assertEquals("Northbound Signal", screen.text(R.id.thisTitle));
        assertEquals("141", screen.text(R.id.thisBPM));
        assertEquals("The Velvet Cartographers", screen.text(R.id.thisArtist));
        assertEquals("Album", screen.text(R.id.thisAlbum));
        assertTrue(App.musicService.isPlaying());
        NotificationManager notifications = (NotificationManager) screen.chooser.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 must exist and carry the ongoing flag, which keeps it from being
        // swiped away.
        Notification note = shadowOf(notifications).getNotification(1);
        assertNotNull(note);
        assertTrue((note.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void showsNoMatchesWhenNoSongFits() throws Exception {
        // 200 lies far from every library tempo, so nothing qualifies: noMatches shows and nothing
        // plays.
        screen = new MainScreen(200, LIBRARY);
        assertEquals(View.VISIBLE, screen.chooser.findViewById(R.id.noMatches).getVisibility());
        assertFalse(App.musicService.isPlaying());
    }

    @Test
    public void newSongsAskToImportNoGoesOnYesLooksThemUp() throws Exception {
        screen = new MainScreen(135, LIBRARY);
        // Added after start, so the next scan finds exactly one new file.
        screen.phone.addSong(screen.music, "Mira Okonkwo", "Paper Lanterns Over Tin Roofs", "Album");
        screen.click(R.id.settingsBtn);
        assertTrue(screen.phone.front() instanceof PreferencesActivity);
        // The preference changes while PreferencesActivity is in front. Going back then brings the
        // import prompt for the single new song.
        PreferenceManager.getDefaultSharedPreferences(screen.chooser).edit().putBoolean("shufflePref", true).commit();
        screen.phone.back();
        // The prompt is the format string with the count 1 filled in.
        String prompt = String.format(screen.chooser.getString(R.string.importSongsPrompt), 1);
        assertTrue(screen.phone.waitFor(() -> showsMessage(prompt), 10000));
        // After declining, playback goes on, with a queue of 1 while shuffle is on.
        answer(DialogInterface.BUTTON_NEGATIVE);
        screen.settled();
        assertTrue(App.musicService.isPlaying());
        assertEquals(1, App.musicService.getQueueSize());

        screen.click(R.id.settingsBtn);
        // Changing shuffle again and returning brings the same prompt, since the new song is still
        // not looked up.
        PreferenceManager.getDefaultSharedPreferences(screen.chooser).edit().putBoolean("shufflePref", false).commit();
        screen.phone.back();
        assertTrue(screen.phone.waitFor(() -> showsMessage(prompt), 10000));
        // Accepting starts a lookup. The wait below is for the main screen to return to front.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.phone.waitFor(() -> screen.phone.front() == screen.chooser, 10000));
        screen.settled();
        ArrayList analysed = new ArrayList();
        // collectSortedSongs fills the first list with the analysed songs; 4 means the added song
        // now counts too.
        App.musicService.collectSortedSongs(analysed, new ArrayList(), new ArrayList());
        assertEquals(4, analysed.size());
        assertTrue(App.musicService.isPlaying());
    }

    @Test
    public void tempoButtonsStepRepeatStayWithinBoundsAndSaveTheTarget() throws Exception {
        // 229 is one step under 230, the upper bound the test expects.
        screen = new MainScreen(229, LIBRARY);
        screen.press(R.id.upBtn, 100);
        assertEquals("230", screen.text(R.id.targetBPM));
        // A second press stays at 230.
        screen.press(R.id.upBtn, 100);
        assertEquals("230", screen.text(R.id.targetBPM));
        // After 500 ms the stored target is 230, the clamped value rather than 231.
        screen.pass(500);
        assertEquals(230, savedTarget());

        screen.click(R.id.settingsBtn);
        ((ListPreference) ((PreferencesActivity) screen.phone.front()).findPreference("activityTypePref")).setValue("2");
        screen.phone.back();
        // Activity type 2 moves the target to 75 and hides measureMyPaceBtn.
        assertEquals("75", screen.text(R.id.targetBPM));
        assertEquals(View.INVISIBLE, screen.chooser.findViewById(R.id.measureMyPaceBtn).getVisibility());
        // Held for one second, the button repeats. From 75, the value ends strictly between 66 and
        // 73, a fall of 3 to 8 steps, and is already saved.
        screen.press(R.id.downBtn, 1000);
        int held = Integer.parseInt(screen.text(R.id.targetBPM));
        assertTrue(held < 73 && held > 66);
        assertEquals(held, savedTarget());
        // Two more seconds reach the lower bound 60, where the value stops.
        screen.press(R.id.downBtn, 2000);
        assertEquals("60", screen.text(R.id.targetBPM));
        screen.pass(500);
        assertEquals(60, savedTarget());
    }

    @Test
    public void playPauseNextPreviousSeekAndNextSongAfterTheEnd() throws Exception {
        screen = new MainScreen(135, LIBRARY);
        // One click pauses and clears the selected state; the second click resumes.
        screen.click(R.id.playPauseBtn);
        assertFalse(App.musicService.isPlaying());
        assertFalse(screen.chooser.findViewById(R.id.playPauseBtn).isSelected());
        screen.click(R.id.playPauseBtn);
        assertTrue(App.musicService.isPlaying());

        // A short press of forward skips from the 141 song to the 128 one.
        screen.press(R.id.forwardBtn, 100);
        assertEquals("Saltwater Stairway", screen.text(R.id.thisTitle));
        // One second into a song, rewind goes back to the previous song. After five more seconds
        // it instead restarts the current song, which leaves the position under 1000 ms.
        screen.pass(1000);
        screen.press(R.id.rewindBtn, 100);
        assertEquals("Northbound Signal", screen.text(R.id.thisTitle));
        screen.pass(5000);
        screen.press(R.id.rewindBtn, 100);
        assertEquals("Northbound Signal", screen.text(R.id.thisTitle));
        assertTrue(App.musicService.getPlaybackPosition() < 1000);

        // Long presses seek: one second on forward moves more than 5000 ms ahead, and one second
        // on rewind goes back below that mark.
        screen.pass(10000);
        int before = App.musicService.getPlaybackPosition();
        screen.press(R.id.forwardBtn, 1000);
        assertTrue(App.musicService.getPlaybackPosition() > before + 5000);
        screen.press(R.id.rewindBtn, 1000);
        assertTrue(App.musicService.getPlaybackPosition() < before + 5000);

        // Four minutes of looper time play the song to its end. The next song, at 128, then
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        screen.phone.settle();
        assertEquals("Saltwater Stairway", screen.text(R.id.thisTitle));
        assertTrue(App.musicService.isPlaying());
    }

    @Test
    public void likeAndDislikeAreStoredDislikeSkipsAndTheyOrderTheNextLoad() throws Exception {
        screen = new MainScreen(135, LIBRARY);
        screen.press(R.id.forwardBtn, 100);
        assertEquals("Saltwater Stairway", screen.text(R.id.thisTitle));
        // Liking the second song selects likeBtn.
        screen.click(R.id.likeBtn);
        assertTrue(screen.chooser.findViewById(R.id.likeBtn).isSelected());
        // A one-step target change reloads after the wait, and the liked song keeps playing.
        screen.press(R.id.upBtn, 100);
        screen.pass(500);
        screen.settled();
        assertEquals("Saltwater Stairway", screen.text(R.id.thisTitle));

        // Dislike selects dislikeBtn, clears like, and within 300 ms moves playback back to the
        // 141 song.
        screen.click(R.id.dislikeBtn);
        assertTrue(screen.chooser.findViewById(R.id.dislikeBtn).isSelected());
        assertFalse(screen.chooser.findViewById(R.id.likeBtn).isSelected());
        screen.pass(300);
        assertEquals("Northbound Signal", screen.text(R.id.thisTitle));
        screen.press(R.id.downBtn, 100);
        screen.pass(500);
        screen.settled();
        assertEquals("Northbound Signal", screen.text(R.id.thisTitle));
        // After the reload, the disliked song is queued next with likeState -1, so the rating was
        // stored.
        screen.press(R.id.forwardBtn, 100);
        assertEquals(-1, App.musicService.nextSong.likeState);
    }

    @Test
    public void shareTextFollowsTheActivityType() throws Exception {
        screen = new MainScreen(135, LIBRARY);
        // Saved straight to preferences without opening settings, and read when share is clicked.
        PreferenceManager.getDefaultSharedPreferences(screen.chooser).edit().putString("activityTypePref", "2").commit();
        screen.click(R.id.shareBtn);
        // The share goes out as a chooser wrapping the real intent, whose text is the tweetCycle
        // string for activity type 2.
        Intent chooser = screen.phone.outsideIntents.get(screen.phone.outsideIntents.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(screen.chooser.getString(R.string.tweetCycle), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void fixBpmOpensThePlayingSongsDetail() throws Exception {
        screen = new MainScreen(135, LIBRARY);
        // After skipping to the 128 song, fixBPMBtn opens that song's detail with its title and
        // matched tempo.
        screen.press(R.id.forwardBtn, 100);
        screen.click(R.id.fixBPMBtn);
        assertTrue(screen.phone.front() instanceof SongDetailActivity);
        assertEquals("Saltwater Stairway", ((TextView) screen.phone.front().findViewById(R.id.libraryTitle)).getText().toString());
        assertEquals("128", ((TextView) screen.phone.front().findViewById(R.id.matchedBPM)).getText().toString());
    }

    private void mediaButton(int keyCode) throws InterruptedException {
        // An explicit broadcast to RemoteControlReceiver carrying only an ACTION_UP key event,
        // followed by a settle so the receiver's work has run.
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(screen.chooser, RemoteControlReceiver.class)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        screen.chooser.sendBroadcast(intent);
        screen.phone.settle();
    }

    @Test
    public void mediaButtonsActOnlyWhileInFrontAndADoublePressSkips() throws Exception {
        screen = new MainScreen(135, LIBRARY);
        // Play-pause and headset hook each toggle playback. The 600 ms gaps keep the presses
        // apart.
        mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(App.musicService.isPlaying());
        screen.pass(600);
        mediaButton(KeyEvent.KEYCODE_HEADSETHOOK);
        assertTrue(App.musicService.isPlaying());
        screen.pass(600);
        mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("Saltwater Stairway", screen.text(R.id.thisTitle));
        screen.pass(600);
        mediaButton(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("Northbound Signal", screen.text(R.id.thisTitle));
        // A second previous only 100 ms after the first counts as a double press and skips forward
        // instead.
        screen.pass(100);
        mediaButton(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("Saltwater Stairway", screen.text(R.id.thisTitle));

        screen.pass(600);
        // With the settings screen in front, next is ignored and the title stays the same.
        screen.click(R.id.settingsBtn);
        mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("Saltwater Stairway", screen.text(R.id.thisTitle));
    }

    @Test
    public void backWhilePlayingAsksBeforeQuitting() throws Exception {
        screen = new MainScreen(135, LIBRARY);
        // Back while playing shows quit_confirm, and the activity finishes only on the positive
        // answer.
        screen.phone.back();
        assertEquals(screen.chooser.getString(R.string.quit_confirm), shadowOf(latestDialog()).getMessage().toString());
        assertFalse(screen.chooser.isFinishing());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.chooser.isFinishing());
    }

    @Test
    public void songFileThatCannotBeOpenedShowsErrorAndOkRescans() throws Exception {
        screen = new MainScreen(135, LIBRARY);
        // Deletes the file addSong wrote for this song, named artist - title.mp3, so the forward
        // skip fails to open it.
        new File(screen.music, "Harbor Lights Collective - Saltwater Stairway.mp3").delete();
        screen.press(R.id.forwardBtn, 100);
        assertEquals(String.format(screen.chooser.getString(R.string.errorAccessingSongFileMsg), "Saltwater Stairway"),
                shadowOf(latestDialog()).getMessage().toString());
        // Added before OK, so the rescan that OK starts finds one new file and shows the import
        // prompt.
        screen.phone.addSong(screen.music, "Mira Okonkwo", "Paper Lanterns Over Tin Roofs", "Album");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.phone.waitFor(() -> showsMessage(String.format(screen.chooser.getString(R.string.importSongsPrompt), 1)), 10000));
    }
}
