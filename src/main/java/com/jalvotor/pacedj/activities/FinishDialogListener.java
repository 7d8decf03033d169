/*
 * Dialog button handler that finishes TempoChooserActivity whichever button it is attached to; it
 * does not touch the dialog passed in.
 */
package com.jalvotor.pacedj.activities;

import android.content.DialogInterface;

final class FinishDialogListener implements DialogInterface.OnClickListener {
    final TempoChooserActivity activity;

    FinishDialogListener(TempoChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
