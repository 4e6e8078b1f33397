/*
 * Application class that installs MultiDex before anything else loads, then sets up the shared BLE
 * manager once per process in onCreate. It also exposes itself through a static getter.
 */
package com.melsaria.powermanager.application;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.clj.fastble.BleManager;
import com.clj.fastble.scan.BleScanRuleConfig;

public class IApplication extends Application {

    private static IApplication mApplication;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs in attachBaseContext so that secondary dex files are available before onCreate
        // touches any class in them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        initBluetooth(mApplication);
    }

    private void initBluetooth(IApplication application) {
        BleManager.getInstance().init(application);
        BleManager.getInstance()
                .setConnectOverTime(5000).setReConnectCount(3, 1000).setOperateTimeout(10000);
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setScanTimeOut(3000)
                .build();
        // With this rule, every scan stops after 3000 ms.
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static IApplication getInstance() {
        return mApplication;
    }

}
