package com.torteren.antivirus.security.junk.model;

import java.util.List;

/** One thing to delete for an app entry: a path, or several when multiplePaths is set. */
public class CleanItem {
    public boolean checked;
    public int type;
    public String name;
    public String path;
    public boolean multiplePaths;
    public List<String> paths;
}
