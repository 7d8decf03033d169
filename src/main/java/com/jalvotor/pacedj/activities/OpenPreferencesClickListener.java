/*
 * Opens PreferencesActivity from TempoChooserActivity. Before leaving, it calls togglePause only
 * when App.musicService is non-null and playing, so an absent or idle service is left as is.
 */
package com.jalvotor.pacedj.activities;

import android.content.Intent;
import android.view.View;

import com.jalvotor.pacedj.App;

final class OpenPreferencesClickListener implements View.OnClickListener {
    final TempoChooserActivity activity;

    OpenPreferencesClickListener(TempoChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if(App.musicService != null && App.musicService.isPlaying())
            App.musicService.togglePause();

        this.activity.startActivity(new Intent(this.activity, PreferencesActivity.class));
    }
}
