/*
 * When run, asks the pub's BluetoothAdapter to enable Bluetooth, and holds no other state.
 */
package com.dh.bluelock.pub;

final class EnableRunnable implements Runnable {

    EnableRunnable(final BlueLockPub blueLockPub) {
        super();
        this.pub = blueLockPub;
    }

    @Override
    public final void run() {
        this.pub.bluetoothAdapter.enable();
    }

    final BlueLockPub pub;
}
