/*
 * The refusal is posted to the main looper and arrives only when that looper runs; a() without an
 * argument cancels any refusal still pending.
 */
package com.a.a.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the app-store licence checker, which is not served and whose server cannot be had.
 * It stands for a licence server that always refuses: every check ends, on the main thread, in the
 * callback's a(int) with the "not licensed" reason. Nothing makes it allow.
 */
public class i {
    /** The reason a refused check reports; 291 would ask the user to retry. */
    static final int NOT_LICENSED = 561;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public i(Context context, t policy, String publicKey) {
    }

    /** Runs a check; the answer comes back through the callback. */
    public synchronized void a(final m callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.a(NOT_LICENSED);
            }
        });
    }

    /** Releases the check. */
    public synchronized void a() {
        handler.removeCallbacksAndMessages(null);
    }
}
