/*
 * Latest-version result: a single PowerVersion under data, left null when the response has none.
 */
package com.melsaria.powermanager.modules.version;

import com.melsaria.powermanager.modules.CommonModule;
import com.melsaria.powermanager.modules.vo.PowerVersion;

/**
 *
 * VersionModule 最新版本结果
 *
 */
public class VersionModule extends CommonModule {

    private static final long serialVersionUID = 1L;

    /** 版本信息 */
    private PowerVersion data;

    public PowerVersion getData() {
        return data;
    }
}
