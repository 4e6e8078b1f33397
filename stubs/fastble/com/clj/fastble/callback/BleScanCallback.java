package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

/**
 * Stand-in for FastBle's scan callback (the library is not served here). Written from the callers.
 * All three run on the main thread.
 */
public abstract class BleScanCallback {

    /**
     * @param success false when a scan was already running, so this one did not start
     */
    public abstract void onScanStarted(boolean success);

    /** One advertiser seen. */
    public abstract void onScanning(BleDevice bleDevice);

    /** The scan time-out passed; the list holds each advertiser once and may be changed. */
    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
