package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's LineDataSet (the library is not served here): one named line, its
 * points and its look. The points, label and point-label formatter can be read back.
 */
public class LineDataSet {

    private final List<Entry> mEntries;

    private final String mLabel;

    private int mColor;

    private int mCircleColor;

    private float mLineWidth;

    private float mCircleRadius;

    private boolean mDrawCircleHole = true;

    private float mValueTextSize;

    private boolean mDrawFilled;

    private float mFormLineWidth;

    private float mFormSize;

    private boolean mDrawValues = true;

    private ValueFormatter mValueFormatter;

    private Mode mMode = Mode.LINEAR;

    /**
     * A null entry list is kept as null here, so getEntryCount then throws; MPAndroidChart puts an
     * empty list in its place.
     */
    public LineDataSet(List<Entry> entries, String label) {
        mEntries = entries;
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getEntryCount() {
        return mEntries.size();
    }

    public Entry getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public void setCircleRadius(float radius) {
        mCircleRadius = radius;
    }

    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public void setFormLineWidth(float width) {
        mFormLineWidth = width;
    }

    public void setFormSize(float size) {
        mFormSize = size;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /**
     * Returns null until a formatter is set; MPAndroidChart instead returns its default formatter
     * in that case.
     */
    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public enum Mode {
        LINEAR,
        CUBIC_BEZIER
    }
}
