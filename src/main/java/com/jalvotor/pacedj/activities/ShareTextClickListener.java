/*
 * Opens the system share chooser with a plain-text message matched to the activity type saved in
 * preferences.
 */
package com.jalvotor.pacedj.activities;

import android.content.Intent;
import android.view.View;

import com.jalvotor.pacedj.R;

final class ShareTextClickListener implements View.OnClickListener {
    final TempoChooserActivity activity;

    ShareTextClickListener(TempoChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The preference is a string, so it is parsed; a missing value reads as "0" and picks the
        // run text, while a non-numeric value makes parseInt throw.
        int textId;
        // share text depends on the chosen activity type
        switch(Integer.parseInt(this.activity.prefs.getString("activityTypePref", Integer.toString(0)))) {
            case 0:
                textId = R.string.tweetRun;
                break;
            case 1:
                textId = R.string.tweetWalk;
                break;
            case 2:
                textId = R.string.tweetCycle;
                break;
            // Any index other than 0, 1 or 2 falls back to the generic text.
            default:
                textId = R.string.tweetOther;
        }

        intent.putExtra(Intent.EXTRA_TEXT, this.activity.getString(textId));
        // createChooser asks the user to pick a target app each time instead of using a default.
        this.activity.startActivity(Intent.createChooser(intent, "Share"));
    }
}
