/*
 * Gives EventManagerVad a VadInterface backed by a native library, which is loaded when the class
 * initialises and reached through LibFactory.JNI. MfeVad applies a fixed set of key/value
 * parameters each time it initialises. On each detect call it sends the samples and reads a 0/1
 * speech status. It turns the change from the previous status into the spSt/spEd query string that
 * EventManagerVad parses, and tracks elapsed audio in audioMills.
 */
package com.baidu.speech;

import android.content.Context;
import android.util.Log;

import com.baidu.voicerecognition.android.LibFactory;

import org.json.JSONObject;

public class EventManagerVadMfe extends EventManagerVad {
    static {
        try {
            System.loadLibrary("BDVoiceRecognitionClient_MFE_V1_s2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    EventManagerVadMfe(Context context) {
        // Uses "vad" as both the input and output event prefix.
        this(context, "vad", "vad");
    }

    EventManagerVadMfe(Context context, String prefInput) {
        super(context, prefInput, prefInput, new MfeVad(context));
    }

    EventManagerVadMfe(Context context, String prefInput, String prefOutput) {
        super(context, prefInput, prefOutput, new MfeVad(context));
    }

    static class MfeVad implements VadInterface {
        private final LibFactory.JNI jni;
        private final int sample = 16000;
        private static final byte[] CACHE_BUFFER = new byte[2 * 16384];
        /**
         * audioMills counts elapsed audio from the sample counts it is given. beginMills and
         * endMills are reported as spSt and spEd, and oldStatus holds the previous 0/1 status.
         */
        private int audioMills = 0;
        private int beginMills = 0;
        private int endMills = 0;
        int oldStatus = 0;

        public MfeVad(Context context) {
            jni = LibFactory.create(1);
        }

        @Override
        public int AudioSegInitial(Context context, JSONObject input) throws Exception {
            // Exit runs first so every initialisation starts from a stopped engine; then the pairs
            // are applied and Init is called.
            jni.Exit();
            // key/value pairs passed to SetParam
            int[] inputParams = {
                    //SEG_ERROR_TYPE_BEGIN_OFFSET
                    1, 250
                    //SEG_ERROR_TYPE_LABEL_MAX,
                    , 2, 1875
                    //SEG_ERROR_TYPE_LABEL_MIN,
                    , 3, 10
                    //SEG_SEGCALLBACK_TYPE_ALLCUT,
                    , 4, 5
                    //SEG_REALTIME_RETURN_ALL_SPEECH,
                    , 8, 0
                    //SEG_CALLBACK_INTERVAL_LEN,
                    , 10, 1
                    //SEG_PARAM_AUDIO_ASSIGN_IN_ENG_SR,
                    , 13, 16000
                    //SEG_PARAM_VAD_LEVEL,
                    , 14, 4
                    //SEG_PARAM_KWS_LEVEL,
                    , 16, 5
                    /*MFE_TK_PARAM_NN_DECODER_NUMBER*/, 21, 1
            };
            // The array is read as key, value pairs, two entries per step.
            for (int i = 0; i < inputParams.length; i += 2) {
                int key = inputParams[i];
                int value = inputParams[i + 1];
                jni.SetParam(key, value);
            }
            int init = jni.Init();
            // A non-zero Init result throws instead of being returned, so success always returns
            // 0.
            if (init != 0) throw new Exception("mfe init error " + init);
            return 0;
        }

        @Override
        public String AudioSegDetect(short[] data, int offset, boolean isStop) throws Exception {
            jni.SendData(data, data.length);
            int rDetect = jni.Detect();
            EventManagerVad.logger.info("mfe rDetect = " + rDetect);
            jni.GetCallbackData(CACHE_BUFFER, CACHE_BUFFER.length);
            // Any Detect result other than 0 or 1 counts as status 0 and also restarts the engine
            // with Exit and Init.
            int curStatus = rDetect != 0 && rDetect != 1 ? 0 : rDetect;
            EventManagerVad.logger.info("mfe rDetect = " + rDetect + ", curStatus = " + curStatus);
            if (rDetect > 1 || rDetect < 0) {
                EventManagerVad.logger.info("mfe re-init ");
                jni.Exit();
                jni.Init();
            }
            // Status transitions. 0→0 sets both marks to -1. 0→1 sets begin to audioMills minus
            // 600, never below 0; for example, at 1000 it gives 400. 1→0 sets end to audioMills,
            // and 1→1 keeps both marks.
            if (oldStatus == 0 && curStatus == 0) {
                beginMills = -1;
                endMills = -1;
            } else if (oldStatus == 0 && curStatus == 1) {
                beginMills = Math.max(0, audioMills - 600);
            } else if (oldStatus == 1 && curStatus == 0) {
                endMills = audioMills;
            } else if (oldStatus == 1 && curStatus == 1) {
                // nop
            } else {
                throw new Exception("vad error");
            }
            // offset here is the sample count the caller passes, so 3200 samples add 100. It is
            // added after the transition, so the marks refer to the position before this chunk.
            audioMills += Math.max(0, offset / 32);

            oldStatus = curStatus;
            // Example reply: "spSt=400&spEd=-1&pauseSpEd=".
            String format = String.format("spSt=%s&spEd=%s&pauseSpEd=", beginMills, endMills, endMills);
            Log.d("mfe", "---- ret " + format);
            return format;
        }

        @Override
        public String AudioSegDetectWithPause(short[] data, int offset, boolean isStop) throws Exception {
            // The same detection as AudioSegDetect; the pause form adds nothing here.
            return AudioSegDetect(data, offset, isStop);
        }

        @Override
        public int AudioSegReset() {
            jni.Exit();
            jni.Init();
            return 0;
        }

        @Override
        public int AudioSegFree() {
            jni.Exit();
            return 0;
        }
    }
}
