/*
 * Stand-in for the Baidu speech SDK's com.baidu.speech.EventManagerAsrWrapper (made by the first
 * commit's EventManagerFactory for "asr"): a recogniser that hears nothing. "asr.start" answers
 * "asr.ready", then "asr.finish" with error 7 (no recognition result) and "asr.exit"; "asr.stop"
 * and "asr.cancel" answer "asr.exit".
 */
package com.baidu.speech;

import android.content.Context;

class EventManagerAsrWrapper extends EventManagerFactory.AbsStreamManager {

    EventManagerAsrWrapper(Context context) {
        super(context);
    }

    @Override
    void sendOnUiThread(String event, String params, byte[] data, int offset, int length) {
        if ("asr.start".equals(event)) {
            publishEvent("asr.ready", null, null, 0, 0);
            publishEvent("asr.finish", "{\"error\":7,\"desc\":\"No recognition result match\"}", null, 0, 0);
            publishEvent("asr.exit", null, null, 0, 0);
        } else if ("asr.stop".equals(event) || "asr.cancel".equals(event)) {
            publishEvent("asr.exit", null, null, 0, 0);
        }
    }
}
