/*
 * Background task that loads the song library, then the playlists, and only afterwards sends
 * message 0 to Tutorial2Activity's scanHandler so its reader sees both loaded.
 */
package com.jalvotor.pacedj.activities;

import com.jalvotor.pacedj.App;

final class SongScanRunnable implements Runnable {
    final Tutorial2Activity activity;

    SongScanRunnable(Tutorial2Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        App.musicService.loadSongLibrary();
        App.musicService.loadPlaylists();
        this.activity.scanHandler.sendEmptyMessage(0);
    }
}
