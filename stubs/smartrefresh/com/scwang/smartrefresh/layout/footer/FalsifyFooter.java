package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/**
 * Stand-in for SmartRefreshLayout 1.x's FalsifyFooter (1.x is not served here). A footer that
 * shows nothing: the space below the content stays empty while it is pulled up, but load-more
 * still happens.
 */
public class FalsifyFooter extends View implements RefreshFooter {

    public FalsifyFooter(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }
}
