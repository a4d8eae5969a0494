package com.torteren.antivirus.security.junk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of the junk list: a JunkGroupInfo as data and its rows. The info keeps the checked
 * size, the row count and the size of all rows; the category is checked when all its rows are.
 */
public class JunkCategory extends BaseJunk {
    public List<BaseJunk> items = new ArrayList<BaseJunk>();
    public boolean expanded;

    public List<BaseJunk> getItems() {
        return items;
    }

    public List<BaseJunk> getChildren() {
        return items;
    }

    public synchronized void addEntry(BaseJunk entry) {
        if (!items.contains(entry))
            items.add(entry);
        refreshState();
    }

    public synchronized void addEntry(BaseJunk entry, int index) {
        if (!items.contains(entry))
            items.add(Math.min(index, items.size()), entry);
        refreshState();
    }

    public long getSize() {
        return ((JunkGroupInfo) data).size;
    }

    public long getCount() {
        return ((JunkGroupInfo) data).count;
    }

    public void clearChildren() {
        items.clear();
        resetState();
    }

    /** Checks or unchecks the category and all its rows. */
    public void checkAll(boolean check) {
        for (BaseJunk item : items)
            item.setChecked(check);
        setChecked(check);
        refreshState();
    }

    public synchronized void refreshState() {
        JunkGroupInfo info = (JunkGroupInfo) data;
        long size = 0, total = 0;
        boolean all = true;
        for (BaseJunk item : items) {
            long s = ((JunkItem) item.getData()).size;
            total += s;
            if (item.isChecked())
                size += s;
            else
                all = false;
        }
        info.size = size;
        info.totalSize = total;
        info.count = items.size();
        if (!items.isEmpty())
            checked = all;
    }

    public void resetState() {
        JunkGroupInfo info = (JunkGroupInfo) data;
        info.size = 0;
        info.totalSize = 0;
        info.count = 0;
    }
}
