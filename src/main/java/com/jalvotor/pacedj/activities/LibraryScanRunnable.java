/*
 * Runs the library scan and then signals the activity's handler. The message goes out only after
 * loadSongLibrary returns, so its receiver sees the queue the scan left. If the scan throws, no
 * message is sent.
 */
package com.jalvotor.pacedj.activities;

import com.jalvotor.pacedj.App;

/**
 * Scans the library, then posts message 0 to scanFinishedHandler. Requires a non-null musicService.
 */
final class LibraryScanRunnable implements Runnable {
    final TempoChooserActivity activity;

    LibraryScanRunnable(TempoChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        App.musicService.loadSongLibrary();
        this.activity.scanFinishedHandler.sendEmptyMessage(0);
    }
}
