/*
 * Handles player errors by resetting the service's shared player to its idle state.
 */
package com.jalvotor.pacedj.services;

import android.media.MediaPlayer;

final class MediaErrorListener implements MediaPlayer.OnErrorListener {

    final MusicService musicService;

    MediaErrorListener(MusicService service) {
        musicService = service;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        musicService.mediaPlayer.reset();
        // Returning false marks the error unhandled, so MediaPlayer then calls the completion
        // listener.
        return false;
    }

}
