package com.torteren.antivirus.security.junk.model;

import java.util.ArrayList;
import java.util.List;

/** A row that is cleaned through its clean items. */
public class JunkAppEntry extends BaseJunk {
    private final List<CleanItem> cleanItems = new ArrayList<CleanItem>();

    public List<CleanItem> getCleanItems() {
        return cleanItems;
    }

    public void addEntry(CleanItem item) {
        cleanItems.add(item);
    }
}
