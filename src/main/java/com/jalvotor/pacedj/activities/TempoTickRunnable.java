/*
 * Repeating tick for TempoChooserActivity: it seeks forward or backward, or adjusts bpm, then
 * reposts itself on the activity's handler every 120 ms. With no seek direction and a stepDelta of
 * 0 it reloads songs and stops repeating.
 */
package com.jalvotor.pacedj.activities;

import com.jalvotor.pacedj.App;

final class TempoTickRunnable implements Runnable {
    final TempoChooserActivity activity;

    TempoTickRunnable(TempoChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // A null service ends the loop, because nothing is reposted.
        if(App.musicService != null) {
            if(this.activity.seekDirection == 1) {
                App.musicService.seekForward();
            } else if(this.activity.seekDirection == -1) {
                App.musicService.seekBackward();
            } else {
                if(this.activity.stepDelta == 0) {
                    this.activity.reloadSongs();
                    return;
                }

                this.activity.adjustBpm();
            }

            // repeat while the button is held
            this.activity.handler.postDelayed(this, 120L);
        }
    }
}
