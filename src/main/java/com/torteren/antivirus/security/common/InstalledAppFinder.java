package com.torteren.antivirus.security.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.Iterator;
import java.util.List;

/**
 * The app list is captured once in the constructor, so apps installed later are not found.
 */
public class InstalledAppFinder {

  private List<ApplicationInfo> installedApps;

  public InstalledAppFinder(Context paramContext)
  {
    this.installedApps = paramContext.getPackageManager().getInstalledApplications(8192);
  }

  /**
   * Linear scan that returns the first app whose processName matches exactly. Returns null for a
   * null argument or no match.
   */
  public ApplicationInfo findAppByProcessName(String paramString)
  {
    if (paramString != null)
    {
      Iterator<ApplicationInfo> localIterator = this.installedApps.iterator();
      ApplicationInfo localApplicationInfo;
      do
      {
        if (!localIterator.hasNext())
          return null;
        localApplicationInfo = localIterator.next();
      }
      while (!paramString.equals(localApplicationInfo.processName));
      return localApplicationInfo;
    }
    return null;
  }
}
