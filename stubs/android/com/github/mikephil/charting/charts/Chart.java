// Stand-in for MPAndroidChart (not served): base of the chart views. It keeps the data, the
// parts (description, legend, x axis, marker) and the listener given to it, draws the data as
// plain shapes (or the no-data text), and selects values on a tap or through highlightValue(...),
// which calls the OnChartValueSelectedListener like a tap does.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends ViewGroup {

    protected T mData;
    private String mNoDataText = "No chart data available.";
    private int mNoDataTextColor = Color.rgb(247, 189, 51);
    private OnChartValueSelectedListener mSelectionListener;
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    protected final XAxis mXAxis = new XAxis();
    private IMarker mMarker;
    protected Highlight[] mIndicesToHighlight;
    private boolean mHighLightPerTapEnabled = true;
    private float mDragDecelerationFrictionCoef = 0.9f;
    private float mExtraLeft, mExtraTop, mExtraRight, mExtraBottom;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float mDensity;

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        mDensity = getResources().getDisplayMetrics().density;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextColor(int color) {
        mNoDataTextColor = color;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    /** Drops the data, so the no-data text shows. */
    public void clear() {
        mData = null;
        mIndicesToHighlight = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    /** Highlights these values without calling the listener; null clears the highlight. */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    /**
     * Selects the value at x (PieChart: the slice index) of the given data set as a tap would and
     * calls the listener.
     */
    public void highlightValue(float x, int dataSetIndex) {
        Entry e = null;
        if (mData != null) {
            e = mData.getEntryForHighlight(new Highlight(x, Float.NaN, dataSetIndex));
        }
        highlightValue(e == null ? null : new Highlight(x, e.getY(), dataSetIndex), true);
    }

    /**
     * Selects the value the highlight points at (null or a missing value clears the selection);
     * with callListener, tells the listener (onValueSelected / onNothingSelected).
     */
    public void highlightValue(Highlight high, boolean callListener) {
        Entry e = null;
        if (high != null && mData != null) {
            e = mData.getEntryForHighlight(high);
        }
        if (e == null) {
            high = null;
            mIndicesToHighlight = null;
        } else {
            mIndicesToHighlight = new Highlight[]{high};
        }
        invalidate();
        if (callListener && mSelectionListener != null) {
            if (high == null) {
                mSelectionListener.onNothingSelected();
            } else {
                mSelectionListener.onValueSelected(e, high);
            }
        }
    }

    /**
     * No animation runs here: both animateY overloads only redraw at once, while the library
     * animates the values in over durationMillis with the given easing.
     */
    public void animateY(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    /**
     * The library clamps this coefficient to 0..0.999; this stub stores any value, and nothing
     * here reads it.
     */
    public void setDragDecelerationFrictionCoef(float newValue) {
        mDragDecelerationFrictionCoef = newValue;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeft = left;
        mExtraTop = top;
        mExtraRight = right;
        mExtraBottom = bottom;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighLightPerTapEnabled = enabled;
    }

    /**
     * Children stay where they are, while the library lays out each child view over the chart's
     * full bounds.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /** The area the data is drawn in (view minus padding, extra offsets and the legend line). */
    protected RectF contentRect() {
        RectF r = mViewPortHandler.getContentRect();
        float legend = mLegend.isEnabled() && mData != null ? textPx(mLegend.getTextSize()) * 2f : 0f;
        r.set(getPaddingLeft() + mExtraLeft * mDensity, getPaddingTop() + mExtraTop * mDensity,
                getWidth() - getPaddingRight() - mExtraRight * mDensity,
                getHeight() - getPaddingBottom() - mExtraBottom * mDensity - legend);
        return r;
    }

    protected float textPx(float dp) {
        return dp * mDensity;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            mPaint.setColor(mNoDataTextColor);
            mPaint.setTextSize(textPx(12f));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        // The description is never drawn here, unlike the library, which draws its text in a
        // corner of the chart.
        RectF content = contentRect();
        drawData(canvas, content);
        if (mLegend.isEnabled()) {
            drawLegend(canvas);
        }
        if (mMarker != null && mIndicesToHighlight != null) {
            for (Highlight h : mIndicesToHighlight) {
                Entry e = mData.getEntryForHighlight(h);
                if (e != null) {
                    float[] pos = getMarkerPosition(h, content);
                    mMarker.refreshContent(e, h);
                    mMarker.draw(canvas, pos[0], pos[1]);
                }
            }
        }
    }

    private void drawLegend(Canvas canvas) {
        float size = textPx(mLegend.getTextSize());
        float form = textPx(mLegend.getFormSize());
        float x = getPaddingLeft() + textPx(4f);
        float y = getHeight() - getPaddingBottom() - size * 0.6f;
        mPaint.setTextSize(size);
        mPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            mPaint.setColor(set.getColor(0));
            canvas.drawRect(x, y - form, x + form, y, mPaint);
            x += form + textPx(4f);
            mPaint.setColor(Color.BLACK);
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x, y, mPaint);
            x += mPaint.measureText(label) + textPx(8f);
        }
    }

    protected boolean isHighlighted(int dataSetIndex, float x) {
        if (mIndicesToHighlight == null) {
            return false;
        }
        for (Highlight h : mIndicesToHighlight) {
            if (h.getDataSetIndex() == dataSetIndex && h.getX() == x) {
                return true;
            }
        }
        return false;
    }

    protected abstract void drawData(Canvas canvas, RectF content);

    /** The value under a touch point, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y, RectF content);

    /** Where the marker of this highlight goes: {x, y}. */
    protected abstract float[] getMarkerPosition(Highlight high, RectF content);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || !isEnabled()) {
            return false;
        }
        // Only a lifted finger selects here. The library's touch listener also drags, zooms or
        // rotates, and a second tap on the selected value clears the selection; this stub selects
        // that value again.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (mHighLightPerTapEnabled) {
                highlightValue(getHighlightByTouchPoint(event.getX(), event.getY(), contentRect()), true);
            }
            performClick();
        }
        return true;
    }
}
