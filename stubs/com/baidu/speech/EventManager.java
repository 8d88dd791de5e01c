/*
 * Stand-in for the Baidu speech SDK's com.baidu.speech.EventManager (used by the first commit's
 * EventManagerFactory and EventManagerVad): takes commands by name with JSON params and optional
 * data, and tells its listeners what happens.
 */
package com.baidu.speech;

public interface EventManager {

    void send(String event, String params, byte[] data, int offset, int length);

    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);
}
