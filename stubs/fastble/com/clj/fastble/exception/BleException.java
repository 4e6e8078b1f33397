package com.clj.fastble.exception;

/**
 * Stand-in for FastBle's BleException (the library is not served here). Written from the callers:
 * they log getCode() and getDescription() when an operation fails.
 */
public class BleException {

    /** The device is not connected. */
    public static final int ERROR_CODE_NOT_CONNECTED = 100;

    /** The service or characteristic asked for is not on the device. */
    public static final int ERROR_CODE_NOT_FOUND = 101;

    /** The value asked for is out of range (an MTU outside 23-512). */
    public static final int ERROR_CODE_BAD_VALUE = 102;

    /** The device did not answer in time. */
    public static final int ERROR_CODE_TIMEOUT = 103;

    private final int mCode;

    private final String mDescription;

    public BleException(int code, String description) {
        mCode = code;
        mDescription = description;
    }

    public int getCode() {
        return mCode;
    }

    public String getDescription() {
        return mDescription;
    }
}
