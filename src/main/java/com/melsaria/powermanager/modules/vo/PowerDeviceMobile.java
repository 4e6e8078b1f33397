/*
 * Serializable record pairing a phone number with a device id, plus a priority and a send count.
 * It only stores values through getters and setters, with no checks; the boxed id, priority and
 * send count read null until set.
 */
package com.melsaria.powermanager.modules.vo;

import com.melsaria.powermanager.modules.BaseModule;

/**
 *
 * PowerDeviceMobile 电力设备所对应手机号码
 * 
 */
public class PowerDeviceMobile extends BaseModule{

    /**
     * A fixed serialVersionUID keeps serialized forms compatible across recompiles while the
     * fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    /** 主键id */
    private Long id;
    /** 手机号码 */
    private String phone;
    /** 设备编号 */
    private String deviceId;
    /** 优先级 */
    private Integer priority;
    /** 发送次数 */
    private Integer sendTimes;

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Any Integer, including null, is stored; nothing here orders records by priority.
     */
    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setSendTimes(Integer sendTimes) {
        this.sendTimes = sendTimes;
    }

    public Integer getSendTimes() {
        return sendTimes;
    }
}
