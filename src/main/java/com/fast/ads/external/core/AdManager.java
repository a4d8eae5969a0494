package com.fast.ads.external.core;

import android.content.Context;
import android.content.Intent;

import com.fast.ads.internal.service.AdCacheService;

public class AdManager {

    /** Starts the service that keeps the loaded ads. */
    public static void init(Context context) {
        context.startService(new Intent(context, AdCacheService.class));
    }

}
