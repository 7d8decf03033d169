/*
 * Releases the wait after a server error without marking loading finished; that is its one
 * difference from LoadingCancelDialogListener.
 */
package com.jalvotor.pacedj.activities;

import android.content.DialogInterface;

/**
 * Clears errorDialogOpen and wakes waiters on lock. notifyAll must run while holding lock.
 */
final class LoadingRetryDialogListener implements DialogInterface.OnClickListener {
    final LoadingActivity activity;

    LoadingRetryDialogListener(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        synchronized(this.activity.lock) {
            // Written while holding lock, so a thread woken from lock.wait rechecks the flag under
            // the same monitor and reads false.
            this.activity.errorDialogOpen = false;
            this.activity.lock.notifyAll();
        }

        // The dismiss happens outside the synchronized block.
        this.activity.errorDialog.dismiss();
    }
}
