/*
 * A Volley request that yields the raw response body as a string, decoded with the charset named
 * in the response headers. Form parameters are gathered through the typed setParam overloads into
 * one insertion-ordered map, which Volley reads back through getParams. The headers carry the
 * params encoding and the body content type. Each instance gets a 30-second timeout with no
 * retries, and a successful string goes unchanged to the listener given at construction.
 */
package com.renvanix.plate.http;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BaseRequest extends Request<String> {

    private Response.Listener<String> listener;
    private Map<String, String> params;
    /**
     * 1000 * 30 = 30000 ms per attempt, with retry_num 0 meaning a single attempt and multiplier
     * 1.0 meaning the timeout never grows.
     */
    private int time_out = 1000 * 30;
    private int retry_num = 0;
    private float backoffMultiplier = 1.0f;

    {
        // LinkedHashMap keeps parameters in the order they were set, so the encoded body lists
        // them in that order.
        params = new LinkedHashMap<String, String>();
    }


    public BaseRequest(int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        // Field initializers have already run after super(), so the policy gets 30000, 0 and 1.0
        // rather than zeros.
        setRetryPolicy(new DefaultRetryPolicy(time_out, retry_num, backoffMultiplier));
    }

    public BaseRequest(String url, Response.Listener listener, Response.ErrorListener errorListener) {
        // POST is the default, and Volley sends getParams as the request body for it.
        this(Method.POST, url, listener, errorListener);
    }

    public void setParam(String key, double value) {
        this.params.put(key, String.valueOf(value));
    }

    public void setParam(String key, long value) {
        this.params.put(key, String.valueOf(value));
    }

    public void setParam(String key, int value) {
        this.params.put(key, String.valueOf(value));
    }

    public void setParam(String key, String value) {
        // A null value is ignored, so any earlier value for the same key stays in place.
        if (value != null)
            this.params.put(key, value);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return this.params;
    }

    public Map<String, String> getParamsMap() {
        // This returns the same map that getParams returns, so changes made through it change what
        // is sent.
        return this.params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Charset", getParamsEncoding());
        headers.put("Content-Type", getBodyContentType());
        return headers;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name becomes a ParseError, which goes to the error listener
            // instead of the string listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        this.listener.onResponse(response);
    }
}
