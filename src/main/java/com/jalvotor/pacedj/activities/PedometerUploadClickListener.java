/*
 * Click adapter that keeps the pedometer screen from construction and sends every click, whatever
 * the view, to confirmUpload without doing any work itself.
 */
package com.jalvotor.pacedj.activities;

import android.view.View;

/**
 * Sends the click to confirmUpload, which does the upload or prompt.
 */
final class PedometerUploadClickListener implements View.OnClickListener {

    final PedometerMainActivity activity;

    PedometerUploadClickListener(PedometerMainActivity pedometerMainActivity) {
        activity = pedometerMainActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.confirmUpload();
    }

}
