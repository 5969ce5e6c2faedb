/*
 * Stand-in for MPAndroidChart 3.1 (com.github.PhilJay:MPAndroidChart, not served here); see
 * charts/Chart.java. Only the members the app calls.
 */
package com.github.mikephil.charting.components;

/** A part of a chart that can be switched off and has a text colour and size. */
public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor = 0xFF000000;
    /**
     * Any size is kept as given; MPAndroidChart clamps it to 6 to 24.
     */
    private float textSize = 10f;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }

    public void setTextColor(int color) { textColor = color; }

    public int getTextColor() { return textColor; }

    /** In sp. */
    public void setTextSize(float size) { textSize = size; }

    public float getTextSize() { return textSize; }
}
