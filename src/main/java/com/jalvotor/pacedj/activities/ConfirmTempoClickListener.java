/*
 * Turns the activity type chosen on Tutorial6Activity into saved tempo preferences, then moves on
 * to Tutorial7Activity. TempoLimits supplies the default tempo and range for the selected index,
 * and all five values are committed before the next screen starts.
 */
package com.jalvotor.pacedj.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.jalvotor.pacedj.TempoLimits;

final class ConfirmTempoClickListener implements View.OnClickListener {
    final Tutorial6Activity activity;

    ConfirmTempoClickListener(Tutorial6Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int tempo = TempoLimits.defaultTempo(this.activity.selectedActivity);
        int tempoRange = TempoLimits.tempoRange(this.activity.selectedActivity);
        // Index 2 gets double tempo and every other index gets half tempo, so the two flags are
        // always opposite.
        boolean halfTempo = this.activity.selectedActivity != 2;
        boolean doubleTempo = this.activity.selectedActivity == 2;
        SharedPreferences.Editor editor = this.activity.prefs.edit();
        // The index and the range are stored as strings while bpm is a long;
        // ShareTextClickListener parses activityTypePref back with Integer.parseInt.
        editor.putString("activityTypePref", Long.toString(this.activity.selectedActivity));
        editor.putLong("bpm", tempo);
        editor.putString("tempoRangePref", Long.toString(tempoRange));
        editor.putBoolean("halfTempoPref", halfTempo);
        editor.putBoolean("doubleTempoPref", doubleTempo);
        editor.commit();
        this.activity.startActivity(new Intent(this.activity, Tutorial7Activity.class));
    }
}
