/*
 * Plays a song from the main screen, then calls the focus listener the app last registered with
 * the AudioManager directly, as the system would, and checks MusicService after each change. A
 * short loss must pause and a gain resume. A duck must drop the player's left volume to 0.1, and a
 * gain must restore 1.0. A loss and gain during a user pause must leave it paused. A lasting loss
 * must stop playback and leave mediaPlayer null.
 */
package com.jalvotor.pacedj.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;

import com.jalvotor.pacedj.App;
import com.jalvotor.pacedj.MainScreen;
import com.jalvotor.pacedj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 17: audio focus while a song plays from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AudioFocusTest {
    @Test
    public void shortLossPausesAndGainResumesDuckLowersLastingLossReleases() throws Exception {
        MainScreen screen = new MainScreen(135, "The Velvet Cartographers", "Northbound Signal");
        try {
            // A focus request has to exist before its listener is read below, so the screen is run
            // first.
            screen.pass(1000);
            MusicService service = App.musicService;
            AudioManager audio = (AudioManager) screen.phone.application.getSystemService(Context.AUDIO_SERVICE);
            AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;

            focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
            assertFalse(service.isPlaying());
            focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
            assertTrue(service.isPlaying());
            assertFalse(service.isPaused());

            focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
            assertEquals(0.1f, shadowOf(service.mediaPlayer).getLeftVolume(), 0.001f);
            focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
            assertEquals(1.0f, shadowOf(service.mediaPlayer).getLeftVolume(), 0.001f);

            // After this pause by the user, the transient loss and the gain that follows must not
            // restart playback.
            screen.click(R.id.playPauseBtn);
            focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
            focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
            assertFalse(service.isPlaying());

            screen.click(R.id.playPauseBtn);
            assertFalse(service.isPaused());
            focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
            assertFalse(service.isPlaying());
            assertNull(service.mediaPlayer);
        } finally {
            // Stopped even when an assertion fails, so the screen does not outlive the test.
            screen.stop();
        }
    }
}
