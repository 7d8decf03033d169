/*
 * Adapter that routes the forward button's touches into handleTouch. That method also serves the
 * up, down and rewind buttons, and receives the touched view with each event.
 */
package com.jalvotor.pacedj.activities;

import android.view.MotionEvent;
import android.view.View;

/**
 * Passes the forward button's touches to handleTouch, which returns false, so the event is not
 * consumed.
 */
final class ForwardButtonTouchListener implements View.OnTouchListener {
    final TempoChooserActivity activity;

    ForwardButtonTouchListener(TempoChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return this.activity.handleTouch(view, event);
    }
}
