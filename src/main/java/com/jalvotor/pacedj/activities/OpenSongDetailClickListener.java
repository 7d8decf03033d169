package com.jalvotor.pacedj.activities;

import android.content.Intent;
import android.view.View;

import com.jalvotor.pacedj.App;

/**
 * Opens the detail screen for the current song. Nothing happens without a service or a current
 * song.
 */
final class OpenSongDetailClickListener implements View.OnClickListener {
    final TempoChooserActivity activity;

    OpenSongDetailClickListener(TempoChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if(App.musicService != null && App.musicService.nextSong != null) {
            // The song is handed over before stopPlayback() runs, so it doesn't depend on what
            // stopPlayback() leaves in nextSong.
            SongDetailActivity.setSong(App.musicService.nextSong);
            App.musicService.stopPlayback();
            this.activity.startActivity(new Intent(this.activity, SongDetailActivity.class));
        }
    }
}
