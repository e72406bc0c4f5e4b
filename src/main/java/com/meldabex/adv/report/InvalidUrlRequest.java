/*
 * Builds the GET that sendGetRequest uses for the error-log and pclick reports. It sends no body
 * and replaces the request headers with an ADAPPINFO header built from the reporter's mContext.
 */
package com.meldabex.adv.report;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.meldabex.adv.net.AdvConfigReader;

import java.util.HashMap;
import java.util.Map;

final class InvalidUrlRequest extends StringRequest {
    InvalidUrlRequest(AdvStatReporter reporter, String url,
                      Response.Listener listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, listener, errorListener);
    }

    public final Map getHeaders() {
        Map<String, String> headers = new HashMap();
        String appInfo = AdvConfigReader.getAppInfo(AdvStatReporter.mContext);
        headers.put("ADAPPINFO", appInfo);

        return headers;
    }
}
