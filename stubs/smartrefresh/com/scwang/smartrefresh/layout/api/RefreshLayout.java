package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.x's RefreshLayout (1.x is not served here). Written from the
 * callers: the refresh and load-more listeners get the layout as this type and close its
 * indicator.
 */
public interface RefreshLayout {

    /**
     * Ends the refresh (the header closes) after the given delay in milliseconds.
     */
    void finishRefresh(int delayed);

    /**
     * Ends the load-more (the footer closes) after the given delay in milliseconds.
     */
    void finishLoadMore(int delayed);
}
