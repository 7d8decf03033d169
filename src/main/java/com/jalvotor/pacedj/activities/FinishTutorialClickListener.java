/*
 * Ends the tutorial from Tutorial9Activity: it records seenTutorials in the default shared
 * preferences, opens TempoChooserActivity and then finishes the last tutorial screen.
 */
package com.jalvotor.pacedj.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.jalvotor.pacedj.App;

final class FinishTutorialClickListener implements View.OnClickListener {
    final Tutorial9Activity activity;

    FinishTutorialClickListener(Tutorial9Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.appContext).edit();
        editor.putBoolean("seenTutorials", true);
        // commit writes synchronously, so the flag is stored before the main screen is started and
        // this screen is finished.
        editor.commit();
        Intent intent = new Intent(this.activity, TempoChooserActivity.class);
        // clear the tutorial screens from the back stack
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
