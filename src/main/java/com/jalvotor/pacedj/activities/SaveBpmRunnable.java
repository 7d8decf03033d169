/*
 * Copies TempoChooserActivity's bpm into the bpm preference and commits it, so each run stores
 * whatever value bpm holds at that moment.
 */
package com.jalvotor.pacedj.activities;

import android.content.SharedPreferences;

final class SaveBpmRunnable implements Runnable {
    final TempoChooserActivity activity;

    SaveBpmRunnable(TempoChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        long bpm = this.activity.bpm;
        SharedPreferences.Editor editor = this.activity.prefs.edit();
        editor.putLong("bpm", bpm);
        editor.commit();
    }
}
