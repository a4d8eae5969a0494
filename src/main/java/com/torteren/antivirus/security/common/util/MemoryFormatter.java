package com.torteren.antivirus.security.common.util;

/** Memory sizes for the boost screens: the number and its unit (KB, MB, GB). */
public class MemoryFormatter {
	private static final long MB = 1024L * 1024L;
	private static final long GB = MB * 1024L;

	/** 1 for KB, 2 for MB, 3 for GB. */
	public static int getUnitLevel(long bytes) {
		return bytes >= GB ? 3 : bytes >= MB ? 2 : 1;
	}

	/** The number in the unit of getUnitLevel: "512" (KB), "2.5" (MB), "1.25" (GB). */
	public static String formatMemory(long bytes) {
		switch (getUnitLevel(bytes)) {
			case 3:
				return String.format("%.2f", bytes / (double) GB);
			case 2:
				return String.format("%.1f", bytes / (double) MB);
			default:
				return String.valueOf(bytes / 1024L);
		}
	}

	/** The number with its unit, e.g. "2.5MB". */
	public static String formatBytes(long bytes) {
		return formatMemory(bytes) + new String[] {"KB", "MB", "GB"}[getUnitLevel(bytes) - 1];
	}
}
