/*
 * Requests one MoPub native ad for the configured placement and reports it through an
 * AdLoadListener. The network listener given to the MoPubNative constructor binds the returned
 * NativeAd into a MoPubNativeHolder and reports success, or reports failure with the error code's
 * name. A MoPubAdRenderer is registered before makeRequest. Unlike the KuKlu loader, callbacks
 * reach the listener directly, without being re-posted to the main looper.
 */
package com.fast.ads.internal.network.loader;

import android.content.Context;

import com.fast.ads.internal.network.core.AdConfig;
import com.fast.ads.internal.network.core.AdLoadListener;
import com.fast.ads.internal.network.core.AdLoader;
import com.fast.ads.internal.network.holder.MoPubNativeHolder;
import com.fast.ads.internal.network.support.MoPubAdRenderer;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;

public class MoPubNativeLoader extends AdLoader {

    public MoPubNativeLoader(AdConfig config) {
        super(config);
    }

    @Override
    public void load(Context context, final AdLoadListener listener) {
        final MoPubNativeHolder holder = new MoPubNativeHolder(config);
        MoPubNative mopubNativeAd = new MoPubNative(context, config.getPlacementId(), new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                holder.bind(nativeAd);
                listener.onLoadSuccess(MoPubNativeLoader.this, holder);
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                // The failure reason is the NativeErrorCode constant's name, and the holder passed
                // along is still unbound.
                listener.onLoadFailed(MoPubNativeLoader.this, holder, nativeErrorCode.name());
            }
        });
        // 注册广告渲染器
        mopubNativeAd.registerAdRenderer(new MoPubAdRenderer());
        mopubNativeAd.makeRequest();
    }

}
