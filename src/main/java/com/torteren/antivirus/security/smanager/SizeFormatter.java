/*
 * Formats a byte count using 1024-based units. GB values get one decimal. MB and KB values get one
 * decimal up to 100 and none above it. Values under 1024 are shown as plain bytes. For example,
 * 1536 gives "1.5 KB", and 150 × 1024 × 1024 gives "150 MB". String.format uses the default
 * locale, so the decimal separator can vary.
 */
package com.torteren.antivirus.security.smanager;

public class SizeFormatter {
    public static String formatSize(long size) {
        String strInfo;
        float sF = 0;
        final long MEGA = 1024 * 1024;
        final long GIGA = MEGA * 1024;
        if (size >= GIGA) {
            sF = (float) size / GIGA;
            strInfo = String.format("%.1f GB", sF);
        } else if (size >= MEGA) {
            sF = (float) size / MEGA;
            strInfo = String.format(sF > 100 ? "%.0f MB" : "%.1f MB", sF);
        } else if (size >= 1024) {
            sF = (float) size / 1024;
            strInfo = String.format(sF > 100 ? "%.0f KB" : "%.1f KB", sF);
        } else {
            strInfo = String.format("%d B", size);
        }
        return strInfo;
    }
}
