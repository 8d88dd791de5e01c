/*
 * Stand-in for the DH Bluetooth lock SDK's com.dh.bluelock.util.Constants: whether the SDK logs
 * its debug lines (off).
 */
package com.dh.bluelock.util;

public class Constants {

    public static final boolean DEBUGGABLE = false;
}
