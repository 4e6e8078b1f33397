package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout 1.x (1.x is not served here; 2.x lives in another package).
 * Written from the six screens that use it.
 * <p>
 * Holds its content view (the child from the layout XML). Pulling the content down while it is
 * at its top by at least the header height and releasing starts a refresh: the header stays
 * open and OnRefreshListener.onRefresh runs. Pulling up while the content is at its end does the
 * same with the footer and OnLoadMoreListener.onLoadMore. finishRefresh/finishLoadMore close it
 * again after their delay.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int HEADER_HEIGHT_DP = 60;

    private static final int STATE_NONE = 0;
    private static final int STATE_PULL_DOWN = 1;
    private static final int STATE_PULL_UP = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_LOADING = 4;

    private final int mTriggerDistance;

    private final int mTouchSlop;

    private View mHeaderView;

    private View mFooterView;

    private OnRefreshListener mRefreshListener;

    private OnLoadMoreListener mLoadMoreListener;

    private int mState = STATE_NONE;

    private float mDownY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTriggerDistance = (int) (HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setRefreshHeader(RefreshHeader header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = header.getView();
        addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, mTriggerDistance));
    }

    public void setRefreshFooter(RefreshFooter footer) {
        if (mFooterView != null) {
            removeView(mFooterView);
        }
        mFooterView = footer.getView();
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mTriggerDistance));
    }

    @Override
    public void finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState == STATE_REFRESHING) {
                    reset();
                }
            }
        }, delayed);
    }

    @Override
    public void finishLoadMore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState == STATE_LOADING) {
                    reset();
                }
            }
        }, delayed);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        // The header waits just above the top edge and the footer just below the bottom edge;
        // moving everything by the pull offset brings one of them into view.
        if (mHeaderView != null) {
            mHeaderView.layout(0, -mTriggerDistance, width, 0);
        }
        if (mFooterView != null) {
            mFooterView.layout(0, height, width, height + mTriggerDistance);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                return startPull(ev.getY() - mDownY);
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mState == STATE_NONE) {
                    startPull(dy);
                }
                if (mState == STATE_PULL_DOWN) {
                    setOffset(Math.max(0f, Math.min(dy, 2f * mTriggerDistance)));
                } else if (mState == STATE_PULL_UP) {
                    setOffset(Math.min(0f, Math.max(dy, -2f * mTriggerDistance)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState == STATE_PULL_DOWN && dy >= mTriggerDistance) {
                    startRefresh();
                } else if (mState == STATE_PULL_UP && -dy >= mTriggerDistance) {
                    startLoadMore();
                } else if (mState == STATE_PULL_DOWN || mState == STATE_PULL_UP) {
                    reset();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * Starts a pull when the finger has moved past the touch slop towards an edge the content
     * cannot scroll further to. Returns whether a pull is now under way.
     */
    private boolean startPull(float dy) {
        if (mState != STATE_NONE) {
            return mState == STATE_PULL_DOWN || mState == STATE_PULL_UP;
        }
        View content = getContentView();
        if (dy > mTouchSlop && (content == null || !content.canScrollVertically(-1))) {
            mState = STATE_PULL_DOWN;
            return true;
        }
        if (dy < -mTouchSlop && (content == null || !content.canScrollVertically(1))) {
            mState = STATE_PULL_UP;
            return true;
        }
        return false;
    }

    private void startRefresh() {
        mState = STATE_REFRESHING;
        setOffset(mTriggerDistance);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        } else {
            finishRefresh(0);
        }
    }

    private void startLoadMore() {
        mState = STATE_LOADING;
        setOffset(-mTriggerDistance);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        } else {
            finishLoadMore(0);
        }
    }

    private void reset() {
        mState = STATE_NONE;
        setOffset(0f);
    }

    private void setOffset(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }

    /**
     * The first child that is neither the header nor the footer.
     */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView) {
                return child;
            }
        }
        return null;
    }
}
