/*
 * Builds the POST that reportAdvType uses to upload stored records. It keeps the caller's Context
 * and builds the ADAPPINFO header from it rather than from the reporter's mContext; that header
 * replaces all other request headers.
 */
package com.meldabex.adv.report;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.meldabex.adv.net.AdvConfigReader;

import java.util.HashMap;
import java.util.Map;

final class InstallPostRequest extends StringRequest {
    private final Context context;
    InstallPostRequest(final String url, final String postBody, final Response.Listener listener, final Response.ErrorListener errorListener, final Context context)
    {
        super(Method.POST, url, postBody, listener, errorListener);
        this.context = context;
    }

    @Override
    public final Map getHeaders(){
        Map<String, String> headers = new HashMap();
        String appInfo = AdvConfigReader.getAppInfo(this.context);
        headers.put("ADAPPINFO", appInfo);
        return headers;
    }
}
