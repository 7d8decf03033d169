/*
 * Follows the same lock, flag, notify and dismiss order as LoadingRetryDialogListener, plus one
 * extra step, markLoadingFinished, which the retry listener lacks.
 */
package com.jalvotor.pacedj.activities;

import android.content.DialogInterface;

/**
 * Dialog button handler that releases the poll thread parked in LoadingPollTask after a server
 * error.
 */
final class LoadingCancelDialogListener implements DialogInterface.OnClickListener {

    final LoadingActivity activity;

    LoadingCancelDialogListener(LoadingActivity incomingActivity) {
        activity = incomingActivity;
    }

    @Override
    public final void onClick(DialogInterface d, int item) {
        synchronized (activity.lock) {
            // Clearing the flag and notifying under the same lock lets the waiting poll thread see
            // false and leave its wait loop.
            activity.errorDialogOpen = false;
            // Marked finished inside the lock and before notifyAll, so a thread woken by the
            // notify already sees the finished state when it checks.
            LoadingActivity.markLoadingFinished(activity);
            activity.lock.notifyAll();
        }
        // Dismissed after the lock is released, so the dialog work never runs while holding the
        // monitor that the poll thread waits on.
        activity.errorDialog.dismiss();
    }
}
