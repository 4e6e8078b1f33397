/*
 * Login result: a single user under data, which TestBackend.login stores through
 * SharePreferenceUtil.setUserInfo.
 */
package com.melsaria.powermanager.modules.user;

import com.melsaria.powermanager.modules.CommonModule;
import com.melsaria.powermanager.modules.vo.PowerUser;

/**
 *
 * UserModule 登录用户返回结果
 *
 */
public class UserModule extends CommonModule {

    private static final long serialVersionUID = 1L;

    /** 用户信息 */
    private PowerUser data;

    public PowerUser getData() {
        return data;
    }
}
