/*
 * Drives shake-to-open for Bluetooth door locks. getDoorList fetches the user's locks, and
 * initShackAndBlueLock then starts the lock library and a shake listener. Scan results that match
 * a fetched lock are kept in LEDeviceMap, ordered by signal. A shake either reports that no device
 * was found and rescans, or broadcasts an intent. positive then opens the strongest device with
 * its password, while mHandler re-arms shaking and posts a timeout status if the library's open
 * callback is late. All of this state, including lockList, LEDeviceMap and the scratch fields
 * mLEDevice and text, is shared through the single instance from getInstance.
 */
package com.renvanix.plate.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.dh.bluelock.callback.BlueLockPubCallBack;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.pub.BlueLockPub;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.events.OpenDoorStatus;
import com.renvanix.plate.events.ShowOpenDoorImg;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.LockModel;
import com.renvanix.plate.store.GPSStore;
import com.renvanix.plate.userdefineview.ShakeListener;

import de.greenrobot.event.EventBus;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OpenDoorUtil implements BlueLockPubCallBack, ShakeListener.OnShakeListener {

    private Context context;
    private ActionUtil actionUtil;
    private ShakeListener mShakeListener;
    /**
     * Delay in ms before shaking is re-armed after any attempt or refusal.
     */
    private static final int TIMEREACT = 5000;
    /**
     * Delay in ms after an open request before a -1 status is posted, unless
     * openCloseDeviceCallBack cancels it first.
     */
    private static final int TIMEOUTTIMEREACT = 7000;
    private BlueLockPub blueLockPub;
    /**
     * Keyed by rssi, so a device reported with the same rssi as another entry replaces that entry.
     */
    private Map<Integer, LEDevice> LEDeviceMap;
    private LEDevice mLEDevice;
    private String mLEDeviceId;
    private String passWordString;
    public List<LockModel> lockList;
    private static final int STOPSCAN = 1, STARTSHAKE = 2, TIMEOUT = 3, RESCAN = 5;
    public Handler mHandler;
    private GPSStore gpsStore;
    private boolean isOpenAutoLock;
    /**
     * When true, onShake ignores every shake; it is only changed by callers.
     */
    public boolean isPause;
    private String text;

    public OpenDoorUtil() {
        SHTApp.getInstance();
        context = SHTApp.applicationContext;
        actionUtil = ActionUtil.getInstance();
        mShakeListener = null;
        gpsStore = new GPSStore(context);
        isPause = false;
        // Sorted by signal strength, strongest first
        LEDeviceMap = new TreeMap<Integer, LEDevice>(new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                return rhs - lhs;
            }
        });
        // Created without a Looper argument, so it binds to the Looper of the thread that first
        // calls getInstance. That thread must have one, and every message below runs on it.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Stops scanning and, if no known lock was found, also stops listening for shakes.
                if (msg.what == STOPSCAN) {
                    if (blueLockPub != null) {
                        blueLockPub.stopScanDevice();
                    }
                    if (LEDeviceMap.isEmpty() && mShakeListener != null) {
                        mShakeListener.stop();
                    }
                } else if (msg.what == STARTSHAKE) {
                    if (mShakeListener != null) {
                        mShakeListener.start();
                    }
                } else if (msg.what == RESCAN) {
                    // Posted only from openCloseDeviceCallBack, which the library calls after
                    // setResultCallBack, so blueLockPub is set by then.
                    blueLockPub.scanDevice(5000);
                } else if (msg.what == TIMEOUT) {
                    EventBus.getDefault().post(new OpenDoorStatus(-1, null));
                }
            }
        };
    }

    private static OpenDoorUtil openDoorUtil;

    /**
     * Lazily creates the shared instance on the first call; later calls return the same object
     * with all its state.
     */
    public static OpenDoorUtil getInstance() {
        if (openDoorUtil == null) {
            openDoorUtil = new OpenDoorUtil();
        }
        return openDoorUtil;
    }

    public Map getMap() {
        return LEDeviceMap;
    }

    /**
     * Stops the old listener before replacing it, so only one sensor listener feeds onShake. It
     * then scans for 8000 ms.
     */
    public void initShackAndBlueLock() {
        blueLockPub = BlueLockPub.bleLockInit(context);
        blueLockPub.setResultCallBack(OpenDoorUtil.this);
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
        mShakeListener = new ShakeListener(context);
        mShakeListener.setOnShakeListener(OpenDoorUtil.this);
        blueLockPub.scanDevice(8000);
    }

    public void scan() {
        if (blueLockPub != null) {
            blueLockPub.scanDevice(8000);
        }
    }

    public void getDoorList() {
        isOpenAutoLock = gpsStore.getBoolean("isOpenAutoLock", true);
        // A cached non-empty list lets the open-door image show at once, before any server reply.
        if (lockList == null || lockList.size() == 0) {
        } else {
            EventBus.getDefault().post(new ShowOpenDoorImg());
        }
        // With no ticket no request is made, so lockList and the scanner stay as they were.
        if (SHTApp.ticket == null) return;
        if (SHTApp.ticket.equals("")) return;

        actionUtil.getLockList();
        // On success the new list is stored before initShackAndBlueLock runs, because isExit
        // filters scan results against it. Failure is ignored.
        actionUtil.setGetList(new InterFaces.interGetList() {
            @Override
            public void success(List mlList) {
                lockList = mlList;
                initShackAndBlueLock();
                EventBus.getDefault().post(new ShowOpenDoorImg());
            }

            @Override
            public void faild() {
            }
        });
    }

    @Override
    public void scanDeviceCallBack(LEDevice device, int i, int rssi) {
        // Only device type codes "05" and "0C" are considered; all other devices are dropped
        // before the lock-list check.
        if (device.getDeviceType().equals("05") || device.getDeviceType().equals("0C")) {
            updateDeviceMap(device, rssi);
        }
    }

    /**
     * Requires exact id equality. lockList must be non-null here, which holds once getDoorList's
     * success callback has run.
     */
    private boolean isExit(LEDevice device) {
        for (LockModel lm : lockList) {
            if (lm.door_device_id.equals(device.getDeviceId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps one entry per device. Any entry whose id ends with the new id is removed, and the loop
     * breaks at once so the key set is not iterated after the removal. The device is then stored
     * under its latest rssi. Example: a device seen at -70 and then at -55 moves from key -70 to
     * -55, ahead of a device at -60.
     */
    private synchronized void updateDeviceMap(LEDevice device, int rssi) {
        if (!isExit(device)) {
            return;
        }
        for (Integer key : LEDeviceMap.keySet()) {
            mLEDevice = LEDeviceMap.get(key);
            if (mLEDevice == null) continue;
            mLEDeviceId = mLEDevice.getDeviceId();
            if (mLEDeviceId.endsWith(device.getDeviceId())) {
                LEDeviceMap.remove(key);
                break;
            }
        }
        LEDeviceMap.put(rssi, device);
    }

    /**
     * Uses the first lock whose door_device_id contains id. Only when open_status is 1 does it
     * record SHTApp.door_id and return door_psword. Otherwise it saves open_status_txt in text and
     * returns null. An empty list or no match returns null and leaves text unchanged.
     */
    private String getPassWord(String id) {
        if (lockList != null && lockList.size() != 0) {
            int size = lockList.size();
            for (int i = 0; i < size; i++) {
                LockModel lockModel = lockList.get(i);
                if (lockModel.door_device_id.contains(id)) {
                    if (lockModel.open_status == 1) {
                        SHTApp.door_id = lockModel.door_id;
                        return lockModel.door_psword;
                    }
                    text = lockModel.open_status_txt;
                    return null;
                }
            }
        }
        return null;
    }

    @Override
    public void onShake() {
        if (isPause) return;
        // Re-read on each shake, so a change to the setting applies without reinitialising.
        isOpenAutoLock = gpsStore.getBoolean("isOpenAutoLock", true);
        if(!isOpenAutoLock)return;
        // With no device found, it requests a 3000 ms scan, tells the user and pauses shaking for
        // TIMEREACT, so repeated shakes do not repeat the toast.
        if (LEDeviceMap.isEmpty()) {
            if (blueLockPub != null) {
                blueLockPub.scanDevice(3000);
            }
            Toast.makeText(context, "未发现门禁设备！", Toast.LENGTH_SHORT).show();
            mShakeListener.stop();
            mHandler.sendEmptyMessageDelayed(STARTSHAKE, TIMEREACT);
        } else {
            Intent intent;
            if (SHTApp.isComeFromCommunity) {
                intent = new Intent("com.renvanix.plate.opendooor.huidiaoforcommunity");
            } else {
                intent = new Intent("com.renvanix.plate.opendoor.huidiao");

            }
            // Shaking stops before the broadcast and resumes only through a delayed STARTSHAKE,
            // such as the ones sent by positive or nagative.
            mShakeListener.stop();
            context.sendBroadcast(intent);
        }
    }

    /**
     * Runs on a new thread. The map is ordered in descending key order, so its first key is the
     * strongest signal and that device is tried. Every branch schedules STARTSHAKE, so shaking
     * resumes after TIMEREACT.
     */
    public void positive() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Iterator<Integer> iterator = LEDeviceMap.keySet().iterator();
                if (iterator.hasNext()) {
                    Integer key = iterator.next();
                    if (LEDeviceMap.isEmpty()) {
                        return;
                    }
                    mLEDevice = LEDeviceMap.get(key);
                    if (mLEDevice != null) {
                        mLEDeviceId = mLEDevice.getDeviceId();
                        passWordString = getPassWord(mLEDeviceId);
                        // A null password means the door is not openable or unknown. The reason
                        // text is posted only if one was stored, and shaking is re-armed after
                        // TIMEREACT.
                        if (passWordString == null) {
                            mHandler.sendEmptyMessageDelayed(STARTSHAKE, TIMEREACT);
                            if (!TextUtils.isEmpty(text))
                                EventBus.getDefault().post(new OpenDoorStatus(1, text));
                            return;
                        }
                        // TIMEOUT is scheduled 2000 ms after STARTSHAKE, giving the lock 7000 ms
                        // in total to answer before a -1 status is posted.
                        blueLockPub.oneKeyOpenDevice(mLEDevice, mLEDevice.getDeviceId(), passWordString);
                        mHandler.sendEmptyMessageDelayed(STARTSHAKE, TIMEREACT);
                        mHandler.sendEmptyMessageDelayed(TIMEOUT, TIMEOUTTIMEREACT);
                    } else {
                        mHandler.sendEmptyMessageDelayed(STARTSHAKE, TIMEREACT);
                    }
                } else {
                    mHandler.sendEmptyMessageDelayed(STARTSHAKE, TIMEREACT);
                    // The toast is shown on the handler's thread, which has a Looper.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "未扫描到设备！", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Declines the open and only re-arms shaking after TIMEREACT.
     */
    public void nagative() {
        mHandler.sendEmptyMessageDelayed(STARTSHAKE, TIMEREACT);
    }

    @Override
    public void addPaswdAndCardKeyCallBack(int arg0) {

    }

    @Override
    public void adjustSensitivityCallBack(int arg0) {

    }

    @Override
    public void confCommunityUnitCallBack(int arg0) {

    }

    @Override
    public void confDeviceIdAndUnitCallBack(int arg0) {

    }

    @Override
    public void configServerCallBack(int arg0) {

    }

    @Override
    public void configWifiCallBack(int arg0) {

    }

    @Override
    public void configWifiHeartBeatCallBack(int arg0) {

    }

    @Override
    public void connectDeviceCallBack(int arg0, int arg1) {

    }

    @Override
    public void connectingDeviceCallBack(int arg0) {

    }

    @Override
    public void delCommunityUnitCallBack(int arg0) {

    }

    @Override
    public void delLockRecordCallBack(int arg0) {

    }

    @Override
    public void deletePaswdAndCardKeyCallBack(int arg0) {

    }

    @Override
    public void disconnectDeviceCallBack(int arg0, int arg1) {

    }

    @Override
    public void factoryTestCallBack(int arg0) {

    }

    @Override
    public void flashAddKeyCallBack(int arg0) {

    }

    @Override
    public void flashDeleteKeyCallBack(int arg0) {

    }

    @Override
    public void flashReadKeyWithIndexCallBack(int arg0) {

    }

    @Override
    public void initDevicePasswordCallBack(int arg0) {
    }

    @Override
    public void initLockCallBack(int arg0, int arg1, String... arg2) {

    }

    @Override
    public void modifyDeviceNamCallBack(int arg0) {

    }

    @Override
    public void modifyDevicePasswordCallBack(int arg0) {

    }

    @Override
    public void onBleInit(int arg0) {

    }

    /**
     * Removes the pending TIMEOUT so the -1 status is not posted after a real result. Status 0
     * schedules a rescan after 500 ms to refresh the device map. The status is forwarded with no
     * text.
     */
    @Override
    public void openCloseDeviceCallBack(int status, int arg1, String... arg2) {
        mHandler.removeMessages(TIMEOUT);
        if (status == 0) {
            mHandler.sendEmptyMessageDelayed(RESCAN, 500);
        }
        EventBus.getDefault().post(new OpenDoorStatus(status, null));
    }

    @Override
    public void readClockCallBack(int arg0, int arg1, int arg2, int arg3,
                                  int arg4, int arg5, int arg6) {

    }

    @Override
    public void readCommunityUnitCallBack(int arg0, int arg1, int arg2,
                                          List arg3) {

    }

    @Override
    public void readDeviceConfigCallBack(int arg0, int arg1, int arg2,
                                         int arg3, int arg4) {

    }

    @Override
    public void readDeviceConfigCallBack(int arg0, int arg1, int arg2,
                                         int arg3, int arg4, int arg5) {

    }

    @Override
    public void readDeviceInfoCallBack(int arg0, String arg1, int arg2) {

    }

    @Override
    public void readDeviceUnitCallBack(int arg0, String arg1, String arg2) {

    }

    @Override
    public void readDeviceUnitCallBack(int arg0, String arg1, String arg2,
                                       String arg3, String arg4, String arg5) {

    }

    @Override
    public void readGPRSAPNCallBack(int arg0, String arg1) {

    }

    @Override
    public void readInputStatusCallBack(int arg0, int arg1) {

    }

    @Override
    public void readLockRecordCallBack(int arg0, int arg1, int arg2, List arg3) {

    }

    @Override
    public void readPaswdAndCardKeyCallBack(int arg0, int arg1, int arg2,
                                            String arg3, int arg4) {

    }

    @Override
    public void readVerInfoCallBack(int arg0, String arg1, String arg2,
                                    int arg3) {

    }

    @Override
    public void registeDeviceCallBack(int arg0) {

    }

    @Override
    public void resetDeviceCallBack(int arg0) {

    }

    /**
     * The end of a scan triggers nothing. Map entries are only ever replaced by updateDeviceMap,
     * so devices from earlier scans stay in the map.
     */
    @Override
    public void scanDeviceEndCallBack(int arg0) {

    }

    @Override
    public void servicefoundCallBack(int arg0, int arg1) {

    }

    @Override
    public void setClockCallBack(int arg0) {
    }

    @Override
    public void setCustomCallBack(int arg0) {
    }

    @Override
    public void setDefaultDeviceCallBack(int arg0) {
    }

    @Override
    public void setDeviceConfigCallBack(int arg0) {
    }

    @Override
    public void setGPRSAPNCallBack(int arg0) {
    }

    @Override
    public void setLoraLockConfCallBack(int arg0) {
    }

    @Override
    public void setLoraSlaveListCallBack(int arg0) {
    }

    @Override
    public void readLoraLockConfCallBack(int arg0, int arg1, int arg2,
                                         int arg3, int arg4, int arg5) {

    }


}
