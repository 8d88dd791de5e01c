/*
 * Stand-in for the DH Bluetooth lock SDK's com.dh.bluelock.service.BluetoothBoardService (the SDK's
 * compiled part is not served by any registry): the Bluetooth link to a door lock. There is no
 * radio behind it; the locks in range are a setting, the Java system property
 *
 *   plate.bluelock.devices = ID[/TYPE[/RSSI]][,ID[/TYPE[/RSSI]]...]
 *
 * ID is the lock's device id (util/OpenDoorUtil matches it against the server's door_device_id),
 * TYPE its type as hex text (default "05"; OpenDoorUtil keeps "05" and "0C"), RSSI its signal
 * strength in dBm (default -50 for the first, -51 for the second...). The n-th listed lock has the
 * address 00:00:00:00:00:NN (n from 1, hex) and an empty device password. Unset or empty: no lock
 * is in range.
 *
 * connect succeeds for a listed address (state 2, then services found), else fails (status 1,
 * state 0). Of the commands written, the locks carry out and answer (status 0) only the door
 * commands: openDevice, openDeviceUserId, openDeviceExt, openLockWithUserSign (the door opens) and
 * closeDevice; other commands get no answer. Every report reaches the BoardCallBack on the main
 * looper.
 */
package com.dh.bluelock.service;

import android.app.Service;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dh.bluelock.callback.BoardCallBack;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.util.CodeGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class BluetoothBoardService extends Service {

    public static final String DEVICES_PROPERTY = "plate.bluelock.devices";

    private static final List<String> DOOR_COMMANDS = Arrays.asList(
            "openDevice", "openDeviceUserId", "openDeviceExt", "openLockWithUserSign", "closeDevice");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BoardCallBack callBack;
    private String address;
    private int state = BluetoothProfile.STATE_DISCONNECTED;

    /** The locks the setting lists, in its order. */
    public static List<LEDevice> listedDevices() {
        List<LEDevice> devices = new ArrayList<LEDevice>();
        String setting = System.getProperty(DEVICES_PROPERTY, "");
        for (String entry : setting.split(",")) {
            if (entry.trim().isEmpty()) {
                continue;
            }
            String[] f = entry.trim().split("/");
            int n = devices.size() + 1;
            String type = f.length > 1 && !f[1].trim().isEmpty() ? f[1].trim() : "05";
            int rssi = f.length > 2 ? Integer.parseInt(f[2].trim()) : -49 - n;
            devices.add(new LEDevice(f[0].trim(), type,
                    String.format(Locale.US, "00:00:00:00:00:%02X", n), "", rssi));
        }
        return devices;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new BoardServiceBinder(this);
    }

    public void setCallBack(BoardCallBack callBack) {
        this.callBack = callBack;
    }

    public void setBoardCallBack(BoardCallBack callBack) {
        this.callBack = callBack;
    }

    public boolean initialize() {
        return true;
    }

    public int getConnectionState() {
        return state;
    }

    public boolean connect(final String deviceAddress) {
        final BoardCallBack cb = callBack;
        boolean inRange = false;
        for (LEDevice device : listedDevices()) {
            inRange |= device.getDeviceAddr().equals(deviceAddress);
        }
        if (!inRange) {
            state = BluetoothProfile.STATE_DISCONNECTED;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (cb != null) {
                        cb.onConnectionStateChange(deviceAddress, 1, BluetoothProfile.STATE_DISCONNECTED);
                    }
                }
            });
            return false;
        }
        address = deviceAddress;
        state = BluetoothProfile.STATE_CONNECTED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onConnectionStateChange(deviceAddress, 0, BluetoothProfile.STATE_CONNECTED);
                    cb.onServicesDiscovered(deviceAddress, 0);
                }
            }
        });
        return true;
    }

    public boolean writeCommand(final String command) {
        if (state != BluetoothProfile.STATE_CONNECTED || command == null) {
            return false;
        }
        CodeGenerator.logDebug("write " + command);
        if (DOOR_COMMANDS.contains(CodeGenerator.commandName(command))) {
            final BoardCallBack cb = callBack;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (cb != null) {
                        cb.onCommandAnswered(command, 0);
                    }
                }
            });
        }
        return true;
    }

    public void disconnect() {
        if (state == BluetoothProfile.STATE_DISCONNECTED) {
            return;
        }
        state = BluetoothProfile.STATE_DISCONNECTED;
        final BoardCallBack cb = callBack;
        final String deviceAddress = address;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onConnectionStateChange(deviceAddress, 0, BluetoothProfile.STATE_DISCONNECTED);
                }
            }
        });
    }

    public void close() {
        state = BluetoothProfile.STATE_DISCONNECTED;
        address = null;
    }
}
