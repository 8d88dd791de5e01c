/*
 * Sends requests with their parameters in the URL query string through the shared Volley queue,
 * and turns the JSON reply into callbacks. Each public request overload funnels into doRequest,
 * which checks connectivity, builds the URL with generateUrl and queues a BaseRequest. The reply
 * is parsed into a BaseResponse. Status 0 leads to onSuccess, optionally with parsed result data,
 * while other statuses lead to onError, and JSON or Volley errors lead to onFailure. The singleton
 * keeps the first Context it was given and uses it both for the connectivity check and for the
 * request queue.
 */
package com.renvanix.plate.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.model.BaseResponse;
import com.renvanix.plate.model.json.JsonTools;
import com.renvanix.plate.util.LogcatUtil;
import com.renvanix.plate.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {

    private static HttpHelper instance;
    private Context ctx;

    private HttpHelper(Context context) {
        this.ctx = context;
    }

    /**
     * The instance is created lazily without locking, and once it exists, later calls ignore their
     * context argument.
     */
    public static HttpHelper getInstance(Context context) {
        if (instance == null) {
            instance = new HttpHelper(context);
        }
        return instance;
    }

    public void request(int requestCode, String url, HashMap<String, Object> params,
                        HttpCallbackListener httpCallbackListener, View uri_mark) {
        doRequest(Request.Method.POST, requestCode, url, params, httpCallbackListener, uri_mark, null, false);
    }

    public void request(int method, int requestCode, String url, HashMap<String, Object> params,
                        HttpCallbackListener httpCallbackListener, View uri_mark) {
        doRequest(method, requestCode, url, params, httpCallbackListener, uri_mark, null, false);
    }

    /**
     * This always returns null, because doRequest hands parsed data only to the callback.
     */
    public <T> T request(int requestCode, String url, HashMap<String, Object> params,
                         HttpCallbackListener httpCallbackListener, View uri_mark,
                         Class<T> data_genericType, boolean i_spArray) {
        return doRequest(Request.Method.POST, requestCode, url, params,
                httpCallbackListener, uri_mark, data_genericType, i_spArray);
    }

    public <T> T request(int method, int requestCode, String url, HashMap<String, Object> params,
                         HttpCallbackListener httpCallbackListener, View uri_mark,
                         Class<T> data_genericType, boolean i_spArray) {
        return doRequest(method, requestCode, url, params, httpCallbackListener, uri_mark,
                data_genericType, i_spArray);
    }

    private <T> T doRequest(int method, final int requestCode, String url,
                            HashMap<String, Object> params, final HttpCallbackListener httpCallbackListener,
                            View uri_mark, final Class<T> genericType, final boolean isArrayData) {
        // When offline, a toast is shown on the application context and no callback of any kind is
        // called.
        if (!isNetworkAvailable()) {
            ToastUtils.showToast(SHTApp.applicationContext, "网络异常，请稍候重试");
            return null;
        }
        BaseRequest request = new BaseRequest(method, generateUrl(requestCode, url, params),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogcatUtil.println("response result:" + response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            BaseResponse baseResponse = JsonTools.jsonParseCollection(jsonObject, BaseResponse.class);
                            // Only status 0 counts as success; any other status goes to onError
                            // with the server's message.
                            if (baseResponse.getStatus() == 0) {
                                T data = null;
                                // With no genericType, data stays null unless the request code
                                // overrides it below.
                                if (genericType != null) {
                                    data = parseJsonObjectData(requestCode, baseResponse.getResult(), genericType, isArrayData);
                                }
                                // The group-buy list is handed over as the raw response text
                                if (requestCode == HttpCode.GET_TG_LIST) {
                                    // This replaces any value parsed above, so for this code a
                                    // given genericType has no effect on what the callback
                                    // receives.
                                    data = (T) response;
                                }
                                // The callback receives the BaseResponse as its response argument
                                // and the possibly null typed data as its third argument.
                                httpCallbackListener.onSuccess(requestCode, baseResponse, data);
                            } else {
                                httpCallbackListener.onError(requestCode, baseResponse, baseResponse.getErrorMsg());
                            }
                        } catch (JSONException e) {
                            // This is reached when the body is not a JSON object; the caller gets
                            // the same message as for a transport error.
                            httpCallbackListener.onFailure(requestCode, "网络错误，请稍候重试");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                httpCallbackListener.onFailure(requestCode, "网络错误，请稍候重试");
            }
        });
        // Requests go on the one process-wide queue, and the listener runs later when Volley
        // delivers the reply.
        RequestQueueHelper.getInstance(ctx).add(request);
        return null;
    }


    private String generateUrl(int requestCode, String url, HashMap<String, Object> params) {
        if (url.contains("?")) {
            url = url + "&";
        } else {
            url = url + "?";
        }
        if (null != params) {
            Iterator<Map.Entry<String, Object>> entries = params.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, Object> entry = entries.next();
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value != null) {
                    try {
                        url += key + "=" + URLEncoder.encode(value.toString(), "UTF-8") + "&";
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is a charset every Java platform must support, so this branch is
                        // not expected; if it were hit, only that pair would be skipped.
                        e.printStackTrace();
                    }
                }
            }
        }
        url = appendSysParam(requestCode, url);
        return url;
    }

    /**
     * This only logs the finished URL and returns it unchanged; every URL from generateUrl passes
     * through here.
     */
    public static String appendSysParam(int requestCode, String url) {
        LogcatUtil.println("request url:" + url);
        return url;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager conn = (ConnectivityManager) ctx.getSystemService(ctx.CONNECTIVITY_SERVICE);
        if (conn != null) {
            NetworkInfo netInfo = conn.getActiveNetworkInfo();
            // Only CONNECTED counts, so a CONNECTING state or no active network gives false.
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null or empty body gives null, and a JSON parse error is logged and also gives null.
     * onSuccess can therefore receive null data even with status 0.
     */
    private <T> T parseJsonObjectData(int requestCode, Object body, Class<T> clazz, boolean isParseArray) {
        T object = null;
        if (body != null && !TextUtils.isEmpty(body.toString())) {
            // isParseArray picks whether the body's text is parsed as a JSONArray or as a
            // JSONObject; a mismatch lands in the catch and yields null.
            if (isParseArray) {
                try {
                    JSONArray jsonArray = new JSONArray(body.toString());
                    object = (T) JsonTools.jsonParseCollection(jsonArray, clazz);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(body.toString());
                    object = (T) JsonTools.jsonParseCollection(jsonObject, clazz);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }

}
