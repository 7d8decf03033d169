/*
 * Ticks once per second, decrementing the activity's countdown and showing it. At zero or below,
 * it finishes the measurement and stops rescheduling if measuring. Otherwise it starts recording
 * and keeps ticking.
 */
package com.jalvotor.pacedj.activities;

final class PedometerCountdownTicker implements Runnable {

    final PedometerMainActivity activity;

    PedometerCountdownTicker(PedometerMainActivity pedometerMainActivity) {
        activity = pedometerMainActivity;
    }

    @Override
    public final void run() {
        activity.countdown--;
        activity.countdownText.setText(Integer.toString(activity.countdown));
        if(activity.countdown <= 0) {
            if(activity.measuring) {
                PedometerMainActivity.finishMeasurement(activity);
                return;
            } else {
                PedometerMainActivity.startRecording(activity);
            }
        }
        // Removing any queued countdownTick first leaves at most one pending post of it, even if a
        // tick was already scheduled.
        activity.handler.removeCallbacks(activity.countdownTick);
        activity.handler.postDelayed(activity.countdownTick, 1000L);
    }
}
