/*
 * Holds the main screen activity from construction and ignores the clicked view, so any view whose
 * clicks should call togglePlayPause can use it.
 */
package com.jalvotor.pacedj.activities;

import android.view.View;

/**
 * Every click toggles between play and pause on the activity.
 */
final class PlayPauseClickListener implements View.OnClickListener {
    final TempoChooserActivity activity;

    PlayPauseClickListener(TempoChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.togglePlayPause();
    }
}
