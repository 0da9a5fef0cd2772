/*
 * The bubble shown over a highlighted chart value: it writes the x label from the given axis
 * formatter and the y value as a whole number followed by 条, then sits centred above the point.
 */
package com.mirito.forbuild.main.chart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.mirito.forbuild.R;

import java.text.DecimalFormat;

/**
 * The bubble over a tapped bar: the bar's x label (from the chart's axis formatter) and its count.
 */
public class XYMarkerView extends MarkerView {

    private TextView tvContent;
    private IAxisValueFormatter xAxisValueFormatter;
    private DecimalFormat format;

    public XYMarkerView(Context context, IAxisValueFormatter xAxisValueFormatter) {
        super(context, R.layout.custom_marker_view);
        this.xAxisValueFormatter = xAxisValueFormatter;
        tvContent = (TextView) findViewById(R.id.tvContent);
        // "###" has no fraction digits, so y is rounded with DecimalFormat's default HALF_EVEN:
        // 12.0 shows as "12", 12.5 as "12", 13.5 as "14".
        format = new DecimalFormat("###");
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The axis argument is null, so the formatter builds the label from the x value alone.
        tvContent.setText(xAxisValueFormatter.getFormattedValue(e.getX(), null) + ": " + format.format(e.getY()) + "条");
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifting left by half the width and up by the full height centres the bubble
        // horizontally and puts its bottom edge on the point.
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
