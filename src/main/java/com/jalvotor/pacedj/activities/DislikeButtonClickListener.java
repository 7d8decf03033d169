/*
 * Forwards a dislike-button click and its view to TempoChooserActivity.onClickLikeOrDislikeBtn,
 * the same method LikeButtonClickListener calls with its own view.
 */
package com.jalvotor.pacedj.activities;

import android.view.View;

final class DislikeButtonClickListener implements View.OnClickListener {
    final TempoChooserActivity activity;

    DislikeButtonClickListener(TempoChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onClickLikeOrDislikeBtn(view);
    }
}
