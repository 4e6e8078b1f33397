package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Banner 1.4 (1.4 is not served here; 2.x has no image loader). Written from
 * ClassifyFragment.initBanner: setImageLoader, setImages, then start.
 * <p>
 * start() makes one ImageView page per image, in list order, has the loader display each image
 * into its page, and shows the first page. A horizontal swipe shows the next or previous page,
 * wrapping around at either end.
 */
public class Banner extends FrameLayout {

    private final int mTouchSlop;

    private ImageLoader mImageLoader;

    private List<?> mImages = new ArrayList<>();

    private final List<ImageView> mPages = new ArrayList<>();

    private int mCurrent;

    private float mDownX;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    /**
     * The images (URLs here) to show, in order. They are loaded by start().
     */
    public Banner setImages(List<?> images) {
        mImages = images;
        return this;
    }

    /**
     * Builds the pages from the images set so far and shows the first one. Call it last.
     */
    public Banner start() {
        removeAllViews();
        mPages.clear();
        for (Object image : mImages) {
            ImageView page = new ImageView(getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mPages.add(page);
            mImageLoader.displayImage(getContext(), image, page);
        }
        showPage(0);
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - mDownX;
                if (mPages.size() > 1 && Math.abs(dx) > mTouchSlop) {
                    // Swiping left brings in the next page, swiping right the previous one.
                    int step = dx < 0 ? 1 : -1;
                    showPage((mCurrent + step + mPages.size()) % mPages.size());
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void showPage(int index) {
        mCurrent = index;
        for (int i = 0; i < mPages.size(); i++) {
            mPages.get(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }
}
