package com.jalvotor.pacedj.activities;

import com.jalvotor.pacedj.App;

/**
 * Loads songs for the current bpm, then signals playlistLoadedHandler with message 0.
 */
final class LoadTempoRunnable implements Runnable {
    final TempoChooserActivity activity;

    LoadTempoRunnable(TempoChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        long start = System.currentTimeMillis();
        App.musicService.loadPlaylist(this.activity.bpm);
        long delay = System.currentTimeMillis() - start;
        // notify no sooner than half a second after starting
        if(delay < 500L) {
            this.activity.playlistLoadedHandler.sendEmptyMessageDelayed(0, 500L - delay);
        } else {
            this.activity.playlistLoadedHandler.sendEmptyMessage(0);
        }

    }
}
