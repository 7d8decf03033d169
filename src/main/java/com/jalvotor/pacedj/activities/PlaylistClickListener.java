/*
 * Saves the playlist picked on Tutorial3Activity and moves on to Tutorial4. A name found in groups
 * stores that playlist's id and asks whether to shuffle, leaving the next step to the dialog
 * listeners; any other selection stores id 0 with shuffle on and continues at once.
 */
package com.jalvotor.pacedj.activities;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;

import com.jalvotor.pacedj.R;

final class PlaylistClickListener implements View.OnClickListener {
    final Tutorial3Activity activity;

    PlaylistClickListener(Tutorial3Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if(this.activity.selectedGroup != null) {
            // 0 means no specific playlist; it stays 0 whenever the selected name is not a key of
            // groups.
            long playlistId = 0L;
            // With a known playlist, openTutorial4 runs from the dialog buttons. Otherwise it runs
            // directly below.
            if(this.activity.groups.containsKey(this.activity.selectedGroup)) {
                // Example: with groups mapping "Running" to 42, selecting "Running" stores
                // playlistPref "42" and leaves shufflePref to the dialog.
                playlistId = (Long)this.activity.groups.get(this.activity.selectedGroup);
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setTitle(R.string.songOrder).setMessage(R.string.shufflePlaylistMessage).setPositiveButton(R.string.yes, new ShuffleYesDialogListener(this)).setNegativeButton(R.string.no, new ShuffleNoDialogListener(this)).show();
            }

            // The dialog's show does not block, so playlistPref is committed before either dialog
            // button can run.
            SharedPreferences.Editor editor = this.activity.prefs.edit();
            editor.putString("playlistPref", Long.toString(playlistId));
            if(playlistId == 0L) {
                editor.putBoolean("shufflePref", true);
            }

            editor.commit();
            if(playlistId == 0L) {
                Tutorial3Activity.openTutorial4(this.activity);
            }

        }
    }
}
