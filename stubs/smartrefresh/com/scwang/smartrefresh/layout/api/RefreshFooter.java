package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * Stand-in for SmartRefreshLayout 1.x's footer type (1.x is not served here). A footer is a view
 * that SmartRefreshLayout shows below its content while pulled up and while loading more.
 */
public interface RefreshFooter {

    View getView();
}
