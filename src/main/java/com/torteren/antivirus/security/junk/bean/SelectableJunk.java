package com.torteren.antivirus.security.junk.bean;

/** A named junk folder of the rule tables; path is relative to a storage root. */
public class SelectableJunk {
    public String name;
    public String path;

    public SelectableJunk(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
