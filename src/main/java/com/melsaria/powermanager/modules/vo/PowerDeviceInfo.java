/*
 * Serializable record for one power device: temperature, voltage and current for phases A, B and
 * C, plus its id, device id, name, error text, number, type, cycle, unit count and serial. It only
 * stores and returns values, with no parsing, conversion or validation. Every reading is a String,
 * so callers parse it themselves and must handle null for a reading that was never set.
 */
package com.melsaria.powermanager.modules.vo;

import com.melsaria.powermanager.modules.BaseModule;

/**
 *
 * PowerDeviceInfo 电力设备信息，包含温度、电压、电流等信息
 */
public class PowerDeviceInfo extends BaseModule {

    /**
     * A fixed serialVersionUID keeps earlier serialized forms readable after recompiling, as long
     * as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /** 主键 */
    private Long id;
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
    /**
     * cycle, unitNum and serial are boxed types, so they read null until set, and auto-unboxing a
     * null one into long or int throws NullPointerException.
     */
    private Long cycle;
    /**
     * PowerDeviceMobile also holds its device id as a String; compare the two with equals, not ==.
     */
    private String deviceId;
    /** 设备名称 */
    private String name;
    /** 故障信息 */
    private String error;
    /**
     * number and type are free-form strings; nothing here checks their format.
     */
    private String number;
    private String type;
    private Long unitNum;
    private Integer serial;

    /**
     * Setters store the value as given, including null, with no check.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setTempA(String tempA) {
        this.tempA = tempA;
    }

    public String getTempA() {
        return tempA;
    }

    public void setTempB(String tempB) {
        this.tempB = tempB;
    }

    public String getTempB() {
        return tempB;
    }

    public void setTempC(String tempC) {
        this.tempC = tempC;
    }

    public String getTempC() {
        return tempC;
    }

    public void setVolA(String volA) {
        this.volA = volA;
    }

    public String getVolA() {
        return volA;
    }

    public void setVolB(String volB) {
        this.volB = volB;
    }

    public String getVolB() {
        return volB;
    }

    public void setVolC(String volC) {
        this.volC = volC;
    }

    public String getVolC() {
        return volC;
    }

    public void setElectA(String electA) {
        this.electA = electA;
    }

    public String getElectA() {
        return electA;
    }

    public void setElectB(String electB) {
        this.electB = electB;
    }

    public String getElectB() {
        return electB;
    }

    public void setElectC(String electC) {
        this.electC = electC;
    }

    public String getElectC() {
        return electC;
    }

    public void setCycle(Long cycle) {
        this.cycle = cycle;
    }

    public Long getCycle() {
        return cycle;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setUnitNum(Long unitNum) {
        this.unitNum = unitNum;
    }

    public Long getUnitNum() {
        return unitNum;
    }

    public Integer getSerial() {
        return serial;
    }

    public void setSerial(Integer serial) {
        this.serial = serial;
    }
}
