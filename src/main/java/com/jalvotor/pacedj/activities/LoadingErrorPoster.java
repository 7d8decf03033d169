/*
 * Runnable posted to the loading activity's handler so showServerError runs on that handler's
 * thread rather than on the polling thread.
 */
package com.jalvotor.pacedj.activities;

final class LoadingErrorPoster implements Runnable {

    final LoadingPollTask loadingTask;

    LoadingErrorPoster(LoadingPollTask incomingLoadingTask) {
        loadingTask = incomingLoadingTask;
    }

    @Override
    public final void run() {
        loadingTask.activity.showServerError();
    }
}
