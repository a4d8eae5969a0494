/*
 * An empty marker event; it reports no progress value itself.
 */
package com.torteren.antivirus.security.junk.model;

public class ScanProgressEvent {
}
