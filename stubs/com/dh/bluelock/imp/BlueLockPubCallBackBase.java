/*
 * Stand-in for the DH Bluetooth lock SDK's com.dh.bluelock.imp.BlueLockPubCallBackBase: a
 * BlueLockPubCallBack that ignores every result, for the first commit's DeviceOperationCallBack and
 * DeviceOperationCallBack2 to extend. operateLockMode is the mode those set when the link drops;
 * ibeaconTxPower the iBeacon transmit power an operation sends; setLeDevice gives the operation its
 * device.
 */
package com.dh.bluelock.imp;

import com.dh.bluelock.callback.BlueLockPubCallBack;
import com.dh.bluelock.object.LEDevice;

import java.util.List;

/**
 * Every callback method, and setLeDevice, has an empty body here, so a subclass sees only the
 * results it overrides. Nothing in this class assigns operateLockMode or ibeaconTxPower, so both
 * stay zero unless a subclass sets them.
 */
public abstract class BlueLockPubCallBackBase implements BlueLockPubCallBack {

    protected int operateLockMode;

    protected int ibeaconTxPower;

    public void setLeDevice(LEDevice device) {
    }

    @Override
    public void onBleInit(int result) {
    }

    @Override
    public void scanDeviceCallBack(LEDevice device, int result, int rssi) {
    }

    @Override
    public void scanDeviceEndCallBack(int result) {
    }

    @Override
    public void connectingDeviceCallBack(int result) {
    }

    @Override
    public void connectDeviceCallBack(int result, int status) {
    }

    @Override
    public void disconnectDeviceCallBack(int reason, int interErrorCode) {
    }

    @Override
    public void servicefoundCallBack(int result, int type) {
    }

    @Override
    public void openCloseDeviceCallBack(int result, int lockState, String... values) {
    }

    @Override
    public void initLockCallBack(int result, int lockState, String... values) {
    }

    @Override
    public void addPaswdAndCardKeyCallBack(int result) {
    }

    @Override
    public void adjustSensitivityCallBack(int result) {
    }

    @Override
    public void confCommunityUnitCallBack(int result) {
    }

    @Override
    public void confDeviceIdAndUnitCallBack(int result) {
    }

    @Override
    public void configServerCallBack(int result) {
    }

    @Override
    public void configWifiCallBack(int result) {
    }

    @Override
    public void configWifiHeartBeatCallBack(int result) {
    }

    @Override
    public void delCommunityUnitCallBack(int result) {
    }

    @Override
    public void delLockRecordCallBack(int result) {
    }

    @Override
    public void deletePaswdAndCardKeyCallBack(int result) {
    }

    @Override
    public void factoryTestCallBack(int result) {
    }

    @Override
    public void flashAddKeyCallBack(int result) {
    }

    @Override
    public void flashDeleteKeyCallBack(int result) {
    }

    @Override
    public void flashReadKeyWithIndexCallBack(int result) {
    }

    @Override
    public void initDevicePasswordCallBack(int result) {
    }

    @Override
    public void modifyDeviceNamCallBack(int result) {
    }

    @Override
    public void modifyDevicePasswordCallBack(int result) {
    }

    @Override
    public void readClockCallBack(int result, int year, int month, int day, int hour, int minute, int second) {
    }

    @Override
    public void readCommunityUnitCallBack(int result, int communityId, int unitId, List values) {
    }

    @Override
    public void readDeviceConfigCallBack(int result, int mode, int time, int count, int flag) {
    }

    @Override
    public void readDeviceConfigCallBack(int result, int mode, int time, int count, int flag, int delay) {
    }

    @Override
    public void readDeviceInfoCallBack(int result, String deviceState, int deviceType) {
    }

    @Override
    public void readDeviceUnitCallBack(int result, String deviceId, String deviceType) {
    }

    @Override
    public void readDeviceUnitCallBack(int result, String deviceId, String deviceType, String community, String unit, String extra) {
    }

    @Override
    public void readGPRSAPNCallBack(int result, String apn) {
    }

    @Override
    public void readInputStatusCallBack(int result, int relayStatus) {
    }

    @Override
    public void readLockRecordCallBack(int result, int lockId, int recordId, List values) {
    }

    @Override
    public void readLoraLockConfCallBack(int result, int loraId, int channel, int speed, int power, int mode) {
    }

    @Override
    public void readPaswdAndCardKeyCallBack(int result, int keyCount, int keyIndex, String keyValue, int type) {
    }

    @Override
    public void readVerInfoCallBack(int result, String version, String type, int deviceType) {
    }

    @Override
    public void registeDeviceCallBack(int result) {
    }

    @Override
    public void resetDeviceCallBack(int result) {
    }

    @Override
    public void setClockCallBack(int result) {
    }

    @Override
    public void setCustomCallBack(int result) {
    }

    @Override
    public void setDefaultDeviceCallBack(int result) {
    }

    @Override
    public void setDeviceConfigCallBack(int result) {
    }

    @Override
    public void setGPRSAPNCallBack(int result) {
    }

    @Override
    public void setLoraLockConfCallBack(int result) {
    }

    @Override
    public void setLoraSlaveListCallBack(int result) {
    }
}
