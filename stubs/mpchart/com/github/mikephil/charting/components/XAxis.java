/*
 * Stand-in for MPAndroidChart 3.1 (com.github.PhilJay:MPAndroidChart, not served here); see
 * charts/Chart.java. Only the members the app calls.
 */
package com.github.mikephil.charting.components;

/** The horizontal axis, labelled above or below the chart. */
public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) { this.position = position; }

    public XAxisPosition getPosition() { return position; }
}
