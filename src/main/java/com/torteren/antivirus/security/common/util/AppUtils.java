/*
 * Static helpers used across the app: typed reads and writes of SharedPreferences, package,
 * version and permission lookups, clock and network queries, and a label cache of installed
 * packages. The label cache is one string under "pkg_names" in the "outer_clean" preferences,
 * encoded by mapToString and decoded by stringToMap. cacheInstalledPackages seeds it once on a
 * background thread, cacheAppLabel adds to it, getCachedAppLabel reads it and removeCachedAppLabel
 * takes entries out. The config getters and setters near the end share the "config" file through
 * putPref and getPref. Methods without a Context argument read NewSecurityApplication.appContext,
 * which must be set before they are called.
 */
package com.torteren.antivirus.security.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.main.NewSecurityApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

public class AppUtils {

	private static final String TAG = AppUtils.class.getSimpleName();


	public static int index;

	/**
	 * 保存数据到SharedPreference中
	 * 
	 * @param context
	 * @param prefName
	 * @param key
	 * @param value
	 */
	public static void putPref(Context context, String prefName, String key, Object value) {
		// Picks the typed setter from the runtime class of value; a null value or any other type,
		// such as Double, matches no branch, so nothing is stored under the key.
		SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof String) {
			editor.putString(key, (String) value);
		}
		// commit writes synchronously on the calling thread, so the value is on disk when this
		// method returns.
		editor.commit();
	}
	
	/**
	 * 从sp中获取指定数据
	 * @param context
	 * @param prefName 保存的sp的name
	 * @param key
	 * @param clazz 类型
	 * @param defValue 默认值
	 * @return
	 */
	public static Object getPref(Context context, String prefName, String key, Class<?> clazz, Object defValue) {
		// A null defValue skips the lookup entirely and returns null.
		Object value = null;
		if (defValue != null) {
			SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			// Strips the 10-character "java.lang." prefix, so Boolean.class gives "Boolean"; clazz
			// must be one of the five java.lang types below, otherwise no branch matches and null
			// is returned.
			String typeName = clazz.getName().substring(10);
			if (typeName.equals("Boolean")) {
				// If defValue is not of the requested type, that type's zero value (false, 0 or
				// null) is used as the fallback instead.
				value = prefs.getBoolean(key, (defValue instanceof Boolean) ? ((Boolean) defValue).booleanValue() : false);
			} else if (typeName.equals("Float")) {
				value = prefs.getFloat(key, (defValue instanceof Float) ? ((Float) defValue).floatValue() : 0);
			} else if (typeName.equals("Integer")) {
				value = prefs.getInt(key, (defValue instanceof Integer) ? ((Integer) defValue).intValue() : 0);
			} else if (typeName.equals("Long")) {
				value = prefs.getLong(key, (defValue instanceof Long) ? ((Long) defValue).longValue() : 0);
			} else if (typeName.equals("String")) {
				value = prefs.getString(key, (defValue instanceof String) ? (String) defValue : null);
			}
		}
		return value;
	}


	/**
	 * 获取系统时区，相对格林威治时间偏移的小时数（东8区返回8）
	 * 
	 * @return
	 */
	public static int getTimezoneOffsetHours() {
		// Calendar.getInstance uses the default time zone, so the result follows the device
		// setting.
		Calendar cal = Calendar.getInstance(); // 取当前时区的时间
		int zoneOffset = cal.get(java.util.Calendar.ZONE_OFFSET);

		int dstOffset = cal.get(java.util.Calendar.DST_OFFSET);
		// Raw offset plus daylight saving offset, in milliseconds, divided by 3,600,000; integer
		// division drops the fraction, so UTC+5:30 without DST gives 19,800,000 / 3,600,000 = 5,
		// and UTC-3:30 gives -3.
		int offset = (zoneOffset + dstOffset) / (60 * 1000 * 60);

		return offset;
	}

	/**
	 * 检测当前是否有可用网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which is reported as
		// unavailable.
		NetworkInfo info = connManager.getActiveNetworkInfo();
		return info != null ? info.isAvailable() : false;
	}

	/**
	 * 获取当前app版本号
	 * 
	 * @return
	 */
	public static String getAppVersionName() {

		// Queries this app's own package through the application context.
		PackageManager manager = NewSecurityApplication.appContext.getPackageManager();
		String name = "";
		try {
			PackageInfo info;
			info = manager.getPackageInfo(NewSecurityApplication.appContext.getPackageName(), 0);
			// On NameNotFoundException the method returns "".
			name = info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return name;
	}

	/**
	 * 获取当前app版本号
	 * 
	 * @return
	 */
	public static String getAppVersionCode() {

		PackageManager manager = NewSecurityApplication.appContext.getPackageManager();
		String name = "";
		try {
			PackageInfo info;
			info = manager.getPackageInfo(NewSecurityApplication.appContext.getPackageName(), 0);
			// versionCode is an int, returned as decimal text such as "42"; "" if the lookup
			// fails.
			name = "" + info.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return name;
	}

	/**
	 * 获取当前app包名
	 * 
	 * @return
	 */
	public static String getAppPackageName() {

		PackageManager manager = NewSecurityApplication.appContext.getPackageManager();
		String name = "";
		try {
			PackageInfo info;
			info = manager.getPackageInfo(NewSecurityApplication.appContext.getPackageName(), 0);
			// Returns the package name reported by the package manager, or "" if the lookup fails.
			name = info.packageName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return name;
	}

	/**
	 * 根据Context获取包的包名
	 * 
	 * @param context
	 * @return
	 */
	public static String getPackageName(Context context) {
		PackageManager manager = context.getPackageManager();
		String name = "";
		try {
			PackageInfo info;
			// Same lookup as getAppPackageName, but through the given context instead of the
			// application context.
			info = manager.getPackageInfo(context.getPackageName(), 0);
			name = info.packageName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return name;
	}

	/**
	 * 获取当前app渠道号
	 * 
	 * @return
	 */
	public static String getUmengChannel() {
		PackageManager manager = NewSecurityApplication.appContext.getPackageManager();
		String name = "";
		try {
			// Reads this app's manifest meta-data for the channel key; Bundle.getString gives null
			// when the key is absent, while "" comes back only when the package lookup fails.
			ApplicationInfo info = manager.getApplicationInfo(getAppPackageName(), PackageManager.GET_META_DATA);
			name = info.metaData.getString("UMENG_CHANNEL");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return name;
	}

	/**
	 * 检查指定权限
	 * 
	 * @param permissionName
	 * @return
	 */
	public static boolean hasPermission(String permissionName) {
		// True only when this app itself, not another package, holds the named permission.
		return NewSecurityApplication.appContext.getPackageManager().checkPermission(permissionName, NewSecurityApplication.appContext.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 检查指定包是否为系统应用
	 * 
	 * @param packageName
	 * @return
	 */
	public static boolean isSystemApp(String packageName) {
		PackageManager pm = NewSecurityApplication.appContext.getPackageManager();
		try {
			// A package that is not installed throws NameNotFoundException and is reported as not
			// a system app.
			PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
			// FLAG_SYSTEM is set for packages installed in the system image.
			if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				return true;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取Google play指定app的Uri
	 * 
	 * @param packageName
	 * @return
	 */
	public static Uri getPlayStoreUri(String packageName) {
		// A null package name yields null rather than a store link.
		if (packageName == null) { // Not a specific app link.
			return null;
		}
		return Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
	}

	/**
	 * 返回privacy_policy链接
	 * 
	 * @param context
	 * @return
	 */
	public static Uri getPrivacyPolicyUri(Context context) {
		context.getString(R.string.inter_nation_nal);
		return Uri.parse("https://policy.example/privacy.html");
		
	}

	/**
	 * 当前日期
	 * 
	 * @return
	 */
	public static String getCurrentDate() {
		String currentDate = null;
		try {
			java.util.Date date = new java.util.Date(System.currentTimeMillis());
			// Formats as year-month-day in the default time zone; returns null if formatting
			// throws.
			SimpleDateFormat df = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			currentDate = df.format(date);
		} catch (Exception e) {
		}
		return currentDate;
	}


	/**
	 * 获取指定时间的小时
	 * 
	 * @return
	 */
	public static int getHourOfDay(long timeMillis) {
		int hour = 0;
		try {
			java.util.Date date = new java.util.Date(timeMillis);
			SimpleDateFormat df = new java.text.SimpleDateFormat("yyyy-MM-dd HH", Locale.getDefault());
			String str = df.format(date);
			// The hour is the "HH" part after the space, so it is 0 to 23 in the default time
			// zone; a formatted value ending in " 07" parses as 7, and any failure leaves 0.
			hour = Integer.valueOf(str.split(" ")[1]);
		} catch (Exception e) {
		}
		return hour;
	}

	/**
	 * HashMap转Str
	 * 
	 * @param m
	 * @return
	 */
	public static String mapToString(Map m) {
		// Format is key'value joined by ^, for example {a=1, b=null} becomes "a'1^b'". A ' or ^
		// inside a key or value is stored as %27 or %5E (and % as %25), which stringToMap reverses.
		StringBuffer sb = new StringBuffer();
		Iterator it = m.entrySet().iterator();
		while (it.hasNext()) {
			java.util.Map.Entry entry = (java.util.Map.Entry) it.next();
			// "^" is appended only when another entry follows, so there is no trailing separator;
			// keys and values are turned to text by toString inside escape.
			sb.append(escape(entry.getKey()) + "'" + (entry.getValue() == null ? "" : escape(entry.getValue())) + (it.hasNext() ? "^" : ""));
		}
		return sb.toString();
	}

	/**
	 * str转hashmap
	 * 
	 * @param mapString
	 * @return
	 */
	public static Map stringToMap(String mapString) {
		Map map = new HashMap();
		StringTokenizer items;

		// The put runs in the for-update clause, after the body has split the current entry on
		// "'". StringTokenizer drops empty tokens, so "b'" yields only the key and its value
		// becomes null, and an empty input string gives an empty map.
		for (StringTokenizer entries = new StringTokenizer(mapString, "^"); entries.hasMoreTokens(); map.put(unescape(items.nextToken()), items.hasMoreTokens() ? unescape(items.nextToken()) : null)) {
			items = new StringTokenizer(entries.nextToken(), "'");
		}

		return map;
	}

	/**
	 * "%" is escaped first so the %27 and %5E inserted afterwards are not escaped a second time.
	 */
	private static String escape(Object o) {
		return o.toString().replace("%", "%25").replace("'", "%27").replace("^", "%5E");
	}

	private static String unescape(String s) {
		// "%25" is decoded last so text that originally read "%27" (stored as "%2527") comes back
		// as "%27" rather than "'".
		return s.replace("%27", "'").replace("%5E", "^").replace("%25", "%");
	}

	/**
	 * 缓存已安装的app的PackageName及app标签
	 */
	public static void cacheInstalledPackages(final Context context) {
		// The work runs on a new thread, so the caller returns before the cache is written.
		new Thread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences pref = context.getSharedPreferences("outer_clean", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = pref.edit();
				String pkgNames = pref.getString("pkg_names", null);
				// Builds the cache only when none exists; an existing cache is left as is, so
				// later installs and removals rely on cacheAppLabel and removeCachedAppLabel.
				if (pkgNames == null) {
					Map<String, String> pkgLabels = new HashMap<String, String>();
					List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
					for (int i = 0; i < packages.size(); i++) {
						PackageInfo packageInfo = packages.get(i);
						// Labels are resolved through the package manager and keyed by package
						// name.
						pkgLabels.put(packageInfo.packageName, packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
					}
					edit.putString("pkg_names", AppUtils.mapToString(pkgLabels));
					edit.commit();
				}
			}
		}).start();
	}

	/**
	 * 根据PackageName获取app标签名
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static String getCachedAppLabel(Context context, String packageName) {
		String appLabel = null;
		SharedPreferences pref = context.getSharedPreferences("outer_clean", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		// Decodes the whole stored map on each call; returns null when the cache has not been
		// built or the package is not in it.
		String pkgNames = pref.getString("pkg_names", null);
		if (pkgNames != null) {
			Map<String, String> pkgLabels = AppUtils.stringToMap(pkgNames);
			if (pkgLabels.containsKey(packageName)) {
				appLabel = pkgLabels.get(packageName);
			}
		}
		return appLabel;
	}

	/**
	 * 缓存指定的PackageName及app标签
	 * 
	 * @param context
	 * @param packageName
	 * @param application_name
	 */
	public static void cacheAppLabel(Context context, String packageName, String application_name) {
		SharedPreferences pref = context.getSharedPreferences("outer_clean", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		String pkgNames = pref.getString("pkg_names", null);
		// Does nothing until cacheInstalledPackages has written the cache, and never replaces an
		// existing label.
		if (pkgNames != null) {
			Map<String, String> pkgLabels = AppUtils.stringToMap(pkgNames);
			if (!pkgLabels.containsKey(packageName)) {
				// 如果不包含packageName，说明是新安装的，加入缓存中
				pkgLabels.put(packageName, application_name);
				edit.putString("pkg_names", AppUtils.mapToString(pkgLabels));
				edit.commit();
			}
		}
	}

	/**
	 * 根据PackageName获取app标签名, 成功获取后删除该记录
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static String removeCachedAppLabel(Context context, String packageName) {
		String appLabel = null;
		SharedPreferences pref = context.getSharedPreferences("outer_clean", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		String pkgNames = pref.getString("pkg_names", null);
		if (pkgNames != null) {
			Map<String, String> pkgLabels = AppUtils.stringToMap(pkgNames);
			// Returns the label and writes the map back without that entry, so a second call for
			// the same package returns null.
			if (pkgLabels.containsKey(packageName)) {
				appLabel = pkgLabels.get(packageName);
				pkgLabels.remove(packageName);
				edit.putString("pkg_names", AppUtils.mapToString(pkgLabels));
				edit.commit();
			}
		}
		return appLabel;
	}


	public static boolean getPrivatePolicyState(Context context) {
		// A non-null Boolean default makes getPref take the Boolean branch, so the unboxing never
		// sees null; the stored state is false until set.
		return (Boolean) getPref(context, "config", "private_policy_state", Boolean.class, false);
	}

	public static void setPrivatePolicyState(Context context, boolean agree) {
		putPref(context, "config", "private_policy_state", agree);
	}

	public static void setJunkCleanTime(Context context, long millises) {
		putPref(context, "config", "junkclean_time", millises);
	}

	public static long getJunkCleanTime(Context context) {
		// 0l makes defValue a Long, so getPref uses it as the fallback; the result is 0 until
		// setJunkCleanTime stores a value.
		return (Long) getPref(context, "config", "junkclean_time", Long.class, 0l);
	}


	public static long getLastOpenUnlockTime(Context context) {
		// Same pattern as getJunkCleanTime, under the "last_open_unlock_time" key.
		return (Long) getPref(context, "config", "last_open_unlock_time", Long.class, 0l);
	}

	public static void setLastOpenUnlockTime(Context context, long millises) {
		putPref(context, "config", "last_open_unlock_time", millises);
	}


    public static String  getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        // Finds this process by matching its pid against the running processes; returns null when
        // no entry matches.
        List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();

        for (Iterator<?> iterator = processInfos.iterator(); iterator.hasNext(); ) {
            ActivityManager.RunningAppProcessInfo appProcess = (ActivityManager.RunningAppProcessInfo) iterator
                    .next();
            try {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;

                    return processName;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }

        return processName;
    }


}
