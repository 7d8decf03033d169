/*
 * Click adapter that turns each click into one call of SongDetailActivity.registerTap. That method
 * is static, so the activity held since construction is passed in as its argument.
 */
package com.jalvotor.pacedj.activities;

import android.view.View;

/**
 * Forwards taps to the static registerTap on the owning activity.
 */
final class DrumTapClickListener implements View.OnClickListener {

    final SongDetailActivity activity;

    DrumTapClickListener(SongDetailActivity songDetailActivity) {
        activity = songDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        SongDetailActivity.registerTap(activity);
    }

}
