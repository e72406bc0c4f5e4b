/*
 * Handles the timestamp response by storing the measured offset and broadcasting it.
 */
package com.meldabex.adv.net;

import com.android.volley.Response;

import org.json.JSONObject;

final class TimeSyncListener implements Response.Listener<JSONObject> {

    @Override
    public void onResponse(JSONObject response) {
        // Any throwable, from reading the response or from broadcasting, is swallowed and nothing
        // further happens.
        try {
            long ms = response.optLong("milliseconds");
            // The offset is measured when the response arrives; a server time of 1,000,500 against
            // a device time of 1,000,000 stores 500.
            TimeSync.timeOffset = ms - System.currentTimeMillis();
            TimeSync.broadcastTimeVerify(TimeSync.timeOffset);
        } catch (Throwable e) {
        }
    }
}
