package com.jalvotor.pacedj.activities;

import android.content.DialogInterface;

/**
 * No leaves shufflePref unchanged and continues the tutorial.
 */
final class ShuffleNoDialogListener implements DialogInterface.OnClickListener {
    final PlaylistClickListener owner;

    ShuffleNoDialogListener(PlaylistClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Tutorial3Activity.openTutorial4(this.owner.activity);
    }
}
