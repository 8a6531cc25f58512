/*
 * Wraps one SharedPreferences for string and long entries: reads give null or 0 when a key is
 * absent, and writes and the full clear go through apply(), so they are queued to disk rather than
 * awaited.
 */
package com.amazon.payments.hosted.mobile;

import android.content.SharedPreferences;

/** The SDK's store of cached values, kept in SharedPreferences. */
final class m {
    private final SharedPreferences a;

    m(SharedPreferences preferences) {
        this.a = preferences;
    }

    String a(String key) {
        return a.getString(key, null);
    }

    void a() {
        a.edit().clear().apply();
    }

    void a(String key, long value) {
        a.edit().putLong(key, value).apply();
    }

    void a(String key, String value) {
        a.edit().putString(key, value).apply();
    }

    boolean c(String key) {
        return a.contains(key);
    }

    long b(String key) {
        return a.getLong(key, 0L);
    }
}
