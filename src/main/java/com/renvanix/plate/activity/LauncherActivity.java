/*
 * Runs the splash screen. Once every permission in PERMISSION is granted, initData starts an
 * area-list request and the location service, and stores screen size, device id and app version in
 * SHTApp. A worker thread then reads a cached advert from UpdateStore, while MyAsyncTask fetches
 * remote configuration. Two flags join these paths: isJumpUp marks that the advert was skipped,
 * clicked, finished or absent, and isLoadCompleted marks that doSuccessAction stored the
 * configuration. jumpToMainActivity runs when both are true, or directly when the fetch returns
 * null or there is no network.
 */
package com.renvanix.plate.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.dialog.InteractiveSingleBtnDialog;
import com.renvanix.plate.dialog.OnDialogClickListener;
import com.renvanix.plate.http.HttpCallbackListener;
import com.renvanix.plate.http.HttpCode;
import com.renvanix.plate.http.HttpHelper;
import com.renvanix.plate.model.AreaAll;
import com.renvanix.plate.model.ConfigurationParametersModel;
import com.renvanix.plate.model.HoverImgModel;
import com.renvanix.plate.service.LocService;
import com.renvanix.plate.store.ChooseAddressGPSStore;
import com.renvanix.plate.store.GPSStore;
import com.renvanix.plate.store.UpdateStore;
import com.renvanix.plate.store.UserStore;
import com.renvanix.plate.userdefineview.RoundProgressBar;
import com.renvanix.plate.util.Constant;
import com.renvanix.plate.util.DataUtil;
import com.renvanix.plate.util.StringUtil;
import com.renvanix.plate.util.UrlUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LauncherActivity extends PermissionBaseActivity implements  HttpCallbackListener{

    /**
     * Layout inflated in ininlayout; the fade-in animation is started on it.
     */
    private View view;
    private AlphaAnimation start_anima;
    /**
     * Created in initData and executed by doAction only when the network is connected; cancelled
     * in onDestroy.
     */
    MyAsyncTask asyncTask;
    private UpdateStore updateStore;

    private ImageView launcher_background;
    private UserStore userStore;
    private GPSStore gpsStore;
    private ChooseAddressGPSStore addressGPSStore;
    /**
     * Message codes for handler: LOADLAYOUT builds the layout once, and COUNTDOWN ticks the skip
     * label once per second.
     */
    private static final int LOADLAYOUT = 1;
    private static final int LOADLAYOUTDELAYEDTIME = 1000;
    private static final int COUNTDOWN = 2;
    private static final int COUNTDOWNTIME = 1000;

    /**
     * Decoded on the worker thread in initData and recycled in onDestroy.
     */
    Bitmap adBitmap;

    private RoundProgressBar roundbar;
    /**
     * Seconds left on the skip label: 3 by default, or the advert's play_time clamped to 3..9.
     */
    private int progressTime = 3;
    /**
     * Set once the user no longer has to wait on the splash: skip tapped, advert clicked,
     * countdown finished or no advert to show.
     */
    private boolean isJumpUp = false;
    /**
     * Set only at the end of doSuccessAction, after every configuration value has been committed.
     */
    private boolean isLoadCompleted = false;

    private Intent locServiceIntent;
    /**
     * Extra from the launching intent, forwarded unchanged to MainActivity.
     */
    private String url;

    /**
     * Non-null only when a cached advert image exists inside its time window; ininlayout branches
     * on it.
     */
    private String imgUrl = null;
    private String clickUrl = null;
    /**
     * Sent to MainActivity as advType; replaced by "click" or "jump" depending on how the advert
     * was left.
     */
    private String advType = "recieve";
    private String advId  ;

    /**
     * Created with the activity on the main thread, so messages sent from the worker thread in
     * initData are handled on the UI thread.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case LOADLAYOUT:
                    ininlayout();
                    break;
                case COUNTDOWN:
                    // Ends the message chain at zero. Example: progressTime 3 shows 2, 1, then 0,
                    // and the next tick returns without rescheduling.
                    if (progressTime<=0)
                        return;
                    progressTime--;
                    roundbar.setText("跳过"  +progressTime  +"秒");
                    handler.sendEmptyMessageDelayed(COUNTDOWN,COUNTDOWNTIME);
                    break;
            }
        }
    };

    /**
     * Returns null for a null uri or a missing file, and the decoder's null if the stream is not
     * an image.
     */
    private Bitmap decodeUriAsBitmap(Uri uri){
        if (uri == null)
            return null;
        Bitmap bitmap = null;
        try{
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        }catch (FileNotFoundException e){
            e.printStackTrace();
            return null;
        }

        return bitmap;
    }

    /**
     * Returned by getPermissions; loading begins only after all of them are granted.
     */
    static final String[] PERMISSION = new String[]{          //要申请的权限
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    /**
     * Granting callback; initData, and with it the whole splash flow, starts only from here.
     */
    @Override
    public void getAllGrantedPermission() {
        initData();
    }

    @Override
    public String[] getPermissions() {
        return PERMISSION;
    }

    /**
     * Picks an id in this order: the telephony device id; otherwise the Wi-Fi MAC, unless it is
     * the fixed 02:00:00:00:00:00 value Android reports when the MAC is hidden; then ANDROID_ID.
     * The placeholder MAC is still used if ANDROID_ID is empty.
     */
    private String getDeviceId_2()
    {
        String Imei= null;
        TelephonyManager tm = (TelephonyManager) getBaseContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        Imei = tm.getDeviceId();
        if (!TextUtils.isEmpty(Imei)){
            return Imei;
        }
        String macAddress = null;
        WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        if (null != wifiManager){
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
        }
        String androidId = Settings.System.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(macAddress) && (!"02:00:00:00:00:00".equals(macAddress) || TextUtils.isEmpty(androidId))){
            // Separators are dropped, so "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
            return macAddress.replaceAll(":","");
        }
        // Removes ':', '-' and '_' so the ANDROID_ID fallback matches the separator-free form of
        // the MAC branch.
        return androidId.replaceAll(":","").replaceAll("-","").replaceAll("_","");
    }

    private void initData() {
        // The area list arrives in onSuccess and does not gate the jump to MainActivity.
        doRequest();
        if (locServiceIntent == null)
            locServiceIntent = new Intent(this, LocService.class);
        startService(locServiceIntent);

        userStore = new UserStore(getApplicationContext());
        // 获取屏幕的分辨率
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        SHTApp.screenWidth = dm.widthPixels;
        SHTApp.screenHeight = dm.heightPixels;
        float density = dm.density;

            SHTApp.deviceUuid = getDeviceId_2();

        // Committed so the id is available from UserStore as well as from SHTApp.
        userStore.putString("deviceUuid",SHTApp.deviceUuid);
        userStore.commit();
        SHTApp.BuildCode = Build.VERSION.RELEASE;

        try {
            // If the lookup fails, the SHTApp version fields keep their previous values;
            // doSuccessAction compares versionCode against the server's.
            PackageInfo pi = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            SHTApp.versionCode = pi.versionCode;
            SHTApp.versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        SHTApp.initJpashTags();//极光推送

        // Must exist before doAction runs below, which executes it.
        asyncTask = new MyAsyncTask(LauncherActivity.this);

        gpsStore = new GPSStore(getApplicationContext());

        updateStore = new UpdateStore(getApplicationContext());
        // Disk reads and bitmap decoding happen off the UI thread; results reach the UI only
        // through the LOADLAYOUT message.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String AndroidPic = updateStore.getString("android_pic", null);
                long begin_time = updateStore.getLong("begin_time", 0);
                long end_time = updateStore.getLong("end_time", 0);
                if (!TextUtils.isEmpty(AndroidPic) && begin_time != 0
                        && end_time != 0) {
                    // Stored times are compared in seconds since the epoch, and both bounds are
                    // exclusive.
                    long current_time = new Date().getTime() / 1000;
                    if (current_time > begin_time && current_time < end_time) {
                        File downImgFile = new File(Environment
                                .getExternalStorageDirectory()
                                + "/com.renvanix.plate/down_adv_img.png");

                        // The image is used only if the downloaded file exists. Otherwise imgUrl
                        // stays null and no advert shows, though play time and advId are still
                        // read.
                        if (downImgFile.exists()) {
                            imgUrl = Environment.getExternalStorageDirectory()
                                    + "/com.renvanix.plate/down_adv_img.png";
                            adBitmap = BitmapFactory.decodeFile(imgUrl);
                            clickUrl = updateStore.getString("url", null);
                        }
                        progressTime = updateStore.getInt("play_time", 3);
                        // Clamps the play time to 3..9. For example, 1 becomes 3, 12 becomes 9,
                        // and 5 stays 5.
                        progressTime = progressTime >=3 ? progressTime : 3;
                        progressTime = progressTime <=9 ? progressTime : 9;
                        advId = updateStore.getString("id", null);
                    }
                }
                // Also created lazily in doSuccessAction, because the fetch may finish before this
                // thread gets here.
                addressGPSStore = new ChooseAddressGPSStore(getApplicationContext());
                // Builds the layout on the UI thread one second after the advert data has been
                // read.
                handler.sendEmptyMessageDelayed(LOADLAYOUT,LOADLAYOUTDELAYEDTIME);
            }
        }).start();
        // Starts the configuration fetch while the worker thread is still running, so either may
        // finish first.
        doAction();

    }

    /**
     * With an advert, shows it with a skip button and a countdown. Without one, marks the splash
     * done at once.
     */
    private void ininlayout(){
        view = View.inflate(this, R.layout.activity_launcher, null);
        setContentView(view);
        url = getIntent().getStringExtra("url");
        launcher_background = (ImageView)findViewById(R.id.launcher_background);
        if(!TextUtils.isEmpty(imgUrl)){
            if (adBitmap!=null)
                launcher_background.setImageBitmap(adBitmap);
            // The advert is clickable only when a click URL was stored with it.
            if (!TextUtils.isEmpty(clickUrl)) {
                launcher_background.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // roundbar is assigned further down in this same call, before any click
                        // can be delivered.
                        roundbar.stop();
                        isJumpUp = true;
                        advType = "click";
                        // The click target is handed over through SHTApp.advUrl, not through the
                        // intent.
                        SHTApp.advUrl = clickUrl;
                        // If the configuration is not loaded yet, doSuccessAction performs the
                        // jump when it sets isLoadCompleted.
                        if (isLoadCompleted){
                            jumpToMainActivity();
                        }
                    }
                });
            }
            roundbar = (RoundProgressBar)findViewById(R.id.roundbar);
            roundbar.setVisibility(View.VISIBLE);
            roundbar.setTime(progressTime);
            roundbar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    roundbar.stop();
                    isJumpUp = true;
                    advType = "jump";
                    if (isLoadCompleted)
                        jumpToMainActivity();
                }
            });


            // The jump is posted with runOnUiThread so it runs on the main thread whatever thread
            // invokes this callback.
            roundbar.setLoadCompleted(new RoundProgressBar.progressLoadCompleted() {

                @Override
                public void loadCompleted() {
                    isJumpUp = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isLoadCompleted) {
                                jumpToMainActivity();
                            }
                        }
                    });
                }
            });


            // Fades the layout from half to full opacity over 600 ms; the progress bar and
            // countdown start when the animation starts.
            start_anima = new AlphaAnimation(0.5f, 1.0f);
            start_anima.setDuration(600);
            view.startAnimation(start_anima);
            start_anima.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                    roundbar.start();
                    // First tick comes one second after the animation starts, matching the
                    // one-second interval in handler.
                    handler.sendEmptyMessageDelayed(COUNTDOWN,COUNTDOWNTIME);
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {

                }
            });

        } else {
            // No advert: nothing to wait for on the display side, so only the configuration load
            // can hold the splash.
            isJumpUp = true;
            if (isLoadCompleted){
                jumpToMainActivity();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle hooks required by the analytics and push libraries; onPause mirrors these
        // calls.
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    /**
     * With no connection, the configuration fetch is skipped entirely and the app jumps after a
     * short delay.
     */
    private void doAction() {
        if (SHTApp.isNetworkConnected()) {
            asyncTask.execute();
        } else {
            delayToMain();
        }
    }

    /**
     * Jumps after 400 ms from the timer's thread, without checking either flag.
     */
    private void delayToMain() {
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                jumpToMainActivity();
            }
        };
        timer.schedule(task, 400);
    }

    /**
     * Keys 2..5 of the result fill tab slots 0..3. Slot 1 also saves its url as tUrl, and slot 2
     * as kUrl. The first missing entry clears every slot and both URLs, then stops. For example,
     * with keys 2 and 3 present and key 4 missing, slots 0 and 1 are written first and then
     * cleared.
     */
    private void doStoreImg(SparseArray sparseArray) {
        for (int i = 0; i < 4; i++) {
            HoverImgModel model = (HoverImgModel) sparseArray.get(i + 2);
            if (i == 1) {
                if (model != null) {
                    userStore.putString("tUrl", model.url);
                } else {
                    userStore.putString("tUrl", "");
                }
                userStore.commit();
            } else if (i == 2) {
                if (model != null) {
                    userStore.putString("kUrl", model.url);
                } else {
                    userStore.putString("kUrl", "");
                }
                userStore.commit();
            }
            if(model != null){
                userStore.putString("pic_path" + i, model.pic_path);
                userStore.putString("hover_pic_path" + i, model.hover_pic_path);
                userStore.putString("name" + i, model.name);
                userStore.commit();
            } else {
                userStore.putString("pic_path0", "");
                userStore.putString("pic_path1", "");
                userStore.putString("pic_path2", "");
                userStore.putString("pic_path3", "");
                userStore.putString("hover_pic_path0", "");
                userStore.putString("hover_pic_path1", "");
                userStore.putString("hover_pic_path2", "");
                userStore.putString("hover_pic_path3", "");
                userStore.putString("kUrl", "");
                userStore.putString("tUrl", "");
                userStore.putString("name0", "");
                userStore.putString("name1", "");
                userStore.putString("name2", "");
                userStore.putString("name3", "");
                userStore.commit();
                break;
            }
        }
    }

    /**
     * Key 1 holds the configuration model and key 15 a list of strings. Tab images are stored even
     * when the model is absent, but then the method returns before isLoadCompleted is set.
     */
    private void doSuccessAction(SparseArray sparseArray) {
        ConfigurationParametersModel model = (ConfigurationParametersModel) sparseArray
                .get(1);
        doStoreImg(sparseArray);
        if (model == null)
            return;

        String area_id = model.area_id;

        String area_name = model.area_name;
        gpsStore.putString("area_id", area_id);

        gpsStore.putString("area_name", area_name);

        gpsStore.commit();


        // Payment credentials in SHTApp are replaced only when all four server values are
        // non-empty, so a partial set keeps the previous ones.
        if (!TextUtils.isEmpty(model.pay_weixinapp_appid) &&
                !TextUtils.isEmpty(model.pay_weixinapp_appsecret) &&
                !TextUtils.isEmpty(model.pay_weixinapp_key) &&
                !TextUtils.isEmpty(model.pay_weixinapp_mchid)){
            SHTApp.WEIXINAPPID = model.pay_weixinapp_appid;
            SHTApp.WEIXINAppSecret = model.pay_weixinapp_appsecret;
            SHTApp.mch_id = model.pay_weixinapp_mchid;
            SHTApp.API_KEY = model.pay_weixinapp_key;
        }

        if (addressGPSStore == null)
            addressGPSStore = new ChooseAddressGPSStore(
                    getApplicationContext());
        String chooseAddressName = addressGPSStore.getString("addressName", null);
        String chooseAddressId = addressGPSStore.getString("addressId", null);

        SHTApp.meal_alias_name = model.meal_alias_name;
        SHTApp.pay_alipay_app_open = model.pay_alipay_app_open;
        // The second payment provider's keys are persisted only when its open flag equals 1.
        if(SHTApp.pay_alipay_app_open == 1){
            userStore.putString("pay_alipay_app_pid", model.pay_alipay_app_pid);
            userStore.putString("pay_alipay_app_count", model.pay_alipay_app_count);
            userStore.putString("pay_alipay_app_private_key", model.pay_alipay_app_private_key);
            userStore.putString("new_pay_alipay_app_pid", model.new_pay_alipay_app_pid);
            userStore.putString("new_pay_alipay_app_private_key", model.new_pay_alipay_app_private_key);
            userStore.commit();
        }
        if (!StringUtil.isEmpty(chooseAddressName) && StringUtil.isEmpty(chooseAddressId)) {

        }

        // Runs after the payment and alias values above are in SHTApp.
        SHTApp.initApi();
        // Records the newer release in UpdateStore for an update prompt; equal or older server
        // versions leave it untouched.
        if (model.versionCode > SHTApp.versionCode) {
            SHTApp.isNeedUpdateVersion = true;
            updateStore.putString("android_version_desc", model.about);
            updateStore.putString("android_version", model.versionName);
            updateStore.putInt("android_version_code", model.versionCode);
            updateStore.putString("android_download_url", model.android_download_url);
            updateStore.commit();
        }
        // Only many_city == 1 means multi-city; any other value, including 0, selects single-city
        // mode.
        if (model.many_city != 1){
            SHTApp.isSingleCity = true;
        } else {
            SHTApp.isSingleCity = false;
        }

        // An empty or absent list keeps the previous SHTApp.listString.
        List<String> listDatas = (List<String>)sparseArray.get(15);
        if (listDatas != null && listDatas.size() != 0){
            SHTApp.listString = listDatas;
        }

        // Set last so that a jump triggered here or by a later user action sees every value
        // already committed.
        isLoadCompleted = true;
        if (isJumpUp){
            jumpToMainActivity();
        }

    }

    /**
     * For the error code "60000002" with a message, shows a non-cancelable dialog whose buttons
     * both finish the activity and end the process. Otherwise it opens MainActivity.
     */
    private void jumpToMainActivity() {

        if(!TextUtils.isEmpty(SHTApp.errorCode)
                && SHTApp.errorCode.equals("60000002")
                && !TextUtils.isEmpty(SHTApp.errorMsg)){
            InteractiveSingleBtnDialog interactiveSingleBtnDialog = new InteractiveSingleBtnDialog(LauncherActivity.this);
            interactiveSingleBtnDialog.setTitle("系统关闭");
            interactiveSingleBtnDialog.setSummary(SHTApp.errorMsg);
            interactiveSingleBtnDialog.setCancelable(false);
            interactiveSingleBtnDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    finish();
                    System.exit(0);
                }

                @Override
                public void onCancel() {
                    finish();
                    System.exit(0);
                }
            });
            interactiveSingleBtnDialog.show();

        } else {
            // Tab names come from the slots doStoreImg saved, with fixed defaults when a slot is
            // empty.
            String firstName = userStore.getString("name" + 0, null);
            String secondName = userStore.getString("name" + 1, null);
            String thirdName = userStore.getString("name" + 2, null);
            String fouthName = userStore.getString("name" + 3, null);
            if (TextUtils.isEmpty(firstName)) {
                firstName = "首页";
            }
            if (TextUtils.isEmpty(secondName)) {
                // The default is also written back into SHTApp, so later readers of
                // group_alias_name see it.
                if (TextUtils.isEmpty(SHTApp.group_alias_name)) {
                    SHTApp.group_alias_name = "团购";
                }
                secondName = SHTApp.group_alias_name;

            }
            if (TextUtils.isEmpty(thirdName)) {
                if (TextUtils.isEmpty(SHTApp.meal_alias_name)) {
                    SHTApp.meal_alias_name = "餐饮";
                }
                thirdName = SHTApp.meal_alias_name;
            }


            String mineName = fouthName;
            if (TextUtils.isEmpty(mineName)) {
                mineName = "我的";
            }
            // Empty strings if doStoreImg cleared them, or null if they were never stored.
            String tUrl = userStore.getString("tUrl", null);
            String kUrl = userStore.getString("kUrl", null);
            Intent intent = new Intent(LauncherActivity.this,
                    MainActivity.class);
            intent.putExtra("firstName", firstName);
            intent.putExtra("tUrl", tUrl);
            intent.putExtra("kUrl", kUrl);
            intent.putExtra("advType", advType);
            intent.putExtra("advId", advId);
            intent.putExtra("mineName", mineName);
            intent.putExtra("group_alias_name", "外卖");
            intent.putExtra("meal_alias_name", "订单");
            intent.putExtra("url",url);
            startActivity(intent);
            // Finishing removes the splash from the back stack.
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        // Drops the window background and recycles the advert bitmap to release their memory right
        // away.
        this.getWindow().setBackgroundDrawable(null);
        if(adBitmap!=null)
            adBitmap.recycle();
        if (asyncTask != null)
            asyncTask.cancel(true);
        // Removes pending LOADLAYOUT and COUNTDOWN messages so none run against a destroyed
        // activity.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (roundbar != null)
            roundbar.stop();
        super.onDestroy();
    }

    /**
     * Results come back to this activity through the HttpCallbackListener methods below.
     */
    private void doRequest() {
        HttpHelper.getInstance(this).request(HttpCode.GET_AREA_ALL,
                UrlUtil.GET_AREA_ALL,
                null,this,
                null,
                AreaAll.class,
                false);
    }

    /**
     * Stores the city list globally; a null result is ignored and leaves any earlier list in
     * place.
     */
    @Override
    public void onSuccess(int ownUrl, Object ownerRef, Object obj) {
        if (obj != null)
            Constant.AREA_LIST = ((AreaAll) obj).getAll_city();
    }

    @Override
    public int initContentID() {
        return R.layout.activity_launcher;
    }

    /**
     * Area-list errors and failures are ignored; the splash flow does not wait on this request.
     */
    @Override
    public void onError(int errorCode, Object ownerRef, String arg2) {

    }

    @Override
    public void onFailure(int ownUrl, String ownerRef) {

    }

    /**
     * Static, holding the activity only through a SoftReference, so a pending fetch does not keep
     * a destroyed activity strongly reachable.
     */
    static class MyAsyncTask extends
            AsyncTask<Void, Void, SparseArray> {
        private SoftReference<LauncherActivity> activityRef;

        public MyAsyncTask(LauncherActivity activity) {
            activityRef = new SoftReference<>(activity);
        }

        @Override
        protected SparseArray doInBackground(Void... params) {
            // Runs on the AsyncTask's background thread; onPostExecute gets the result on the UI
            // thread.
            return DataUtil.getInstance().getNetInfos();
        }

        @Override
        protected void onPostExecute(SparseArray sparseArray) {
            super.onPostExecute(sparseArray);
            // If the activity has already been collected, the result is dropped.
            if (activityRef.get() != null) {
                if (sparseArray != null) {
                    activityRef.get().doSuccessAction(sparseArray);
                } else {
                    // A null result jumps immediately, without waiting for the advert or the
                    // isJumpUp flag.
                    activityRef.get().jumpToMainActivity();
                }
            }
        }

    }

}
