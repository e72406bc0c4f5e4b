/*
 * Builds the POST for AdvStatReporter.reportOpenCount. It passes the statdata body to
 * StringRequest and replaces the request headers with one ADAPPINFO header built from the
 * reporter's mContext.
 */
package com.meldabex.adv.report;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.meldabex.adv.net.AdvConfigReader;

import java.util.HashMap;
import java.util.Map;

final class OpenCountPostRequest extends StringRequest {
    OpenCountPostRequest(AdvStatReporter reporter, String url, String postBody,
                         final Response.Listener listener, final Response.ErrorListener errorListener) {
        super(Method.POST, url, postBody, listener, errorListener);

    }

    public final Map getHeaders() {
        Map<String, String> headers = new HashMap();
        headers.put("ADAPPINFO", AdvConfigReader.getAppInfo(AdvStatReporter.mContext));
        return headers;
    }

}
