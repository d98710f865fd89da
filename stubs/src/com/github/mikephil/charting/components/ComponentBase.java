// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.ComponentBase: the enabled
// flag and text colour shared by chart parts.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    protected boolean enabled = true;
    protected int textColor;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}
