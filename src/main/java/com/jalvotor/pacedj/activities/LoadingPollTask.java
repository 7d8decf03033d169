/*
 * Background loop that moves the music service through its song queue one step at a time, posting
 * progress and errors to the loading activity's handler. It stops once loading is flagged
 * finished, the running thread is no longer the activity's loadingThread, the service has no next
 * song, or the activity is finishing. An IOException blocks the loop until errorDialogOpen is
 * cleared and lock is notified. Rate-limit and status errors set retryDelay, which is slept off
 * before the same song is tried again. On every exit path, message 0 goes to progressHandler.
 */
package com.jalvotor.pacedj.activities;

import android.app.Activity;
import android.util.Log;

import com.jalvotor.pacedj.App;
import com.jalvotor.pacedj.echonest.ApiStatusException;
import com.jalvotor.pacedj.echonest.RateLimitException;

import java.io.IOException;

final class LoadingPollTask implements Runnable {

    final LoadingActivity activity;

    LoadingPollTask(LoadingActivity incomingActivity) {
        activity = incomingActivity;
    }

    @Override
    public final void run() {
        // Backoff is slept off in 250 ms slices so the loop conditions are rechecked between naps;
        // for example, 5000 ms takes 20 passes before the next attempt.
        long delay = 0L;
        Activity host = activity;
        // Comparing against loadingThread lets the activity retire this task simply by pointing
        // loadingThread at another thread.
        while (!activity.loadingFinished && Thread.currentThread().equals(activity.loadingThread) && App.musicService.hasNext() && (host != null && !host.isFinishing())) {
            if (delay > 0L) {
                Log.d("LoadingActivity", Long.toString(delay));
                delay -= 250L;
                try {
                    Thread.sleep(250L);
                } catch (InterruptedException e) {
                    // An interrupt ends the whole loop instead of resuming the countdown.
                    break;
                }
                continue;
            }
            activity.handler.post(new LoadingProgressUpdater(this));

            try {
                App.musicService.moveCurrentSong();
                // A successful move clears any accumulated backoff, so the next rate limit starts
                // again at 5000 ms.
                activity.retryDelay = 0L;
                App.musicService.incrementQueueIndex();
            } catch (IOException e) {
                // If the activity has gone away or this thread was replaced, no dialog is raised
                // and the loop ends.
                if (host == null || host.isFinishing() || !Thread.currentThread().equals(activity.loadingThread)) {
                    break;
                }
                activity.errorDialogOpen = true;
                activity.handler.post(new LoadingErrorPoster(this));

                // Block until the error dialog clears the flag
                synchronized (activity.lock) {
                    while (activity.errorDialogOpen) {
                        try {
                            activity.lock.wait();
                        } catch (InterruptedException e1) {
                        }
                    }
                }

            } catch (RateLimitException e) {
                // Consecutive rate limits add up: 5000, 10000, then 15000 ms. incrementQueueIndex is
                // skipped, so moveCurrentSong is called again afterwards.
                activity.retryDelay += 5000L;
            } catch (ApiStatusException e) {
                // A status error always resets the wait to a flat 1000 ms rather than adding to
                // it.
                activity.retryDelay = 1000L;
            }

            if (activity.retryDelay > 0L) {
                Log.i("LoadingActivity", "Echonest rate limiting, sleeping " + activity.retryDelay + "ms...");
                delay = activity.retryDelay;
                continue;
            }
        }
        // Reached after any loop exit, including breaks, so the activity always hears that polling
        // stopped.
        activity.progressHandler.sendEmptyMessage(0);
    }
}
