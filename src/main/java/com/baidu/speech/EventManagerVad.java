/*
 * Runs voice activity detection on 16-bit little-endian PCM passed in through send. Detection
 * itself is done by a VadInterface, and sentence boundaries go to the owner through
 * EventManagerMessagePool. A "start" event checks the timeouts, resets state and initialises the
 * detector, and "stop" and "cancel" release it. "data" events go to detect, which converts the
 * bytes to shorts, reads spSt and spEd from the detector's query-string reply, and emits begin,
 * data, end and finish events. Before speech begins, up to 12 recent chunks are cached and
 * replayed right after the begin event. Exceptions on the JSONObject path surface as an ".error"
 * event.
 */
package com.baidu.speech;

import android.content.Context;
import android.net.Uri;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 本地VAD
 * <p/>
 * 支持外部VadInterface接口实现
 */
public class EventManagerVad implements EventManagerSubModule {

    private static final String TAG = "vad";
    // 日志流
    protected static final Logger logger = Logger.getLogger(TAG);

    /**
     * calledStart is set once begin has been emitted for the current sentence, and calledEnd once
     * end has been emitted. Both are cleared when the detector reports an end.
     */
    private boolean calledStart;
    private boolean calledEnd;
    /**
     * Receiver of every event this class emits; set through setOwner.
     */
    private EventManager mOwner;
    /**
     * Gates data events. It turns true after a successful start, and false on stop, on cancel, on
     * the no-speech timeout and when finish is emitted.
     */
    private boolean mAccept;

    /**
     * Static and volatile, so it is shared by all instances in the process; a start, stop or
     * cancel on one instance changes it for the others.
     */
    private static volatile boolean mModelVadInited = false;


    /**
     * Copies of recent chunks received while no speech was detected; capped at 12 and replayed
     * after the begin event.
     */
    private LinkedList<byte[]> caches = new LinkedList<byte[]>();
    private static final byte[] CACHE_BUFFER = new byte[2 * 16384];

    private final VadInterface easr;
    private Context context;

    /**
     * Limit for the begin-point silence counter; a start only accepts values from 2000 to 60000.
     */
    private int mVadBeginPointTimeOut = 8000;

    /**
     * Limit for the end-point silence counter, at most 8000. A value of 0 switches off both
     * timeout checks in detect.
     */
    private int mVadEndPointTimeOut = 8000;

    private static final int VAD_BEGINPOINT_TIMEOUT_DEFAULT = 8000;

    private static final int VAD_ENDPOINT_TIMEOUT_DEFAULT = 8000;

    private static final int VAD_ENDPOINT_TIMEOUT_IGNORE = 0;

    /**
     * The silence counters grow by length/36 per silent chunk; for example, a 3200-byte chunk adds
     * 88.
     */
    private int mVadBeginPointSilentMills = 0;

    private int mVadEndPointSilentMills = 0;

    /**
     * Number of begin events so far. While it is 0, silence counts toward the begin timeout; after
     * that, toward the end timeout.
     */
    private int mSentenceIndex = 0;
    /**
     * prefInput is added to event names that have no dot; prefOutput starts every emitted event
     * name.
     */
    private String prefInput;

    private String prefOutput;

    EventManagerVad(Context context, VadInterface easr) {
        this(context, "vad", easr);
    }

    EventManagerVad(Context context, String prefInput, VadInterface easr) {
        this(context, prefInput, prefInput, easr);
    }

    EventManagerVad(Context context, String prefInput, String prefOutput, VadInterface easr) {
        this.context = context;
        this.prefInput = prefInput;
        this.prefOutput = prefOutput;
        this.easr = easr;
    }

    @Override
    public void setOwner(EventManager eventManager) {
        this.mOwner = eventManager;
    }


    @Override
    public void send(String event, String params, byte[] data, int offset, int length) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            send(event, jsonObject, data, offset, length);
        } catch (Exception e) {
            e.printStackTrace();
            EventManagerMessagePool.offer(mOwner, prefOutput + ".error", new JSONObject(new HashMap() {{
                String msg = "" + e;
                Matcher matcher = Pattern.compile(".*?#(\\d+)[\t]*,.+").matcher(msg);
                put("error", matcher.find() ? matcher.group(1) : "7");
                put("desc", msg);
            }}).toString(), data, offset, length);
        }

    }

    public void send(String event, JSONObject params, byte[] data, int offset, int length) throws Exception {
        // Example: "start" becomes "vad.start" with the default prefix. The branches below match
        // with contains, so a name holding several keywords runs each matching branch in the order
        // start, stop, cancel, data.
        if (!event.contains(".")) {
            event = prefInput + "." + event;
        }
        if (event.contains("start")) {
            EventManagerMessagePool.offer(mOwner, prefOutput + ".start-calling");

            // 注册超时ms
            mVadBeginPointTimeOut = params.optInt("vad.beginpoint-timeout", VAD_BEGINPOINT_TIMEOUT_DEFAULT);
            if (mVadBeginPointTimeOut < 2000) {
                throw new Exception("bad begin point");
            }
            if (mVadBeginPointTimeOut > 60 * 1000) {
                throw new Exception("begin point too large");
            }

            // Only the upper bound is checked; 0 is accepted and switches off the timeout checks.
            mVadEndPointTimeOut = params.optInt("vad.endpoint-timeout", VAD_ENDPOINT_TIMEOUT_DEFAULT);
            if (mVadEndPointTimeOut > VAD_ENDPOINT_TIMEOUT_DEFAULT) {
                throw new Exception("endpoint too large");
            }
            // 清除资源
            mVadBeginPointSilentMills = 0;
            mVadEndPointSilentMills = 0;
            mSentenceIndex = 0;
            calledStart = false;
            calledEnd = false;
            caches.clear();
            // The detector is freed before it is initialised again, so a repeated start does not
            // keep the previous session. mModelVadInited stays false until initialisation
            // succeeds.
            easr.AudioSegFree();
            mModelVadInited = false;

            // 初始化后端vad
            int segInit = easr.AudioSegInitial(context, params);
            // A non-zero result throws, so send(String, ...) reports an error event and the
            // start-called event is not sent.
            if (segInit != 0) {
                throw new Exception("AudioSegInitial=" + segInit);
            } else {
                mModelVadInited = true;
                mAccept = true;
            }
            EventManagerMessagePool.offer(mOwner, prefOutput + ".start-called");

        }

        if (event.contains("stop")) {
            // 通报end
            if (calledStart && !calledEnd) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                EventManagerMessagePool.offer(mOwner, prefOutput + ".end", new JSONObject(map), data, offset, length);
                calledEnd = true;
            }

            EventManagerMessagePool.offer(mOwner, prefOutput + ".stop-calling");
            // 清理资源
            easr.AudioSegFree();
            mModelVadInited = false;

            mAccept = false;

            EventManagerMessagePool.offer(mOwner, prefOutput + ".stop-called");

            // Adds one hour to the end-point silence, so the final detect call below passes the
            // end-point check and emits finish. This does not happen if the endpoint timeout is 0
            // or if that call reports speech, which resets the counter.
            final int to = 1000 * 3600;
            mVadEndPointSilentMills += to;
            // An empty chunk with isStop true gives the detector a final call at stop.
            detect(new byte[0], 0, 0, true);
        }

        if (event.contains("cancel")) {
            EventManagerMessagePool.offer(mOwner, prefOutput + ".cancel-calling");
            easr.AudioSegFree();
            mModelVadInited = false;
            mAccept = false;
            EventManagerMessagePool.offer(mOwner, prefOutput + ".cancel-called");
        }

        if (event.contains("data")) {
            // Data is dropped, with only a warning, until a start has succeeded, and after stop,
            // cancel or a timeout.
            if (!mAccept) {
                logger.warning(String.format("mAccept=%s, skip message %s", event, params));
            } else if (!mModelVadInited) {
                logger.warning(String.format("mModelVadInited=%s, skip message %s", mModelVadInited, event + ", " + params));
            } else {
                detect(data, offset, length, false);
            }
        }
    }

    private void detect(byte[] data, int offset, int length, boolean isStop) throws Exception {
        // _data is an independent copy of the slice, so cached chunks keep their contents even if
        // the caller reuses its buffer.
        final byte[] _data = Arrays.copyOfRange(data, offset, offset + length);
        final int offset2 = 0;
        final int length2 = _data.length;
        // VAD JNI
        short[] shorts = new short[length / 2];
        ByteBuffer.wrap(data, offset, length).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts, 0, shorts.length);
        String callbackString = easr.AudioSegDetectWithPause(shorts, shorts.length, isStop);
        // The reply is parsed as a query string by putting a dummy URL in front of it. A missing
        // spSt or spEd makes Long.parseLong throw, which is reported as an error event.
        Uri uri = Uri.parse("http://localhost/?" + callbackString);
        // 获取vad结束帧序
        long spSt = Long.parseLong(uri.getQueryParameter("spSt"));

        long spEd = Long.parseLong(uri.getQueryParameter("spEd"));

        // VAD_STATUS_PRESPEEH_NOT_REACH_BEGINPOINT: -4
        // VAD_STATUS_NONE_DETECT:					-1
        if (spSt == -4) {
            spSt = -1;
        }

        // No speech: the chunk is cached and the silence counter for the current phase grows.
        if (spSt == -1 && spEd == -1) {
            // end call or before begin call
            caches.add(_data);
            // 最多12个buffer
            while (caches.size() > 12) {
                caches.removeFirst();
            }
            if (mSentenceIndex > 0) {
                // 断句超时通报finish
                // VAD_STATUS_BEFORE_BEGIN							(-1)
                mVadEndPointSilentMills += length / 36;
            } else if (mSentenceIndex == 0) {
                // 注册超时自动makeup断点请求
                // VAD_STATUS_BEFORE_BEGIN							(-1)
                mVadBeginPointSilentMills += length / 36;
            }
        } else if (spSt > -1 && spEd == -1) {
            // Speech in progress: end-point silence is reset. On the first chunk of a sentence,
            // begin is emitted, the cached chunks are replayed and mSentenceIndex is incremented;
            // then the current chunk is forwarded.
            this.mVadEndPointSilentMills = 0;
            if (!calledStart) {
                // call before begin
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("sentence-id", mSentenceIndex);
                EventManagerMessagePool.offer(mOwner, prefOutput + ".begin", new JSONObject(map), data, 0, data.length);

                while (caches.size() > 0) {
                    byte[] _shorts = caches.removeFirst();
                    HashMap<String, Object> map2 = new HashMap<String, Object>();
                    map2.put("sentence-id", mSentenceIndex);
                    EventManagerMessagePool.offer(mOwner, prefOutput + ".data", new JSONObject(map2), _shorts, 0, _shorts.length);
                }
                mSentenceIndex += 1;
                calledStart = true;
            }
            // just call begin
            HashMap<String, Object> map2 = new HashMap<String, Object>();
            map2.put("sentence-id", mSentenceIndex);
            EventManagerMessagePool.offer(mOwner, prefOutput + ".data", new JSONObject(map2), _data, offset2, length2);
        } else if (spSt > -1 && spEd > -1) {
            // Sentence ended: end is emitted once, with the begin and end values from the
            // detector. The cache is then cleared and both flags reset, so the next speech
            // produces a new begin.
            this.mVadEndPointSilentMills = 0;
            if (!calledEnd) {
                // call before end
                HashMap<String, Object> map2 = new HashMap<String, Object>();
                map2.put("sentence-id", mSentenceIndex);
                map2.put("begin", spSt);
                map2.put("end", spEd);
                EventManagerMessagePool.offer(mOwner, prefOutput + ".end", new JSONObject(map2), data, offset, length);
                calledEnd = true;
            }

            caches.clear();
            calledStart = false;
            calledEnd = false;
        }

        // No-speech timeout. With the default 8000, the counter passes it after 91 silent
        // 3200-byte chunks (91 × 88 = 8008). The "#6" message then turns into an error "6" event.
        if (this.mVadBeginPointSilentMills > mVadBeginPointTimeOut && this.mVadEndPointTimeOut != VAD_ENDPOINT_TIMEOUT_IGNORE) {
            mAccept = false;
            throw new Exception("#6, No speech input.");
        }
        // Finish fires once the silence plus 1000 exceeds the timeout. With 8000 that means more
        // than 7000, for example 80 silent 3200-byte chunks after a sentence (7040). Clearing
        // mAccept then stops further data.
        if (this.mVadEndPointSilentMills > 0 && (this.mVadEndPointSilentMills + 1000) > this.mVadEndPointTimeOut && this.mVadEndPointTimeOut != VAD_ENDPOINT_TIMEOUT_IGNORE) {
            EventManagerMessagePool.offer(mOwner, prefOutput + ".finish", new JSONObject(), null, 0, 0);
            mAccept = false;
        }
    }


    @Override
    public void registerListener(EventListener listener) {

    }

    @Override
    public void unregisterListener(EventListener listener) {

    }

    /**
     * Detector contract as used here. AudioSegInitial must return 0 on success, and
     * AudioSegDetectWithPause returns a query string carrying spSt and spEd, where -1 means none
     * and -4 is read as -1.
     */
    interface VadInterface {
        int AudioSegInitial(Context context, JSONObject input) throws Exception;

        String AudioSegDetect(short[] data, int offset, boolean isStop) throws Exception;

        String AudioSegDetectWithPause(short[] data, int offset, boolean isStop) throws Exception;

        int AudioSegReset();

        int AudioSegFree();

    }


}
