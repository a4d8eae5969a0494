/*
 * Holds junk-cleaning rules loaded from a tab-separated text file under the app's files directory,
 * seeded from the "cougardb" asset when missing. load parses four consecutive sections, each
 * opened by a "cougartable<TAB>name<TAB>count" header followed by count rule lines: cache rules,
 * app rules, custom paths and apk paths. Cache rules go into cacheEntries or otherEntries by type,
 * app rules into appEntries, custom paths into customPathMap and apk paths into apkPaths. load
 * holds fileLock while clearing and refilling, and the getters hand out the live collections, so
 * readers that must not see a half-filled state should also synchronize on getFileLock().
 */
package com.torteren.antivirus.security.common.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.torteren.antivirus.security.junk.bean.SelectableJunk;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CougarRuleCache {
    /**
     * Shared instance, set by the first constructor call or by getInstance.
     */
    private static CougarRuleCache instance = null;
    private static Object instanceLock = new Object();
    private Object fileLock = new Object();
    private Map cacheEntries;
    private Map appEntries;
    private Map otherEntries;
    private Map extraEntries;
    private Map pathEntries;
    private Map customPathMap;
    private List apkPaths;
    boolean loaded = false;

    /**
     * The constructor is public; the first instance created registers itself as the shared one,
     * and later ones are independent with their own empty collections.
     */
    public CougarRuleCache() {
        if (instance == null) {
            instance = this;
        }
        cacheEntries = new ConcurrentHashMap();
        appEntries = new ConcurrentHashMap();
        otherEntries = new ConcurrentHashMap();
        extraEntries = new ConcurrentHashMap();
        pathEntries = new ConcurrentHashMap();
        customPathMap = new ConcurrentHashMap();
        apkPaths = new ArrayList<String>();
    }

    public static CougarRuleCache getInstance() {
        // instanceLock keeps concurrent getInstance calls from creating more than one instance
        // between them; the constructor itself does not take this lock.
        synchronized (instanceLock) {
            if (instance == null)
                instance = new CougarRuleCache();
        }
        return instance;
    }

    protected final void copyStream(InputStream input, OutputStream output) throws IOException {
        // Copies in 1000-byte chunks until read returns -1 at end of stream; neither stream is
        // closed here.
        byte[] buf = new byte[1000];
        int count;
        count = input.read(buf);
        while (count > 0) {
            output.write(buf, 0, count);
            count = input.read(buf);
        }
    }

    public final List getApkPaths() {
        // Returns the live list, not a copy; it is a plain ArrayList, unlike the
        // ConcurrentHashMap-backed maps.
        return apkPaths;
    }

    public final Map getCacheEntries() {
        return cacheEntries;
    }

    public final Map getAppEntries() {
        return appEntries;
    }

    public final Object getFileLock() {
        return fileLock;
    }

    public final Map getCustomPaths() {
        return customPathMap;
    }

    public final void load(Context context) {
        long nCacheCount = 0;
        synchronized (fileLock) {
            File cougarcloudDir = new File(context.getFilesDir().getPath() + "/cougarcloud");
            if (!cougarcloudDir.exists()) {
                cougarcloudDir.mkdir();
            }

            File cougarcloudDB = new File(context.getFilesDir().getPath() + "/cougarcloud/cougarrule");
            File cougarcloudObjects = new File(context.getFilesDir().getPath() + "/cougarcloud/cougarobjects");

            AssetManager mgr = context.getAssets(); // 得到AssetManager

            // The asset is copied over the rule file when either the rule file or the objects file
            // is missing or empty.
            if (!(cougarcloudDB.exists() && cougarcloudDB.length() > 0) || !(cougarcloudObjects.exists() && cougarcloudObjects.length() > 0)) {
                try {
                    cougarcloudDB.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // try-with-resources closes both streams; a failed copy is only logged, and
                // parsing goes on with whatever the file holds.
                try (FileOutputStream fos = new FileOutputStream(cougarcloudDB);
                     InputStream stream = mgr.open("cougardb")) {
                    copyStream(stream, fos);
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            String readResult = TextFileReader.getInstance().readFile(cougarcloudDB.getPath());
            StringReader reader = new StringReader(readResult);

            // Every section below indexes into this array of lines, so the file must hold at least
            // the section headers.
            String[] resList = readResult.split("\n");

            // All collections are emptied before parsing, so each load replaces earlier rules
            // rather than merging with them.
            cacheEntries.clear();
            appEntries.clear();
            otherEntries.clear();
            extraEntries.clear();
            pathEntries.clear();
            customPathMap.clear();
            apkPaths.clear();

            // 读入cache rule
            String[] blockCache = resList[0].split("\\t");
            if (blockCache[0].equals("cougartable") && blockCache[1].equals("cache")) {
                try {
                    nCacheCount = Long.parseLong(blockCache[2]);
                } catch (Exception e) {
                    // A count that fails to parse ends load here, with every collection still
                    // empty.
                    return;
                }
            }
            int i = (int) (nCacheCount + 1);

            for (int nLine = 1; nLine < i; nLine++) {
                blockCache = resList[nLine].split("\\t");
                // Lines without exactly seven tab fields are skipped.
                if (blockCache.length == 7) {
                    addCacheEntry(blockCache);
                }
            }

            // 分析app rule
            String[] blockApp = resList[i].split("\\t");
            int appStart = i + 1;
            if (blockApp[0].equals("cougartable") && blockApp[1].equals("app")) {
                try {
                    i = (int) (appStart + Long.parseLong(blockApp[2]));
                } catch (Exception e) {
                    // Ends load with the cache section filled and the app and later sections
                    // empty.
                    return;
                }
            }

            for (int nLine = appStart; nLine < i; nLine++) {
                blockApp = resList[nLine].split("\\t");
                if (blockApp.length == 4) {
                    addAppEntry(blockApp);
                }
            }

            String[] blockPath = resList[i].split("\\t");
            int pathStart = i + 1;
            if (blockPath[0].equals("cougartable") && blockPath[1].equals("custompath")) {
                try {
                    i = (int) (pathStart + Long.parseLong(blockPath[2]));
                } catch (Exception e) {
                    return;
                }
            }

            for (int nLine = pathStart; nLine < i; nLine++) {
                blockPath = resList[nLine].split("\\t");
                // Each two-field line becomes a SelectableJunk keyed by its name, so a later line
                // with the same name replaces an earlier one.
                if (blockPath.length == 2) {
                    SelectableJunk tmpCleanInfo;
                    tmpCleanInfo = new SelectableJunk(blockPath[0], blockPath[1]);
                    customPathMap.put(tmpCleanInfo.name, tmpCleanInfo);
                }
            }

            String[] blockApkPath = resList[i].split("\\t");
            int apkPathStart = i + 1;
            if (blockApkPath[0].equals("cougartable") && blockApkPath[1].equals("apkpath")) {
                try {
                    i = (int) (apkPathStart + Long.parseLong(blockApkPath[2]));
                } catch (Exception e) {
                    return;
                }
            }

            for (int nLine = apkPathStart; nLine < i; nLine++) {
                blockApkPath = resList[nLine].split("\\t");
                // Only the first tab field of each apk path line is kept.
                apkPaths.add(blockApkPath[0]);
            }

            try {
                // Creates the objects file if it does not exist; an existing file is left
                // unchanged.
                cougarcloudObjects.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

        }
    }

    private void addAppEntry(String[] dataArray) {
        AppRuleEntry entry = new AppRuleEntry();
        // Field 0 of an app line is not read; entries are grouped in a list per package name.
        entry.name = dataArray[1];
        entry.path = dataArray[2];
        entry.packageName = dataArray[3];

        if (appEntries.keySet().contains(entry.packageName)) {
            ((List) appEntries.get(entry.packageName)).add(entry);
        } else {
            List tmpEntryList = new ArrayList();
            tmpEntryList.add(entry);
            appEntries.put(entry.packageName, tmpEntryList);
        }
    }

    private void addCacheEntry(String[] dataArray) {
        AdItem entry = new AdItem();
        // Fields are id, package, name, category, rule value, type and flag; a non-numeric id,
        // type or flag throws NumberFormatException out of load.
        entry.id = Integer.parseInt(dataArray[0]);
        entry.packageName = dataArray[1];
        entry.name = dataArray[2];
        entry.category = dataArray[3];
        entry.ruleValue = RuleValueParser.parse(dataArray[4], entry.packageName);

        // An empty category defaults to "Cache".
        if (TextUtils.isEmpty(entry.category)) {
            entry.category = "Cache";
        }

        entry.type = Integer.parseInt(dataArray[5]);
        entry.flag = Integer.parseInt(dataArray[6]);
        // Type 1 entries go to cacheEntries and every other type to otherEntries, both grouped in
        // lists by package name.
        if (entry.type == 1) {
            if (cacheEntries.keySet().contains(entry.packageName)) {
                ((List) cacheEntries.get(entry.packageName)).add(entry);
            } else {
                List tmpEntryList = new ArrayList();
                tmpEntryList.add(entry);
                cacheEntries.put(entry.packageName, tmpEntryList);
            }
        } else {
            if (otherEntries.keySet().contains(entry.packageName)) {
                ((List) otherEntries.get(entry.packageName)).add(entry);
            } else {
                List tmpEntryList = new ArrayList();
                tmpEntryList.add(entry);
                otherEntries.put(entry.packageName, tmpEntryList);
            }
        }
    }
}
