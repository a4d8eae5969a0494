/*
 * Carries one int fixed at construction and read back through getValue.
 */
package com.torteren.antivirus.security.common.a;

public class BoostScanStateEvent {
    int value;

    public BoostScanStateEvent(int aValue) {
        this.value = aValue;
    }

    public int getValue() {
        return this.value;
    }
}
