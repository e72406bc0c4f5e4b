/*
 * A GET request with a body whose headers consist only of ADAPPINFO, filled by AdvConfigReader
 * from the static context held by AdvGroupLoader.
 */
package com.meldabex.adv.net;

import com.android.volley.Response;
import com.android.volley.toolbox.ByteArrayRequest;

import java.util.HashMap;
import java.util.Map;

final class AppInfoRequest extends ByteArrayRequest {

    final AdvGroupLoader owner;

    AppInfoRequest(AdvGroupLoader advGroupLoader, String url, String body, Response.Listener listener,
            Response.ErrorListener errorListener) {
        super(Method.GET, url, body, listener, errorListener);
        owner = advGroupLoader;
    }

    /**
     * Builds a new map on every call, so the header value is recomputed each time and no other
     * headers are added here.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("ADAPPINFO", AdvConfigReader.getAppInfo(AdvGroupLoader.mContext));
        return headers;
    }
}
