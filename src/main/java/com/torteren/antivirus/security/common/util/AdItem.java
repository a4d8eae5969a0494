package com.torteren.antivirus.security.common.util;

import java.util.List;

/**
 * A row of the cache rule table: the folders (ruleValue, relative to a storage root) that hold
 * a package's cache, or ad files when category is "Ad".
 */
public class AdItem {
    public int id;
    public String packageName;
    public String name;
    public String category;
    public List<String> ruleValue;
    public int type;
    public int flag;
}
