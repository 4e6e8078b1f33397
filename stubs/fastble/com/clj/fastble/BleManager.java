package com.clj.fastble;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.sim.SimulatedUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for FastBle's BleManager (the library is not served here). Written from the callers:
 * IApplication sets it up (init, connect time-out, re-connects, operation time-out, scan rule) and
 * the maintenance tab scans, connects, turns notify on, sets the MTU, writes and disconnects.
 * <p>
 * There is no radio here: the one peripheral in range is the simulated unit
 * ({@link SimulatedUnit}), reached through plain calls. Every callback runs on the main thread
 * (a Handler on the main Looper), as the callers need; write may be called from any thread.
 */
public class BleManager {

    private static final int DEFAULT_MTU = 23;

    private static final int MAX_MTU = 512;

    /** Bytes per packet when a write is split. */
    private static final int PACKET_SIZE = 20;

    /** How long the unit takes to show up in a scan, and a link to come up. */
    private static final long RADIO_DELAY = 200;

    private static final BleManager INSTANCE = new BleManager();

    private long mConnectOverTime = 10000;

    private int mReConnectCount = 0;

    private long mReConnectInterval = 5000;

    private long mOperateTimeout = 5000;

    private BleScanRuleConfig mScanRuleConfig = new BleScanRuleConfig.Builder().build();

    private boolean mScanning;
    private Application mApplication;

    /** Bumped by destroy, so the reports of a scan started before it are dropped. */
    private int mScanRound;

    private final Map<String, Link> mLinks = new HashMap<>();

    private final SimulatedUnit mUnit = SimulatedUnit.get();

    private final BleDevice mUnitDevice = new BleDevice(SimulatedUnit.NAME, SimulatedUnit.MAC);

    /** One connected device. */
    private class Link implements SimulatedUnit.Radio {
        final BleDevice device;
        final BleGattCallback gattCallback;
        BleNotifyCallback notifyCallback;
        int mtu = DEFAULT_MTU;

        Link(BleDevice device, BleGattCallback gattCallback) {
            this.device = device;
            this.gattCallback = gattCallback;
        }

        /** A notification from the unit, cut to the MTU's payload size as the link would. */
        @Override
        public void notify(byte[] value) {
            if (mLinks.get(device.getMac()) != this || notifyCallback == null) {
                return;
            }
            int size = mtu - 3;
            for (int i = 0; i < value.length; i += size) {
                byte[] part = new byte[Math.min(size, value.length - i)];
                System.arraycopy(value, i, part, 0, part.length);
                notifyCallback.onCharacteristicChanged(part);
            }
        }
    }

    public static BleManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the manager for the application; no device is connected and no scan runs after it.
     */
    public void init(Application application) {
        mApplication = application;
        if (!mLinks.isEmpty()) {
            mLinks.clear();
            mUnit.onDisconnected();
        }
        mScanning = false;
        mScanRound++;
    }

    public BleManager setConnectOverTime(long time) {
        mConnectOverTime = time;
        return this;
    }

    public BleManager setReConnectCount(int count, long interval) {
        mReConnectCount = count;
        mReConnectInterval = interval;
        return this;
    }

    public BleManager setOperateTimeout(long timeout) {
        mOperateTimeout = timeout;
        return this;
    }

    public long getOperateTimeout() {
        return mOperateTimeout;
    }

    public void initScanRule(BleScanRuleConfig config) {
        mScanRuleConfig = config;
    }

    /**
     * Scans for the rule's time-out. The unit is found while it advertises, i.e. while it is not
     * connected, and, as on the phone, only while the app holds the location permission.
     */
    public void scan(final BleScanCallback callback) {
        if (mScanning) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onScanStarted(false);
                }
            }, 0);
            return;
        }
        mScanning = true;
        final int round = mScanRound;
        final List<BleDevice> found = new ArrayList<>();
        final long timeOut = mScanRuleConfig.getScanTimeOut();
        post(new Runnable() {
            @Override
            public void run() {
                callback.onScanStarted(true);
            }
        }, 0);
        post(new Runnable() {
            @Override
            public void run() {
                if (round == mScanRound && !mLinks.containsKey(mUnitDevice.getMac())
                        && mApplication.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    found.add(mUnitDevice);
                    callback.onScanning(mUnitDevice);
                }
            }
        }, Math.min(RADIO_DELAY, timeOut));
        post(new Runnable() {
            @Override
            public void run() {
                if (round == mScanRound) {
                    mScanning = false;
                    callback.onScanFinished(found);
                }
            }
        }, timeOut);
    }

    /**
     * Connects to the device. Only the simulated unit answers; any other device fails after the
     * connect time-out and the re-connects.
     */
    public void connect(final BleDevice device, final BleGattCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onStartConnect();
            }
        }, 0);
        if (!SimulatedUnit.MAC.equals(device.getMac())) {
            long wait = mConnectOverTime * (mReConnectCount + 1) + mReConnectInterval * mReConnectCount;
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onConnectFail(device, new BleException(BleException.ERROR_CODE_TIMEOUT, "connect time out"));
                }
            }, wait);
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                Link old = mLinks.get(device.getMac());
                if (old != null) {
                    mLinks.remove(device.getMac());
                    mUnit.onDisconnected();
                }
                Link link = new Link(device, callback);
                mLinks.put(device.getMac(), link);
                mUnit.onConnected(link);
                callback.onConnectSuccess(device, null, 0);
            }
        }, RADIO_DELAY);
    }

    public void notify(final BleDevice device, final String uuidService, final String uuidNotify,
                       final BleNotifyCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                Link link = device == null ? null : mLinks.get(device.getMac());
                if (link == null) {
                    callback.onNotifyFailure(notConnected());
                } else if (!isUnitCharacteristic(uuidService, uuidNotify)) {
                    callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_NOT_FOUND, "characteristic not found"));
                } else {
                    link.notifyCallback = callback;
                    callback.onNotifySuccess();
                }
            }
        }, 0);
    }

    public void setMtu(final BleDevice device, final int mtu, final BleMtuChangedCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                Link link = device == null ? null : mLinks.get(device.getMac());
                if (link == null) {
                    callback.onSetMTUFailure(notConnected());
                } else if (mtu < DEFAULT_MTU || mtu > MAX_MTU) {
                    callback.onSetMTUFailure(new BleException(BleException.ERROR_CODE_BAD_VALUE, "mtu out of range"));
                } else {
                    link.mtu = mtu;
                    callback.onMtuChanged(mtu);
                    mUnit.onMtuChanged(mtu);
                }
            }
        }, 0);
    }

    /** Writes data, split into 20-byte packets when longer. */
    public void write(BleDevice device, String uuidService, String uuidWrite, byte[] data, BleWriteCallback callback) {
        write(device, uuidService, uuidWrite, data, true, callback);
    }

    /**
     * Writes data; with split false it goes as one write, whatever its length.
     */
    public void write(final BleDevice device, final String uuidService, final String uuidWrite, byte[] data,
                      final boolean split, final BleWriteCallback callback) {
        final byte[] copy = data.clone();
        post(new Runnable() {
            @Override
            public void run() {
                Link link = device == null ? null : mLinks.get(device.getMac());
                if (link == null) {
                    callback.onWriteFailure(notConnected());
                    return;
                }
                if (!isUnitCharacteristic(uuidService, uuidWrite)) {
                    callback.onWriteFailure(new BleException(BleException.ERROR_CODE_NOT_FOUND, "characteristic not found"));
                    return;
                }
                List<byte[]> packets = new ArrayList<>();
                if (split && copy.length > PACKET_SIZE) {
                    for (int i = 0; i < copy.length; i += PACKET_SIZE) {
                        byte[] packet = new byte[Math.min(PACKET_SIZE, copy.length - i)];
                        System.arraycopy(copy, i, packet, 0, packet.length);
                        packets.add(packet);
                    }
                } else {
                    packets.add(copy);
                }
                for (int i = 0; i < packets.size(); i++) {
                    mUnit.receive(packets.get(i));
                    callback.onWriteSuccess(i + 1, packets.size(), packets.get(i));
                }
            }
        }, 0);
    }

    public boolean isConnected(BleDevice device) {
        return device != null && mLinks.containsKey(device.getMac());
    }

    /** Drops the link; the connect callback then gets onDisConnected (active). */
    public void disconnect(BleDevice device) {
        if (device == null) {
            return;
        }
        final Link link = mLinks.remove(device.getMac());
        if (link == null) {
            return;
        }
        mUnit.onDisconnected();
        post(new Runnable() {
            @Override
            public void run() {
                link.gattCallback.onDisConnected(true, link.device, null, 0);
            }
        }, 0);
    }

    public void disconnectAllDevice() {
        for (Link link : new ArrayList<>(mLinks.values())) {
            disconnect(link.device);
        }
    }

    /** Disconnects everything and stops a running scan; the manager stays usable. */
    public void destroy() {
        disconnectAllDevice();
        mScanning = false;
        mScanRound++;
    }

    private static boolean isUnitCharacteristic(String uuidService, String uuidCharacteristic) {
        return SimulatedUnit.SERVICE_UUID.equalsIgnoreCase(uuidService)
                && SimulatedUnit.CHARACTERISTIC_UUID.equalsIgnoreCase(uuidCharacteristic);
    }

    private static BleException notConnected() {
        return new BleException(BleException.ERROR_CODE_NOT_CONNECTED, "device not connected");
    }

    private static void post(Runnable runnable, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
    }
}
