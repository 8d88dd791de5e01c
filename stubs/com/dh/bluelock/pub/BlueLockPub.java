/*
 * Stand-in for the DH Bluetooth lock SDK's com.dh.bluelock.pub.BlueLockPub (its compiled part is
 * not served by any registry), written from util/OpenDoorUtil and the first commit's
 * com/dh/bluelock/pub files (BlueLockPubHandler, BluetoothServiceConnection,
 * DeviceOperationCallBack, EnableRunnable): the door-lock client. The locks themselves are the
 * stand-in BluetoothBoardService, whose setting (system property plate.bluelock.devices) lists the
 * locks in range.
 *
 * scanDevice reports each listed lock through scanDeviceCallBack(device, 0, rssi), then
 * scanDeviceEndCallBack(0) when the scan time is up (or at stopScanDevice); none listed: only the
 * end. oneKeyOpenDevice runs one DeviceOperationCallBack operation (mode 1, open): its callback is
 * registered (handler message 25 dispatches currentCallBack into callBackList), a board service is
 * bound through BluetoothServiceConnection and connected to the device; when its services are found
 * the operation writes openDevice, the lock opens and every callback gets
 * openCloseDeviceCallBack(0, 1); the operation then ends (finishOpenClose: disconnect, unbind). A
 * device not in range gives connectDeviceCallBack(1, 0) and nothing more. All results are delivered
 * on the main looper. Each other operation writes its command to the connected lock (see
 * BluetoothBoardService for which ones a lock answers).
 */
package com.dh.bluelock.pub;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;

import com.dh.bluelock.callback.BlueLockPubCallBack;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.service.BluetoothBoardService;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BlueLockPub extends LockPubBase {

    /** Every registered callback: the app's result callback and the running operation's. */
    static final List<BlueLockPubCallBack> callBackList = new CopyOnWriteArrayList<BlueLockPubCallBack>();

    private static BlueLockPub instance;

    final String tag = "BlueLockPub";
    final BlueLockPubHandler handler;
    final BluetoothAdapter bluetoothAdapter;
    BluetoothBoardService boardService;
    /** The operation callback handler message 25 registers. */
    BlueLockPubCallBack currentCallBack;
    /** The running operation's callback. */
    BlueLockPubCallBack resultCallBack;
    long lastDisconnectTime;
    private LEDevice operationDevice;
    private boolean scanning;

    private final Runnable scanEnd = new Runnable() {
        @Override
        public void run() {
            scanning = false;
            dispatch(new Call() {
                @Override
                public void on(BlueLockPubCallBack callBack) {
                    callBack.scanDeviceEndCallBack(0);
                }
            });
        }
    };

    private BlueLockPub(Context context) {
        super(context);
        handler = new BlueLockPubHandler(this);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            handler.post(new EnableRunnable(this));
        }
    }

    /** The one client of the process; call it on the main thread. */
    public static BlueLockPub bleLockInit(Context context) {
        if (instance == null) {
            instance = new BlueLockPub(context.getApplicationContext());
        }
        return instance;
    }

    /** Adds a callback to callBackList (once) and through it to the registered callbacks. */
    static void dispatchCallBack(List<BlueLockPubCallBack> list, BlueLockPubCallBack callBack) {
        if (callBack != null && !list.contains(callBack)) {
            list.add(callBack);
        }
    }

    public void setResultCallBack(BlueLockPubCallBack callBack) {
        dispatchCallBack(callBackList, callBack);
    }

    public void removeResultCallBack(BlueLockPubCallBack callBack) {
        callBackList.remove(callBack);
    }

    public void scanDevice(int timeoutMillis) {
        handler.removeCallbacks(scanEnd);
        scanning = true;
        final List<LEDevice> inRange = BluetoothBoardService.listedDevices();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (final LEDevice device : inRange) {
                    dispatch(new Call() {
                        @Override
                        public void on(BlueLockPubCallBack callBack) {
                            callBack.scanDeviceCallBack(device, 0, device.getRssi());
                        }
                    });
                }
            }
        });
        handler.postDelayed(scanEnd, timeoutMillis);
    }

    public void stopScanDevice() {
        if (scanning) {
            handler.removeCallbacks(scanEnd);
            handler.post(scanEnd);
        }
    }

    /** Opens the door of device with its password (may be called off the main thread). */
    public void oneKeyOpenDevice(final LEDevice device, String deviceId, String password) {
        final DeviceOperationCallBack operation = new DeviceOperationCallBack(this, device, password, null, null, 1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                removeResultCallBack(resultCallBack);
                resultCallBack = operation;
                currentCallBack = operation;
                operationDevice = device;
                handler.sendEmptyMessage(25);
                bind(new BluetoothServiceConnection(BlueLockPub.this, device));
            }
        });
    }

    public void disconnectDevice(LEDevice device) {
        disconnect();
    }

    /** Ends an open or close operation: the link is dropped and the service unbound. */
    void finishOpenClose() {
        disconnectDevice(operationDevice);
        unbind();
    }

    void handleServiceDisconnected() {
        operationDevice = null;
    }

    @Override
    List<BlueLockPubCallBack> callBacks() {
        return callBackList;
    }

    @Override
    BluetoothBoardService service() {
        return boardService;
    }

    @Override
    Handler handler() {
        return handler;
    }

    @Override
    void operationFailed() {
        handler.removeMessages(25);
        removeResultCallBack(resultCallBack);
    }

    // Lock operations (DeviceOperationCallBack runs them): each writes its command, with its
    // arguments, to the connected lock.

    public void setDeviceConfigWithLimit(String a0, String a1, int a2, int a3, int a4, int a5, int a6) {
        command("setDeviceConfigWithLimit", a0, a1, a2, a3, a4, a5, a6);
    }

    public void flashAddKey(LEDevice device, String a1, int a2, List a3, List a4, List a5) {
        command("flashAddKey", a1, a2, a3, a4, a5);
    }

    public void sendNameListConfig(String a0, String a1, List a2) {
        command("sendNameListConfig", a0, a1, a2);
    }

    public void sendPendingCommand() {
        command("sendPendingCommand");
    }

    public void sendSingleValue(String a0, String a1, int a2) {
        command("sendSingleValue", a0, a1, a2);
    }

    public void sendPswdType(String a0, String a1, int a2) {
        command("sendPswdType", a0, a1, a2);
    }

    public void sendStatusQuery(String a0, String a1) {
        command("sendStatusQuery", a0, a1);
    }

    public void sendNameList(String a0, String a1, List a2) {
        command("sendNameList", a0, a1, a2);
    }

    public void sendDataQuery(String a0, String a1) {
        command("sendDataQuery", a0, a1);
    }

    public void sendValueList(String a0, String a1, List a2) {
        command("sendValueList", a0, a1, a2);
    }

    public void sendSingleName(String a0, String a1, String a2) {
        command("sendSingleName", a0, a1, a2);
    }

    public void sendPswdTypeAndFlag(String a0, String a1, int a2, int a3) {
        command("sendPswdTypeAndFlag", a0, a1, a2, a3);
    }

    public void sendRecordList(String a0, String a1, List a2) {
        command("sendRecordList", a0, a1, a2);
    }

    public void sendUserIndex(String a0, String a1, int a2) {
        command("sendUserIndex", a0, a1, a2);
    }

    public void sendTimedKey(String a0, String a1, int a2, String a3, String a4, Date a5, Date a6) {
        command("sendTimedKey", a0, a1, a2, a3, a4, a5, a6);
    }

    public void sendQueryCommand(String a0, String a1) {
        command("sendQueryCommand", a0, a1);
    }

    public void sendLockSettings(String a0, String a1, int a2, int a3, String a4, int a5, int a6) {
        command("sendLockSettings", a0, a1, a2, a3, a4, a5, a6);
    }

}
