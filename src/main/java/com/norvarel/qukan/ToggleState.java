/*
 * Mutable holder for a single on/off flag, set at construction and changeable later through
 * setEnabled.
 */
package com.norvarel.qukan;

public class ToggleState {

    private boolean enabled;

    public ToggleState(boolean enabled) {
        this.enabled = enabled;
    }


    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
