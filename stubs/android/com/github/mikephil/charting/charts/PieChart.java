// Stand-in for MPAndroidChart (not served): a pie chart. Slices are solid arcs in their data
// set's colours (the selected one pushed out), with the hole, the centre text, the entry labels
// and the value labels (percentages in percent mode). A highlight's x is the slice index: a tap on
// a slice, or highlightValue(index, 0), selects it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieChart extends PieRadarChartBase<PieData> {

    private boolean mUsePercentValues;
    private CharSequence mCenterText = "";
    private float mCenterTextSize = 12f;
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private boolean mDrawCenterText = true;
    private int mEntryLabelColor = Color.WHITE;
    private float mEntryLabelTextSize = 13f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    public CharSequence getCenterText() {
        return mCenterText;
    }

    public void setCenterTextSize(float sizeDp) {
        mCenterTextSize = sizeDp;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    public void setEntryLabelTextSize(float sizeDp) {
        mEntryLabelTextSize = sizeDp;
    }

    private float radius(RectF content) {
        return Math.min(content.width(), content.height()) / 2f * 0.9f;
    }

    // start and sweep angle of each slice
    private float[][] angles() {
        IPieDataSet set = mData.getDataSet();
        float sum = mData.getYValueSum();
        float[][] result = new float[set.getEntryCount()][2];
        float start = mRotationAngle;
        for (int i = 0; i < result.length; i++) {
            float sweep = sum == 0f ? 0f : set.getEntryForIndex(i).getY() / sum * 360f;
            result[i][0] = start;
            result[i][1] = sweep;
            start += sweep;
        }
        return result;
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        IPieDataSet set = mData.getDataSet();
        float cx = content.centerX(), cy = content.centerY(), r = radius(content);
        float shift = set instanceof PieDataSet ? textPx(((PieDataSet) set).getSelectionShift()) : 0f;
        float[][] angles = angles();
        float sum = mData.getYValueSum();
        IValueFormatter formatter = mData.getValueFormatter();
        for (int i = 0; i < angles.length; i++) {
            float rr = isHighlighted(0, i) ? r + shift : r;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(new RectF(cx - rr, cy - rr, cx + rr, cy + rr), angles[i][0], angles[i][1], true, mPaint);
        }
        if (mDrawHole) {
            mPaint.setColor(mTransparentCircleColor);
            mPaint.setAlpha(mTransparentCircleAlpha);
            // The transparent ring is drawn whenever the hole is on, while the library draws it
            // only when its radius exceeds the hole radius and its alpha is above zero.
            canvas.drawCircle(cx, cy, r * mTransparentCircleRadiusPercent / 100f, mPaint);
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, r * mHoleRadiusPercent / 100f, mPaint);
        }
        mPaint.setTextAlign(Paint.Align.CENTER);
        float labelRadius = mDrawHole ? r * (1f + mHoleRadiusPercent / 100f) / 2f : r * 0.6f;
        for (int i = 0; i < angles.length; i++) {
            PieEntry e = set.getEntryForIndex(i);
            double mid = Math.toRadians(angles[i][0] + angles[i][1] / 2f);
            float x = cx + (float) Math.cos(mid) * labelRadius;
            float y = cy + (float) Math.sin(mid) * labelRadius;
            if (e.getLabel() != null) {
                mPaint.setColor(mEntryLabelColor);
                mPaint.setTextSize(textPx(mEntryLabelTextSize));
                canvas.drawText(e.getLabel(), x, y, mPaint);
            }
            float value = mUsePercentValues && sum != 0f ? e.getY() / sum * 100f : e.getY();
            String text = formatter != null
                    ? formatter.getFormattedValue(value, e, 0, mViewPortHandler)
                    : String.valueOf(value);
            mPaint.setColor(mData.getValueTextColor());
            mPaint.setTextSize(textPx(mData.getValueTextSize()));
            canvas.drawText(text, x, y + textPx(mEntryLabelTextSize), mPaint);
        }
        if (mDrawCenterText && mCenterText.length() > 0) {
            // The centre text is always black here; the library takes its colour from
            // setCenterTextColor.
            mPaint.setColor(Color.BLACK);
            mPaint.setTextSize(textPx(mCenterTextSize));
            canvas.drawText(mCenterText.toString(), cx, cy + textPx(mCenterTextSize) / 3f, mPaint);
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y, RectF content) {
        float dx = x - content.centerX(), dy = y - content.centerY();
        if (Math.sqrt(dx * dx + dy * dy) > radius(content)) {
            return null;
        }
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        float[][] angles = angles();
        for (int i = 0; i < angles.length; i++) {
            float from = ((angle - angles[i][0]) % 360f + 360f) % 360f;
            if (angles[i][1] > 0f && from < angles[i][1]) {
                return new Highlight(i, mData.getDataSet().getEntryForIndex(i).getY(), 0);
            }
        }
        return null;
    }

    @Override
    protected float[] getMarkerPosition(Highlight high, RectF content) {
        float[] a = angles()[(int) high.getX()];
        double mid = Math.toRadians(a[0] + a[1] / 2f);
        float r = radius(content);
        return new float[]{content.centerX() + (float) Math.cos(mid) * r, content.centerY() + (float) Math.sin(mid) * r};
    }
}
