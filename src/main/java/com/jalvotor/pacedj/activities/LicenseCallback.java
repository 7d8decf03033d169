/*
 * Callback handed to a license check for TempoChooserActivity. a(int) shows an alert whose OK
 * button finishes the activity, choosing the retry text for reason 291, and b(int) logs the error
 * code. Both skip their work once the activity is finishing.
 */
package com.jalvotor.pacedj.activities;

import android.app.AlertDialog;
import android.util.Log;

import com.jalvotor.pacedj.R;

final class LicenseCallback implements com.a.a.a.a.m {
    final TempoChooserActivity activity;

    private LicenseCallback(TempoChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        if(this.activity.isFinishing()) {
        }

    }

    @Override
    public final void a(int reason) {
        if(!this.activity.isFinishing()) {
            // 291 asks the user to retry the license check
            String message = this.activity.getString(reason == 291 ? R.string.unlicensed_dialog_retry_body : R.string.unlicensed_dialog_body);
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.unlicensed_dialog_title).setMessage(message).setPositiveButton(R.string.ok, new LicenseDialogOkListener(this));
            builder.create().show();
        }

    }

    @Override
    public final void b(int errorCode) {
        if(!this.activity.isFinishing()) {
            // Example: errorCode 3 logs "License Check failed: 3" at error level under the
            // TempoChooserActivity tag.
            String message = "License Check failed: " + Integer.toString(errorCode);
            Log.e("TempoChooserActivity", message);
        }

    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    LicenseCallback(TempoChooserActivity activity, byte unused) {
        this(activity);
    }
}
