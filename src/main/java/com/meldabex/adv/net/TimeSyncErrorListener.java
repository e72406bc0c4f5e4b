/*
 * Ignores failed time requests, so timeOffset keeps its last value.
 */
package com.meldabex.adv.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class TimeSyncErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
        //不处理回调
    }
}
