package com.torteren.antivirus.security.common.a;

public class CountHolder {
    int value;

    /**
     * Wraps one int count that is read back through getValue.
     */
    public CountHolder(int aValue) {
        this.value = aValue;
    }

    public int getValue() {
        return this.value;
    }
}
