package com.renvanix.plate.util;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.Charset;

/**
 * String request that reads the reply as UTF-8 when the server names no charset (Volley would
 * take ISO-8859-1 and garble the Chinese text).
 */
public class VolleyRequest extends StringRequest {

	public VolleyRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// A charset named in Content-Type still wins; "UTF-8" applies only when none is named.
		// Charset.forName throws on a name the runtime does not know.
		String parsed = new String(response.data,
				Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
		// The cache entry is built from the reply headers, so Volley's caching follows the
		// server's cache rules.
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}
}
