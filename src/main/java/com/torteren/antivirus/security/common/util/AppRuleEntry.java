package com.torteren.antivirus.security.common.util;

/** A row of the app rule table: a folder (relative to a storage root) that an app keeps. */
public class AppRuleEntry {
    public String name;
    public String path;
    public String packageName;
}
