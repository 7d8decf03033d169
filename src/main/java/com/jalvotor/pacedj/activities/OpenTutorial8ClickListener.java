/*
 * Next-button handler on Tutorial7Activity that starts Tutorial8Activity; the current screen is
 * not finished, so back returns to it.
 */
package com.jalvotor.pacedj.activities;

import android.content.Intent;
import android.view.View;

final class OpenTutorial8ClickListener implements View.OnClickListener {
    final Tutorial7Activity activity;

    OpenTutorial8ClickListener(Tutorial7Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, Tutorial8Activity.class));
    }
}
