/*
 * Does nothing on error, so a failed GET report is dropped without being stored.
 */
package com.meldabex.adv.report;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class NoopErrorListener implements Response.ErrorListener {
    NoopErrorListener(AdvStatReporter reporter) {

    }

    @Override
    public final void onErrorResponse(VolleyError err) {

    }
}
