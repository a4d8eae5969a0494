package com.torteren.antivirus.security.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

public final class SystemCleanUtil {
    /**
     * Asks the platform to trim every app's cache (PackageManager.freeStorageAndNotify, allowed to
     * apps up to API 22), and clears this app's own cache.
     */
    public static void clean(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            Method free = pm.getClass().getMethod("freeStorageAndNotify", long.class,
                    Class.forName("android.content.pm.IPackageDataObserver"));
            free.invoke(pm, Long.MAX_VALUE, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(java.io.File dir) {
        java.io.File[] files = dir == null ? null : dir.listFiles();
        if (files == null)
            return;
        for (java.io.File f : files) {
            deleteContents(f);
            f.delete();
        }
    }
}
