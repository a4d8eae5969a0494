package com.torteren.antivirus.security.common.a;

import com.torteren.antivirus.security.common.bean.ScanItem;

import java.util.ArrayList;
import java.util.List;

public class ScanSession {
    List<String> names;
    private String message = "";
    private int size = 0;
    private boolean selected = false;
    List<ScanItem> items;
    int index = 0;

    /**
     * Builds a session that carries only a size, so items and names both stay null.
     */
    public ScanSession(int aSize, int aIndex) {
        this.size = aSize;
        this.index = aIndex;
    }

    /**
     * Index 1 copies the list into items and index 3 copies it into names. Any other index leaves
     * both null. Copying keeps the session unaffected by later changes to the caller's list.
     */
    public ScanSession(List list, int aIndex) {
        switch (aIndex) {
            case 1:
                this.items = new ArrayList(list);
                break;
            case 3:
                this.names = new ArrayList(list);
                break;
            default:
                break;
        }
        this.index = aIndex;
    }

    public final String getMessage() {
        return this.message;
    }

    public final List<ScanItem> getItems() {
        return this.items;
    }

    public final int getIndex() {
        return this.index;
    }

    public final int getSize() {
        return this.size;
    }

    public final List<String> getNames() {
        return this.names;
    }

    public final boolean isSelected() {
        boolean result = this.selected;
        return result;
    }
}
