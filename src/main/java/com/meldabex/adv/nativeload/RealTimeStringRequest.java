/*
 * A Volley string request that carries the real-time request config, ad type and source and
 * supplies the call's headers. getHeaders returns the configured headers map itself, or a new map
 * when none is configured, adding User-Agent only when AdvConfigReader gives a non-empty value.
 * Response parsing is left unchanged to StringRequest.
 */
package com.meldabex.adv.nativeload;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.meldabex.adv.core.model.AdvSource;
import com.meldabex.adv.core.realtime.RealTimeRequest;
import com.meldabex.adv.help.AdvType;
import com.meldabex.adv.net.AdvConfigReader;

import java.util.HashMap;
import java.util.Map;

final class RealTimeStringRequest extends StringRequest {
    final RealTimeAdLoader loader;

    final RealTimeRequest request;

    final AdvType advType;

    final AdvSource advSource;

    RealTimeStringRequest(RealTimeAdLoader loader, int method, String url, String body,
                          Response.Listener<String> listener, Response.ErrorListener errorListener, RealTimeRequest request,
                          AdvType advType, AdvSource advSource) {
        super(method, url, body, listener, errorListener);
        this.loader = loader;
        this.request = request;
        this.advType = advType;
        this.advSource = advSource;
    }

    // Uses the configured request headers when present and adds the user agent to them
    @Override
    public Map<String, String> getHeaders() {
        String userAgent;

        if (this.request != null && this.request.headers != null) {
            userAgent = AdvConfigReader.getUserAgent();
            if (!TextUtils.isEmpty(userAgent)) {
                // This writes into request.headers itself, so the User-Agent entry stays in the
                // shared config map and is replaced on each call.
                this.request.headers.put("User-Agent", userAgent);
            }
            return this.request.headers;
        } else {
            // Without configured headers a fresh map is built on every call; it is empty when no
            // user agent is available.
            Map<String, String> headers = new HashMap<>();
            userAgent = AdvConfigReader.getUserAgent();
            if (!TextUtils.isEmpty(userAgent)) {
                headers.put("User-Agent", userAgent);
            }

            return headers;
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return super.parseNetworkResponse(response);
    }
}
