/*
 * Holds one boolean flag that reads false until setEnabled changes it.
 */
package com.torteren.antivirus.security.common.a;

public class NotificationToggleEvent {
    private boolean enabled = false;

    public boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean aEnabled) {
        this.enabled = aEnabled;
    }

}
