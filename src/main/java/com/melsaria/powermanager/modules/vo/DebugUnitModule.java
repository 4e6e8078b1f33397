/*
 * Serializable data holder for one unit: model, unit number, maximum temperature and number as
 * strings, one config module, and sub-modules stored by a string key. ConfigModule and
 * SingleModule are inner, not static, classes, so each is created through an enclosing
 * DebugUnitModule (outer.new SingleModule()) and serializing one also serializes that enclosing
 * object.
 */
package com.melsaria.powermanager.modules.vo;

import com.melsaria.powermanager.modules.BaseModule;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DebugUnitModule extends BaseModule {
    private String mUnitModel;
    private String mUnitNumber;
    private String mMaxTemp;
    private String mNo;

    private ConfigModule mConfigModule;

    /**
     * The unit's modules by slot letter ("A", "B", "C").
     */
    private Map<String, SingleModule> mSingleMap = new HashMap<>();

    public String getUnitModel() {
        return mUnitModel;
    }

    public void setUnitModel(String unitModel) {
        mUnitModel = unitModel;
    }

    public String getUnitNumber() {
        return mUnitNumber;
    }

    public void setUnitNumber(String unitNumber) {
        mUnitNumber = unitNumber;
    }

    public String getMaxTemp() {
        return mMaxTemp;
    }

    public void setMaxTemp(String maxTemp) {
        mMaxTemp = maxTemp;
    }

    public String getNo() {
        return mNo;
    }

    public void setNo(String no) {
        mNo = no;
    }

    public ConfigModule getConfigModule() {
        return mConfigModule;
    }

    public void setConfigModule(ConfigModule configModule) {
        mConfigModule = configModule;
    }

    /**
     * Looks up by exact key; "a" and "A" are different slots.
     */
    public SingleModule getSingleModule(String key) {
        return mSingleMap.get(key);
    }

    public void addSingleMap(String key, SingleModule module) {
        mSingleMap.put(key, module);
    }

    public class ConfigModule implements Serializable {
        /**
         * Both flags are plain ints stored as given; nothing in this class limits them to
         * particular values.
         */
        private int isEnable;
        private int isShowLocal;

        public int getIsEnable() {
            return isEnable;
        }

        public void setIsEnable(int isEnable) {
            this.isEnable = isEnable;
        }

        public int getIsShowLocal() {
            return isShowLocal;
        }

        public void setIsShowLocal(int isShowLocal) {
            this.isShowLocal = isShowLocal;
        }
    }

    public class SingleModule implements Serializable {
        /**
         * The code string is stored as given, without any check.
         */
        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }

}
