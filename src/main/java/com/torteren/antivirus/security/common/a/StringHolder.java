/*
 * Wraps a string from the constructor; the empty default is overwritten, even by null.
 */
package com.torteren.antivirus.security.common.a;

public class StringHolder {
    private String value = "";

    public StringHolder(String aValue) {
        this.value = aValue;
    }

    public final String getValue() {
        return this.value;
    }
}
