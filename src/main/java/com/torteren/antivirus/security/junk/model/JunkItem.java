package com.torteren.antivirus.security.junk.model;

import com.torteren.antivirus.security.common.bean.ScanItem;

import java.util.List;

/**
 * One find of a scan. type says which scan step found it (2 app cache, 1 APK, 5 residual files,
 * 10 ad files, 4 memory/clipboard); category says how it is cleaned (0 by path, 1/7 system cache,
 * 41 custom folder files in category4Paths); title is the package (or label) the row belongs to.
 */
public class JunkItem {
    public int type;
    public int category;
    public int subType;
    public int kind;
    public boolean valid;
    public long size;
    public String key;
    public String name;
    public String title;
    public String path;
    public String displayPath;
    public String filePath;
    public List subItems;
    public List<ScanItem> scanItems;
    public List<String> category2Paths;
    public List<String> category4Paths;
    public List<String> category5Paths;
    public List<String> category6Paths;
    public List<String> category7Paths;
    public boolean isSystemApp;
    public boolean grouped;
    public boolean isClipboard;
    public String clipboardText;
    /** Pid of a memory row: cleaning it stops that process. */
    public int tag;
    public String extra;

    public JunkItem(int type, String key, long size, String name, int kind, boolean valid,
                    String path, String title, List subItems, List<ScanItem> scanItems) {
        this.type = type;
        this.key = key;
        this.size = size;
        this.name = name;
        this.kind = kind;
        this.valid = valid;
        this.path = path;
        this.displayPath = path;
        this.title = title;
        this.subItems = subItems;
        this.scanItems = scanItems;
    }
}
