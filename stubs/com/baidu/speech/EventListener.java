/*
 * Stand-in for the Baidu speech SDK's com.baidu.speech.EventListener (the SDK's compiled part is
 * not served by any registry; the first commit's com/baidu/speech files use it): receives a
 * manager's events by name, with JSON params and optional data.
 */
package com.baidu.speech;

public interface EventListener {

    void onEvent(String name, String params, byte[] data, int offset, int length);
}
