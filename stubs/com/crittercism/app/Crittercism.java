/*
 * init ignores both arguments.
 */
package com.crittercism.app;

import android.content.Context;

/**
 * Stand-in for the crash-report SDK's Crittercism, which no registry serves. It reports nothing.
 */
public final class Crittercism {
    private Crittercism() {
    }

    public static void init(Context context, String appId) {
    }
}
