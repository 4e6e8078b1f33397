package com.github.mikephil.charting.formatter;

/**
 * Stand-in for MPAndroidChart 3.1.0's ValueFormatter (the library is not served here). Written
 * from DeviceInfoHistoryActivity, which overrides getFormattedValue for both the X axis labels and
 * the point labels; both kinds of label come from it.
 */
public abstract class ValueFormatter {

    public abstract String getFormattedValue(float value);
}
