/*
 * Drives the settings screen from a running main screen and checks what each setting changes: the
 * target tempo and tempo boxes for an activity type, a rescan of the library for each song
 * setting, the playlist list read from the media store, and the links and legal screen. Every test
 * builds a MainScreen over the same library and reaches settings through openSettings.
 * openSettings also waits for the playlist summary, so later checks don't race the background
 * read. stopSearch tears the screen down after each test.
 */
package com.jalvotor.pacedj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.provider.MediaStore;
import android.widget.TextView;

import com.jalvotor.pacedj.activities.LegalActivity;
import com.jalvotor.pacedj.activities.PreferencesActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 11: the settings screen, reached from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Artist and title in turn, giving three songs, two of them by the same artist.
     */
    private static final String[] LIBRARY = {"Harbor Lights Collective", "Saltwater Stairway",
            "The Velvet Cartographers", "Northbound Signal", "Harbor Lights Collective", "Midnight Ferry Run"};
    private MainScreen screen;
    private PreferencesActivity settings;

    /**
     * Runs after each test, even a failed one, and is skipped when the test failed before building
     * the screen.
     */
    @After
    public void stopSearch() {
        if (screen != null)
            screen.stop();
    }

    private void openSettings() throws InterruptedException {
        screen.click(R.id.settingsBtn);
        // The screen just opened by the click is the phone's front activity.
        settings = (PreferencesActivity) screen.phone.front();
        // The playlists are read from the media store on another thread; their summary shows once they are in.
        assertTrue(screen.phone.waitFor(() -> pref("playlistPref").getSummary() != null, 5000));
    }

    private Preference pref(String key) {
        return settings.findPreference(key);
    }

    private void click(String key) {
        // Calls the click listener straight away rather than clicking a view, then lets the phone
        // settle so any activity, dialog or intent it starts is in place.
        pref(key).getOnPreferenceClickListener().onPreferenceClick(pref(key));
        screen.phone.settle();
    }

    private boolean checked(String key) {
        return ((CheckBoxPreference) pref(key)).isChecked();
    }

    /** Back on the main screen, the reload (a scan while the last song still shows) plays this song. */
    private void backToSong(String title) throws InterruptedException {
        screen.phone.back();
        assertTrue(screen.phone.waitFor(() -> title.equals(screen.text(R.id.thisTitle)), 10000));
    }

    @Test
    public void activityTypeSetsTargetAndTempoBoxesWithAToastAndTheSongsReload() throws Exception {
        screen = new MainScreen(135, LIBRARY);
        openSettings();
        ((ListPreference) pref("activityTypePref")).setValue("2");
        assertEquals("New target tempo: 75 BPM", ShadowToast.getTextOfLatestToast());
        assertTrue(checked("doubleTempoPref") && !checked("halfTempoPref"));
        ((ListPreference) pref("activityTypePref")).setValue("1");
        assertEquals("New target tempo: 130 BPM", ShadowToast.getTextOfLatestToast());
        assertTrue(checked("halfTempoPref") && !checked("doubleTempoPref"));
        assertEquals("Walking", pref("activityTypePref").getSummary());
        // From target 130 the reloaded main screen plays Saltwater Stairway and shows 130 as its
        // target.
        backToSong("Saltwater Stairway");
        assertEquals("130", screen.text(R.id.targetBPM));
    }

    /** A rescan finds the song added to the media store and asks to import it. */
    private boolean asksToImport() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt text is the importSongsPrompt string formatted with a count of 1, the one
        // song added after the main screen started.
        return dialog != null && dialog.isShowing() && String.format(screen.chooser.getString(R.string.importSongsPrompt), 1)
                .equals(String.valueOf(shadowOf(dialog).getMessage()));
    }

    @Test
    public void eachSongSettingAndNothingElseMakesTheMainScreenRescan() throws Exception {
        screen = new MainScreen(135, LIBRARY);
        // Added after the main screen loaded, so every rescan from here on finds one new song to
        // import.
        screen.phone.addSong(screen.music, "Mira Okonkwo", "Paper Lanterns Over Tin Roofs", "Album");
        openSettings();
        // Opening the FAQ link and coming back changes no song setting, so no import prompt may
        // show.
        click("faqBtn");
        screen.phone.back();
        screen.settled();
        assertFalse(asksToImport());
        // Each of these four settings must make the main screen rescan on return; each round sets
        // a box to checked or a list to 5.
        for (String key : new String[] {"tempoRangePref", "halfTempoPref", "doubleTempoPref", "shufflePref"}) {
            openSettings();
            if (pref(key) instanceof CheckBoxPreference)
                ((CheckBoxPreference) pref(key)).setChecked(true);
            else
                ((ListPreference) pref(key)).setValue("5");
            screen.phone.back();
            // The key is the failure message, so a failing round names its setting.
            assertTrue(key, screen.phone.waitFor(this::asksToImport, 10000));
            // Declining leaves the song unimported, so the next setting's rescan finds it again
            // and asks once more.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            screen.settled();
        }
    }

    private long mediaId(String title) {
        // Looks up the media store id by title; it needs a song with that title, since getLong
        // reads the first row.
        try (Cursor cursor = screen.phone.application.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_id"}, "title=?", new String[] {title}, null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    @Test
    public void playlistsAreListedFromTheMediaStoreAndTheChosenOneLimitsTheSongs() throws Exception {
        screen = new MainScreen(135, LIBRARY);
        // Each playlist holds one song, found by its media store id.
        String evening = Long.toString(screen.phone.addPlaylist("Evening run", mediaId("Saltwater Stairway")));
        String morning = Long.toString(screen.phone.addPlaylist("Morning", mediaId("Northbound Signal")));
        openSettings();
        ListPreference playlists = (ListPreference) pref("playlistPref");
        Map<String, String> choices = new HashMap<>();
        for (int index = 0; index < playlists.getEntries().length; index++)
            choices.put(playlists.getEntries()[index].toString(), playlists.getEntryValues()[index].toString());
        // The entries pair each name with its playlist id as the value, plus All songs with 0.
        assertEquals(Map.of("All songs", "0", "Evening run", evening, "Morning", morning), choices);
        playlists.setValue(evening);
        assertEquals("Evening run", playlists.getSummary());
        // With Evening run chosen, the main screen plays its only song.
        backToSong("Saltwater Stairway");
        openSettings();
        // Reopening shows the choice was kept.
        assertEquals("Evening run", pref("playlistPref").getSummary());
    }

    @Test
    public void versionPatentLinksOpenTheBrowserAndLegalItsScreen() throws Exception {
        screen = new MainScreen(135, LIBRARY);
        openSettings();
        assertEquals("1.0", pref("applicationVersion").getSummary());
        assertEquals(settings.getString(R.string.usPatentNumbers), pref("patentNumber").getSummary());
        String[] keys = {"faqBtn", "facebookBtn", "twitterBtn", "echonestBtn"};
        String[] hosts = {"www.tempo-app.example", "touch.facebook.com", "mobile.twitter.com", "the.echonest.com"};
        for (int index = 0; index < keys.length; index++) {
            click(keys[index]);
            // outsideIntents gathers the intents sent out of the app in order, so the link clicked
            // at this index sits at the same index, as no earlier step in this test sends one.
            Intent browser = screen.phone.outsideIntents.get(index);
            assertEquals(Intent.ACTION_VIEW + " " + hosts[index], browser.getAction() + " " + browser.getData().getHost());
        }
        click("legal");
        assertTrue(screen.phone.front() instanceof LegalActivity);
        // The legal text carries two links.
        assertEquals(2, ((TextView) screen.phone.front().findViewById(R.id.legalText)).getUrls().length);
    }
}
