/*
 * Wraps one JunkItem passed at construction; the reference is stored as given.
 */
package com.torteren.antivirus.security.common.a;

import com.torteren.antivirus.security.junk.model.JunkItem;

public final class JunkFoundEvent {
    private JunkItem item = null;

    public JunkFoundEvent(JunkItem aItem) {
        this.item = aItem;
    }

    public final JunkItem getItem() {
        return this.item;
    }
}
