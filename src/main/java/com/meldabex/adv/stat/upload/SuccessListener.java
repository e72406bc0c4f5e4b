/*
 * Volley success callback that ignores the server's JSON response.
 */
package com.meldabex.adv.stat.upload;

import com.android.volley.Response;

import org.json.JSONObject;

final class SuccessListener implements Response.Listener<JSONObject> {
    @Override
    public final void onResponse(JSONObject response) {
    }
}
