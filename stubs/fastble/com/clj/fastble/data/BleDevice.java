package com.clj.fastble.data;

/**
 * Stand-in for FastBle's BleDevice (the library is not served here). Written from the callers: the
 * maintenance tab lists scan results by getName() and getMac() and hands one back to
 * BleManager.connect.
 */
public class BleDevice {

    private final String mName;

    private final String mMac;

    public BleDevice(String name, String mac) {
        mName = name;
        mMac = mac;
    }

    /**
     * The advertised name, or null when the advertiser sends none.
     */
    public String getName() {
        return mName;
    }

    public String getMac() {
        return mMac;
    }
}
