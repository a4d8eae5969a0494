/*
 * Publishes the application and its contexts through statics, then starts the ad layer, caches the
 * installed package list and starts the support service, in that order. Screens and services reach
 * shared state through getInstance: the tracker, two preference stores, the selected-item set, the
 * ad cache and a copy of the last junk scan result, which getJunkSize reads.
 */
package com.torteren.antivirus.security.main;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fast.ads.external.config.AdSdkInitializer;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.torteren.antivirus.security.common.SecuritySupportService;
import com.torteren.antivirus.security.common.a.ScanScreenResumedEvent;
import com.torteren.antivirus.security.common.bean.ScanItem;
import com.torteren.antivirus.security.common.util.AppUtils;
import com.torteren.antivirus.security.junk.model.BaseJunk;
import com.torteren.antivirus.security.junk.model.JunkGroupInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The application: holds the statics the screens and services share, the last junk scan result,
 * and starts the ad layer and the support service.
 */
public class NewSecurityApplication extends Application {
	public static NewSecurityApplication instance;
	public static NewSecurityApplication application;
	public static Context appContext;
	public static Context baseContext;
	/** Path of the temperature file. */
	public static String temperaturePath = "";
	/** Battery temperature as shown, smoothed by BatteryMonitor. */
	public static int shownTemperature;
	/** Battery temperature. */
	public static int batteryTemperature;
	public static int serviceStatus;
	public static ArrayList<ScanItem> cachedItems;

	private Tracker tracker;
	private boolean foreground;
	private boolean debugEnabled;
	private long lastCheckTime;
	private long startTime;
	private long lastActiveTime;
	/**
	 * Returned live by getSelectedItems, not copied, so every caller shares and mutates this one
	 * raw set.
	 */
	private final HashSet selectedItems = new HashSet();
	private final Map<String, Object> adCache = new HashMap<String, Object>();
	/**
	 * Null until onItemsLoaded runs, and again after it is called with null; getJunkSize then
	 * returns 0.
	 */
	private List<BaseJunk> loadedItems;

	@Override
	public void onCreate() {
		super.onCreate();
		// The statics are set before any init call below, so code those calls run can already use
		// getInstance and getAppContext.
		instance = this;
		application = this;
		appContext = getApplicationContext();
		baseContext = getBaseContext();
		AdSdkInitializer.init(this);
		AppUtils.cacheInstalledPackages(this);
		startService(new Intent(this, SecuritySupportService.class));
	}

	public static NewSecurityApplication getInstance() {
		return instance;
	}

	public static Context getAppContext() {
		return appContext;
	}

	/** Asks the local service for what the scan screens show on resume. */
	public static void postEvent() {
		EventBus.getDefault().post(new ScanScreenResumedEvent());
	}

	public synchronized Tracker getTracker() {
		// Synchronized lazy creation: concurrent callers get the same tracker, built on the first
		// call.
		if (tracker == null)
			tracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
		return tracker;
	}

	public SharedPreferences getPreferences() {
		// A named private store, separate from the default store of getAppPreferences; a value
		// written to one is not seen in the other.
		return getSharedPreferences("com.cougarmobi.preferences", Context.MODE_PRIVATE);
	}

	public SharedPreferences getAppPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

	public void setForeground(boolean foreground) {
		this.foreground = foreground;
	}

	public void setDebugEnabled(boolean debugEnabled) {
		this.debugEnabled = debugEnabled;
	}

	public long getLastCheckTime() {
		return lastCheckTime;
	}

	public void setLastCheckTime(long lastCheckTime) {
		this.lastCheckTime = lastCheckTime;
	}

	public HashSet getSelectedItems() {
		return selectedItems;
	}

	/** Caches the last junk scan result; null clears it. */
	public void onItemsLoaded(List<BaseJunk> items) {
		// The list is copied so later changes to the caller's list leave the cache alone; the rows
		// are shared, so their sizes can still change.
		loadedItems = items == null ? null : new ArrayList<BaseJunk>(items);
	}

	/** Bytes of junk that the last junk scan found and left uncleaned. */
	public long getJunkSize() {
		long size = 0;
		// Only rows whose data is a JunkGroupInfo add their size; rows holding other data, such as
		// a JunkItem, add nothing. Two category rows of 300 and 200 plus one item row give 500.
		if (loadedItems != null)
			for (BaseJunk item : loadedItems)
				if (item != null && item.getData() instanceof JunkGroupInfo)
					size += ((JunkGroupInfo) item.getData()).size;
		return size;
	}

	/** Keyed by package name. */
	public Map<String, Object> getAdCache() {
		return adCache;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setLastActiveTime(long lastActiveTime) {
		this.lastActiveTime = lastActiveTime;
	}

	public long getInstallTime() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime;
		} catch (Exception e) {
			// Any lookup failure yields 0, so callers cannot tell a failure from a zero install
			// time.
			return 0;
		}
	}
}
