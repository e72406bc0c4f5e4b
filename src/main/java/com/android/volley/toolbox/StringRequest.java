package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Replaces Volley's StringRequest: same constructors and behaviour, plus an optional string body.
 * The body content type stays Request's "application/x-www-form-urlencoded; charset=UTF-8".
 */
public class StringRequest extends Request<String> {

	private Listener<String> mListener;
	private final String mBody;

	/**
	 * @param body sent as UTF-8 when not null
	 */
	public StringRequest(int method, String url, String body, Listener<String> listener,
			ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
		mBody = body;
	}

	public StringRequest(int method, String url, Listener<String> listener,
			ErrorListener errorListener) {
		this(method, url, null, listener, errorListener);
	}

	public StringRequest(String url, Listener<String> listener, ErrorListener errorListener) {
		this(Method.GET, url, null, listener, errorListener);
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		return mBody == null ? super.getBody() : mBody.getBytes(Charset.forName("UTF-8"));
	}

	@Override
	protected void onFinish() {
		super.onFinish();
		mListener = null;
	}

	@Override
	protected void deliverResponse(String response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}
}
