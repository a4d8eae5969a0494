package com.torteren.antivirus.security.junk.bean;

import java.util.List;

/**
 * A custom folder the user set up: title is its path, summary its description, checked that it is
 * a folder, expandable all file types, locked only the types in children, showIcon the files
 * directly inside only, systemApp/recommended files and sub-folders.
 */
public class JunkCategoryInfo {
    public String title;
    public String summary;
    public boolean checked;
    public boolean expandable;
    public boolean locked;
    public boolean showIcon;
    public boolean systemApp;
    public boolean recommended;
    public List<String> children;
}
