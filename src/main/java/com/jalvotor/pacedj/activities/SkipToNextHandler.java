/*
 * Adapter from the message queue to skipToNext. Any message, immediate or delayed, causes a skip
 * on the handler's thread with no check of its contents.
 */
package com.jalvotor.pacedj.activities;

import android.os.Handler;
import android.os.Message;

/**
 * Every message, whatever its what value, skips to the next song.
 */
final class SkipToNextHandler extends Handler {
    final TempoChooserActivity activity;

    SkipToNextHandler(TempoChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        this.activity.skipToNext();
    }
}
