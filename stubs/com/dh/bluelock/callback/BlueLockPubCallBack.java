/*
 * Stand-in for the DH Bluetooth lock SDK's com.dh.bluelock.callback.BlueLockPubCallBack: the
 * results the lock client reports, one method per operation, as util/OpenDoorUtil implements them.
 * The first argument is the result (0 success) unless named otherwise.
 */
package com.dh.bluelock.callback;

import com.dh.bluelock.object.LEDevice;

import java.util.List;

public interface BlueLockPubCallBack {

    void onBleInit(int result);

    void scanDeviceCallBack(LEDevice device, int result, int rssi);

    void scanDeviceEndCallBack(int result);

    void connectingDeviceCallBack(int result);

    void connectDeviceCallBack(int result, int status);

    void disconnectDeviceCallBack(int reason, int interErrorCode);

    void servicefoundCallBack(int result, int type);

    void openCloseDeviceCallBack(int result, int lockState, String... values);

    void initLockCallBack(int result, int lockState, String... values);

    void addPaswdAndCardKeyCallBack(int result);

    void adjustSensitivityCallBack(int result);

    void confCommunityUnitCallBack(int result);

    void confDeviceIdAndUnitCallBack(int result);

    void configServerCallBack(int result);

    void configWifiCallBack(int result);

    void configWifiHeartBeatCallBack(int result);

    void delCommunityUnitCallBack(int result);

    void delLockRecordCallBack(int result);

    void deletePaswdAndCardKeyCallBack(int result);

    void factoryTestCallBack(int result);

    void flashAddKeyCallBack(int result);

    void flashDeleteKeyCallBack(int result);

    void flashReadKeyWithIndexCallBack(int result);

    void initDevicePasswordCallBack(int result);

    void modifyDeviceNamCallBack(int result);

    void modifyDevicePasswordCallBack(int result);

    void readClockCallBack(int result, int year, int month, int day, int hour, int minute, int second);

    void readCommunityUnitCallBack(int result, int communityId, int unitId, List values);

    void readDeviceConfigCallBack(int result, int mode, int time, int count, int flag);

    void readDeviceConfigCallBack(int result, int mode, int time, int count, int flag, int delay);

    void readDeviceInfoCallBack(int result, String deviceState, int deviceType);

    void readDeviceUnitCallBack(int result, String deviceId, String deviceType);

    void readDeviceUnitCallBack(int result, String deviceId, String deviceType, String community,
                                String unit, String extra);

    void readGPRSAPNCallBack(int result, String apn);

    void readInputStatusCallBack(int result, int relayStatus);

    void readLockRecordCallBack(int result, int lockId, int recordId, List values);

    void readLoraLockConfCallBack(int result, int loraId, int channel, int speed, int power, int mode);

    void readPaswdAndCardKeyCallBack(int result, int keyCount, int keyIndex, String keyValue, int type);

    void readVerInfoCallBack(int result, String version, String type, int deviceType);

    void registeDeviceCallBack(int result);

    void resetDeviceCallBack(int result);

    void setClockCallBack(int result);

    void setCustomCallBack(int result);

    void setDefaultDeviceCallBack(int result);

    void setDeviceConfigCallBack(int result);

    void setGPRSAPNCallBack(int result);

    void setLoraLockConfCallBack(int result);

    void setLoraSlaveListCallBack(int result);
}
