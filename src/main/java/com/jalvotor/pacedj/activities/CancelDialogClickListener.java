/*
 * Dialog button handler for TempoChooserActivity that cancels the dialog first and then calls
 * clearSongAndLoad on the activity, whichever button was pressed.
 */
package com.jalvotor.pacedj.activities;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    final TempoChooserActivity activity;

    CancelDialogClickListener(TempoChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.activity.clearSongAndLoad();
    }
}
