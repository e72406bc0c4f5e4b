package com.meldabex.adv.core.realtime;

import java.util.Map;

/**
 * The HTTP request the server configures for a real-time source.
 */
public class RealTimeRequest {
    /**
     * "get" or "post".
     */
    public String method;
    public String url;
    public String body;
    public Map<String, String> headers;
    /**
     * Timeout in milliseconds for the request's retry policy.
     */
    public int retryConfig = 5000;
}
