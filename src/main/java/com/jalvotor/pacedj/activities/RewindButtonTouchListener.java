/*
 * Adapter that routes the rewind button's touches into handleTouch. That method is shared with the
 * up, down and forward listeners, and the touched view travels with each event.
 */
package com.jalvotor.pacedj.activities;

import android.view.MotionEvent;
import android.view.View;

/**
 * Passes the rewind button's touches to handleTouch, which returns false, so the event is not
 * consumed.
 */
final class RewindButtonTouchListener implements View.OnTouchListener {
    final TempoChooserActivity activity;

    RewindButtonTouchListener(TempoChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return this.activity.handleTouch(view, event);
    }
}
