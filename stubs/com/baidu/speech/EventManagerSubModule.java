/*
 * Stand-in for the Baidu speech SDK's com.baidu.speech.EventManagerSubModule (the first commit's
 * EventManagerVad implements it): a manager that works for an owning manager and hands its output
 * to it (through EventManagerMessagePool).
 */
package com.baidu.speech;

public interface EventManagerSubModule extends EventManager {

    void setOwner(EventManager owner);
}
