/*
 * Stores an include list, a package set, an exclude list and an int limit passed in together. The
 * empty collections from the field initializers are replaced by the constructor.
 */
package com.torteren.antivirus.security.common.a;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FilterConfig {
    public static int MODE_ONE = 1;
    public static int MODE_TWO = 2;
    private List excludes = new ArrayList();
    private int limit = 0;
    private List includes = new ArrayList();
    private Set packages = new HashSet();

    /**
     * Keeps the caller's collection references rather than copying them, so later changes to those
     * lists or that set show through here, and null arguments stay null.
     */
    public FilterConfig(List aIncludes, Set aPackages, List aExcludes, int aLimit) {
        this.includes = aIncludes;
        this.packages = aPackages;
        this.excludes = aExcludes;
        this.limit = aLimit;
    }
}
