/*
 * Two process-wide static booleans, both starting false, that any code can set.
 */
package com.torteren.antivirus.security.junk;

public class JunkFlags {

    public static boolean scannedFlag = false;
    public static boolean cleanedFlag = false;

}
