package com.torteren.antivirus.security.junk.ass;

/** A named action on the bus. */
public class ActionEvent {
    private final String action;

    public ActionEvent(String action) {
        this.action = action;
    }
}
