package com.clj.fastble.scan;

/**
 * Stand-in for FastBle's scan rule (the library is not served here). Written from the callers: the
 * application builds one with only a scan time-out, so a scan reports what it found after that
 * many milliseconds. No name, MAC or service filter is set, so none is kept.
 */
public class BleScanRuleConfig {

    private final long mScanTimeOut;

    private BleScanRuleConfig(long scanTimeOut) {
        mScanTimeOut = scanTimeOut;
    }

    public long getScanTimeOut() {
        return mScanTimeOut;
    }

    public static class Builder {

        private long mScanTimeOut = 10000;

        public Builder setScanTimeOut(long timeOut) {
            mScanTimeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            return new BleScanRuleConfig(mScanTimeOut);
        }
    }
}
