/*
 * Records the playlist row tapped on Tutorial3Activity as selectedGroup and enables the next
 * button; row 0 becomes the empty string.
 */
package com.jalvotor.pacedj.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class PlaylistItemClickListener implements AdapterView.OnItemClickListener {
    final Tutorial3Activity activity;

    PlaylistItemClickListener(Tutorial3Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if(position == 0) {
            this.activity.selectedGroup = "";
        } else {
            // Other rows are cast to TextView, and the displayed name becomes the key
            // PlaylistClickListener looks up in groups.
            this.activity.selectedGroup = ((TextView)view).getText().toString();
        }

        this.activity.nextButton.setEnabled(true);
    }
}
