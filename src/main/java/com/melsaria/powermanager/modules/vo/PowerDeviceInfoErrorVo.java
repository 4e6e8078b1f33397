/*
 * Alarm record built on a device reading, as found in the rows of DeviceErrorInfoPageModule.
 */
package com.melsaria.powermanager.modules.vo;

/**
 *
 * PowerDeviceInfoErrorVo 设备告警记录：告警时的读数，加上站名、告警时间和状态
 *
 */
public class PowerDeviceInfoErrorVo extends PowerDeviceInfo {

    private static final long serialVersionUID = 1L;

    /** 站名 */
    private String deviceName;
    /** 告警时间 */
    private String createTime;
    /** 状态，1已修复 */
    private Integer status;

    public String getDeviceName() {
        return deviceName;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Boxed, so an absent status stays null; check for null before unboxing or comparing with 1.
     */
    public Integer getStatus() {
        return status;
    }
}
