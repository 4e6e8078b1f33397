/*
 * Permission entries listed under data. Each entry carries only a permissionId, numbered as listed
 * on PowerUserPermission, so callers test for an action by its id.
 */
package com.melsaria.powermanager.modules.permission;

import com.melsaria.powermanager.modules.CommonModule;
import com.melsaria.powermanager.modules.vo.PowerUserPermission;
import java.util.List;

/**
 *
 * PermissionListModule 用户权限列表结果
 *
 */
public class PermissionListModule extends CommonModule {

    private static final long serialVersionUID = 1L;

    /** 权限列表 */
    private List<PowerUserPermission> data;

    public List<PowerUserPermission> getData() {
        return data;
    }
}
