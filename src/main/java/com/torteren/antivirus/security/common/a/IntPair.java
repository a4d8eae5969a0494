/*
 * Holds two public ints set by the constructor and writable afterwards.
 */
package com.torteren.antivirus.security.common.a;

public class IntPair {
    public int first = 0;
    public int second = 0;

    public IntPair(int aFirst, int aSecond) {
        this.second = aSecond;
        this.first = aFirst;
    }
}
