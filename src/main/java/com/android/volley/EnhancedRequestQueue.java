package com.android.volley;

/**
 * The SDK's request queue; behaves like RequestQueue with the default thread pool size.
 */
public class EnhancedRequestQueue extends RequestQueue {

	public EnhancedRequestQueue(Cache cache, Network network) {
		super(cache, network);
	}
}
