/*
 * Connects a BlueLockPub to the board service. On connection it stores the service in
 * pub.boardService, registers pub for its callbacks, initializes it and connects to the device
 * address; on disconnection it undoes those steps.
 */
package com.dh.bluelock.pub;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.service.BoardServiceBinder;
import com.dh.bluelock.util.CodeGenerator;

final class BluetoothServiceConnection implements ServiceConnection {

    public BluetoothServiceConnection(final BlueLockPub blueLockPub, final LEDevice paramDevice) {
        this.pub = blueLockPub;
        this.logTag = "ServiceConn";

        this.device = paramDevice;
    }

    public final void onServiceConnected(final ComponentName paramComponentName,
                                         final IBinder paramIBinder) {
        this.pub.boardService = ((BoardServiceBinder) paramIBinder).getService();
        this.pub.boardService.setCallBack(this.pub);
        // A failed initialize is only logged, and the connect below is still attempted.
        if (!this.pub.boardService.initialize()) {
            Log.e(this.logTag, "Unable to initialize Bluetooth");
        }

        // A null device, or a null or empty address, leaves the service bound and initialized but
        // connected to nothing.
        if ((this.device == null) || (this.device.getDeviceAddr() == null) || (this.device.getDeviceAddr().isEmpty())) {
            return;
        }

        this.pub.boardService.connect(this.device.getDeviceAddr());
    }

    public final void onServiceDisconnected(final ComponentName paramComponentName) {
        if (this.pub.boardService != null) {
            this.pub.boardService.setCallBack(null);
            CodeGenerator.logDebug("onServiceDisconnected");
            this.pub.boardService.close();
        }

        // pub is told about the disconnect while boardService is still set, and is told even when
        // boardService was already null.
        this.pub.handleServiceDisconnected();
        this.pub.boardService = null;
    }

    private LEDevice device;

    private final String logTag;

    final BlueLockPub pub;
}
