/*
 * Keeps a name set at construction and a public priority that starts at zero.
 */
package com.torteren.antivirus.security.common.a;

public class NamedCounter {
    public int priority = 0;
    private String name = "";

    public NamedCounter(String aName) {
        this.name = aName;
    }

    public String getName() {
        return this.name;
    }
}
