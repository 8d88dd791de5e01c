package com.dh.bluelock.pub;

/**
 * Runnable that asks the adapter held by the BlueLockPub to turn Bluetooth on when run.
 */
final class EnableRunnable implements Runnable {

    EnableRunnable(final BlueLockPub dhLockImp) {
        super();
        this.pub = dhLockImp;
    }

    @Override
    public final void run() {
        this.pub.bluetoothAdapter.enable();
    }

    final BlueLockPub pub;
}
