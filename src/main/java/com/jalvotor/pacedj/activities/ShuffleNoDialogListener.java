/*
 * Negative button of the shuffle dialog built by PlaylistClickListener; it reaches
 * Tutorial3Activity's prefs through its owner, and commit finishes writing before openTutorial4
 * moves to the next screen.
 */
package com.jalvotor.pacedj.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * No turns shuffle off, commits it, then continues the tutorial.
 */
final class ShuffleNoDialogListener implements DialogInterface.OnClickListener {
    final PlaylistClickListener owner;

    ShuffleNoDialogListener(PlaylistClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = this.owner.activity.prefs.edit();
        editor.putBoolean("shufflePref", false);
        editor.commit();
        Tutorial3Activity.openTutorial4(this.owner.activity);
    }
}
