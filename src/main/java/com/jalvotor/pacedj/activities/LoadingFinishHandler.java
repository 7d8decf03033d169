/*
 * Finishes the LoadingActivity it holds whenever any message arrives; the message's contents are
 * ignored.
 */
package com.jalvotor.pacedj.activities;

import android.os.Handler;
import android.os.Message;

/**
 * Handles finishing the loading screen
 */
final class LoadingFinishHandler extends Handler {
  final LoadingActivity activity;

  LoadingFinishHandler(LoadingActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message message) {
    activity.finish();
  }
}
