package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's FlurryAgent, which no registry serves. It records nothing and
 * sends nothing; it only keeps the sessions the app opens and closes countable.
 */
public final class FlurryAgent {
    private static int openSessions;

    private FlurryAgent() {
    }

    public static synchronized void onStartSession(Context context, String apiKey) {
        openSessions++;
    }

    public static synchronized void onEndSession(Context context) {
        if (openSessions > 0)
            openSessions--;
    }
}
