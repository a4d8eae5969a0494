package com.torteren.antivirus.security.boost.bean;

/** Kinds of boost row, kept in ScanItem.index. */
public final class ItemKind {
    public static final int NORMAL = 0;
    /** A system app: listed, not preselected. */
    public static final int SPECIAL = 1;
}
