/*
 * Background worker that refreshes the stored splash advertisement and the shared category list.
 * Each intent reads an ad type and id, then queues two Volley POSTs. If the ad reply names the
 * same picture url as the one stored, only the schedule in UpdateStore is refreshed. Otherwise the
 * picture is downloaded on a new thread, and the schedule is stored only after a download of more
 * than zero bytes. Either path then sends a data-collection report. Failed or unusable ad replies
 * reset the stored schedule. A successful category reply replaces SHTApp.cidList.
 */
package com.renvanix.plate.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.model.AdvImgContentModel;
import com.renvanix.plate.model.AdvImgResultModel;
import com.renvanix.plate.model.CidConetentModel;
import com.renvanix.plate.store.UpdateStore;
import com.renvanix.plate.util.FileUtil;
import com.renvanix.plate.util.UrlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DownloadPicIntentService extends IntentService {

    private static final String TAG = "DownloadPicIntentService";
    private static final String TAG2 = "updatestatus";
    private UpdateStore updateStore;
    private RequestQueue mQueue;
    /**
     * Set from each intent and sent later as type and adver_id in the report.
     */
    private String advType;
    private String advId;
    /**
     * Connect and read timeout for the picture download, in milliseconds: 1000 * 10 = 10 seconds.
     */
    private final static int TIMEOUT = 1000 * 10;

    public DownloadPicIntentService() {
        super("UpdateIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        advType = intent.getStringExtra("advType");
        advId = intent.getStringExtra("advId");
        updateStore = new UpdateStore(getApplicationContext());
        mQueue = getRequestQueue();
        // Both requests are only queued here; Volley delivers their responses later through the
        // listeners.
        loadImg();
        initHelpMeBuy();
    }

    private void loadImg() {
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                UrlUtil.getAdvImg(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callBack(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the stored schedule is reset to zero times with null url and
                // picture. Unlike the error-code branch in callBack, the stored id is kept.
                updateStore.putLong("begin_time", 0);
                updateStore.putLong("end_time", 0);
                updateStore.putString("url", null);
                updateStore.putString("android_pic", null);
                updateStore.commit();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                params.put("app_version", SHTApp.versionCode + "");
                params.put("now_city", SHTApp.area_id);
                // The client parameter is always the fixed value "2", the same in every request in
                // this class.
                params.put("client", "2");
                return params;
            }

        };
        mQueue.add(postRequest);
    }

    private void initHelpMeBuy() {
        //获取分类页列表
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                UrlUtil.helpmebuy(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // A reply that looks like an HTML page rather than JSON is dropped before parsing.
                if (response.contains("DOCTYPE") && response.contains("html"))
                    return;

                CidConetentModel cidModel = SHTApp.gson.fromJson(response, CidConetentModel.class);
                if (cidModel == null) return;
                // Only errorCode 0 with message "success" replaces the shared list; any other
                // reply keeps the previous one.
                if (cidModel.getErrorCode() == 0
                        && cidModel.getErrorMsg().equals("success")) {
                    //获取list
                    SHTApp.cidList = cidModel.getResult();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                params.put("app_version", SHTApp.versionCode + "");
                params.put("client", "2");
                return params;
            }
        };
        mQueue.add(postRequest);
    }

    @Override
    public void onDestroy() {
        if (mQueue != null) {
            mQueue.cancelAll(TAG);
            mQueue.cancelAll(TAG2);
        }
        super.onDestroy();
    }

    /**
     * Reports the stored ad, using advId and advType from the current intent. Going through
     * getRequestQueue also queues another cache-clear request.
     */
    private void updateStatus() {
        mQueue = getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                UrlUtil.data_collect(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                logCollectResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                params.put("app_version", SHTApp.versionCode + "");
                params.put("now_city", SHTApp.area_id);
                params.put("client", "2");
                params.put("adver_id", advId);
                params.put("type", advType);
                return params;
            }
        };
        mQueue.add(postRequest);
    }


    private void logCollectResponse(String response) {
        System.out.println("11");
    }


    private void callBack(String response) {
        // Only non-empty replies containing DOCTYPE are skipped here. An empty reply goes on to
        // gson, which returns null for empty input, so it falls into the reset branch below.
        if (!TextUtils.isEmpty(response) && response.contains("DOCTYPE")) {
            return;
        }

        AdvImgContentModel advImgModel = SHTApp.gson.fromJson(response,
                AdvImgContentModel.class);
        if (advImgModel != null && advImgModel.getErrorCode() == 0
                && advImgModel.getErrorMsg().equals("success")) {
            final AdvImgResultModel resultModel = advImgModel.getResult();
            if (resultModel != null) {
                String android_pic = updateStore.getString("android_pic", null);
                // Same picture url as last stored: no download starts. Only the times, link, id
                // and play time are refreshed before the report is sent.
                if (!TextUtils.isEmpty(android_pic) && android_pic.equals(resultModel.getAndroid_pic())) {
                    updateStore.putLong("begin_time", resultModel.getBegin_time());
                    updateStore.putLong("end_time", resultModel.getEnd_time());
                    updateStore.putString("url", resultModel.getUrl());
                    updateStore.putString("android_pic", resultModel.getAndroid_pic());
                    updateStore.putString("id", resultModel.getId());
                    updateStore.putInt("play_time", resultModel.getPlay_time());
                    updateStore.commit();
                    updateStatus();
                    return;
                }

                // The blocking HttpURLConnection download runs on its own thread, not on the
                // thread that delivered this callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String url = resultModel.getAndroid_pic();
                        if (TextUtils.isEmpty(url)) return;
                        // Must run before FileUtil.updateFile is read on the next line; that field
                        // names the file the picture is written to.
                        FileUtil.createFile2("down_adv_img");
                        try {
                            long rsize = downloadUpdateFile(url, FileUtil.updateFile.toString());
                            // Zero bytes written leaves the previous stored schedule in place and
                            // sends no report. This happens with an empty body, or when the stop
                            // flag is already set before the first chunk.
                            if (rsize <= 0)
                                return;
                            updateStore.putLong("begin_time", resultModel.getBegin_time());
                            updateStore.putLong("end_time", resultModel.getEnd_time());
                            updateStore.putString("url", resultModel.getUrl());
                            updateStore.putString("android_pic", resultModel.getAndroid_pic());
                            updateStore.putString("id", resultModel.getId());
                            updateStore.putInt("play_time", resultModel.getPlay_time());
                            updateStore.commit();
                            updateStatus();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }).start();
            } else {
                updateStore.putLong("begin_time", 0);
                updateStore.putLong("end_time", 0);
                updateStore.putString("url", null);
                updateStore.putString("android_pic", null);
                updateStore.commit();
            }
        } else {
            // A parse failure or a non-success code also clears the stored id, which the
            // null-result branch above does not.
            updateStore.putLong("begin_time", 0);
            updateStore.putLong("end_time", 0);
            updateStore.putString("id", null);
            updateStore.putString("url", null);
            updateStore.putString("android_pic", null);
            updateStore.commit();
        }
    }

    /**
     * Creates the queue on first use, starts it, and queues a ClearCacheRequest on a
     * DiskBasedCache over the app's volley cache directory, so cached responses are dropped. If an
     * exception is thrown, the queue is returned as it stands, which is null if creation itself
     * failed.
     */
    private RequestQueue getRequestQueue() {
        try {
            if (mQueue == null) {
                mQueue = Volley.newRequestQueue(getApplicationContext());
            }
            // 清空缓存
            File file = new File(getCacheDir(), "volley");
            Cache cache = new DiskBasedCache(file);
            mQueue.start();
            mQueue.add(new ClearCacheRequest(cache, null));

        } catch (Exception e) {
            return mQueue;
        }
        return mQueue;
    }

    /**
     * Streams downloadUrl into savePath in 1 KB chunks, overwriting the file, and returns the
     * bytes written. It ends early when SHTApp.isStopUpdateThread turns true and then returns the
     * partial count.
     */
    public long downloadUpdateFile(String downloadUrl, String savePath)
            throws Exception {
        int downloadCount = 0;
        int updateTotalSize = 0;
        HttpURLConnection httpConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;
        // 建立和服务器连接
        httpConnection = (HttpURLConnection) new URL(downloadUrl)
                .openConnection();

        httpConnection.setConnectTimeout(TIMEOUT);
        httpConnection.setReadTimeout(TIMEOUT);
        // Requesting identity encoding keeps the body uncompressed, so getContentLength reports
        // the length of the bytes actually read.
        httpConnection.setRequestProperty("Accept-Encoding", "identity");
        updateTotalSize = httpConnection.getContentLength();
        is = httpConnection.getInputStream();
        fos = new FileOutputStream(savePath, false);
        byte[] buffer = new byte[1024];
        int readsize = 0;
        int flag = 0;
        while ((readsize = is.read(buffer)) != -1&& !SHTApp.isStopUpdateThread) {
            fos.write(buffer, 0, readsize);
            downloadCount += readsize;// 时时获取下载到的大小
            // flag counts percentage steps and moves up once the integer percent minus one reaches
            // it. Example: 2048 of 10000 bytes gives 2048*100/10000 = 20, and 20 - 1 = 19 is not
            // below flag 1, so flag becomes 2.
            if (flag!=0&&(downloadCount*100/updateTotalSize-1<flag)) continue;
            flag++;

        }
        if (httpConnection != null) {
            httpConnection.disconnect();
        }
        is.close();
        fos.close();
        return downloadCount;
    }
}
