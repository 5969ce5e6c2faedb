/*
 * Stand-in for MPAndroidChart's PieChart; see Chart.java.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Draws the slices clockwise from the top, each as its share of the total, with an optional hole
 * and text in the middle, and the slice labels outside. Radii given in percent are percent of the
 * pie's radius. A tap picks the slice under it.
 */
public class PieChart extends Chart<PieData> {
    private boolean drawHole = true;
    private int holeColor = 0xFFFFFFFF;
    private float holeRadius = 50f;
    /**
     * Kept but never drawn: MPAndroidChart draws a translucent ring of this radius around the
     * hole, and fits the center text within centerTextRadiusPercent, which is also not used here.
     */
    private float transparentCircleRadius = 55f;
    private CharSequence centerText = "";
    private boolean drawCenterText = true;
    private int centerTextColor = 0xFF000000;
    private float centerTextRadiusPercent = 100f;
    private float centerTextSize = 12f;
    private Typeface centerTextTypeface;
    private boolean drawEntryLabels = true;
    private int entryLabelColor = 0xFFFFFFFF;
    private float entryLabelTextSize = 13f;

    public PieChart(Context context) { super(context); }

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; invalidate(); }

    public void setHoleColor(int color) { holeColor = color; }

    public void setHoleRadius(float percent) { holeRadius = percent; }

    public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; }

    public void setCenterText(CharSequence text) { centerText = text == null ? "" : text; invalidate(); }

    public CharSequence getCenterText() { return centerText; }

    public void setDrawCenterText(boolean enabled) { drawCenterText = enabled; }

    public void setCenterTextColor(int color) { centerTextColor = color; }

    public void setCenterTextRadiusPercent(float percent) { centerTextRadiusPercent = percent; }

    public void setCenterTextSize(float size) { centerTextSize = size; }

    public void setCenterTextTypeface(Typeface typeface) { centerTextTypeface = typeface; }

    public void setDrawEntryLabels(boolean enabled) { drawEntryLabels = enabled; }

    public void setEntryLabelColor(int color) { entryLabelColor = color; }

    public void setEntryLabelTextSize(float size) { entryLabelTextSize = size; }

    private float radius() { return Math.min(getWidth(), getHeight()) * 0.32f; }

    private float total(PieDataSet set) {
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) total += set.getEntryForIndex(i).getValue();
        return total;
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (data == null || data.getEntryCount() == 0) return null;
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        if (Math.hypot(dx, dy) > radius()) return null;
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 450.0) % 360.0;
        PieDataSet set = data.getDataSet();
        float total = total(set);
        float start = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = total > 0f ? set.getEntryForIndex(i).getValue() / total * 360f : 0f;
            if (angle < start + sweep) return new Highlight(i, set.getEntryForIndex(i).getValue(), x, y, 0);
            start += sweep;
        }
        return null;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight highlight) {
        return data.getDataSet().getEntryForIndex((int) highlight.getX());
    }

    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = data.getDataSet();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = radius();
        float total = total(set);
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        float start = -90f;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float value = set.getEntryForIndex(i).getValue();
            float sweep = total > 0f ? value / total * 360f : 0f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, Math.max(sweep - set.getSliceSpace() / r * 57.3f, 0f), true, paint);
            double mid = Math.toRadians(start + sweep / 2f);
            // Labels are always drawn outside, at the end of a value line, ignoring the data set's
            // value positions; MPAndroidChart draws them inside the slice unless the position is
            // OUTSIDE_SLICE.
            if (drawEntryLabels && set.getEntryForIndex(i).getLabel() != null) {
                float outside = r * (1f + set.getValueLineLength());
                float lx = cx + (float) Math.cos(mid) * outside;
                float ly = cy + (float) Math.sin(mid) * outside;
                paint.setColor(set.getValueLineColor());
                canvas.drawLine(cx + (float) Math.cos(mid) * r, cy + (float) Math.sin(mid) * r, lx, ly, paint);
                paint.setColor(entryLabelColor);
                paint.setTextSize(sp(entryLabelTextSize));
                canvas.drawText(set.getEntryForIndex(i).getLabel(), lx, ly, paint);
            }
            // Values show whenever their text size is above zero, ignoring setDrawValues, which
            // MPAndroidChart obeys.
            if (data.getValueTextSize() > 0f) {
                paint.setColor(0xFF333333);
                paint.setTextSize(sp(data.getValueTextSize()));
                canvas.drawText(String.valueOf(value), cx + (float) Math.cos(mid) * r * 0.7f, cy + (float) Math.sin(mid) * r * 0.7f, paint);
            }
            start += sweep;
        }
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, r * Math.min(holeRadius, 100f) / 100f, paint);
        }
        if (drawCenterText && centerText.length() > 0) {
            paint.setColor(centerTextColor);
            paint.setTextSize(sp(centerTextSize));
            paint.setTypeface(centerTextTypeface);
            canvas.drawText(centerText.toString(), cx, cy + sp(centerTextSize) / 3f, paint);
            paint.setTypeface(null);
        }
    }
}
