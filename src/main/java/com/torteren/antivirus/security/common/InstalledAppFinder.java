/*
 * Looks up an installed application by its process name. The constructor queries the package
 * manager once, including packages flagged as uninstalled, and keeps that list, so apps installed
 * later are not seen by this instance.
 */
package com.torteren.antivirus.security.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Iterator;
import java.util.List;

public class InstalledAppFinder {

  private List<ApplicationInfo> installedApps;

  public InstalledAppFinder(Context context)
  {
    this.installedApps = context.getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
  }

  /**
   * Walks the stored list in order and returns the first entry whose processName equals the
   * argument. It returns null when processName is null or nothing matches; an empty list gives
   * null on the first hasNext check.
   */
  public ApplicationInfo findAppByProcessName(String processName)
  {
    if (processName != null)
    {
      Iterator<ApplicationInfo> iterator = this.installedApps.iterator();
      ApplicationInfo app;
      do
      {
        if (!iterator.hasNext())
          return null;
        app = iterator.next();
      }
      while (!processName.equals(app.processName));
      return app;
    }
    return null;
  }
}
