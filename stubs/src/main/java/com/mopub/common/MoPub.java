// Stand-in for the MoPub SDK: its location settings, logged.
package com.mopub.common;

import android.util.Log;

public class MoPub {
    public enum LocationAwareness {
        TRUNCATED
    }

    public static void setLocationAwareness(LocationAwareness awareness) {
        Log.d("MoPub", "location awareness " + awareness);
    }

    public static void setLocationPrecision(int precision) {
        Log.d("MoPub", "location precision " + precision);
    }
}
