package com.jalvotor.pacedj.activities;

import android.view.View;

/**
 * Sends the click to confirmUpload, which does the upload or prompt.
 */
final class PedometerActionClickListener implements View.OnClickListener {

    final PedometerMainActivity activity;

    PedometerActionClickListener(PedometerMainActivity pedometerMainActivity) {
        activity = pedometerMainActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.confirmUpload();
    }

}
