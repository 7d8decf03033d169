/*
 * Click adapter that turns each click into one call of the static
 * SongDetailActivity.saveTappedBpm, passing the activity it was built with.
 */
package com.jalvotor.pacedj.activities;

import android.view.View;

/**
 * Forwards taps to the static saveTappedBpm on the owning activity.
 */
final class SaveTappedBpmClickListener implements View.OnClickListener {

    final SongDetailActivity activity;


    SaveTappedBpmClickListener(SongDetailActivity songDetailActivity) {
        activity = songDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        SongDetailActivity.saveTappedBpm(activity);
    }

}
