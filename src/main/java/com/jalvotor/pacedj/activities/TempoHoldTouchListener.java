package com.jalvotor.pacedj.activities;

import android.view.MotionEvent;
import android.view.View;

/**
 * Passes hold touches to handleTouch. Returning true consumes the event.
 */
final class TempoHoldTouchListener implements View.OnTouchListener {
    final TempoChooserActivity activity;

    TempoHoldTouchListener(TempoChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return this.activity.handleTouch(view, event);
    }
}
