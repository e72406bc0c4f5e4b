/*
 * Ignores the reply body of the GET reports sent by sendGetRequest.
 */
package com.meldabex.adv.report;

import com.android.volley.Response;

final class NoopResponseListener implements Response.Listener<String> {
    NoopResponseListener(AdvStatReporter reporter) {

    }

    @Override
    public final void onResponse(String response) {

    }
}
