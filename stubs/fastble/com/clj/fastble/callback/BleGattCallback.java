package com.clj.fastble.callback;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

/**
 * Stand-in for FastBle's connection callback (the library is not served here). Written from the
 * callers. All four run on the main thread. This stand-in has no platform GATT object, so gatt is
 * null; the callers do not use it.
 */
public abstract class BleGattCallback {

    public abstract void onStartConnect();

    /** Every attempt (the first and the re-connects) failed. */
    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    /**
     * @param isActiveDisConnected true when this side asked for the disconnect
     */
    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
