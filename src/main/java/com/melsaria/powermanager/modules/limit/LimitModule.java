/*
 * Limit result with no payload: only the inherited code and message carry information.
 */
package com.melsaria.powermanager.modules.limit;

import com.melsaria.powermanager.modules.CommonModule;

/**
 *
 * LimitModule 限值操作结果
 *
 */
public class LimitModule extends CommonModule {

    private static final long serialVersionUID = 1L;
}
