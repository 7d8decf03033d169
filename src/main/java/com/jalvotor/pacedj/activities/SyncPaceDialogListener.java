/*
 * When the dialog button is pressed, opens a web page in a browser with the activity's measuredBpm
 * as the pace query parameter.
 */
package com.jalvotor.pacedj.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class SyncPaceDialogListener implements DialogInterface.OnClickListener {

    final PedometerMainActivity activity;

    SyncPaceDialogListener(PedometerMainActivity pedometerMainActivity) {
        activity = pedometerMainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // For example, a measuredBpm of 150 makes the query end in pace=150.
        String url = String.format("http://sync.tempo-app.example/mobile/sync-my-tempo?pace=%d", activity.measuredBpm);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
