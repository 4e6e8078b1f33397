package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's chart description (the library is not served here). The history
 * screen only creates one and turns it off.
 */
public class Description extends ComponentBase {
}
