/*
 * Chooses Tutorial2Activity's next screen from its scanFinished flag: true skips ahead to
 * Tutorial4Activity, false goes to the playlist step in Tutorial3Activity; the current screen is
 * not finished.
 */
package com.jalvotor.pacedj.activities;

import android.content.Intent;
import android.view.View;

final class TutorialNextClickListener implements View.OnClickListener {
    final Tutorial2Activity activity;

    TutorialNextClickListener(Tutorial2Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        if(this.activity.scanFinished) {
            intent = new Intent(this.activity, Tutorial4Activity.class);
        } else {
            intent = new Intent(this.activity, Tutorial3Activity.class);
        }

        this.activity.startActivity(intent);
    }
}
