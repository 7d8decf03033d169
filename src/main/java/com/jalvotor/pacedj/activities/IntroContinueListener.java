/*
 * On click, starts PedometerMainActivity from the intro screen and then finishes the intro
 * activity, so pressing back does not return to the intro.
 */
package com.jalvotor.pacedj.activities;

import android.content.Intent;
import android.view.View;

final class IntroContinueListener implements android.view.View.OnClickListener {

    final PedometerIntroActivity activity;

    IntroContinueListener(PedometerIntroActivity incomingActivity) {
        activity = incomingActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity, PedometerMainActivity.class));
        activity.finish();
    }

}
