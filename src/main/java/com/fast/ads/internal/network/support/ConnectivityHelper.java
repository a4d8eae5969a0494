/*
 * Tells whether the device has a connected network, which AdLoader.isAvailable checks before each
 * request. It also logs Facebook's too-frequent reply.
 */
package com.fast.ads.internal.network.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectivityHelper {

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline, and a network that is still connecting counts as
        // not connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Facebook answers 1002 when the app requests too often; it is only logged. */
    public static void handleLoadTooFrequently(Context context) {
        Log.w("ConnectivityHelper", "facebook: requests too frequent for " + context.getPackageName());
    }

}
