/*
 * Forwards a like-button click and its view to TempoChooserActivity.onClickLikeOrDislikeBtn, the
 * same method DislikeButtonClickListener calls with its own view.
 */
package com.jalvotor.pacedj.activities;

import android.view.View;

final class LikeButtonClickListener implements View.OnClickListener {
    final TempoChooserActivity activity;

    LikeButtonClickListener(TempoChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onClickLikeOrDislikeBtn(view);
    }
}
