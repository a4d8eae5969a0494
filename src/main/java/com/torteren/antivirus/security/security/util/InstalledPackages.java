/*
 * Returns the installed-package list from the package manager. If the first query returns null or
 * an empty list, it queries once more. Any exception inside a query becomes an empty list. The
 * method is synchronized on the class, so concurrent callers run their queries one at a time.
 */
package com.torteren.antivirus.security.security.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

public class InstalledPackages {
    public static synchronized List<PackageInfo> getInstalledPackages(Context context) {
        List<PackageInfo> packageInfos = queryInstalledPackages(context);
        if (packageInfos == null || packageInfos.isEmpty()) {
            packageInfos = queryInstalledPackages(context);
        }
        return packageInfos;
    }

    private static List<PackageInfo> queryInstalledPackages(Context context) {
        List<PackageInfo> installedPackages = null;
        try {
            installedPackages = context.getPackageManager().getInstalledPackages(0);
        } catch (Exception e) {
            installedPackages = new ArrayList<PackageInfo>();
        }
        return installedPackages;
    }
}
