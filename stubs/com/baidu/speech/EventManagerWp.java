/*
 * Stand-in for the Baidu speech SDK's com.baidu.speech.EventManagerWp (made by the first commit's
 * EventManagerFactory for "wp"): wake-up word detection that never hears the word. "wp.start"
 * answers "wp.ready" and nothing wakes it; "wp.stop" answers "wp.exit".
 */
package com.baidu.speech;

import android.content.Context;

class EventManagerWp extends EventManagerFactory.AbsStreamManager {

    EventManagerWp(Context context) {
        super(context);
    }

    @Override
    void sendOnUiThread(String event, String params, byte[] data, int offset, int length) {
        if ("wp.start".equals(event)) {
            publishEvent("wp.ready", null, null, 0, 0);
        } else if ("wp.stop".equals(event)) {
            publishEvent("wp.exit", null, null, 0, 0);
        }
    }
}
