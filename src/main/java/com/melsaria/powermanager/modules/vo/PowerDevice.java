package com.melsaria.powermanager.modules.vo;

import com.melsaria.powermanager.modules.BaseModule;

/**
 *
 * PowerDevice 电力设备
 *
 */
public class PowerDevice extends BaseModule {

    /**
     * Changing this value stops earlier serialized instances from being read back.
     */
    private static final long serialVersionUID = 1L;

    /** 设备编号 */
    private String deviceId;
    /** 设备名称 */
    private String name;
    /** 备注 */
    private String remark;
    /**
     * 在线检测单元数. Integer, as it goes into an int intent extra; unboxing an unset one throws
     * NullPointerException.
     */
    private Integer unitCount;
    /** 单元总数 */
    private Integer unitNum;

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public Integer getUnitCount() {
        return unitCount;
    }

    public void setUnitNum(Integer unitNum) {
        this.unitNum = unitNum;
    }

    public Integer getUnitNum() {
        return unitNum;
    }
}
