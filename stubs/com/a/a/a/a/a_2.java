/*
 * The constructor ignores all three arguments.
 */
package com.a.a.a.a;

/**
 * Stand-in for the app-store licence check's obfuscator of cached answers. The licence server
 * stand-in never answers, so nothing is ever cached through it.
 */
public class a_2 {
    public a_2(byte[] salt, String packageName, String deviceId) {
    }
}
