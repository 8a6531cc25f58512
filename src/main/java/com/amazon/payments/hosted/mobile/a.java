package com.amazon.payments.hosted.mobile;

/** Checks of values the SDK receives. */
final class a {
    /** Rejects a null or blank value. */
    static void a(String value, String name) {
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException((name == null ? "value" : name) + " is blank");
        }
    }
}
