package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's chart component base (the library is not served here): the part
 * of a chart (axis, legend, description) that can be turned off.
 */
public abstract class ComponentBase {

    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
