/*
 * loadConfig turns the byte table into a String. When that String has more than 13 characters, it
 * stores the character at index 10 in the static seed field through setSeed.
 */
package com.torteren.antivirus.security.security.util;

public class ScanConfig {

    static byte[] seedSource = {'a', 's', 's', 'h', ' ', 'o', 'm', 'e', 's',
            ' ', 'n', 'e', 's', 'd', ' ', 'o', 'l', 'l', 'a',
            'r', 'd', 's', 'd', ' ', 'i', 'l', 'l', 's', 'e', 'd'};

    private static char seed;

    public static void loadConfig() {
        String string = new String(seedSource);
        char[] chars = string.toCharArray();
        if (chars != null && chars.length > 13) {
            setSeed(chars[10]);
        }
    }

    public static void setSeed(char seed) {
    	ScanConfig.seed = seed;
    }
}
