// Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.ColorTemplate: named colour lists
// for data sets (plain colours chosen here).
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    /**
     * Each list here holds three colours, where the library's lists hold five.
     */
    public static final int[] JOYFUL_COLORS = {Color.rgb(230, 80, 60), Color.rgb(250, 170, 40), Color.rgb(250, 220, 60)};
    public static final int[] COLORFUL_COLORS = {Color.rgb(60, 160, 70), Color.rgb(40, 120, 200), Color.rgb(140, 70, 170)};
    public static final int[] LIBERTY_COLORS = {Color.rgb(100, 190, 190), Color.rgb(60, 120, 130), Color.rgb(170, 210, 200)};
    public static final int[] PASTEL_COLORS = {Color.rgb(240, 180, 190), Color.rgb(180, 200, 240), Color.rgb(200, 230, 180)};

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
