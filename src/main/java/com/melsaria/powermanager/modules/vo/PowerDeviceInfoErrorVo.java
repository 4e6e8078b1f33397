package com.melsaria.powermanager.modules.vo;

import com.melsaria.powermanager.modules.BaseModule;

/**
 *
 * PowerDeviceInfoErrorVo 设备告警记录
 *
 */
public class PowerDeviceInfoErrorVo extends BaseModule {

    /**
     * Changing this value stops earlier serialized instances from being read back.
     */
    private static final long serialVersionUID = 1L;

    /** 温度A相 */
    private String tempA;
    /** 温度B相 */
    private String tempB;
    /** 温度C相 */
    private String tempC;
    /** 电压A相 */
    private String volA;
    /** 电压B相 */
    private String volB;
    /** 电压C相 */
    private String volC;
    /** 电流A相 */
    private String electA;
    /** 电流B相 */
    private String electB;
    /** 电流C相 */
    private String electC;
    /** 故障信息 */
    private String error;
    /** 柜型 */
    private String type;
    /** 柜号 */
    private String number;
    /** 单元号 */
    private String name;
    /** 站名 */
    private String deviceName;
    /** 告警时间 */
    private String createTime;
    /** 状态，1已修复 */
    private Integer status;

    public String getTempA() {
        return tempA;
    }

    public String getTempB() {
        return tempB;
    }

    public String getTempC() {
        return tempC;
    }

    public String getVolA() {
        return volA;
    }

    public String getVolB() {
        return volB;
    }

    public String getVolC() {
        return volC;
    }

    public String getElectA() {
        return electA;
    }

    public String getElectB() {
        return electB;
    }

    public String getElectC() {
        return electC;
    }

    public String getError() {
        return error;
    }

    public String getType() {
        return type;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Integer getStatus() {
        return status;
    }
}
