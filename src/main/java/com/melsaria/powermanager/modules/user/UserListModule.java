/*
 * Page of users. Rows holds one page while total counts every matching user, so total can be
 * larger than rows.size().
 */
package com.melsaria.powermanager.modules.user;

import com.melsaria.powermanager.modules.CommonModule;
import com.melsaria.powermanager.modules.vo.PowerUser;
import java.util.List;

/**
 *
 * UserListModule 用户列表分页结果
 *
 */
public class UserListModule extends CommonModule {

    private static final long serialVersionUID = 1L;

    /** 总数 */
    private int total;
    /** 用户列表 */
    private List<PowerUser> rows;

    public int getTotal() {
        return total;
    }

    public List<PowerUser> getRows() {
        return rows;
    }
}
