/*
 * Stand-in for MPAndroidChart 3.1 (com.github.PhilJay:MPAndroidChart, not served here); see
 * charts/Chart.java. Only the members the app calls.
 */
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;
import java.util.ArrayList;
import java.util.List;

/** The points of a line chart and how the line, its circles and the area under it look. */
public class LineDataSet extends DataSet<Entry> {
    private boolean drawCircles = true;
    private float lineWidth = 1f;
    private List<Integer> circleColors = new ArrayList<>();
    private boolean drawFilled;
    private Drawable fillDrawable;
    private int highLightColor = 0xFFBB7373;

    public LineDataSet(List<Entry> entries, String label) { super(entries, label); }

    public void setDrawCircles(boolean enabled) { drawCircles = enabled; }

    public boolean isDrawCirclesEnabled() { return drawCircles; }

    public void setLineWidth(float width) { lineWidth = width; }

    public float getLineWidth() { return lineWidth; }

    public void setCircleColors(List<Integer> colors) { circleColors = colors; }

    /** The circle colour of entry index, or the line colour when no circle colours are set. */
    public int getCircleColor(int index) {
        // Here colours wrap and an empty list gives the line colour; MPAndroidChart reads the list
        // by index without wrapping.
        return circleColors.isEmpty() ? getColor(0) : circleColors.get(index % circleColors.size());
    }

    public void setDrawFilled(boolean filled) { drawFilled = filled; }

    public boolean isDrawFilledEnabled() { return drawFilled; }

    public void setFillDrawable(Drawable drawable) { fillDrawable = drawable; }

    public Drawable getFillDrawable() { return fillDrawable; }

    public void setHighLightColor(int color) { highLightColor = color; }

    public int getHighLightColor() { return highLightColor; }
}
