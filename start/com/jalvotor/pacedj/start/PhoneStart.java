/*
 * The search server is started first and is always stopped in finally. The Phone, its temporary
 * music folder and the tutorial preference are all in place before launch. The outcome is printed
 * whether or not the wait succeeds.
 */
package com.jalvotor.pacedj.start;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.jalvotor.pacedj.R;
import com.jalvotor.pacedj.activities.TempoChooserActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SongSearchServer;

/**
 * Runs the app as a phone would, under Robolectric: a sample library in the media store stand-in,
 * the song search stand-in, the tutorial already seen. It opens the launcher activity, lets it run
 * until the lookup and the loading are done, and prints what the screen shows. Run it with
 * mvn -B -q test -Dtest=PhoneStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneStart {
    @Test
    public void run() throws Exception {
        SongSearchServer search = new SongSearchServer(0, 0);
        // start() gives the address stored in echonest.url, which is set before any of the app
        // runs.
        System.setProperty("echonest.url", search.start());
        try {
            Phone phone = new Phone();
            File music = Files.createTempDirectory("music").toFile();
            long ferry = phone.addSong(music, "Harbor Lights Collective", "Midnight Ferry Run", "Night Crossings");
            phone.addSong(music, "Harbor Lights Collective", "Saltwater Stairway", "Night Crossings");
            long anthem = phone.addSong(music, "Neon Tidewater", "Static Bloom Anthem", "Bloom");
            phone.addSong(music, "Dusty Kilometer", "Desert Highway Hymn", "Long Roads");
            phone.addSong(music, "Quiet Nobody", "Unheard Melody", "Demos");
            // Holds Midnight Ferry Run, then Static Bloom Anthem, in that play order.
            phone.addPlaylist("Evening run", ferry, anthem);
            // commit() writes the flag at once, before launch.
            PreferenceManager.getDefaultSharedPreferences(phone.application).edit().putBoolean("seenTutorials", true).commit();

            phone.launch();
            // Either outcome ends the wait: a title shown in thisTitle, or the noMatches view made
            // visible. 120000 ms is the two minutes named in the message below.
            boolean done = phone.waitFor(() -> phone.front() instanceof TempoChooserActivity
                    && (((TextView) phone.front().findViewById(R.id.thisTitle)).getText().length() > 0
                    || phone.front().findViewById(R.id.noMatches).getVisibility() == View.VISIBLE), 120000);
            // A timeout still prints the screen, showing where the run stopped.
            System.out.println(done ? "Screen:" : "Still busy after two minutes:");
            System.out.println(phone.describeScreen());
            System.out.println(phone.musicService.isPlaying() ? "Playing." : "Not playing.");
        } finally {
            search.stop();
        }
    }
}
