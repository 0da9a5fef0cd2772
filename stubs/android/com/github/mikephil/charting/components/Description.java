// Stand-in for MPAndroidChart (not served): the chart's description label (callers only switch it off).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
