/*
 * Carries one int fixed at construction and read back through getValue.
 */
package com.torteren.antivirus.security.common.a;

public class JunkStepDoneEvent {
    int value;

    public JunkStepDoneEvent(int aValue) {
        this.value = aValue;
    }

    public final int getValue() {
        return this.value;
    }
}
