package com.torteren.antivirus.security.common.a;

public class ValueHolder {
    int value;

    /**
     * Holds an int given at construction, read back through getValue.
     */
    public ValueHolder(int aValue) {
        this.value = aValue;
    }

    public final int getValue() {
        return this.value;
    }
}
