/*
 * Next-button handler on Tutorial5Activity that starts Tutorial6Activity, where the activity type
 * is chosen; the current screen is not finished.
 */
package com.jalvotor.pacedj.activities;

import android.content.Intent;
import android.view.View;

final class OpenTutorial6ClickListener implements View.OnClickListener {
    final Tutorial5Activity activity;

    OpenTutorial6ClickListener(Tutorial5Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, Tutorial6Activity.class));
    }
}
