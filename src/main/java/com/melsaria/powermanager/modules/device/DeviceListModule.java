/*
 * Unpaged device list. Unlike the paged result, it holds its devices under data rather than rows,
 * matching a different response key.
 */
package com.melsaria.powermanager.modules.device;

import com.melsaria.powermanager.modules.CommonModule;
import com.melsaria.powermanager.modules.vo.PowerDevice;
import java.util.List;

/**
 *
 * DeviceListModule 设备列表结果
 *
 */
public class DeviceListModule extends CommonModule {

    private static final long serialVersionUID = 1L;

    /** 设备列表 */
    private List<PowerDevice> data;

    public List<PowerDevice> getData() {
        return data;
    }
}
