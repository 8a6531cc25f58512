/*
 * Reports each metric by logging its enum name at info level under the tag PWAINMetrics; since the
 * class is public and not final, a subclass can replace a(...).
 */
package com.amazon.payments.hosted.mobile;

import android.content.Context;
import android.util.Log;

/** Records the SDK's metrics. */
public class g {
    public enum a {
        PWAIN_DYNAMIC_CONFIG_FETCH_ERROR, PWAIN_DYNAMIC_CONFIG_FETCH_SUCCESS, MSHOP_APP_PRESENT, MSHOP_APP_NOT_PRESENT
    }

    public void a(a metric, Context context) {
        Log.i("PWAINMetrics", metric.name());
    }
}
