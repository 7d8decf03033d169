/*
 * Next-button handler on Tutorial1Activity that starts Tutorial2Activity; the first screen is not
 * finished here, so it stays on the back stack.
 */
package com.jalvotor.pacedj.activities;

import android.content.Intent;
import android.view.View;

final class OpenTutorial2ClickListener implements View.OnClickListener {
    final Tutorial1Activity activity;

    OpenTutorial2ClickListener(Tutorial1Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, Tutorial2Activity.class));
    }
}
