// Stand-in for MPAndroidChart (not served): one bar (x = bar position, y = height).
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
