/*
 * Fetches a code from the server, shows its barcode and QR images in a full-screen dialog, and
 * waits for the server to report an order placed with that code. When the dialog is shown, start
 * runs the entry animation and calls doAction for the first fetch. A successful fetch stores the
 * code, schedules a REFRESHCODE message for one minute later and starts polling. The handler sends
 * REFRESHCODE to doAction2, which refetches and reschedules itself, and sends POLL to polling,
 * which retries every two seconds until a success response opens ConfirmOrderActivity. The shared
 * code field links the refresh loop to the poll loop, and dismiss ends both loops by cancelling
 * the tagged requests and clearing the handler's queue.
 */
package com.renvanix.plate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.effects.BaseEffects;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.activity.ConfirmOrderActivity;
import com.renvanix.plate.model.CodeModel;
import com.renvanix.plate.model.GetCodeContentModel;
import com.renvanix.plate.model.PollContentModel;
import com.renvanix.plate.util.UrlUtil;

import java.util.HashMap;
import java.util.Map;

public class ShowCodeDialog extends Dialog implements View.OnClickListener {

    /**
     * img_tiaoxing receives the result's barcode image and img_erwei its QR image, in both the
     * first fetch and each refresh.
     */
    private ImageView img_tiaoxing, img_erwei;

    private View mRootView;
    /**
     * The entry animation runs on this view instead of on the whole root.
     */
    private RelativeLayout mRelativeLayoutView;
    /**
     * Null until setEffect is called, and onShow then falls back to Slidetop.
     */
    private Effectstype type = null;
    /**
     * -1 means the animator keeps its own duration, and any other value replaces it.
     */
    private int mDuration = -1;

    /**
     * TAG marks both code-fetch requests and TAG2 marks poll requests, so cancelAll can drop each
     * group on its own.
     */
    private static final String TAG = "fisrtrequest";
    private static final String TAG2 = "poll";
    private static final int REFRESHCODE = 1;
    private static final int POLL = 2;

    /**
     * 1 * 60 * 1000 = 60,000 ms, the delay before each code refresh.
     */
    private static final int REFRESHTIME = 1 * 60 * 1000;
    /**
     * 2 * 1000 = 2,000 ms between poll attempts.
     */
    private static final int POLLTIME = 2 * 1000;

    private Context _context;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public ShowCodeDialog(Context context) {
        super(context, R.style.dialog_untran);
        _context = context;
        // init runs inside the constructor, so the views and listeners exist before the first
        // show.
        init(context);
    }

    /**
     * Takes effect only if set before the dialog is shown, and negative values are used as their
     * absolute value: -300 gives 300 ms, while -1 keeps the default.
     */
    public void setmDuration(int mDuration) {
        this.mDuration = mDuration;
    }

    private void init(Context context) {
        _context = context;
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);

        mRootView = View.inflate(context, R.layout.dialog_show_code, null);
        mRelativeLayoutView = (RelativeLayout) mRootView.findViewById(R.id.re_main);
        setContentView(mRootView);

        mRootView.findViewById(R.id.finish).setOnClickListener(this);

        img_tiaoxing = (ImageView) mRootView.findViewById(R.id.img_tiaoxing);
        img_erwei = (ImageView) mRootView.findViewById(R.id.img_erwei);

        // The back key cannot cancel the dialog. Only the finish button or a successful poll
        // closes it, both through dismiss, so the loop cleanup always runs.
        setCancelable(false);
        // Runs on every show, so each showing starts a new code fetch as well as the animation.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (type == null) {
                    type = Effectstype.Slidetop;
                }
                start(type);
            }
        });
    }

    public void setEffect(Effectstype effect) {
        type = effect;
    }

    private void start(Effectstype type) {
        BaseEffects animator = type.getAnimator();
        if (mDuration != -1) {
            animator.setDuration(Math.abs(mDuration));
        }
        // The fetch is asynchronous, so the animation starts right away rather than waiting for
        // the response.
        doAction();
        animator.start(mRelativeLayoutView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.finish) {
            dismiss();
        }

    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog, so
     * refreshes and polls start on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESHCODE:
                    doAction2();
                    break;
                case POLL:
                    polling();
                    break;
            }
        }
    };
    /**
     * The most recent code from the server, sent as the "code" poll parameter. It stays null until
     * the first fetch succeeds and changes on each successful refresh.
     */
    private String code;

    /**
     * Each call cancels any poll still in flight before sending a new one, so at most one poll
     * request is pending. A new poll is scheduled only when the response is not a success. After a
     * network error, the next poll is scheduled after the same two-second delay.
     */
    private void polling() {
        SHTApp.getHttpQueue().cancelAll(TAG2);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.codePoll(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("KKK", "response====>" + response);
                        PollContentModel pojo = SHTApp.gson.fromJson(response, PollContentModel.class);
                        // Both errorCode 0 and errorMsg "success" are required. Any other reply
                        // counts as "not yet" and schedules another poll.
                        if (pojo != null && pojo.getErrorCode() == 0 && pojo.getErrorMsg().equals("success")) {
                            Intent intent = new Intent(_context, ConfirmOrderActivity.class);
                            intent.putExtra("type", pojo.getResult().getOrder_type());
                            intent.putExtra("orderId", pojo.getResult().getOrder_id());
                            _context.startActivity(intent);
                            // dismiss comes after starting the activity, so no further refresh or
                            // poll fires once the order screen is opening.
                            dismiss();
                        } else {
                            handler.sendEmptyMessageDelayed(POLL, POLLTIME);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handler.sendEmptyMessageDelayed(POLL, POLLTIME);
                    }
                }) {
            // Volley calls this when it builds the request body, so each poll sends whatever code
            // holds at send time. The ticket is added only when it is non-empty.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("app_version", SHTApp.versionCode + "");
                map.put("code", code);
                return map;
            }
        };
        stringRequest.setTag(TAG2);
        SHTApp.getHttpQueue().add(stringRequest);
    }

    private void doAction() {
        // Dropping any pending code fetch keeps repeated shows from handling two responses.
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.getCode(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        GetCodeContentModel pojo = SHTApp.gson.fromJson(response, GetCodeContentModel.class);
                        if (pojo != null && pojo.getErrorCode() == 0 && pojo.getErrorMsg().equals("success")) {
                            CodeModel result = pojo.getResult();
                            imageLoader.displayImage(result.getBarcode_img(), img_tiaoxing, SHTApp.options_cacheOnDisc);
                            imageLoader.displayImage(result.getQrcode_img(), img_erwei, SHTApp.options_cacheOnDisc);
                            // The first refresh is scheduled here, and each later success in
                            // callback schedules the next, giving one refresh per minute.
                            handler.sendEmptyMessageDelayed(REFRESHCODE, REFRESHTIME);
                            code = result.getCode();
                            // Polling is started only from this first successful fetch. Refreshes
                            // just replace code, and the poll loop already running picks up the
                            // new value.
                            polling();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("app_version", SHTApp.versionCode + "");
                return map;
            }
        };
        stringRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(stringRequest);

    }

    /**
     * Sends the same request as doAction under the same tag, but hands the reply to callback,
     * which does not start another poll loop.
     */
    private void doAction2() {
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.getCode(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        callback(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("app_version", SHTApp.versionCode + "");
                return map;
            }
        };
        stringRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(stringRequest);

    }

    private void callback(String response) {
        GetCodeContentModel pojo = SHTApp.gson.fromJson(response, GetCodeContentModel.class);
        if (pojo != null && pojo.getErrorCode() == 0 && pojo.getErrorMsg().equals("success")) {
            CodeModel result = pojo.getResult();
            imageLoader.displayImage(result.getBarcode_img(), img_tiaoxing, SHTApp.options_cacheOnDisc);
            imageLoader.displayImage(result.getQrcode_img(), img_erwei, SHTApp.options_cacheOnDisc);
            // The next poll sends this new code.
            code = result.getCode();
            handler.sendEmptyMessageDelayed(REFRESHCODE, REFRESHTIME);
        }
    }

    @Override
    public void dismiss() {
        SHTApp.getHttpQueue().cancelAll(TAG2);
        SHTApp.getHttpQueue().cancelAll(TAG);
        // Passing null removes every pending REFRESHCODE and POLL message, which ends both loops
        // together with the cancelled requests.
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
    }

}
