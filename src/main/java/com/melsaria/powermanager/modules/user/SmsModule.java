/*
 * Result of checking a verification code. The matching users arrive as a list under data, which
 * may be empty or null.
 */
package com.melsaria.powermanager.modules.user;

import com.melsaria.powermanager.modules.CommonModule;
import com.melsaria.powermanager.modules.vo.PowerUser;
import java.util.List;

/**
 *
 * SmsModule 验证码校验返回结果
 *
 */
public class SmsModule extends CommonModule {

    private static final long serialVersionUID = 1L;

    /** 用户信息 */
    private List<PowerUser> data;

    public List<PowerUser> getData() {
        return data;
    }
}
