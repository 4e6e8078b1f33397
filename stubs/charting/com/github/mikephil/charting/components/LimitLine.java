package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's LimitLine (the library is not served here). The history screen
 * only declares a field of this type and never creates one.
 */
public class LimitLine {
}
