package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/**
 * Stand-in for FastBle's write callback (the library is not served here). Written from the
 * callers. Both run on the main thread.
 */
public abstract class BleWriteCallback {

    /**
     * One packet written.
     *
     * @param current   1-based number of this packet
     * @param total     how many packets the write was cut into
     * @param justWrite the bytes of this packet
     */
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
