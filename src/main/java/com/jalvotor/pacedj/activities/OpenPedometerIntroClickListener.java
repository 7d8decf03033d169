/*
 * Pauses music through togglePause when App.musicService exists and is playing, then opens
 * PedometerIntroActivity; the null check lets the click work before the service exists.
 */
package com.jalvotor.pacedj.activities;

import android.content.Intent;
import android.view.View;

import com.jalvotor.pacedj.App;

final class OpenPedometerIntroClickListener implements View.OnClickListener {
    final TempoChooserActivity activity;

    OpenPedometerIntroClickListener(TempoChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if(App.musicService != null && App.musicService.isPlaying())
            App.musicService.togglePause();

        this.activity.startActivity(new Intent(this.activity, PedometerIntroActivity.class));
    }
}
