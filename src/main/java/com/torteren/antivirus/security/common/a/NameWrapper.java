/*
 * Wraps a string from the constructor; the empty default is overwritten, even by null.
 */
package com.torteren.antivirus.security.common.a;

public final class NameWrapper {
    private String value = "";

    public NameWrapper(String aName) {
        this.value = aName;
    }

    public final String getValue() {
        return this.value;
    }
}
