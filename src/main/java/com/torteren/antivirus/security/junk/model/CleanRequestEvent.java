package com.torteren.antivirus.security.junk.model;

/** Asks JunkCleaner to delete one row; action 1 is a clean the user started (with progress). */
public class CleanRequestEvent {
    private int action;
    private BaseJunk junk;

    public void setType(int type) {
        this.action = type;
    }

    public int getAction() {
        return action;
    }

    public void setJunk(BaseJunk junk) {
        this.junk = junk;
    }

    public BaseJunk getJunk() {
        return junk;
    }
}
