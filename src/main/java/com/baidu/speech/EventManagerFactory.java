/*
 * Builds speech event managers from a type name and provides a base class that sends events to
 * listeners through a Handler. create checks the context and type, then picks an implementation
 * for "asr", "wp" or "slot" and passes it through EventContext.loggerIt. Any other non-empty type
 * gets a manager whose methods do nothing. AbsStreamManager posts every incoming send and every
 * outgoing event to one Handler, which is bound to the looper of the thread that built it.
 * Subclasses implement sendOnUiThread and report results through publishEvent. SlotsEventManager
 * follows this path: it uploads a word list over HTTP on a worker thread and publishes the outcome
 * as a finish event.
 */
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.voicerecognition.android.Device;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventManagerFactory {

    public final static String TAG = EventManagerFactory.class.getSimpleName();

    /**
     * Shared java.util.logging logger; SlotsEventManager writes its upload trace and failures
     * here.
     */
    public final static Logger logger = Logger.getLogger(TAG);

    /**
     * Same as the three-argument form with debugLogToFile set to null.
     */
    public final static EventManager create(Context mContext, String type) {
        return create(mContext, type, null);
    }

    /**
     * Returns null only for a null context or a null or empty type. For every other input the
     * result is non-null: either a wrapped manager or a stub that ignores all calls.
     */
    public final static EventManager create(Context mContext, String type, String debugLogToFile) {
        if (mContext == null) {
            return null;
        }

        if (!isLegitimacy(type)) {
            return null;
        }

        EventManager manager = null;

        // The type checks are independent, but the literals differ, so at most one branch assigns
        // manager.
        if ("asr".equals(type)) {
            manager = new EventManagerAsrWrapper(mContext);
        }

        if ("tts".equals(type)) {
        }

        if ("wp".equals(type)) {
            manager = new EventManagerWp(mContext);
        }

        if ("slot".equals(type)) {
            manager = new SlotsEventManager(mContext);
        }

        // No manager was assigned for this type, so a warning is logged and a stub is returned.
        // Callers can then use the result without a null check.
        if (null == manager) {
            Log.w(TAG, type + " not found!");
            return new EventManager() {

                @Override
                public void send(String event, String params, byte[] data, int offset, int length) {
                }

                @Override
                public void registerListener(EventListener listener) {
                }

                @Override
                public void unregisterListener(EventListener listener) {
                }
            };
        } else {
            // The value returned by loggerIt is cast back to EventManager, so it must implement
            // that interface or this line throws ClassCastException. For type "wp" the label
            // passed is "wp_manager" followed by a tab.
            manager = (EventManager) new EventContext(mContext).loggerIt(manager, type + "_manager\t");
        }

        return manager;
    }

    private static boolean isLegitimacy(String param1) {
        // Any non-empty string passes, including whitespace such as " ".
        return param1 != null && !param1.equals("");
    }

    /**
     * Base for managers that run their work on one Handler thread. send and publishEvent both post
     * to the same handler, so incoming commands and outgoing events run on that thread in posting
     * order.
     */
    static abstract class AbsStreamManager implements EventManager {
        /**
         * Bound to the looper of the thread that runs the constructor; every posted Runnable runs
         * there.
         */
        private final Handler handler = new Handler(Looper.myLooper());
        /**
         * Every access is guarded by synchronizing on the list itself, because register and
         * unregister can run on any thread.
         */
        private final ArrayList<EventListener> listeners = new ArrayList<EventListener>();

        AbsStreamManager(Context context) {
        }

        abstract void sendOnUiThread(String event, String params, byte[] data, int offset, int length);

        @Override
        public final void send(final String event, final String params, final byte[] data, final int offset, final int length) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sendOnUiThread(event, params, data, offset, length);
                }
            });
        }

        @Override
        public final void registerListener(EventListener listener) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }

        @Override
        public final void unregisterListener(EventListener listener) {
            synchronized (listeners) {
                for (EventListener i : listeners) {
                    if (i.equals(listener)) {
                        listeners.remove(i);
                        break;
                    }
                }
            }
        }

        /**
         * Posts delivery to the handler thread, so listeners are called there whichever thread
         * published. A null params is delivered as "{}".
         */
        protected final void publishEvent(final String name, final String params, final byte[] data, final int offset, final int length) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Listeners are called while this lock is held, over a copy of the list, so an
                    // onEvent that registers or unregisters on this thread does not disturb the loop.
                    synchronized (listeners) {
                        for (EventListener i : new ArrayList<EventListener>(listeners)) {
                            i.onEvent(name, params == null ? new JSONObject().toString() : params, data, offset, length);
                        }
                        if ("asr.exit".equals(name)) {
                            handler.removeCallbacks(this);
                        }
                    }
                }
            });
        }
    }

    static class TtsEventManager extends AbsStreamManager {

        TtsEventManager(Context mContext) {
            super(mContext);
        }

        @Override
        void sendOnUiThread(final String event, final String params, final byte[] data, final int offset, final int length) {
            if ("start".equals(event)) {
            }
        }
    }

    /**
     * Handles "slot.start" by uploading a slot word list and later publishes "slot.finish" with an
     * "error" code and a "desc" text.
     */
    static class SlotsEventManager extends AbsStreamManager {
        static final String SERVER_URL = "http://upl.speech.example/words/add";
        Context mContext;

        SlotsEventManager(Context context) {
            super(context);
            this.mContext = context;
        }

        @Override
        void sendOnUiThread(final String event, final String params, byte[] data, int offset, int length) {
            final String name = "slot.start";
            if (name.equals(event)) {
                logger.log(Level.FINE, event);
                new Thread() {
                    @Override
                    public void run() {
                        HashMap result = new HashMap();
                        try {
                            // "name" and "words" are required: getString throws when either is
                            // absent, which ends in the catch with error -1. "pid" and "uid" are
                            // optional and come back as "" when absent.
                            JSONObject jsonParams = new JSONObject(params);
                            String slotName = jsonParams.getString("name");
                            String words = jsonParams.getString("words");
                            String pid = jsonParams.optString("pid");
                            String uid = jsonParams.optString("uid");
                            // Example: words "a,b" gives slot_value
                            // [{"name":"a","frequency":100},{"name":"b","frequency":100}], and
                            // every word gets frequency 100.
                            String[] splits = words.split(",");
                            JSONObject slot = new JSONObject();
                            slot.put("slot_name", slotName);
                            JSONArray slotArray = new JSONArray();
                            if (splits != null) {
                                for (String word : splits) {
                                    JSONObject slotWord = new JSONObject();
                                    slotWord.put("name", word);
                                    slotWord.put("frequency", 100);
                                    slotArray.put(slotWord);
                                }
                            }
                            slot.put("slot_value", slotArray);
                            // An empty uid, from a missing or blank param, is replaced by the
                            // device id from Device.
                            if (uid.equals("")) {
                                uid = Device.getDeviceID(mContext);
                            }
                            String glb = UUID.randomUUID().toString();
                            String content = slot.toString();
                            List<String> uri = new ArrayList<String>();
                            // pid is added as given, while uid, glb and content are URL-encoded as
                            // UTF-8. glb is a fresh random UUID on every upload.
                            uri.add("pid=" + pid);
                            uri.add("uid=" + URLEncoder.encode(uid, "utf-8"));
                            uri.add("glb=" + URLEncoder.encode(glb, "utf-8"));
                            uri.add("content=" + URLEncoder.encode(content, "utf-8"));
                            // Produces a form body such as "pid=1&uid=...&glb=...&content=...", in
                            // the order the parts were added.
                            String encode = new EventContext(mContext).join(uri, "&");
                            Map<String, String> header = new HashMap<String, String>();
                            header.put("Content-Type", "application/x-www-form-urlencoded");
                            String httpResponse = new EventContext(mContext).httpRequest(SERVER_URL + "?version=1", header, encode.getBytes("utf-8"), true);
                            // The response must be JSON of the form {"result":{"err_no":n}}. When
                            // n is 0 the result is error 0 with desc "success"; any other n gives
                            // error n with desc "fail". Missing keys throw and fall to the catch.
                            JSONObject serverInfo = new JSONObject(httpResponse);
                            JSONObject errorInfo = serverInfo.getJSONObject("result");
                            int errno = errorInfo.getInt("err_no");
                            result.put("error", errno);
                            result.put("desc", errno == 0 ? "success" : "fail");
                            logger.info("slot uplad, server response : " + serverInfo);
                        } catch (Exception e) {
                            result.put("error", -1);
                            result.put("desc", e + "");
                            e.printStackTrace();
                            logger.log(Level.WARNING, "slot upload, error", e);
                        }
                        // "slot.start" becomes "slot.finish". publishEvent posts the result to the
                        // handler, so listeners receive it on the handler thread, not on this
                        // worker thread.
                        String finishName = name.replace("start", "finish");
                        JSONObject finishParams = new JSONObject(result);
                        publishEvent(finishName, finishParams.toString(), null, 0, 0);
                    }
                }.start();
            }
        }
    }
}
