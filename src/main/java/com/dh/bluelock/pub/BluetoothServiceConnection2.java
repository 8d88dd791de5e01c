/*
 * Binds the lock facade to the BLE board service. On connect it takes the service from the binder,
 * registers the facade for board callbacks, initializes the service and, if the stored device has
 * a non-empty address, starts connecting to it. On disconnect it unhooks and closes the service
 * and resets the facade.
 */
package com.dh.bluelock.pub;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.service.BoardServiceBinder;
import com.dh.bluelock.util.CodeGenerator;

final class BluetoothServiceConnection2 implements ServiceConnection {
	final DhLockPub lockPub;
	private LEDevice device;
	private final String logTag = "ServiceConn";

	public BluetoothServiceConnection2(DhLockPub bluetoothLockPublic, LEDevice _device) {
		this.lockPub = bluetoothLockPublic;
		this.device = _device;
	}

	@Override
	public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
		// The binder is cast to BoardServiceBinder, so binding with any other binder type throws
		// ClassCastException here.
		this.lockPub.bleService = ((BoardServiceBinder) iBinder).getService();
		this.lockPub.bleService.setBoardCallBack(this.lockPub);
		// A failed initialization is only logged, and the connect below is still attempted.
		if (!this.lockPub.bleService.initialize()) {
			Log.e(this.logTag, "Unable to initialize Bluetooth");
		}
		// connect right away when the device address is known
		if (this.device != null && this.device.getDeviceAddr() != null && !this.device.getDeviceAddr().isEmpty())
			this.lockPub.bleService.connect(this.device.getDeviceAddr());
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {
		// resetState runs and bleService is nulled even when no service was ever set.
		if (this.lockPub.bleService != null) {
			this.lockPub.bleService.setBoardCallBack(null);
			CodeGenerator.log(("onServiceDisconnected"));
			this.lockPub.bleService.close();
		}
		lockPub.resetState();
		this.lockPub.bleService = null;
	}
}
