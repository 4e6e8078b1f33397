/*
 * Plain holder for a unit's model, number, maximum temperature and three phase temperatures, all
 * as strings. Unlike the other models it neither extends BaseModule nor implements Serializable,
 * so it cannot be put into an Intent or Bundle as a Serializable.
 */
package com.melsaria.powermanager.modules.vo;

public class UnitTempModule {
    /**
     * maxTemp is stored as given; nothing here compares it with tempA, tempB or tempC.
     */
    private String maxTemp;
    private String number;
    private String model;
    private String tempA;
    private String tempB;
    private String tempC;

    public String getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(String maxTemp) {
        this.maxTemp = maxTemp;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getTempA() {
        return tempA;
    }

    public void setTempA(String tempA) {
        this.tempA = tempA;
    }

    public String getTempB() {
        return tempB;
    }

    public void setTempB(String tempB) {
        this.tempB = tempB;
    }

    public String getTempC() {
        return tempC;
    }

    public void setTempC(String tempC) {
        this.tempC = tempC;
    }
}
