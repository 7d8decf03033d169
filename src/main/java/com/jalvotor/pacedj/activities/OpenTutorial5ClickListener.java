/*
 * Next-button handler on Tutorial4Activity that starts Tutorial5Activity, leaving the current
 * screen unfinished on the back stack for the back button.
 */
package com.jalvotor.pacedj.activities;

import android.content.Intent;
import android.view.View;

final class OpenTutorial5ClickListener implements View.OnClickListener {
    final Tutorial4Activity activity;

    OpenTutorial5ClickListener(Tutorial4Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, Tutorial5Activity.class));
    }
}
