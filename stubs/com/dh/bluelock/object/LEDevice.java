/*
 * Stand-in for the DH Bluetooth lock SDK's com.dh.bluelock.object.LEDevice (the SDK's compiled part
 * is not served by any registry): a lock found by a scan, with its id, type (hex text, e.g. "05"),
 * Bluetooth address, device password and the signal strength it was found with.
 */
package com.dh.bluelock.object;

public class LEDevice {

    private final String deviceId;
    private final String deviceType;
    private final String deviceAddr;
    private final String devicePsw;
    private final int rssi;

    public LEDevice(String deviceId, String deviceType, String deviceAddr, String devicePsw, int rssi) {
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.deviceAddr = deviceAddr;
        this.devicePsw = devicePsw;
        this.rssi = rssi;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceAddr() {
        return deviceAddr;
    }

    public String getDevicePsw() {
        return devicePsw;
    }

    public int getRssi() {
        return rssi;
    }
}
