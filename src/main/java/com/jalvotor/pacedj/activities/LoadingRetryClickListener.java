package com.jalvotor.pacedj.activities;

import android.view.View;

/**
 * The retry button only calls notifyLoadingDone on the loading screen.
 */
final class LoadingRetryClickListener implements View.OnClickListener {
    final LoadingActivity activity;

    LoadingRetryClickListener(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.notifyLoadingDone();
    }
}
