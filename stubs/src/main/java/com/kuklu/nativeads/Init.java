// Stand-in for the KuKlu native ads SDK: its start-up call.
package com.kuklu.nativeads;

import android.content.Context;
import android.util.Log;

public class Init {
    public static void init(Context context) {
        Log.d("KuKlu", "init");
    }
}
