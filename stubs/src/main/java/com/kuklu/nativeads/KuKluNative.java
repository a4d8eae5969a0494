// Stand-in for the KuKlu native ads SDK: a native ad request; it answers "no fill" on the main looper.
package com.kuklu.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class KuKluNative {
    public interface KuKluNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final KuKluNativeNetworkListener listener;

    public KuKluNative(Context context, String slotId, KuKluNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void registerAdRenderer(Object renderer) {
    }

    public void makeRequest() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
            }
        });
    }
}
