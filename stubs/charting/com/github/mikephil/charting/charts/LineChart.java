package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Stand-in for MPAndroidChart 3.1.0's LineChart (the library is not served here). A chart is a
 * renderer, so this is a plain stand-in written from DeviceInfoHistoryActivity: it keeps the data,
 * axes, legend and settings it is given (data and axes read back through getLineData, getXAxis,
 * getAxisLeft, getAxisRight), and draws only a placeholder: each line's label and point count as
 * text, or a no-data text.
 */
public class LineChart extends View {

    private final XAxis mXAxis = new XAxis();

    private final YAxis mAxisLeft = new YAxis();

    private final YAxis mAxisRight = new YAxis();

    private final Legend mLegend = new Legend();

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Description mDescription = new Description();

    private LineData mData;

    private boolean mDrawGridBackground;

    private boolean mDrawBorders;

    private boolean mDragEnabled = true;

    private boolean mTouchEnabled = true;

    private boolean mPinchZoom;

    private int mAnimateXMillis;

    private int mAnimateYMillis;

    private float mZoomX = 1f;

    private float mZoomY = 1f;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    /**
     * Kept only; the placeholder does not animate.
     */
    public void animateX(int durationMillis) {
        mAnimateXMillis = durationMillis;
    }

    public void animateY(int durationMillis) {
        mAnimateYMillis = durationMillis;
    }

    /**
     * Kept only; the placeholder does not zoom.
     */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        mZoomX = scaleX;
        mZoomY = scaleY;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /**
     * Replaces the chart's data and redraws.
     */
    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public LineData getLineData() {
        return mData;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float lineHeight = mTextPaint.getTextSize() * 1.5f;
        if (mData == null || mData.getDataSetCount() == 0) {
            canvas.drawText("No chart data available.", lineHeight, lineHeight, mTextPaint);
            return;
        }
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            LineDataSet set = mData.getDataSetByIndex(i);
            canvas.drawText(set.getLabel() + ": " + set.getEntryCount(), lineHeight,
                    lineHeight * (i + 1), mTextPaint);
        }
    }
}
