/*
 * The constructor ignores both arguments.
 */
package com.a.a.a.a;

import android.content.Context;

/**
 * Stand-in for the app-store licence check's policy. It never allows: a refused check stays
 * refused.
 */
public class t {
    public t(Context context, a_2 obfuscator) {
    }
}
