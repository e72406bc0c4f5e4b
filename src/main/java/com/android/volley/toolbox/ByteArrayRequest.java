package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import java.nio.charset.Charset;

/**
 * Request that delivers the raw response bytes, optionally sending a string body.
 */
public class ByteArrayRequest extends Request<byte[]> {

	private Listener<byte[]> mListener;
	private final String mBody;

	/**
	 * @param body sent as UTF-8 when not null
	 */
	public ByteArrayRequest(int method, String url, String body, Listener<byte[]> listener,
			ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
		mBody = body;
	}

	@Override
	public byte[] getBody() {
		return mBody == null ? null : mBody.getBytes(Charset.forName("UTF-8"));
	}

	@Override
	protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
		return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(byte[] response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}

	@Override
	protected void onFinish() {
		super.onFinish();
		mListener = null;
	}
}
