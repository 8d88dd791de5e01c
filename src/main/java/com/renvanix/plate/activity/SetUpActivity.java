/*
 * Runs the settings screen. ininlayout shows the size of the "/lifepass" folder under the SD path,
 * loads three switches from GPSStore and saves each change at once, shows the lock row only when
 * OpenDoorUtil holds locks, and registers a receiver for ACTION_NAME. Clicks open a progress
 * dialog and post a delayed message to mHandler, which closes the dialog and then shows a toast,
 * hides the cache label, or opens the update dialog. Accepting the update starts
 * UpdateIntentService. Broadcasts on ACTION_NAME then move the dialog's progress bar and, at 100,
 * launch the package installer. onDestroy must undo the registration and drop pending messages.
 */
package com.renvanix.plate.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.dialog.UpDateDialog;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.service.UpdateIntentService;
import com.renvanix.plate.store.GPSStore;
import com.renvanix.plate.store.UpdateStore;
import com.renvanix.plate.userdefineview.SlideSwitchView;
import com.renvanix.plate.util.FileHelper;
import com.renvanix.plate.util.FileUtil;
import com.renvanix.plate.util.GetFileSizeUtil;
import com.renvanix.plate.util.ImageLoader;
import com.renvanix.plate.util.OpenDoorUtil;

import java.io.File;

/**
 * 设置
 */
public class SetUpActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private ImageView top_backs;
    private TextView versioncode;
    private RelativeLayout checkupdate;
    /**
     * The receiver only handles this action; a sender must use it with int extras "data",
     * "downloadCount" and "totalSize".
     */
    protected static final String ACTION_NAME = "com.update.huidiaoforsetup";
    private RelativeLayout clear;
    private TextView clearcacherighttext;
    /**
     * An empty string means there is nothing to clear; the clear click and message 1 both rely on
     * this.
     */
    private String  countsFileSize= "";
    private GetFileSizeUtil fileSizeUtil;
    private FileHelper fileHelper;
    private ImageLoader imageLoader;
    private GPSStore gpsStore;
    private RelativeLayout re_lock;
    private SlideSwitchView switch_locate, switch_notice,switch_opendoor;
     /**
      * Stays null until UpdateVersion runs, which is why the receiver checks it before updating
      * progress.
      */
     UpDateDialog chooseAlertDialog;
    private UpdateStore updateStore;
    private LinearLayout aboutus;
    @Override
    public int getConentLayout() {
        return R.layout.activity_setup;
    }

    @Override
    public void ininlayout() {
        title = (TextView) findViewById(R.id.title);
        title.setText("设置");
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);

        versioncode=(TextView) findViewById(R.id.versioncode);
        versioncode.setText(SHTApp.versionName);
        checkupdate=(RelativeLayout) findViewById(R.id.checkupdate);
        checkupdate.setOnClickListener(this);
        imageLoader = new ImageLoader(SetUpActivity.this,false);
        clear=(RelativeLayout) findViewById(R.id.clear);
        clear.setOnClickListener(this);
        clearcacherighttext = (TextView) findViewById(R.id.clearcacherighttext);
        aboutus = (LinearLayout) findViewById(R.id.aboutus);
        aboutus.setOnClickListener(this);

        fileHelper = new FileHelper();
        fileSizeUtil = new GetFileSizeUtil();
        String filePath = "";
        filePath = fileHelper.getSDPath() + "/lifepass";
        re_lock = (RelativeLayout) findViewById(R.id.re_lock);
        // If sizing throws, countsFileSize stays "" and the check below hides the label.
        try {
            File f = new File(filePath);
            countsFileSize = fileSizeUtil.FormetFileSize (fileSizeUtil.getFileSize(f));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The text ".00B" is treated like an empty result: the label is hidden and the field
        // reset, so a later clear click shows the "no cache" toast.
        if(countsFileSize != null && !countsFileSize.equals("") && !countsFileSize.equals(".00B")){
            clearcacherighttext.setText(countsFileSize);
        }else{
            clearcacherighttext.setVisibility(View.GONE);
            this.countsFileSize = "";
        }
        gpsStore = new GPSStore(this);
        updateStore = new UpdateStore(this);

        // Each switch defaults to on when its key has never been stored.
        boolean isOpenAutoUpload = gpsStore.getBoolean("isAutoLocate", true);
        boolean isOpenJpush = gpsStore.getBoolean("isOpenJpush", true);
        boolean isOpenAutoLock = gpsStore.getBoolean("isOpenAutoLock", true);
        switch_locate = (SlideSwitchView) this.findViewById(R.id.switch_locate);
        switch_notice = (SlideSwitchView) this.findViewById(R.id.switch_notice);
        switch_opendoor = (SlideSwitchView) this.findViewById(R.id.switch_opendoor);
        switch_locate.setChecked(isOpenAutoUpload);
        switch_notice.setChecked(isOpenJpush);
        switch_opendoor.setChecked(isOpenAutoLock);

        switch_opendoor.setOnChangeListener(new SlideSwitchView.OnSwitchChangedListener() {
            @Override
            public void onSwitchChange(SlideSwitchView switchView, boolean isChecked) {
                // Each change is written and committed right away, so the stored value follows the
                // switch.
                gpsStore.putBoolean("isOpenAutoLock",isChecked);
                gpsStore.commit();
            }
        });

        switch_locate.setOnChangeListener(new SlideSwitchView.OnSwitchChangedListener() {
            @Override
            public void onSwitchChange(SlideSwitchView switchView, boolean isOpen) {
                if (isOpen) {
                    gpsStore.putBoolean("isAutoLocate",true);
                    gpsStore.commit();
                } else {
                    gpsStore.putBoolean("isAutoLocate",false);
                    gpsStore.commit();
                }
            }
        });
        switch_notice.setOnChangeListener(new SlideSwitchView.OnSwitchChangedListener() {
            @Override
            public void onSwitchChange(SlideSwitchView switchView, boolean isOpen) {
                if (isOpen) {
                    gpsStore.putBoolean("isOpenJpush",true);
                    gpsStore.commit();
                    // Besides storing the flag, the push setting is applied at once through
                    // SHTApp.
                    SHTApp.openOrCloseJpush(true);
                } else {
                    gpsStore.putBoolean("isOpenJpush",false);
                    gpsStore.commit();
                    SHTApp.openOrCloseJpush(false);
                }
            }
        });

        OpenDoorUtil openDoorUtil = OpenDoorUtil.getInstance();
        // The row is shown only for a non-null, non-empty lock list.
        if(openDoorUtil.lockList != null && openDoorUtil.lockList.size() != 0){
            re_lock.setVisibility(View.VISIBLE);
        }else{
            re_lock.setVisibility(View.GONE);
        }
        // Must be paired with the unregisterReceiver in onDestroy.
        registerBoradcastReceiver();
    }

    public void registerBoradcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_NAME);
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.checkupdate:
                // Nothing is checked over the network here; the shared SHTApp.isNeedUpdateVersion
                // flag decides. After 600 ms, message 4 opens the update dialog and message 3
                // shows the up-to-date toast.
                showProgressDialog("检查更新...",true);
                if(SHTApp.isNeedUpdateVersion){
                    mHandler.sendEmptyMessageDelayed(4, 600);
                }else{
                    mHandler.sendEmptyMessageDelayed(3, 600);
                }
                break;
            case R.id.clear:
                // Clearing runs only when a size was shown; message 1, 800 ms later, closes the
                // dialog, resets the field and hides the size label.
                if(countsFileSize != null && !countsFileSize.equals("")){
                    showProgressDialog("正在清除...",false);
                    imageLoader.clearCache();
                    mHandler.sendEmptyMessageDelayed(1, 800);

                }else{
                    Toast.makeText(SetUpActivity.this, "暂时没有缓存数据!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.aboutus:
                startActivity(new Intent(SetUpActivity.this, AboutUsActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, the main
     * thread, so handleMessage may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hideProgressDialog();
                    countsFileSize = "";
                    clearcacherighttext.setVisibility(View.GONE);
                    break;
                case 3:
                    hideProgressDialog();
                    Toast.makeText(SetUpActivity.this, "你的版本已经是最新的！", Toast.LENGTH_LONG).show();
                    break;

                case 4:
                    hideProgressDialog();
                    UpdateVersion();
                    break;

            }
        }
    };

    private void UpdateVersion() {
        // Reset before showing the dialog; declining sets it back to true.
        SHTApp.isStopUpdateThread=false;
        // Reads the version text, version and download URL from stored update info, each
        // defaulting to "".
        UpdateStore updateStore = new UpdateStore(getApplicationContext());
        String android_version_desc= updateStore.getString("android_version_desc", "");
        String android_version= updateStore.getString("android_version", "");
        final String downloadUrl= updateStore.getString("android_download_url", "");
        chooseAlertDialog = new UpDateDialog(SetUpActivity.this,android_version_desc,getResources().getString(R.string.nav_update_note),android_version,R.style.FullDialog);
        chooseAlertDialog.setAlterListener(new InterFaces.OnAlterListener() {

            @Override
            public void positive() {
                Toast.makeText(SetUpActivity.this, "正在下载新版本，请稍候!", Toast.LENGTH_LONG).show();

                // The download runs in the service, which receives the app name, the URL and a
                // flag marking this screen as the caller.
                Intent intent=new Intent(SetUpActivity.this,UpdateIntentService.class);
                intent.putExtra("name", getResources().getString(R.string.app_name));
                intent.putExtra("loadUrl",downloadUrl);
                intent.putExtra("isFromSetUp", true);
                startService(intent);
            }

            @Override
            public void nagative() {
                SHTApp.isStopUpdateThread=true;
            }
        });
        chooseAlertDialog.show();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(ACTION_NAME)) {
                int progressNum = intent.getIntExtra("data", 0);
                int downloadCount = intent.getIntExtra("downloadCount", 0);
                int totalSize = intent.getIntExtra("totalSize", 0);
                if(chooseAlertDialog != null){
                    // Byte counts become KB by integer division; for example 1,536,000 bytes shows
                    // as 1500.
                    chooseAlertDialog.setProgressBar(progressNum, downloadCount / 1024, totalSize / 1024);
                }

                if (progressNum == 100) {
                    // 下载完成后打开安装界面
                    Uri uri = Build.VERSION.SDK_INT >= 24
                            ? FileProvider.getUriForFile(context, "com.renvanix.plate.provider", FileUtil.updateFile)
                            : Uri.fromFile(FileUtil.updateFile);
                    Intent in = new Intent(Intent.ACTION_VIEW);
                    in.setDataAndType(uri, "application/vnd.android.package-archive");
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(in);

                }
            }
        }
    };

    @Override
    public void onDestroy() {
        if (mBroadcastReceiver != null) {
            // unregisterReceiver throws if the receiver was never registered, so this relies on
            // ininlayout having run.
            unregisterReceiver(mBroadcastReceiver);
        }
        if(mHandler != null){
            // A null token removes every pending message, so the delayed 1, 3 and 4 messages
            // cannot run against views of a destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
