/*
 * Stand-in for MPAndroidChart's LineChart; see Chart.java.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Draws the first data set as a line. Entry i of n stands in the middle of the i-th of n equal
 * columns across the view; values run from the left axis's minimum at the bottom to its maximum
 * (or the largest value) at the top. A tap picks the entry of the column it falls in.
 */
public class LineChart extends Chart<LineData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean scaleEnabled = true;

    public LineChart(Context context) { super(context); }

    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    /**
     * The right axis is kept but never drawn here, unlike MPAndroidChart, which draws it by
     * default beside the left one.
     */
    public YAxis getAxisRight() { return axisRight; }

    /** Zooming is not drawn by this stand-in; the setting is kept. */
    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }

    public boolean isScaleEnabled() { return scaleEnabled; }

    private LineDataSet dataSet() {
        return data == null || data.getDataSetCount() == 0 ? null : data.getDataSetByIndex(0);
    }

    private float pixelX(int index, int count) { return (index + 0.5f) * getWidth() / count; }

    private float top() { return sp(12f); }

    private float bottom() { return getHeight() - sp(16f); }

    private float pixelY(float value) {
        LineDataSet set = dataSet();
        float min = axisLeft.getAxisMinimum();
        float max = axisLeft.getAxisMaximum();
        if (Float.isNaN(max)) {
            max = min;
            for (int i = 0; i < set.getEntryCount(); i++) max = Math.max(max, set.getEntryForIndex(i).getY());
        }
        float share = max > min ? (value - min) / (max - min) : 0f;
        return bottom() - share * (bottom() - top());
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        LineDataSet set = dataSet();
        if (set == null || set.getEntryCount() == 0 || getWidth() == 0) return null;
        int count = set.getEntryCount();
        int index = Math.max(0, Math.min(count - 1, (int) (x * count / getWidth())));
        Entry entry = set.getEntryForIndex(index);
        return new Highlight(entry.getX(), entry.getY(), pixelX(index, count), pixelY(entry.getY()), 0);
    }

    @Override
    protected Entry getEntryForHighlight(Highlight highlight) {
        LineDataSet set = dataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == highlight.getX()) return set.getEntryForIndex(i);
        }
        return null;
    }

    /**
     * No highlight is drawn for a tapped entry, unlike MPAndroidChart, which marks the picked
     * entry.
     */
    @Override
    protected void drawData(Canvas canvas) {
        LineDataSet set = dataSet();
        int count = set.getEntryCount();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(0xFFDDDDDD);
        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
            // Always five grid lines, whatever the label count, where MPAndroidChart draws one per
            // axis label.
            for (int i = 0; i <= 4; i++) {
                float y = top() + i * (bottom() - top()) / 4f;
                canvas.drawLine(0f, y, getWidth(), y, paint);
            }
        }
        Path line = new Path();
        for (int i = 0; i < count; i++) {
            float x = pixelX(i, count);
            float y = pixelY(set.getEntryForIndex(i).getY());
            if (i == 0) line.moveTo(x, y); else line.lineTo(x, y);
        }
        if (set.isDrawFilledEnabled() && set.getFillDrawable() != null) {
            Path fill = new Path(line);
            fill.lineTo(pixelX(count - 1, count), bottom());
            fill.lineTo(pixelX(0, count), bottom());
            fill.close();
            canvas.save();
            canvas.clipPath(fill);
            set.getFillDrawable().setBounds(0, (int) top(), getWidth(), (int) bottom());
            set.getFillDrawable().draw(canvas);
            canvas.restore();
        }
        paint.setColor(set.getColor(0));
        paint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
        canvas.drawPath(line, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(sp(9f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            float value = set.getEntryForIndex(i).getY();
            if (set.isDrawCirclesEnabled()) {
                paint.setColor(set.getCircleColor(i));
                canvas.drawCircle(pixelX(i, count), pixelY(value), sp(3f), paint);
            }
            if (data.isDrawValuesEnabled()) {
                paint.setColor(0xFF333333);
                canvas.drawText(String.valueOf(value), pixelX(i, count), pixelY(value) - sp(5f), paint);
            }
        }
        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(sp(xAxis.getTextSize()));
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? getHeight() - sp(3f) : sp(10f);
            int step = (int) Math.ceil(count / (double) xAxis.getLabelCount());
            for (int i = 0; i < count; i += Math.max(step, 1)) {
                canvas.drawText(xAxis.getFormattedLabel(set.getEntryForIndex(i).getX()), pixelX(i, count), y, paint);
            }
        }
        // Only the top and bottom labels are drawn, and a NaN maximum is labelled 0 rather than
        // the largest value the line is scaled to; MPAndroidChart labels the axis at its computed
        // range.
        if (axisLeft.isEnabled()) {
            paint.setColor(axisLeft.getTextColor());
            paint.setTextAlign(Paint.Align.LEFT);
            float max = Float.isNaN(axisLeft.getAxisMaximum()) ? 0f : axisLeft.getAxisMaximum();
            canvas.drawText(axisLeft.getFormattedLabel(max), 2f, top(), paint);
            canvas.drawText(axisLeft.getFormattedLabel(axisLeft.getAxisMinimum()), 2f, bottom(), paint);
        }
    }
}
