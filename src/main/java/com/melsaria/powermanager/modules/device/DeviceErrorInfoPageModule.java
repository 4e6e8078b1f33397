/*
 * Page of alarm records under rows. Each row is a device reading plus the station, time and status
 * of its alarm, alongside the shared code and message.
 */
package com.melsaria.powermanager.modules.device;

import com.melsaria.powermanager.modules.CommonModule;
import com.melsaria.powermanager.modules.vo.PowerDeviceInfoErrorVo;
import java.util.List;

/**
 *
 * DeviceErrorInfoPageModule 设备告警分页结果
 *
 */
public class DeviceErrorInfoPageModule extends CommonModule {

    private static final long serialVersionUID = 1L;

    /** 告警列表 */
    private List<PowerDeviceInfoErrorVo> rows;

    public List<PowerDeviceInfoErrorVo> getRows() {
        return rows;
    }
}
