package com.melsaria.powermanager.modules.vo;

import com.melsaria.powermanager.modules.BaseModule;

/**
 *
 * PowerUserPermission 用户权限
 *
 */
public class PowerUserPermission extends BaseModule {

    /**
     * Changing this value stops earlier serialized instances from being read back.
     */
    private static final long serialVersionUID = 1L;

    /** 权限id，1用户管理 2添加设备 3修改设备 4删除设备 5设置权限 6查看设备 */
    private Long permissionId;

    public Long getPermissionId() {
        return permissionId;
    }
}
