/*
 * Result of a single-device request. The device comes as one object under data, not as a list, and
 * is null if absent.
 */
package com.melsaria.powermanager.modules.device;

import com.melsaria.powermanager.modules.CommonModule;
import com.melsaria.powermanager.modules.vo.PowerDevice;

/**
 *
 * DeviceModule 单个设备操作结果
 *
 */
public class DeviceModule extends CommonModule {

    private static final long serialVersionUID = 1L;

    /** 设备 */
    private PowerDevice data;

    public PowerDevice getData() {
        return data;
    }
}
