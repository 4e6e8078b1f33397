package com.melsaria.powermanager.modules;

/**
 * One chart point for DeviceInfoHistoryActivity.addLine: time on the X axis, temperature on Y.
 */
public class TestBean {

    private float time;
    private float temp;

    public TestBean(float time, float temp) {
        this.time = time;
        this.temp = temp;
    }

    public float getTime() {
        return time;
    }

    public float getTemp() {
        return temp;
    }
}
