package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/**
 * Stand-in for FastBle's notify callback (the library is not served here). Written from the
 * callers. All three run on the main thread.
 */
public abstract class BleNotifyCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    /** One notification's value, as the device sent it. */
    public abstract void onCharacteristicChanged(byte[] data);
}
