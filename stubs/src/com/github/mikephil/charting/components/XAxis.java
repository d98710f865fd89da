// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.XAxis: the x axis and where
// its labels go.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM_INSIDE }

    protected XAxisPosition position;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
