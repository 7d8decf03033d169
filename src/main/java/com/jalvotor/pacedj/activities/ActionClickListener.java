package com.jalvotor.pacedj.activities;

import android.view.View;

/**
 * Every click toggles between play and pause on the activity.
 */
final class ActionClickListener implements View.OnClickListener {
    final TempoChooserActivity activity;

    ActionClickListener(TempoChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.togglePlayPause();
    }
}
