/*
 * Builds Volley retry policies with no retries and no backoff, so each request gets one attempt
 * within its timeout: 5 seconds by default, 30 seconds for the long policy.
 */
package com.meldabex.adv.net;

import com.android.volley.DefaultRetryPolicy;

public class RetryPolicies {
    private static final String TAG = "DefaultPolicy";

    public static DefaultRetryPolicy createDefaultPolicy() {
        return createPolicy(5000);
    }

    public static DefaultRetryPolicy createPolicy(int timeout) {
        return new DefaultRetryPolicy(timeout, 0, 0.f);
    }

    public static DefaultRetryPolicy createLongPolicy() {
        return createPolicy(30000);
    }

}
