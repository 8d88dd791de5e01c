/*
 * Stand-in for the Baidu speech SDK's com.baidu.speech.EventManagerMessagePool (used by the first
 * commit's EventManagerVad): hands a sub-module's output events to its owner, as owner.send(name,
 * params, data, offset, length), one at a time in the order offered. An event offered while one is
 * being handed over (re-entrantly, on the same thread) waits until that one is done. A null owner
 * receives nothing.
 */
package com.baidu.speech;

import org.json.JSONObject;

import java.util.ArrayDeque;

public class EventManagerMessagePool {

    private static final ThreadLocal<ArrayDeque<Object[]>> QUEUE = new ThreadLocal<ArrayDeque<Object[]>>() {
        @Override
        protected ArrayDeque<Object[]> initialValue() {
            return new ArrayDeque<Object[]>();
        }
    };
    private static final ThreadLocal<Boolean> DRAINING = new ThreadLocal<Boolean>();

    public static void offer(EventManager owner, String name) {
        offer(owner, name, (String) null, null, 0, 0);
    }

    public static void offer(EventManager owner, String name, JSONObject params, byte[] data, int offset, int length) {
        offer(owner, name, params == null ? null : params.toString(), data, offset, length);
    }

    public static void offer(EventManager owner, String name, String params, byte[] data, int offset, int length) {
        if (owner == null) {
            return;
        }
        ArrayDeque<Object[]> queue = QUEUE.get();
        queue.add(new Object[]{owner, name, params, data, offset, length});
        if (Boolean.TRUE.equals(DRAINING.get())) {
            return;
        }
        DRAINING.set(Boolean.TRUE);
        try {
            Object[] m;
            while ((m = queue.poll()) != null) {
                ((EventManager) m[0]).send((String) m[1], (String) m[2], (byte[]) m[3], (Integer) m[4], (Integer) m[5]);
            }
        } finally {
            DRAINING.set(Boolean.FALSE);
        }
    }
}
