/*
 * Part of the stand-in for the DH Bluetooth lock SDK (its compiled part is not served by any
 * registry): what the lock clients BlueLockPub and DhLockPub share. It binds a board service
 * (BluetoothBoardService, made in process: no Android service is started) through the first
 * commit's ServiceConnection classes, writes commands to the connected lock, and turns the board's
 * reports into BlueLockPubCallBack results for every registered callback, on the main looper:
 * connected: connectDeviceCallBack(0, 2); connect failed: connectDeviceCallBack(status, 0), the
 * operation is dropped and the service unbound; link dropped: disconnectDeviceCallBack(0, 0);
 * services found: servicefoundCallBack(0, 1); a door command answered:
 * openCloseDeviceCallBack(status, 1 opened / 0 closed).
 */
package com.dh.bluelock.pub;

import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;

import com.dh.bluelock.callback.BlueLockPubCallBack;
import com.dh.bluelock.callback.BoardCallBack;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.service.BluetoothBoardService;
import com.dh.bluelock.util.CodeGenerator;

import java.util.List;

/**
 * Both lock clients route their binding, command writes and board reports through here, each
 * through its own handler, service and callback list from the abstract accessors. bind first
 * unbinds any earlier connection, so at most one ServiceConnection is held at a time. A report
 * with a nonzero status and a state other than connected also runs operationFailed and queues an
 * unbind.
 */
abstract class LockPubBase implements BoardCallBack {

    interface Call {
        void on(BlueLockPubCallBack callBack);
    }

    final Context context;
    private ServiceConnection serviceConnection;

    LockPubBase(Context context) {
        this.context = context;
    }

    abstract List<BlueLockPubCallBack> callBacks();

    abstract BluetoothBoardService service();

    abstract Handler handler();

    /** The running operation ended without reaching a lock: its callback is unregistered. */
    abstract void operationFailed();

    final void dispatch(Call call) {
        for (BlueLockPubCallBack callBack : callBacks()) {
            call.on(callBack);
        }
    }

    final ComponentName serviceName() {
        return new ComponentName(context, BluetoothBoardService.class);
    }

    /** Drops any bound service, then binds a new one through connection (on the handler). */
    final void bind(final ServiceConnection connection) {
        handler().post(new Runnable() {
            @Override
            public void run() {
                unbindNow();
                serviceConnection = connection;
                // The service is made with new and bound by calling onBind directly, unlike
                // Android, where Context.bindService has the system create the service, attach its
                // context and run onCreate before onBind; none of that happens here.
                connection.onServiceConnected(serviceName(), new BluetoothBoardService().onBind(null));
            }
        });
    }

    /** Unbinds the service after the reports already queued (on the handler). */
    final void unbind() {
        handler().post(new Runnable() {
            @Override
            public void run() {
                unbindNow();
            }
        });
    }

    private void unbindNow() {
        ServiceConnection connection = serviceConnection;
        serviceConnection = null;
        if (connection != null) {
            // Android's Context.unbindService does not call onServiceDisconnected, which it keeps
            // for a service that is lost; this stub calls it on every unbind, so code placed there
            // runs each time an operation ends.
            connection.onServiceDisconnected(serviceName());
        }
    }

    /** Writes a command to the connected lock; without a connection nothing is sent. */
    final void command(String name, Object... args) {
        BluetoothBoardService service = service();
        if (service != null && service.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            service.writeCommand(CodeGenerator.buildCommand(name, args));
        }
    }

    final void disconnect() {
        BluetoothBoardService service = service();
        if (service != null) {
            service.disconnect();
        }
    }

    @Override
    public void onConnectionStateChange(String address, final int status, final int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            dispatch(new Call() {
                @Override
                public void on(BlueLockPubCallBack callBack) {
                    callBack.connectDeviceCallBack(0, newState);
                }
            });
        } else if (status == 0) {
            dispatch(new Call() {
                @Override
                public void on(BlueLockPubCallBack callBack) {
                    callBack.disconnectDeviceCallBack(0, 0);
                }
            });
        } else {
            dispatch(new Call() {
                @Override
                public void on(BlueLockPubCallBack callBack) {
                    callBack.connectDeviceCallBack(status, newState);
                }
            });
            operationFailed();
            unbind();
        }
    }

    @Override
    public void onServicesDiscovered(String address, final int status) {
        dispatch(new Call() {
            @Override
            public void on(BlueLockPubCallBack callBack) {
                callBack.servicefoundCallBack(status, 1);
            }
        });
    }

    @Override
    public void onCommandAnswered(String command, final int status) {
        final int lockState = "closeDevice".equals(CodeGenerator.commandName(command)) ? 0 : 1;
        dispatch(new Call() {
            @Override
            public void on(BlueLockPubCallBack callBack) {
                callBack.openCloseDeviceCallBack(status, lockState);
            }
        });
    }

    // Lock operations both clients have (DeviceOperationCallBack and DeviceOperationCallBack2 run
    // them): each writes its command, with its arguments, to the connected lock.

    public void openDevice(LEDevice device, String a1, String a2) {
        command("openDevice", a1, a2);
    }

    public void openDevice(LEDevice device, String a1, String a2, int a3) {
        command("openDevice", a1, a2, a3);
    }

    public void openDeviceUserId(LEDevice device, String a1, String a2, String a3, String a4) {
        command("openDeviceUserId", a1, a2, a3, a4);
    }

    public void openDeviceExt(LEDevice device, String a1, String a2) {
        command("openDeviceExt", a1, a2);
    }

    public void openLockWithUserSign(LEDevice device, String a1, int a2) {
        command("openLockWithUserSign", a1, a2);
    }

    public void closeDevice(LEDevice device, String a1, String a2) {
        command("closeDevice", a1, a2);
    }

    public void readDeviceInfo(LEDevice device, String a1) {
        command("readDeviceInfo", a1);
    }

    public void addPaswdAndCardKey(LEDevice device, String a1, String a2, int a3, String a4, String a5, int a6, int a7, int a8) {
        command("addPaswdAndCardKey", a1, a2, a3, a4, a5, a6, a7, a8);
    }

    public void readPaswdAndCardKey(LEDevice device, String a1, String a2, int a3) {
        command("readPaswdAndCardKey", a1, a2, a3);
    }

    public void deletePaswdAndCardKey(LEDevice device, String a1, String a2, int a3, String a4) {
        command("deletePaswdAndCardKey", a1, a2, a3, a4);
    }

    public void modifyDevicePassword(LEDevice device, String a1, String a2, String a3) {
        command("modifyDevicePassword", a1, a2, a3);
    }

    public void modifyDeviceName(LEDevice device, String a1, String a2, String a3) {
        command("modifyDeviceName", a1, a2, a3);
    }

    public void setDeviceConfig(LEDevice device, String a1, String a2, int a3, int a4, int a5, int a6) {
        command("setDeviceConfig", a1, a2, a3, a4, a5, a6);
    }

    public void readVerInfo(LEDevice device) {
        command("readVerInfo");
    }

    public void configWifiHeartBeat(LEDevice device, String a1, String a2, int a3, int a4) {
        command("configWifiHeartBeat", a1, a2, a3, a4);
    }

    public void flashDeleteKey(LEDevice device, String a1, String a2, int a3, String a4) {
        command("flashDeleteKey", a1, a2, a3, a4);
    }

    public void readDeviceConfig(LEDevice device, String a1, String a2) {
        command("readDeviceConfig", a1, a2);
    }

    public void adjustSensitivity(LEDevice device, String a1, String a2, int a3) {
        command("adjustSensitivity", a1, a2, a3);
    }

    public void initDevicePassword(LEDevice device, String a1, String a2, String a3) {
        command("initDevicePassword", a1, a2, a3);
    }

    public void registeDevice(LEDevice device, String a1, String a2, String a3) {
        command("registeDevice", a1, a2, a3);
    }

    public void setDefaultDevice(LEDevice device, String a1, String a2) {
        command("setDefaultDevice", a1, a2);
    }

    public void configServer(LEDevice device, String a1, String a2, int a3, int a4, int a5, int a6, int a7, String a8) {
        command("configServer", a1, a2, a3, a4, a5, a6, a7, a8);
    }

    public void setClock(LEDevice device, String a1, String a2, int a3, int a4, int a5, int a6, int a7, int a8) {
        command("setClock", a1, a2, a3, a4, a5, a6, a7, a8);
    }

    public void readClock(LEDevice device, String a1, String a2) {
        command("readClock", a1, a2);
    }

    public void setIbeaconUUID(LEDevice device, String a1, String a2, String a3) {
        command("setIbeaconUUID", a1, a2, a3);
    }

    public void setIbeaconConfig(LEDevice device, String a1, String a2, int a3, int a4, int a5, int a6) {
        command("setIbeaconConfig", a1, a2, a3, a4, a5, a6);
    }

    public void readIbeaconConfig(LEDevice device, String a1, String a2) {
        command("readIbeaconConfig", a1, a2);
    }
}
