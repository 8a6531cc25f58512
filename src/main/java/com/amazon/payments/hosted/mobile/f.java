package com.amazon.payments.hosted.mobile;

/** The payment operations. */
enum f {
    PROCESS_PAYMENT, SIGN_AND_PROCESS_PAYMENT
}
