/*
 * Handles the message sent when a playlist load ends: it hides the spinner, then either starts the
 * playlist and shows the current song, or shows the no-matches view and stops playback when
 * startPlaylist returns false.
 */
package com.jalvotor.pacedj.activities;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalvotor.pacedj.App;

final class VisibilityHandler extends Handler {
    final TempoChooserActivity activity;

    VisibilityHandler(TempoChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        // Without a music service the message is ignored and the spinner keeps its current
        // visibility.
        if(App.musicService != null) {
            this.activity.spinnerView.setVisibility(View.INVISIBLE);
            if(App.musicService.startPlaylist()) {
                this.activity.showCurrentSong();
            } else {
                this.activity.noMatchesView.setVisibility(View.VISIBLE);
                App.musicService.stopPlayback();
            }

        }
    }
}
