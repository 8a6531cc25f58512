// Stand-in for the Pay with Amazon SDK's entry class, which no registry serves: only the two
// static fields that com.amazon.payments.hosted.mobile.b reads. The SDK sets them when a merchant
// app starts it; they stay null until a caller sets them.
package com.amazon.pwain.sdk;

import android.content.Context;

import com.amazon.payments.hosted.mobile.g;

public class PayWithAmazon {
    /** The metrics recorder. */
    public static g g_2;
    /** The context the metrics are recorded with. */
    public static Context d_3;
}
