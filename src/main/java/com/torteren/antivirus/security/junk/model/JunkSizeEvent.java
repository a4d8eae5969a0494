/*
 * Carries one byte count in its public, mutable size field.
 */
package com.torteren.antivirus.security.junk.model;

public class JunkSizeEvent {
    public long size;

    public JunkSizeEvent(long size) {
        this.size = size;
    }
}
