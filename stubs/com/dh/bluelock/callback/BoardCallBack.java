/*
 * Stand-in for the DH Bluetooth lock SDK's com.dh.bluelock.callback.BoardCallBack: what the board
 * service (BluetoothBoardService) reports to the lock client (BlueLockPub, DhLockPub). newState is
 * a BluetoothProfile state (0 disconnected, 2 connected); status 0 is success.
 */
package com.dh.bluelock.callback;

public interface BoardCallBack {

    void onConnectionStateChange(String address, int status, int newState);

    void onServicesDiscovered(String address, int status);

    void onCommandAnswered(String command, int status);
}
