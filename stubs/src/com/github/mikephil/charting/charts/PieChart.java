// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.PieChart: keeps its PieData and
// pie settings; draws only the plain frame of Chart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;

public class PieChart extends Chart<PieData> {
    protected int holeColor;
    protected float holeRadius;
    protected boolean drawCenterText;
    protected boolean drawHoleEnabled;
    protected float rotationAngle;
    protected boolean rotationEnabled;
    protected boolean usePercentValues;
    protected CharSequence centerText;
    protected int transparentCircleColor;
    protected int transparentCircleAlpha;
    protected float transparentCircleRadius;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHoleEnabled = enabled;
    }

    /**
     * The library normalises the angle into 0 to 360; the stub keeps it raw.
     */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    /**
     * The library turns null into empty text; here null stays null.
     */
    public void setCenterText(CharSequence text) {
        centerText = text;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }
}
