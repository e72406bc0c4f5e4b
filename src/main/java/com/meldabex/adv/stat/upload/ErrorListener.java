/*
 * Volley error callback that ignores every upload failure.
 */
package com.meldabex.adv.stat.upload;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ErrorListener implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError error) {
    }
}
