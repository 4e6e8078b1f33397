/*
 * Paged device list under rows. When binding goes by field name, the response key must be rows,
 * because a data key would leave the list null.
 */
package com.melsaria.powermanager.modules.device;

import com.melsaria.powermanager.modules.CommonModule;
import com.melsaria.powermanager.modules.vo.PowerDevice;
import java.util.List;

/**
 *
 * DeviceListPageModule 设备列表分页结果
 *
 */
public class DeviceListPageModule extends CommonModule {

    private static final long serialVersionUID = 1L;

    /** 设备列表 */
    private List<PowerDevice> rows;

    public List<PowerDevice> getRows() {
        return rows;
    }
}
