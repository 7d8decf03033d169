/*
 * Handles the end of a track by stopping the service's shared player and telling its completion
 * callback, then detaches itself when external storage is unmounted.
 */
package com.jalvotor.pacedj.services;

import android.media.MediaPlayer;
import android.os.Environment;

final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {

    final MusicService musicService;

    MediaCompletionListener(MusicService service) {
        musicService = service;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        musicService.mediaPlayer.stop();

        // This runs after stop, so the callback finds the player stopped; completionCallback must
        // be non-null here.
        musicService.completionCallback.onTrackCompleted();

        // Stop chaining tracks once external storage is no longer available
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            musicService.mediaPlayer.setOnCompletionListener(null);
        }
    }

}
