/*
 * Stores a total from the constructor and a progress set later, starting at zero.
 */
package com.torteren.antivirus.security.common.a;

public class ProgressHolder {
    int progress;
    int total;

    public ProgressHolder(int aTotal) {
        this.total = aTotal;
    }

    public final void setProgress(int aProgress) {
        this.progress = aProgress;
    }
}
