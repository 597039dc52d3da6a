/** Stand-in for MPAndroidChart's ComponentBase (com.github.mikephil.charting.components): a chart part's on/off switch (unread: BarChart never draws what the app switches off). */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
