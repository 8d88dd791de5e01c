/*
 * Stand-in for the Baidu voice SDK's com.baidu.voicerecognition.android.LibFactory (not served by
 * any registry; used by the first commit's com/baidu/speech/EventManagerVadMfe): the native
 * speech-detection engine. This engine hears nothing: Init succeeds (0) and every Detect answers
 * 0, no speech.
 */
package com.baidu.voicerecognition.android;

public class LibFactory {

    public static JNI create(int type) {
        return new JNI();
    }

    public static class JNI {

        public int SetParam(int key, int value) {
            return 0;
        }

        public int Init() {
            return 0;
        }

        public int Exit() {
            return 0;
        }

        public int SendData(short[] data, int length) {
            return 0;
        }

        public int Detect() {
            return 0;
        }

        public int GetCallbackData(byte[] buffer, int length) {
            return 0;
        }
    }
}
