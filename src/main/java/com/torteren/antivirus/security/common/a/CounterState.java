/*
 * Exposes two public static ints and a count that reads zero.
 */
package com.torteren.antivirus.security.common.a;

public class CounterState {
    public static int STATE_ONE = 1;
    public static int STATE_TWO = 2;
    private static int count = 0;

    public static int getCount() {
        return count;
    }
}
