/*
 * Only a(int) is ever called, by i.
 */
package com.a.a.a.a;

/**
 * Stand-in for the app-store licence check's callback: a() allowed, a(reason) refused (291 means
 * retry), b(errorCode) the check could not run.
 */
public interface m {
    void a();

    void a(int reason);

    void b(int errorCode);
}
