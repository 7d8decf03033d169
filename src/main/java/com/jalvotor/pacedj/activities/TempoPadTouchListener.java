package com.jalvotor.pacedj.activities;

import android.view.MotionEvent;
import android.view.View;

/**
 * Passes pad touches to handleTouch. Returning true consumes the event.
 */
final class TempoPadTouchListener implements View.OnTouchListener {
    final TempoChooserActivity activity;

    TempoPadTouchListener(TempoChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return this.activity.handleTouch(view, event);
    }
}
