package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * Stand-in for SmartRefreshLayout 1.x's header type (1.x is not served here). A header is a view
 * that SmartRefreshLayout shows above its content while pulled down and while refreshing.
 */
public interface RefreshHeader {

    View getView();
}
