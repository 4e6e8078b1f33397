/*
 * Page of device readings under rows. The field has no setter, so only deserialization fills it,
 * and it stays null if the response lacks that key.
 */
package com.melsaria.powermanager.modules.device;

import com.melsaria.powermanager.modules.CommonModule;
import com.melsaria.powermanager.modules.vo.PowerDeviceInfo;
import java.util.List;

/**
 *
 * DeviceInfoPageModule 设备信息分页结果
 *
 */
public class DeviceInfoPageModule extends CommonModule {

    private static final long serialVersionUID = 1L;

    /** 设备信息列表 */
    private List<PowerDeviceInfo> rows;

    public List<PowerDeviceInfo> getRows() {
        return rows;
    }
}
