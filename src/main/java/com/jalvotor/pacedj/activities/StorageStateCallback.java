/*
 * Playback listener for TempoChooserActivity: when a track completes, it skips to the next song
 * only if the music service exists, has not finished, and external storage is mounted.
 */
package com.jalvotor.pacedj.activities;

import android.os.Environment;

import com.jalvotor.pacedj.App;
import com.jalvotor.pacedj.services.PlaybackListener;

public final class StorageStateCallback implements PlaybackListener {
    final TempoChooserActivity activity;

    public StorageStateCallback(TempoChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTrackCompleted() {
        if(App.musicService != null && !App.musicService.isFinished() && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            this.activity.skipToNext();
        }

    }
}
