package com.amazon.payments.hosted.mobile;

/** Holds the language codes that the pay select page is requested in. */
public final class c {
    public enum a {
        EN
    }
}
