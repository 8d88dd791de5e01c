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
import com.dh.bluelock.service.BluetoothBoardService;
import com.dh.bluelock.util.CodeGenerator;

import java.util.List;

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
}
