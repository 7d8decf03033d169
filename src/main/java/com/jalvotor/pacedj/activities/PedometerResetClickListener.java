/*
 * On click, clears the collected samples and then restarts the countdown, so the new countdown
 * never begins with earlier samples.
 */
package com.jalvotor.pacedj.activities;

import android.view.View;

final class PedometerResetClickListener implements View.OnClickListener {

    final PedometerMainActivity activity;

    PedometerResetClickListener(PedometerMainActivity pedometerMainActivity) {
        activity = pedometerMainActivity;
    }

    @Override
    public final void onClick(View view) {
        PedometerMainActivity.clearSamples(activity);
        activity.startCountdown();
    }
}
