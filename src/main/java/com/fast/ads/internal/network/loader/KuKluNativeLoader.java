/*
 * Requests one KuKlu native ad for the configured placement and reports it through an
 * AdLoadListener. A KuKluNative request is built with a network listener, and a KuKluAdRenderer is
 * registered before makeRequest. Both the success and the failure callback re-post to the
 * context's main looper, so holder binding and listener calls run on the main thread whichever
 * thread the SDK calls back on.
 */
package com.fast.ads.internal.network.loader;

import android.content.Context;
import android.os.Handler;

import com.fast.ads.internal.network.core.AdConfig;
import com.fast.ads.internal.network.core.AdLoadListener;
import com.fast.ads.internal.network.core.AdLoader;
import com.fast.ads.internal.network.holder.KuKluNativeHolder;
import com.fast.ads.internal.network.support.KuKluAdRenderer;
import com.kuklu.nativeads.KuKluNative;
import com.kuklu.nativeads.NativeAd;
import com.kuklu.nativeads.NativeErrorCode;

public class KuKluNativeLoader extends AdLoader {

    public KuKluNativeLoader(AdConfig config) {
        super(config);
    }

    @Override
    public void load(final Context context, final AdLoadListener listener) {
        // One holder per load, shared by both callbacks, so a failure report carries the same
        // holder a success would.
        final KuKluNativeHolder holder = new KuKluNativeHolder(config);
        KuKluNative.KuKluNativeNetworkListener kuKluNativeNetworkListener = new KuKluNative.KuKluNativeNetworkListener() {

            @Override
            public void onNativeLoad(final NativeAd nativeAd) {
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Binding happens inside the posted runnable and before onLoadSuccess, so
                        // both steps run on the main thread in that order.
                        holder.bind(nativeAd);
                        listener.onLoadSuccess(KuKluNativeLoader.this, holder);
                    }
                });
            }

            @Override
            public void onNativeFail(final NativeErrorCode nativeErrorCode) {
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The failure reason is the enum constant's name, so listeners receive an
                        // identifier rather than a number.
                        listener.onLoadFailed(KuKluNativeLoader.this, holder, nativeErrorCode.name());
                    }
                });
            }
        };
        KuKluNative kuKluNative = new KuKluNative(context, config.getPlacementId(), kuKluNativeNetworkListener);
        // 注册广告渲染器
        kuKluNative.registerAdRenderer(new KuKluAdRenderer());
        // The renderer is registered before makeRequest, so it is already in place when the
        // request starts.
        kuKluNative.makeRequest();
    }

}
