/*
 * Dialog button handler on TempoChooserActivity that starts LoadingActivity for a result, so its
 * outcome returns to the activity's onActivityResult under that request code.
 */
package com.jalvotor.pacedj.activities;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens LoadingActivity with request code 0, the same code ScanResultHandler uses.
 */
final class OpenLoadingForResultClickListener implements DialogInterface.OnClickListener {
    final TempoChooserActivity activity;

    OpenLoadingForResultClickListener(TempoChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.startActivityForResult(new Intent(this.activity, LoadingActivity.class), 0);
    }
}
