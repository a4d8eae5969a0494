/*
 * A broadcast receiver whose onReceive ignores every intent, so receiving one has no effect.
 */
package com.torteren.antivirus.security.junk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JunkResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
