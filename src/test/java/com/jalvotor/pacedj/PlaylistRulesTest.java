/*
 * Builds a library whose song titles are their tempos, writes chosen tempo, energy and like values
 * into the song database, then reads back which songs the music service queues for a target tempo
 * and in what order. library() must run first in each test because it creates the phone and
 * service the other helpers use. titlesFor() stores the tempo preferences before each load. Both
 * order() and titlesFor() drive the same loadPlaylist, startPlaylist, nextPlaylistSong sequence.
 */
package com.jalvotor.pacedj;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.jalvotor.pacedj.db.SongDao;
import com.jalvotor.pacedj.services.MusicService;
import com.jalvotor.pacedj.start.Phone;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules job 5 rests on: the tempo window of the song query and the order of the songs. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistRulesTest {
    private Phone phone;
    private MusicService service;
    /**
     * Ids returned by addSong, in the order of the tempos array, so a test can name songs when it
     * builds a playlist.
     */
    private long[] songIds;

    /** Songs titled by their tempo, analysed with these tempos, energies and like states. */
    private void library(int[] tempos, float[] energies, int[] likes) throws Exception {
        phone = new Phone();
        service = phone.musicService;
        File music = Files.createTempDirectory("music").toFile();
        songIds = new long[tempos.length];
        for (int index = 0; index < tempos.length; index++)
            songIds[index] = phone.addSong(music, "Artist", Integer.toString(tempos[index]), "Album");
        // Loads the added files first, so the songs are there for loadSongs to fill the middle
        // map.
        service.loadSongLibrary();
        HashMap songs = new HashMap();
        SongDao.loadSongs(new HashMap(), songs, new HashMap());
        for (Object value : songs.values()) {
            Song song = (Song) value;
            // Titles are the tempos as text, so binarySearch maps each song back to its index;
            // this needs the tempos array in ascending order, as both tests give it.
            int index = Arrays.binarySearch(tempos, Integer.parseInt(song.title));
            song.bpm = tempos[index];
            song.energy = energies[index];
            song.likeState = likes[index];
            SongDao.updateSongDetails(song);
            SongDao.updateLikeScore(song);
        }
        // Loads again so the service works from the tempos, energies and like states just written.
        service.loadSongLibrary();
    }

    @Test
    public void tempoWindowTakesTheRangeAndHalfAndDoubleTempoWhenChosen() throws Exception {
        int[] tempos = {54, 55, 60, 65, 66, 109, 110, 120, 130, 131, 219, 220, 240, 260, 261};
        library(tempos, new float[tempos.length], new int[tempos.length]);
        // Range 10 around 120 keeps 110 to 130 and drops 109 and 131; range 3 keeps only 120.
        assertEquals(Set.of("110", "120", "130"), titlesFor(120, "10", false, false));
        assertEquals(Set.of("120"), titlesFor(120, "3", false, false));
        // Half tempo adds 55 to 65, half of the 110 to 130 window; double tempo adds 220 to 260.
        assertEquals(Set.of("55", "60", "65", "110", "120", "130"), titlesFor(120, "10", true, false));
        assertEquals(Set.of("110", "120", "130", "220", "240", "260"), titlesFor(120, "10", false, true));
        // At target 130 the window is 120 to 140, and the expected set has no 260 or 261 even with
        // double tempo on.
        assertEquals(Set.of("120", "130", "131"), titlesFor(130, "10", false, true));
    }

    @Test
    public void likedSongsComeFirstAndDislikedLastByEnergyUnlessAPlaylistKeepsItsOrder() throws Exception {
        library(new int[] {118, 119, 120, 121}, new float[] {0.9f, 0.5f, 0.8f, 0.3f}, new int[] {-1, 1, 0, 0});
        // Liked 119 comes first, then the neutral 120 and 121 by falling energy (0.8 before 0.3),
        // and the disliked 118 last despite its top energy of 0.9.
        assertEquals(List.of("119", "120", "121", "118"), order(120, 4));

        PreferenceManager.getDefaultSharedPreferences(phone.application).edit()
                .putString("playlistPref", Long.toString(phone.addPlaylist("Run", songIds[3], songIds[0]))).commit();
        service.loadSongLibrary();
        // Only the two playlist songs play, and 118 comes before 121 although like and energy
        // order would put 121 first.
        assertEquals(List.of("118", "121"), order(120, 2));
    }

    /**
     * Returns the first count titles of the queue, from its start.
     */
    private List<String> order(int tempo, int count) {
        List<String> titles = new ArrayList<>();
        service.loadPlaylist(tempo);
        service.startPlaylist();
        for (int index = 0; index < count; index++) {
            titles.add(service.nextSong.title);
            service.nextPlaylistSong();
        }
        return titles;
    }

    /**
     * Collects the titles of one full pass: the walk stops when the first title comes round again,
     * and an empty set comes back when startPlaylist reports false.
     */
    private Set<String> titlesFor(int tempo, String range, boolean half, boolean twice) {
        PreferenceManager.getDefaultSharedPreferences(phone.application).edit().putString("tempoRangePref", range)
                .putBoolean("halfTempoPref", half).putBoolean("doubleTempoPref", twice).commit();
        Set<String> titles = new HashSet<>();
        service.loadPlaylist(tempo);
        if (service.startPlaylist()) {
            String first = service.nextSong.title;
            do {
                titles.add(service.nextSong.title);
                service.nextPlaylistSong();
            } while (!service.nextSong.title.equals(first));
        }
        return titles;
    }
}
