/*
 * Forwards a message and throwable to android.util.Log at the chosen level: DEBUG goes to Log.d,
 * WARNING to Log.w, and ERROR reaches Log.e through the default branch.
 */
package com.amazon.payments.hosted.mobile;

import android.util.Log;

/** Logging by level. */
final class d {
    enum a {
        DEBUG, WARNING, ERROR
    }

    static void a(a level, String tag, String message, Throwable error) {
        switch (level) {
            case DEBUG:
                Log.d(tag, message, error);
                break;
            case WARNING:
                Log.w(tag, message, error);
                break;
            default:
                Log.e(tag, message, error);
        }
    }
}
