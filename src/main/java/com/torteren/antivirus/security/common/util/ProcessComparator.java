package com.torteren.antivirus.security.common.util;

import com.torteren.antivirus.security.common.bean.ScanItem;

import java.util.Comparator;

/** Boost rows by memory (kept in the timestamp), largest first. */
public class ProcessComparator implements Comparator<ScanItem> {
	@Override
	public int compare(ScanItem a, ScanItem b) {
		return Long.compare(b.getTimestamp(), a.getTimestamp());
	}
}
