// Stand-in for MPAndroidChart (not served): a bar chart. Bars stand at their entry's x (one bar
// width wide, from 0 up to y) as solid rectangles in their data set's colours, with the value
// label (value formatter) above and the x label (axis formatter) below each bar. A tap on a bar,
// or highlightValue(x, dataSetIndex), selects it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Scales every entry into the plot area the same way: range() gives the x span padded by half a
 * bar and the y top raised by the left axis's top space, plotArea() cuts off a band for x labels,
 * and barRect() maps both to pixels; drawing, tap lookup and marker placement all reuse these
 * steps.
 */
public class BarChart extends BarLineChartBase<BarData> {

    private boolean mDrawBarShadow;
    private boolean mDrawValueAboveBar = true;
    private boolean mFitBars;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only stored; drawData never draws the grey full-height shadow bar that the library draws
     * when this is on.
     */
    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    /**
     * Only stored; values always go above the bar, whereas the library puts them inside the bar
     * when this is false.
     */
    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    /**
     * Only stored; range() always pads the x span by half a bar width, which the library does only
     * when fit bars is on.
     */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    /** Bars run left to right (false) or bottom to top along a vertical x axis (true). */
    protected boolean isHorizontal() {
        return false;
    }

    // data range: {xMin, xMax, yMax}
    private float[] range() {
        float half = mData.getBarWidth() / 2f;
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMax = 0f;
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX() - half);
                xMax = Math.max(xMax, e.getX() + half);
                yMax = Math.max(yMax, e.getY());
            }
        }
        yMax = yMax <= 0f ? 1f : yMax * (1f + mAxisLeft.getSpaceTop() / 100f);
        return new float[]{xMin, xMax, yMax};
    }

    /** Area of the bars: the content minus a band for the x labels. */
    private RectF plotArea(RectF content) {
        RectF r = new RectF(content);
        if (mXAxis.isEnabled()) {
            float band = textPx(mXAxis.getTextSize()) * 1.5f;
            if (isHorizontal()) {
                r.left += Math.min(content.width() / 3f, band * 3f);
            } else {
                r.bottom -= band;
            }
        }
        return r;
    }

    private RectF barRect(BarEntry e, float[] range, RectF plot) {
        float half = mData.getBarWidth() / 2f;
        float x0 = (e.getX() - half - range[0]) / (range[1] - range[0]);
        float x1 = (e.getX() + half - range[0]) / (range[1] - range[0]);
        float y = e.getY() / range[2];
        if (isHorizontal()) {
            return new RectF(plot.left, plot.bottom - x1 * plot.height(),
                    plot.left + y * plot.width(), plot.bottom - x0 * plot.height());
        }
        return new RectF(plot.left + x0 * plot.width(), plot.bottom - y * plot.height(),
                plot.left + x1 * plot.width(), plot.bottom);
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        float[] range = range();
        RectF plot = plotArea(content);
        IValueFormatter valueFormatter = mData.getValueFormatter();
        IAxisValueFormatter axisFormatter = mXAxis.getValueFormatter();
        boolean drawValues = mData.getEntryCount() < mMaxVisibleCount;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                RectF bar = barRect(e, range, plot);
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(bar, mPaint);
                if (isHighlighted(s, e.getX())) {
                    mPaint.setColor(Color.argb(120, 0, 0, 0));
                    canvas.drawRect(bar, mPaint);
                }
                if (drawValues) {
                    String value = valueFormatter != null
                            ? valueFormatter.getFormattedValue(e.getY(), e, s, mViewPortHandler)
                            : String.valueOf(e.getY());
                    mPaint.setColor(mData.getValueTextColor());
                    mPaint.setTextSize(textPx(mData.getValueTextSize()));
                    if (isHorizontal()) {
                        mPaint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(value, bar.right + textPx(2f), bar.centerY(), mPaint);
                    } else {
                        mPaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(value, bar.centerX(), bar.top - textPx(2f), mPaint);
                    }
                }
                if (mXAxis.isEnabled()) {
                    String label = axisFormatter != null
                            ? axisFormatter.getFormattedValue(e.getX(), mXAxis)
                            : String.valueOf((int) e.getX());
                    mPaint.setColor(Color.BLACK);
                    mPaint.setTextSize(textPx(mXAxis.getTextSize()));
                    if (isHorizontal()) {
                        mPaint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(label, plot.left - textPx(2f), bar.centerY(), mPaint);
                    } else {
                        mPaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(label, bar.centerX(), plot.bottom + textPx(mXAxis.getTextSize()), mPaint);
                    }
                }
            }
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y, RectF content) {
        float[] range = range();
        RectF plot = plotArea(content);
        float pos = isHorizontal() ? (plot.bottom - y) / plot.height() : (x - plot.left) / plot.width();
        float xValue = range[0] + pos * (range[1] - range[0]);
        float half = mData.getBarWidth() / 2f;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (Math.abs(xValue - e.getX()) <= half) {
                    return new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return null;
    }

    @Override
    protected float[] getMarkerPosition(Highlight high, RectF content) {
        RectF bar = barRect(new BarEntry(high.getX(), high.getY()), range(), plotArea(content));
        return isHorizontal() ? new float[]{bar.right, bar.centerY()} : new float[]{bar.centerX(), bar.top};
    }
}
