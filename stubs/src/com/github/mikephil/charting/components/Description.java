// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Description: a chart's
// description text.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    protected String text = "";

    public void setText(String text) {
        this.text = text;
    }
}
