/*
 * Runs as a background service that starts the cleaning components and keeps shared data for other
 * screens. onCreate registers a package install/remove receiver and starts three unjoined worker
 * threads. One loads the whitelist into cacheMap, one initialises the junk, cleaner, battery and
 * boost managers, and one obtains the JunkScanner. Because the workers run in parallel, fields
 * such as cacheMap, junkManager and scanner may still be null right after startup. Callers check
 * isCacheReady and isScanFinished before reading results, and onDestroy releases whatever managers
 * were created.
 */
package com.torteren.antivirus.security.common;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.boost.bean.BoostManager;
import com.torteren.antivirus.security.common.a.EmptyHolderFive;
import com.torteren.antivirus.security.common.a.LocalServiceCreatedEvent;
import com.torteren.antivirus.security.common.a.ScanScreenResumedEvent;
import com.torteren.antivirus.security.common.a.EmptyHolderSeven;
import com.torteren.antivirus.security.common.a.EmptyHolderSix;
import com.torteren.antivirus.security.common.util.AppWhitelist;
import com.torteren.antivirus.security.common.util.CougarRuleCache;
import com.torteren.antivirus.security.junk.cleaner.BatteryMonitor;
import com.torteren.antivirus.security.junk.cleaner.JunkCleaner;
import com.torteren.antivirus.security.junk.cleaner.JunkManager;
import com.torteren.antivirus.security.junk.cleaner.JunkScanner;
import com.torteren.antivirus.security.main.NewSecurityApplication;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArraySet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SecurityLocalService
  extends Service
{
  /**
   * This field is static, so it is shared by every instance. It is set by ManagerInitRunnable and
   * released in onDestroy.
   */
  public static BatteryMonitor batteryMonitor;
  public JunkCleaner junkScanner;
  /**
   * Written both by PackageChangeReceiver and by loadPackageNames. The copy-on-write set lets
   * callers iterate the returned set while those writes happen.
   */
  public Set packageNames;
  public JunkScanner scanner;
  /**
   * Both fields are written by CacheLoadRunnable on a background thread. cacheReady turns true
   * only after cacheMap is assigned, and both are volatile, so a reader that sees true also sees
   * the map.
   */
  public volatile boolean cacheReady;
  public volatile Map cacheMap;
  private NewSecurityApplication app;
  private AppWhitelist cacheStore;
  private JunkManager junkManager;
  private Timer refreshTimer;
  private Thread componentThread;
  private BoostManager boostManager;
  private PackageChangeReceiver packageReceiver;
  private Thread managerInitThread;
  

  @Override
  public IBinder onBind(Intent intent)
  {
      return null;
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    this.cacheStore = new AppWhitelist(this);
    this.packageReceiver = new PackageChangeReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.intent.action.PACKAGE_ADDED");
    filter.addAction("android.intent.action.PACKAGE_REMOVED");
    // Package broadcasts carry a package: data URI. A filter without a data scheme matches only
    // intents that have no data, so these broadcasts would never arrive.
    filter.addDataScheme("package");
    registerReceiver(this.packageReceiver, filter);
    this.app = ((NewSecurityApplication)getApplication());
    this.app.setForeground(true);
    // The receiver was registered above, but onReceive runs on the main thread, so it cannot fire
    // until onCreate returns and this set exists.
    this.packageNames = new CopyOnWriteArraySet();
    this.cacheReady = false;
    // None of these threads is joined, so onCreate returns before the cache, managers or scanner
    // are ready.
    new Thread(new CacheLoadRunnable()).start();
    this.managerInitThread = new Thread(new ManagerInitRunnable());
    this.managerInitThread.start();

    this.componentThread = new Thread(new ScannerInitRunnable(this));
    this.componentThread.start();
    // onStart also registers with EventBus, and EventBus rejects a second registration of the same
    // subscriber, hence the isRegistered guard in both places.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    new Thread(new IdleRunnable(this)).start();
    this.app.getPreferences().edit().putBoolean("is_torch_on", false).commit();
    // The event is posted once the worker threads are started, not once they have finished.
    EventBus.getDefault().post(new LocalServiceCreatedEvent());
  }

  class IdleRunnable
    implements Runnable
  {
    public SecurityLocalService service;

    IdleRunnable(SecurityLocalService service)
    {
      this.service = service;
    }

    @Override
    public final void run()
    {
    }

  }

  /**
   * Keeps packageNames current: adds an installed package, drops a removed one (not on an update).
   */
  class PackageChangeReceiver
    extends BroadcastReceiver
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      // Broadcasts without a data URI carry no package name, so they are ignored.
      if (intent.getData() == null)
        return;
      String pkg = intent.getData().getSchemeSpecificPart();
      if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()))
        SecurityLocalService.this.packageNames.add(pkg);
      else if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
        SecurityLocalService.this.packageNames.remove(pkg);
    }
  }

  class ScannerInitRunnable
    implements Runnable
  {
    public SecurityLocalService service;

    ScannerInitRunnable(SecurityLocalService service)
    {
      this.service = service;
    }

    @Override
    public final void run()
    {
      this.service.scanner = JunkScanner.getInstance(this.service);
    }
  }

  /**
   * The default onStartCommand calls onStart, so every start command reaches this method. It moves
   * the service to the foreground with notification id 1.
   */
  @Override
  public void onStart(Intent intent, int startId) {
      super.onStart(intent, startId);
      if (!EventBus.getDefault().isRegistered(this)) {
          EventBus.getDefault().register(this);
      }
      String str = "Foreground Service Started.";
      Notification notification = new Notification(R.drawable.courgar_shield_icon_trans, str, System.currentTimeMillis());
      notification.setLatestEventInfo(this, "Foreground Service", str, null);
      startForeground(1, notification);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    this.app = ((NewSecurityApplication)getApplication());
    // Calling super keeps the default path into onStart above, which performs the foreground setup
    // on each start.
    return super.onStartCommand(intent, 1, startId);
  }

  class ManagerInitRunnable
    implements Runnable
  {
    @Override
    public final void run()
    {
        // junkManager is created and initialised first. boostManager is started last, and
        // onDestroy stops it.
        SecurityLocalService.this.junkManager = JunkManager.getInstance(SecurityLocalService.this);
        SecurityLocalService.this.junkManager.init();

        SecurityLocalService.this.junkScanner = JunkCleaner.getInstance(SecurityLocalService.this);

        SecurityLocalService.batteryMonitor = BatteryMonitor.getInstance(SecurityLocalService.this);
        SecurityLocalService.this.boostManager = BoostManager.getInstance(SecurityLocalService.this);
        SecurityLocalService.this.boostManager.start();
    }
  }

  class CacheLoadRunnable
    implements Runnable
  {
    @Override
    public final void run()
    {
      // Clearing the flag first makes readers treat the cache as not ready while the whitelist
      // loads.
      SecurityLocalService.this.cacheReady=false;
      AppWhitelist whitelist = new AppWhitelist(SecurityLocalService.this);
      // The loaded map is wrapped in a synchronized view because other threads read it through
      // getCacheMap.
      SecurityLocalService.this.cacheMap =Collections.synchronizedMap(whitelist.loadWhitelist()) ;
      SecurityLocalService.this.cacheReady = true;
    }
  }

  @Override
  public void onDestroy()
  {
    // Each manager is null-checked because the init thread may not have reached it before the
    // service is destroyed.
    if (this.boostManager != null)
      this.boostManager.stop();
    if (this.junkManager != null)
      this.junkManager.release();
    if (this.refreshTimer != null)
      this.refreshTimer.cancel();
    if (batteryMonitor != null)
      batteryMonitor.release();
    // This pairs with the registerReceiver call in onCreate.
    unregisterReceiver(this.packageReceiver);
    EventBus.getDefault().unregister(this);
  }

  /**
   * Requires ManagerInitRunnable to have assigned junkManager.
   */
  public Set<String> getJunkPaths() {
      return this.junkManager.getJunkPaths();
  }

  @SuppressWarnings("UnusedDeclaration")
  @Subscribe(threadMode = ThreadMode.ASYNC)
  public void onEventAsync(EmptyHolderFive event)
  {
  }
  @SuppressWarnings("UnusedDeclaration")
  @Subscribe(threadMode = ThreadMode.ASYNC)
  public void onEventAsync(EmptyHolderSix event)
  {
  }
  @SuppressWarnings("UnusedDeclaration")
  @Subscribe(threadMode = ThreadMode.ASYNC)
  public void onEventAsync(EmptyHolderSeven event)
  {
  }

  @SuppressWarnings("UnusedDeclaration")
  @Subscribe(threadMode = ThreadMode.ASYNC)
  public void onEventAsync(ScanScreenResumedEvent event)
  {
  }

  public boolean isCacheReady()
  {
    return this.cacheReady;
  }

  public boolean isScanFinished()
  {
    // Returns false until ScannerInitRunnable has assigned scanner, so this is the guard to use
    // before calling getScanResult.
    return this.scanner == null ? false : this.scanner.isReady();
  }

  public Set getPackageNames()
  {
    return loadPackageNames();
  }

  public Set loadPackageNames()
  {
    List<String> names = this.junkManager.getPackageNames();
    NewSecurityApplication application = (NewSecurityApplication)getApplication();
    // When the application's last check time is 0, stale entries are dropped before refilling.
    // Otherwise the junk manager's names are added to whatever the receiver has gathered. For
    // example, a set holding {a} plus names [b] gives {a, b}, or just {b} after a clear. This
    // requires junkManager to have been initialised.
    if (application.getLastCheckTime() == 0L && this.packageNames != null)
      this.packageNames.clear();
    for (String str : names)
      this.packageNames.add(str);
    return this.packageNames;
  }

  public CougarRuleCache getScanResult()
  {
    // Requires scanner to be non-null, as checked by isScanFinished.
    return this.scanner.getScanManager();
  }

  public Map getCacheMap()
  {
    return this.cacheMap;
  }
}
