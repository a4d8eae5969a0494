package com.torteren.antivirus.security.common.a;

import com.torteren.antivirus.security.common.bean.ScanItem;

import java.util.ArrayList;
import java.util.List;

public class KillProcessRequest {
    List<String> names;
    private String message = "";
    private int pid = 0;
    private boolean selected = false;
    List<ScanItem> items;
    int mode = 0;

    /**
     * Builds a request that carries only a process id, so items and names both stay null.
     */
    public KillProcessRequest(int pid, int mode) {
        this.pid = pid;
        this.mode = mode;
    }

    /**
     * Mode 1 copies the list into items and mode 3 copies it into names. Any other mode leaves
     * both null. Copying keeps the request unaffected by later changes to the caller's list.
     */
    public KillProcessRequest(List list, int mode) {
        switch (mode) {
            case 1:
                this.items = new ArrayList(list);
                break;
            case 3:
                this.names = new ArrayList(list);
                break;
            default:
                break;
        }
        this.mode = mode;
    }

    public final String getMessage() {
        return this.message;
    }

    public final List<ScanItem> getItems() {
        return this.items;
    }

    public final int getMode() {
        return this.mode;
    }

    public final int getPid() {
        return this.pid;
    }

    public final List<String> getNames() {
        return this.names;
    }

    public final boolean isSelected() {
        return this.selected;
    }
}
