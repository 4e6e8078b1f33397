package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Stand-in for MPAndroidChart's axis base (the library is not served here). Keeps the settings the
 * history screen gives its axes; the label formatter can be read back.
 */
public abstract class AxisBase extends ComponentBase {

    private float mAxisMinimum;

    private float mAxisMaximum;

    private float mGranularity;

    private boolean mDrawGridLines = true;

    private float mGridDashLength;

    private float mGridDashSpace;

    private float mGridDashPhase;

    private int mLabelCount;

    private boolean mForceLabels;

    private ValueFormatter mValueFormatter;

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDashLength = lineLength;
        mGridDashSpace = spaceLength;
        mGridDashPhase = phase;
    }

    /**
     * @param force false lets the chart show fewer labels than asked for
     */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
        mForceLabels = force;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }
}
