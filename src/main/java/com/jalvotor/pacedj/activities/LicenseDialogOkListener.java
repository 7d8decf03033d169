/*
 * OK handler for the license alert built by LicenseCallback; it reaches the activity through the
 * callback's field and finishes it.
 */
package com.jalvotor.pacedj.activities;

import android.content.DialogInterface;

final class LicenseDialogOkListener implements DialogInterface.OnClickListener {
    final LicenseCallback callback;

    LicenseDialogOkListener(LicenseCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.callback.activity.finish();
    }
}
