/*
 * Stand-in for MPAndroidChart 3.1 (com.github.PhilJay:MPAndroidChart, not served here); see
 * charts/Chart.java. Only the members the app calls.
 */
package com.github.mikephil.charting.data;

import java.util.List;

/** The slices of a pie and how their labels are placed. */
public class PieDataSet extends DataSet<PieEntry> {
    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    /**
     * Kept as given; MPAndroidChart clamps the gap to 0 to 20 dp and turns it into pixels.
     */
    private float sliceSpace;
    private float valueLinePart1Length = 0.3f;
    private float valueLinePart2Length = 0.4f;
    private int valueLineColor = 0xFF000000;
    private ValuePosition xValuePosition = ValuePosition.INSIDE_SLICE;
    private ValuePosition yValuePosition = ValuePosition.INSIDE_SLICE;

    public PieDataSet(List<PieEntry> entries, String label) { super(entries, label); }

    /** The gap between slices, in pixels. */
    public void setSliceSpace(float space) { sliceSpace = space; }

    public float getSliceSpace() { return sliceSpace; }

    /** The two parts of the line from a slice to its outside label, as shares of the radius. */
    public void setValueLinePart1Length(float length) { valueLinePart1Length = length; }

    public void setValueLinePart2Length(float length) { valueLinePart2Length = length; }

    public float getValueLineLength() { return valueLinePart1Length + valueLinePart2Length; }

    public void setValueLineColor(int color) { valueLineColor = color; }

    public int getValueLineColor() { return valueLineColor; }

    public void setXValuePosition(ValuePosition position) { xValuePosition = position; }

    public ValuePosition getXValuePosition() { return xValuePosition; }

    public void setYValuePosition(ValuePosition position) { yValuePosition = position; }
}
