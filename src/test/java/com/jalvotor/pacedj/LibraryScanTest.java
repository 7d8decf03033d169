/*
 * Builds a temporary music folder with three songs and a playlist holding one of them. It then
 * calls loadSongLibrary directly on the phone's music service, without the activities, and checks
 * the queue after each scan.
 */
package com.jalvotor.pacedj;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.jalvotor.pacedj.start.Phone;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The library scan that jobs 2 and 5 rest on. */
@RunWith(RobolectricTestRunner.class)
public class LibraryScanTest {
    @Test
    public void newSongsComeInPendingOnceAndAChosenPlaylistLimitsThem() throws Exception {
        Phone phone = new Phone();
        File music = Files.createTempDirectory("music").toFile();
        phone.addSong(music, "Harbor Lights Collective", "Midnight Ferry Run", "Night Crossings");
        long anthem = phone.addSong(music, "Neon Tidewater", "Static Bloom Anthem", "Bloom");
        phone.addSong(music, "Juniper Vale", "Slow Orbit Lullaby", "Orbit");
        long playlist = phone.addPlaylist("Evening run", anthem);

        phone.musicService.loadSongLibrary();
        assertEquals(3, phone.musicService.getQueueSize());
        // A second scan with no new files keeps the queue at 3 rather than adding the songs again,
        // and isFinished then reports true.
        phone.musicService.loadSongLibrary();
        assertEquals(3, phone.musicService.getQueueSize());
        assertEquals(true, phone.musicService.isFinished());

        // The playlist id is stored as a string under playlistPref in the default preferences. The
        // next scan then queues only the playlist's one song.
        PreferenceManager.getDefaultSharedPreferences(phone.application).edit()
                .putString("playlistPref", Long.toString(playlist)).commit();
        phone.musicService.loadSongLibrary();
        assertEquals(1, phone.musicService.getQueueSize());
        // With a one-song queue, the current title is that song.
        assertEquals("Static Bloom Anthem", phone.musicService.getCurrentTitle());
    }
}
