package com.torteren.antivirus.security.junk.model;

/** Asks JunkCleaner to delete every clean item of one app entry. */
public class GroupCleanEvent {
    private final JunkAppEntry appEntry;

    public GroupCleanEvent(JunkAppEntry appEntry) {
        this.appEntry = appEntry;
    }

    public JunkAppEntry getAppEntry() {
        return appEntry;
    }
}
