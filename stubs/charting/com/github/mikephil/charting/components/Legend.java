package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Legend (the library is not served here). Keeps the look the
 * history screen sets; nothing is drawn from it.
 */
public class Legend extends ComponentBase {

    private LegendForm mForm;

    private float mTextSize;

    private LegendVerticalAlignment mVerticalAlignment;

    private LegendHorizontalAlignment mHorizontalAlignment;

    private LegendOrientation mOrientation;

    private boolean mDrawInside;

    public void setForm(LegendForm form) {
        mForm = form;
    }

    /**
     * Stores the size as given, unlike MPAndroidChart, which clamps it to 6 through 24 and
     * converts it from dp to pixels.
     */
    public void setTextSize(float size) {
        mTextSize = size;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        mVerticalAlignment = alignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        mHorizontalAlignment = alignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        mOrientation = orientation;
    }

    public void setDrawInside(boolean drawInside) {
        mDrawInside = drawInside;
    }

    public enum LegendForm {
        LINE
    }

    public enum LegendVerticalAlignment {
        BOTTOM
    }

    public enum LegendHorizontalAlignment {
        LEFT
    }

    public enum LegendOrientation {
        HORIZONTAL
    }
}
