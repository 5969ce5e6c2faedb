/*
 * Stand-in for MPAndroidChart 3.1 (com.github.PhilJay:MPAndroidChart, not served here); see
 * charts/Chart.java. Only the members the app calls.
 */
package com.github.mikephil.charting.highlight;

/**
 * The entry a touch picked: its x and y values, and where it is drawn in the chart (xPx, yPx, in
 * pixels from the chart's top left corner).
 */
public class Highlight {
    private final float x;
    private final float y;
    private final float xPx;
    private final float yPx;
    private final int dataSetIndex;

    public Highlight(float x, float y, float xPx, float yPx, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.xPx = xPx;
        this.yPx = yPx;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() { return x; }

    public float getY() { return y; }

    public float getXPx() { return xPx; }

    public float getYPx() { return yPx; }

    public int getDataSetIndex() { return dataSetIndex; }
}
