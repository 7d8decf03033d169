/*
 * Positive button of the shuffle dialog built by PlaylistClickListener: it stores shufflePref
 * true, the same value saved when no playlist is chosen, then opens Tutorial4 through the owner's
 * activity.
 */
package com.jalvotor.pacedj.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class ShuffleYesDialogListener implements DialogInterface.OnClickListener {
    final PlaylistClickListener owner;

    ShuffleYesDialogListener(PlaylistClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = this.owner.activity.prefs.edit();
        editor.putBoolean("shufflePref", true);
        editor.commit();
        Tutorial3Activity.openTutorial4(this.owner.activity);
    }
}
