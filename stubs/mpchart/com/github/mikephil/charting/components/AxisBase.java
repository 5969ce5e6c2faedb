/*
 * Stand-in for MPAndroidChart 3.1 (com.github.PhilJay:MPAndroidChart, not served here); see
 * charts/Chart.java. Only the members the app calls.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** An axis: its range, grid lines and labels. */
public abstract class AxisBase extends ComponentBase {
    private float axisMinimum = 0f;
    private float axisMaximum = Float.NaN;
    private boolean drawGridLines = true;
    private int labelCount = 6;
    private boolean forceLabels;
    private ValueFormatter valueFormatter;

    public void setAxisMinimum(float min) { axisMinimum = min; }

    public float getAxisMinimum() { return axisMinimum; }

    /** NaN (the default) lets the chart take the largest value. */
    public void setAxisMaximum(float max) { axisMaximum = max; }

    public float getAxisMaximum() { return axisMaximum; }

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }

    public boolean isDrawGridLinesEnabled() { return drawGridLines; }

    public void setLabelCount(int count) { setLabelCount(count, false); }

    /** With force, exactly count labels are drawn, spread evenly. */
    public void setLabelCount(int count, boolean force) {
        // MPAndroidChart keeps the count between 2 and 25; this stub only raises it to at least 1.
        labelCount = Math.max(count, 1);
        forceLabels = force;
    }

    public int getLabelCount() { return labelCount; }

    public boolean isForceLabelsEnabled() { return forceLabels; }

    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }

    /** The label for a value: the formatter's, else the value itself. */
    public String getFormattedLabel(float value) {
        if (valueFormatter != null) return valueFormatter.getFormattedValue(value);
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }
}
