/*
 * Dialog handler that rechecks external storage when pressed: it passes the mounted state to
 * setSuspended on the music service and restarts playback on TempoChooserActivity only when
 * storage is mounted.
 */
package com.jalvotor.pacedj.activities;

import android.content.DialogInterface;
import android.os.Environment;

import com.jalvotor.pacedj.App;

final class StorageStateDialogListener implements DialogInterface.OnClickListener {
    final TempoChooserActivity activity;

    StorageStateDialogListener(TempoChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        boolean mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        App.musicService.setSuspended(mounted);
        if(mounted) {
            this.activity.startPlayback();
        }

    }
}
