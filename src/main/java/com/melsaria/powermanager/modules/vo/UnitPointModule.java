package com.melsaria.powermanager.modules.vo;

/**
 * One unit's frequency points as read back by "$R11": the A, B and C sensor codes and the point
 * each one is set to. Like UnitTempModule it is a plain holder that does not extend BaseModule.
 */
public class UnitPointModule {
    private String pointA;
    private String pointB;
    private String pointC;
    private String codeA;
    private String codeB;
    private String codeC;

    public String getPointA() {
        return pointA;
    }

    public void setPointA(String pointA) {
        this.pointA = pointA;
    }

    public String getPointB() {
        return pointB;
    }

    public void setPointB(String pointB) {
        this.pointB = pointB;
    }

    public String getPointC() {
        return pointC;
    }

    public void setPointC(String pointC) {
        this.pointC = pointC;
    }

    public String getCodeA() {
        return codeA;
    }

    public void setCodeA(String codeA) {
        this.codeA = codeA;
    }

    public String getCodeB() {
        return codeB;
    }

    public void setCodeB(String codeB) {
        this.codeB = codeB;
    }

    public String getCodeC() {
        return codeC;
    }

    public void setCodeC(String codeC) {
        this.codeC = codeC;
    }
}
