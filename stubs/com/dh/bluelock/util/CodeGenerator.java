/*
 * Stand-in for the DH Bluetooth lock SDK's com.dh.bluelock.util.CodeGenerator: builds the command
 * texts written to the lock, and logs. A command is its name and arguments joined by '|', e.g.
 * "openDevice|0001|123456"; the stand-in lock (BluetoothBoardService) reads the name.
 */
package com.dh.bluelock.util;

import android.util.Log;

public class CodeGenerator {

    private static final String TAG = "bluelock";

    public static String buildCommand(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name);
        for (Object arg : args) {
            sb.append('|').append(arg);
        }
        return sb.toString();
    }

    public static String commandName(String command) {
        int bar = command.indexOf('|');
        return bar < 0 ? command : command.substring(0, bar);
    }

    /** The clock-setting command, keyed by the device state text the lock reported. */
    public static String buildKeyedDateTimeMessage(String key, String deviceAddress, int year, int month,
                                                   int day, int hour, int minute, int second) {
        return buildCommand("setClock", key, deviceAddress, year, month, day, hour, minute, second);
    }

    public static String buildSetClockCommand(String key, String deviceId, int year, int month,
                                              int day, int hour, int minute, int second) {
        return buildCommand("setClock", key, deviceId, year, month, day, hour, minute, second);
    }

    public static void logDebug(String message) {
        if (Constants.DEBUGGABLE) {
            Log.d(TAG, message);
        }
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }
}
