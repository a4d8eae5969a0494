package com.torteren.antivirus.security.common.util;

public final class ShellUtil {
    /** Runs the command with sh and waits for it; returns its exit code, or -1 when it fails. */
    public static int exec(String cmd) {
        try {
            Process p = Runtime.getRuntime().exec(new String[]{"sh", "-c", cmd});
            return p.waitFor();
        } catch (Exception e) {
            return -1;
        }
    }
}
