package com.melsaria.powermanager.modules.vo;

import com.melsaria.powermanager.modules.BaseModule;

/**
 *
 * PowerUser 用户信息
 *
 */
public class PowerUser extends BaseModule {

    /**
     * Changing this value stops earlier serialized instances from being read back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 主键id. A primitive long, so callers comparing two ids with == compare the values.
     */
    private long id;
    /** 用户名 */
    private String username;
    /** 手机号码 */
    private String phone;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }
}
