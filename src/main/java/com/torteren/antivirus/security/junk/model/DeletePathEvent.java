package com.torteren.antivirus.security.junk.model;

/** Posted while cleaning with the path being deleted. */
public class DeletePathEvent {
    private String path;

    public void setPath(String path) {
        this.path = path;
    }
}
