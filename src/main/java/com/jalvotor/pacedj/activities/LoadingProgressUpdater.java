/*
 * Posted to the activity's handler; it reads the queue index and current title from the music
 * service at run time and shows them as progress and title.
 */
package com.jalvotor.pacedj.activities;

import com.jalvotor.pacedj.App;

final class LoadingProgressUpdater implements Runnable {

    final LoadingPollTask loadingTask;

    LoadingProgressUpdater(LoadingPollTask incomingLoadingTask) {
        loadingTask = incomingLoadingTask;
    }

    @Override
    public final void run() {
        loadingTask.activity.setSongProgress(App.musicService.getQueueIndex());
        loadingTask.activity.setTitleText(App.musicService.getCurrentTitle());
    }
}
