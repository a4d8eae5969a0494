package com.torteren.antivirus.security.common.util;

public class AppConfig {
    /** Set once the junk screen has cached its result; later memory rows are then ignored. */
    public static boolean resultsCached = false;
}
