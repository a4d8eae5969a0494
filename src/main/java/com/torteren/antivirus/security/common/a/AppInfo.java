/*
 * Holds three strings and a count behind final getters with no setter or constructor, so a new
 * instance returns null strings and zero; the three public static ints can be reassigned by any
 * code because none is final.
 */
package com.torteren.antivirus.security.common.a;

public class AppInfo {
    private String description;
    private String name;
    private String summary;
    private int count;

    public final String getDescription() {
        return this.description;
    }

    public final String getName() {
        return this.name;
    }


    public static int TYPE_ONE = 1;
    public static int TYPE_TWO = 2;
    public static int TYPE_THREE = 3;


    public final String getSummary() {
        return this.summary;
    }

    public final int getCount() {
        return this.count;
    }
}
