/*
 * Next-button handler on Tutorial8Activity that starts Tutorial9Activity, whose button later ends
 * the tutorial; this screen is not finished here.
 */
package com.jalvotor.pacedj.activities;

import android.content.Intent;
import android.view.View;

final class OpenTutorial9ClickListener implements View.OnClickListener {
    final Tutorial8Activity activity;

    OpenTutorial9ClickListener(Tutorial8Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, Tutorial9Activity.class));
    }
}
