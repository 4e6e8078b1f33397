/*
 * App version entry returned under VersionModule.data. It has no setters, so its three strings
 * come only from deserialization.
 */
package com.melsaria.powermanager.modules.vo;

import com.melsaria.powermanager.modules.BaseModule;

/**
 *
 * PowerVersion 应用版本
 *
 */
public class PowerVersion extends BaseModule {

    private static final long serialVersionUID = 1L;

    /** 版本号 */
    private String version;
    /** 更新说明 */
    private String versionInfo;
    /** 下载地址 */
    private String downloadLink;

    /**
     * A string, like the result of Util.getVersionName, so the two must be compared with equals,
     * not ==.
     */
    public String getVersion() {
        return version;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public String getDownloadLink() {
        return downloadLink;
    }
}
