package com.torteren.antivirus.security.junk.model;

/** Header data of a junk category: title, checked size, row count and size of all rows. */
public class JunkGroupInfo {
    public int titleRes;
    public long size;
    public long count;
    public long totalSize;
}
