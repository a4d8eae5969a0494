/*
 * Holds a label string that stays null unless same-package code assigns it.
 */
package com.torteren.antivirus.security.common.a;

public class LabelHolder {
    String label;

    public String getLabel() {
        return this.label;
    }
}
