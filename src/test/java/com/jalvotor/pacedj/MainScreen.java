/*
 * Fixture that starts a SongSearchServer with limit 0 and window 0 and fills a temporary library.
 * It saves the starting target tempo and the seenTutorials flag, launches the app and blocks until
 * the main screen settles. Its helpers drive the screen with clicks, timed presses and passing
 * time. Each helper ends with phone.settle, so the app's queued work has run before the caller
 * checks anything.
 */
package com.jalvotor.pacedj;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalvotor.pacedj.activities.TempoChooserActivity;
import com.jalvotor.pacedj.start.Phone;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import standin.SongSearchServer;

/** The app started from its launcher over a library that the lookup has analysed, with a song playing. */
public final class MainScreen {
    /**
     * Created with the object, so its URL is ready when the constructor sets the property.
     */
    public final SongSearchServer search = new SongSearchServer(0, 0);
    public final Phone phone;
    final File music;
    /**
     * Set from launch; settled compares the front activity with it by identity.
     */
    TempoChooserActivity chooser;

    /** The library holds the given songs, by artist and title; the target starts at targetBpm. */
    public MainScreen(long targetBpm, String... artistsAndTitles) throws Exception {
        // Set before the Phone is built and launched.
        System.setProperty("echonest.url", search.start());
        phone = new Phone();
        music = Files.createTempDirectory("music").toFile();
        for (int index = 0; index < artistsAndTitles.length; index += 2)
            phone.addSong(music, artistsAndTitles[index], artistsAndTitles[index + 1], "Album");
        PreferenceManager.getDefaultSharedPreferences(phone.application).edit()
                .putBoolean("seenTutorials", true).putLong("bpm", targetBpm).commit();
        // launch returns the first activity opened, and the cast expects that to be the main
        // screen.
        chooser = (TempoChooserActivity) phone.launch();
        settled();
    }

    /** Waits until the main screen is in front and shows a song or "no matches". */
    void settled() throws InterruptedException {
        // Either end of a load counts: a shown title or the visible noMatches view. On timeout,
        // the error carries describeScreen's text.
        if (!phone.waitFor(() -> phone.front() == chooser && (text(R.id.thisTitle).length() > 0
                || chooser.findViewById(R.id.noMatches).getVisibility() == View.VISIBLE), 30000))
            throw new AssertionError("main screen did not settle: " + phone.describeScreen());
    }

    String text(int id) {
        return ((TextView) chooser.findViewById(id)).getText().toString();
    }

    public void click(int id) {
        chooser.findViewById(id).performClick();
        phone.settle();
    }

    /** Presses a button for the given time, then lets the app go on. */
    void press(int id, long millis) throws InterruptedException {
        View button = chooser.findViewById(id);
        // Down and up share the same down time, as one gesture does, so the gesture's length
        // equals the time pass lets run.
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The hold is made of real sleeps and looper time, so repeats driven by either clock fire
        // during the press.
        pass(millis);
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        phone.settle();
    }

    /** Lets the time pass, on the phone's clock and on the wall clock that the app also reads. */
    public void pass(long millis) throws InterruptedException {
        // Ten-millisecond steps keep the two clocks together. A value that is not a multiple of 10
        // rounds up: 15 gives two steps, 20 ms in all.
        for (long passed = 0; passed < millis; passed += 10) {
            Thread.sleep(10);
            // idleFor advances the paused main looper's clock and runs the messages that come due,
            // including delayed ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        phone.settle();
    }

    public void stop() {
        search.stop();
    }
}
