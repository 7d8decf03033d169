/*
 * Click adapter for the loading screen's cancel button. It keeps the activity from construction
 * and sends every click, whatever the view, to the same method.
 */
package com.jalvotor.pacedj.activities;

import android.view.View;

/**
 * The cancel button only calls notifyLoadingDone on the loading screen.
 */
final class LoadingCancelClickListener implements View.OnClickListener {
    final LoadingActivity activity;

    LoadingCancelClickListener(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.notifyLoadingDone();
    }
}
