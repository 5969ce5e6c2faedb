/*
 * Stand-in for MPAndroidChart 3.1 (com.github.PhilJay:MPAndroidChart, not served here), with only
 * the members the app calls: the chart views keep their data and settings, draw them plainly (no
 * animation, zoom or drag), and hand a tap to their listeners: onChartGestureStart on the touch,
 * then on a tap onChartSingleTapped and onValueSelected with the Highlight of the nearest entry,
 * then onChartGestureEnd.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T data;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private String noDataText = "No chart data available.";
    private OnChartGestureListener gestureListener;
    private OnChartValueSelectedListener selectionListener;
    private float downX;
    private float downY;

    public Chart(Context context) { super(context); }

    public Chart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() { return data; }

    public Description getDescription() { return description; }

    public Legend getLegend() { return legend; }

    /** Shown when the chart has no entries. */
    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) { gestureListener = listener; }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) { selectionListener = listener; }

    /** Charts are not animated: the data shows at once. */
    public void animateX(int durationMillis) { invalidate(); }

    public void animateXY(int durationMillisX, int durationMillisY) { invalidate(); }

    /** The entry nearest to a point of the view, or null when there is none there. */
    public abstract Highlight getHighlightByTouchPoint(float x, float y);

    protected abstract Entry getEntryForHighlight(Highlight highlight);

    protected abstract void drawData(Canvas canvas);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            if (gestureListener != null) gestureListener.onChartGestureStart(event, ChartGesture.NONE);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            boolean tap = Math.hypot(event.getX() - downX, event.getY() - downY)
                    < ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (tap) {
                if (gestureListener != null) gestureListener.onChartSingleTapped(event);
                Highlight highlight = getHighlightByTouchPoint(event.getX(), event.getY());
                if (selectionListener != null) {
                    if (highlight != null) {
                        // Tapping the same entry again selects it again; the library instead
                        // deselects it and calls onNothingSelected.
                        selectionListener.onValueSelected(getEntryForHighlight(highlight), highlight);
                    } else {
                        selectionListener.onNothingSelected();
                    }
                }
            }
            if (gestureListener != null) gestureListener.onChartGestureEnd(event, tap ? ChartGesture.SINGLE_TAP : ChartGesture.DRAG);
        }
        // Consumes every touch, even when there is no data; the library's Chart returns false
        // without data.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.getEntryCount() == 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF999999);
            paint.setTextSize(sp(12f));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        drawData(canvas);
    }

    protected float sp(float size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
    }
}
