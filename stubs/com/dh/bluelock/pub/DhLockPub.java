/*
 * Stand-in for the DH Bluetooth lock SDK's com.dh.bluelock.pub.DhLockPub (its compiled part is not
 * served by any registry), written from the first commit's com/dh/bluelock/pub files that use it
 * (BluetoothServiceConnection2, DeviceOperationCallBack2, DhLockPubHandler): the second lock client
 * of the SDK, working like BlueLockPub over the stand-in BluetoothBoardService. Nothing in the app
 * creates one. Each operation writes its command, with its arguments, to the connected lock;
 * closeConnection drops the link and unbinds the service.
 */
package com.dh.bluelock.pub;

import android.content.Context;
import android.os.Handler;

import com.dh.bluelock.callback.BlueLockPubCallBack;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.service.BluetoothBoardService;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DhLockPub extends LockPubBase {

    static final List<BlueLockPubCallBack> callBackList = new CopyOnWriteArrayList<BlueLockPubCallBack>();

    /** The log tag. */
    final String pub = "DhLockPub";
    final DhLockPubHandler handler;
    BluetoothBoardService bleService;
    /** The operation callback handler message 25 registers. */
    BlueLockPubCallBack currentCallBack;
    /** The running operation's callback. */
    BlueLockPubCallBack operationCallBack;
    long lastDisconnectTime;

    DhLockPub(Context context) {
        super(context);
        handler = new DhLockPubHandler(this);
    }

    /** Adds a callback to callBackList (once). */
    static void dispatchCallBack(List<BlueLockPubCallBack> list, BlueLockPubCallBack callBack) {
        if (callBack != null && !list.contains(callBack)) {
            list.add(callBack);
        }
    }

    public void removeResultCallBack(BlueLockPubCallBack callBack) {
        callBackList.remove(callBack);
    }

    public void disconnectDevice(LEDevice device) {
        disconnect();
    }

    void closeConnection() {
        disconnect();
        unbind();
    }

    /** After the service is gone: no operation is pending. */
    void resetState() {
        handler.removeMessages(25);
        currentCallBack = null;
    }

    @Override
    List<BlueLockPubCallBack> callBacks() {
        return callBackList;
    }

    @Override
    BluetoothBoardService service() {
        return bleService;
    }

    @Override
    Handler handler() {
        return handler;
    }

    @Override
    void operationFailed() {
        handler.removeMessages(25);
        removeResultCallBack(operationCallBack);
    }

    public void setDeviceConfigDelay(String a0, String a1, int a2, int a3, int a4, int a5, int a6) {
        command("setDeviceConfigDelay", a0, a1, a2, a3, a4, a5, a6);
    }

    public void flashModifyKey(LEDevice device, String a1, int a2, List a3, List a4, List a5) {
        command("flashModifyKey", a1, a2, a3, a4, a5);
    }

    public void modifyPwdCommunityUnit(String a0, String a1, int a2, int a3, String a4, int a5, int a6) {
        command("modifyPwdCommunityUnit", a0, a1, a2, a3, a4, a5, a6);
    }

    public void delAllPaws(String a0, String a1) {
        command("delAllPaws", a0, a1);
    }

    public void addPwdTimeLimit(String a0, String a1, int a2, String a3, String a4, Date a5, Date a6) {
        command("addPwdTimeLimit", a0, a1, a2, a3, a4, a5, a6);
    }

    public void confSensitivity(String a0, String a1, int a2) {
        command("confSensitivity", a0, a1, a2);
    }

    public void setFollowDevicesToScanDevices(String a0, String a1, List a2) {
        command("setFollowDevicesToScanDevices", a0, a1, a2);
    }

    public void confSenseBeginMode(String a0, String a1, int a2, int a3) {
        command("confSenseBeginMode", a0, a1, a2, a3);
    }

    public void readSenseTime(String a0, String a1, int a2) {
        command("readSenseTime", a0, a1, a2);
    }

    public void readStartSenseTime(String a0, String a1, int a2) {
        command("readStartSenseTime", a0, a1, a2);
    }

    public void readSenseSwitchNum(String a0, String a1) {
        command("readSenseSwitchNum", a0, a1);
    }

    public void activeSwitchNum(String a0, String a1, String a2) {
        command("activeSwitchNum", a0, a1, a2);
    }

    public void configSendKeyCode(String a0, String a1, List a2) {
        command("configSendKeyCode", a0, a1, a2);
    }

    public void sync(String a0, String a1) {
        command("sync", a0, a1);
    }

    public void confAllKeyCode(String a0, String a1, List a2) {
        command("confAllKeyCode", a0, a1, a2);
    }

    public void callElevator() {
        command("callElevator");
    }

    public void modifyIbeaconuuid(String a0, String a1, List a2) {
        command("modifyIbeaconuuid", a0, a1, a2);
    }
}
