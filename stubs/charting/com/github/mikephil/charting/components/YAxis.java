package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's YAxis (the library is not served here). A LineChart has a left and
 * a right one; all their settings come from AxisBase.
 */
public class YAxis extends AxisBase {
}
