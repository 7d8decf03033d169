/*
 * Receives the message LibraryScanRunnable sends once the scan returns. It closes the scan's
 * progress dialog and picks one of three next steps from the service's state: start
 * LoadingActivity for a lookup, ask about importing songs, or clear and reload when the queue is
 * empty. Any message value triggers this.
 */
package com.jalvotor.pacedj.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.jalvotor.pacedj.App;

/**
 * Handles the end of the library scan. It does nothing unless both progressDialog and
 * musicService exist.
 */
final class ScanResultHandler extends Handler {
    /**
     * Set once at construction; every branch below reads or acts on this activity.
     */
    final TempoChooserActivity activity;

    ScanResultHandler(TempoChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        // When either reference is null, the message is dropped with no other effect.
        if(this.activity.progressDialog != null && App.musicService != null) {
            this.activity.progressDialog.dismiss();
            // Clearing the reference right after dismiss makes a second message fail the check
            // above and do nothing.
            TempoChooserActivity.clearProgressDialog(this.activity);
            // With no songs, clearSongAndLoad runs instead.
            if(App.musicService.getQueueSize() > 0) {
                // returnedFromResult stops LoadingActivity from being launched again right after
                // it returned. Request code 0 matches OpenLoadingForResultClickListener.
                if(!this.activity.returnedFromResult && App.musicService.isFinished()) {
                    this.activity.startActivityForResult(new Intent(this.activity, LoadingActivity.class), 0);
                } else {
                    // Reached when the queue has songs but either the activity just came back from
                    // a result or the service does not report isFinished.
                    TempoChooserActivity.showImportSongsPrompt(this.activity);
                }
            } else {
                this.activity.clearSongAndLoad();
            }

        }
    }
}
