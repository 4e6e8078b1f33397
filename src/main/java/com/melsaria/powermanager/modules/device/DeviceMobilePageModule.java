/*
 * Page of phone-number records belonging to devices, read from the response's rows key beside the
 * shared code and message.
 */
package com.melsaria.powermanager.modules.device;

import com.melsaria.powermanager.modules.CommonModule;
import com.melsaria.powermanager.modules.vo.PowerDeviceMobile;
import java.util.List;

/**
 *
 * DeviceMobilePageModule 设备手机号分页结果
 *
 */
public class DeviceMobilePageModule extends CommonModule {

    private static final long serialVersionUID = 1L;

    /** 手机号列表 */
    private List<PowerDeviceMobile> rows;

    public List<PowerDeviceMobile> getRows() {
        return rows;
    }
}
