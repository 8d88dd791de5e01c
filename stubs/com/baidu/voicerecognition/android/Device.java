/*
 * Stand-in for the Baidu voice SDK's com.baidu.voicerecognition.android.Device (not served by any
 * registry; used by the first commit's com/baidu/speech/EventManagerFactory): the device id sent
 * with speech requests, here the system's ANDROID_ID ("" when there is none).
 */
package com.baidu.voicerecognition.android;

import android.content.Context;
import android.provider.Settings;

public class Device {

    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
