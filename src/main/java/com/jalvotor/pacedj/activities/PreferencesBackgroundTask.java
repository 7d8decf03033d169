/*
 * Loads playlists through the music service on the calling thread, then sends message 0 to the
 * activity's handler once loading returns.
 */
package com.jalvotor.pacedj.activities;

import com.jalvotor.pacedj.App;

final class PreferencesBackgroundTask implements Runnable {

    final PreferencesActivity activity;

    PreferencesBackgroundTask(PreferencesActivity incomingActivity) {
        activity = incomingActivity;
    }

    @Override
    public final void run() {
        App.musicService.loadPlaylists();
        activity.handler.sendEmptyMessage(0);
    }
}
