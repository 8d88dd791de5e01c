/*
 * Holds one Volley RequestQueue for the process, created on the first call from the Context passed
 * then; the contexts passed on later calls are ignored.
 */
package com.renvanix.plate.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestQueueHelper {

    private RequestQueueHelper() {
    }

    private static RequestQueue _instance;

    public static RequestQueue getInstance(Context ctx) {
        if (_instance == null) {
            _instance = Volley.newRequestQueue(ctx);
        }
        return _instance;
    }
}
