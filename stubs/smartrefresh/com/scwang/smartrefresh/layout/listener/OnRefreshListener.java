package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Stand-in for SmartRefreshLayout 1.x's refresh listener (1.x is not served here). Called when the
 * content is pulled down past the header's height and released.
 */
public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshLayout);
}
