/*
 * Axis labels come from a list of strings: the axis value is cut to an int and used as an index
 * into that list.
 */
package com.mirito.forbuild.main.chart;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

public class DataAxisValueFormatter implements IAxisValueFormatter {

    private BarLineChartBase<?> chart;
    private List<String> data;

    @Override
    public String getFormattedValue(float value,
                                    AxisBase axis) {
        // A value of 2.7 becomes index 2 and shows the third label; a value outside 0 to size
        // minus 1 makes List.get throw.
        return String.valueOf(data.get((int) value));
    }

    public DataAxisValueFormatter(BarLineChartBase<?> chart,
                                  List<String> mDatas) {
        this.chart = chart;
        this.data = mDatas;
    }

}
