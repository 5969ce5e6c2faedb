/*
 * Stand-in for MPAndroidChart 3.1 (com.github.PhilJay:MPAndroidChart, not served here); see
 * charts/Chart.java. Only the members the app calls.
 */
package com.github.mikephil.charting.data;

/** One point of a chart: x is its position, y its value. */
public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() { return x; }

    public float getY() { return y; }
}
