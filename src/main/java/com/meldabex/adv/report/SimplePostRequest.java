/*
 * Builds the POST for the static reportData. It passes the statdata body to StringRequest and sets
 * one ADAPPINFO header built from the reporter's mContext.
 */
package com.meldabex.adv.report;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.meldabex.adv.net.AdvConfigReader;

import java.util.HashMap;
import java.util.Map;

final class SimplePostRequest extends StringRequest {
    SimplePostRequest(String url, String postBody,
                      Response.Listener listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, postBody, listener, errorListener);
    }

    public final Map getHeaders() {
        Map<String, String> headers = new HashMap();
        headers.put("ADAPPINFO", AdvConfigReader.getAppInfo(AdvStatReporter.mContext));
        return headers;
    }
}
