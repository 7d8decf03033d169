/*
 * Starts playback on the service's shared player once preparation finishes.
 */
package com.jalvotor.pacedj.services;

import android.media.MediaPlayer;

final class MediaPreparedListener implements MediaPlayer.OnPreparedListener {

    final MusicService musicService;

    MediaPreparedListener(MusicService service) {
        musicService = service;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        // Acts on the service's player, not the mp argument.
        musicService.mediaPlayer.start();
    }

}
