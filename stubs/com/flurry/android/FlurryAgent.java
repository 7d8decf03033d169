/*
 * Both session calls ignore their arguments.
 */
package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's FlurryAgent, which no registry serves. It records nothing and
 * sends nothing.
 */
public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }
}
