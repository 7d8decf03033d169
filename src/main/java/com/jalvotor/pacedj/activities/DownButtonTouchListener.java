/*
 * Adapter that routes the down button's touches into the activity's shared handleTouch. The up,
 * forward and rewind listeners feed the same method, each passing the touched view along.
 */
package com.jalvotor.pacedj.activities;

import android.view.MotionEvent;
import android.view.View;

/**
 * Passes the down button's touches to handleTouch, which returns false, so the event is not
 * consumed.
 */
final class DownButtonTouchListener implements View.OnTouchListener {
    final TempoChooserActivity activity;

    DownButtonTouchListener(TempoChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return this.activity.handleTouch(view, event);
    }
}
