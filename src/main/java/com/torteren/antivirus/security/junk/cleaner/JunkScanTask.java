package com.torteren.antivirus.security.junk.cleaner;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.torteren.antivirus.security.common.SecurityLocalService;
import com.torteren.antivirus.security.common.a.JunkFoundEvent;
import com.torteren.antivirus.security.common.a.JunkStepDoneEvent;
import com.torteren.antivirus.security.common.util.AdItem;
import com.torteren.antivirus.security.common.util.AppRuleEntry;
import com.torteren.antivirus.security.common.util.AppWhitelist;
import com.torteren.antivirus.security.junk.bean.JunkCategoryInfo;
import com.torteren.antivirus.security.junk.bean.SelectableJunk;
import com.torteren.antivirus.security.junk.model.JunkItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * One junk scan of the storage roots by the rule tables. Each find is posted as a JunkFoundEvent;
 * each step ends with a JunkStepDoneEvent: 2 app caches, 3 residual files of removed apps,
 * 4 obsolete APKs, 5 ad files and the user's custom folders. Whitelisted packages and the kept paths
 * (and anything holding one) are left alone.
 */
public final class JunkScanTask extends Thread {
    private static final String[] APP_DATA_DIRS = {"Android/data", "Android/obb"};
    private final SecurityLocalService service;
    private final List<String> keptPaths;
    private final Map appFolders;
    private final Set packages;
    private final Map whitelist;
    private final Map cacheRules;
    private final Map namedFolders;
    private final List<String> apkFolders;
    private final List<String> roots;
    private final Set<String> found = new HashSet<String>();
    private final boolean[] stepsPosted = new boolean[6];
    private volatile boolean cancelled;

    /**
     * appList: the folders each app keeps (AppRuleEntry lists by package); cacheList: cache and
     * ad rules (AdItem lists by package); residualList: named leftover folders (SelectableJunk by
     * name); selectedItems is not used by the scan.
     */
    public JunkScanTask(SecurityLocalService service, List junkPaths, Map appList, Set selectedItems,
                        Set packageNames, Map cacheMap, Map cacheList, Map residualList) {
        this.service = service;
        this.keptPaths = junkPaths;
        this.appFolders = appList;
        this.packages = packageNames;
        this.whitelist = cacheMap;
        this.cacheRules = cacheList;
        this.namedFolders = residualList;
        this.apkFolders = new ArrayList<String>(service.getScanResult().getApkPaths());
        this.roots = new AppWhitelist(service).getStoragePaths();
    }

    @Override
    public void run() {
        scanRules(false);
        endStep(2);
        scanResiduals();
        endStep(3);
        scanApks();
        endStep(4);
        scanRules(true);
        scanCustomFolders();
        endStep(5);
    }

    /** Stops the scan; the steps not ended yet are still posted. */
    public void cancel() {
        cancelled = true;
        endStep(5);
        endStep(3);
        endStep(4);
        endStep(2);
    }

    private synchronized void endStep(int step) {
        if (!stepsPosted[step]) {
            stepsPosted[step] = true;
            EventBus.getDefault().post(new JunkStepDoneEvent(step));
        }
    }

    private boolean removable(String pkg) {
        return !packages.contains(pkg) && !whitelist.containsKey(pkg);
    }

    /** Cache folders of installed apps, or (ads) the ad folders the rules name. */
    private void scanRules(boolean ads) {
        for (Object o : cacheRules.entrySet()) {
            String pkg = (String) ((Map.Entry) o).getKey();
            for (Object r : (List) ((Map.Entry) o).getValue()) {
                AdItem rule = (AdItem) r;
                if ("Ad".equals(rule.category) != ads
                        || !ads && (!packages.contains(pkg) || whitelist.containsKey(pkg)))
                    continue;
                for (String path : rule.ruleValue) {
                    for (String root : roots)
                        post(ads ? 10 : 2, 0, pkg, rule.name, new File(root, path), null);
                }
            }
        }
    }

    /** Folders of apps that are not installed: by the app table, by name, and app data folders. */
    private void scanResiduals() {
        for (String root : roots) {
            for (Object o : appFolders.entrySet()) {
                String pkg = (String) ((Map.Entry) o).getKey();
                if (!removable(pkg))
                    continue;
                for (Object e : (List) ((Map.Entry) o).getValue())
                    post(5, 0, pkg, ((AppRuleEntry) e).name, new File(root, ((AppRuleEntry) e).path), null);
            }
            for (Object o : namedFolders.values()) {
                SelectableJunk junk = (SelectableJunk) o;
                post(5, 0, junk.name, junk.name, new File(root, junk.path), null);
            }
            for (String dataDir : APP_DATA_DIRS) {
                File[] dirs = new File(root, dataDir).listFiles();
                for (int i = 0; dirs != null && i < dirs.length; i++) {
                    String pkg = dirs[i].getName();
                    if (dirs[i].isDirectory() && pkg.contains(".") && removable(pkg))
                        post(5, 0, pkg, pkg, dirs[i], null);
                }
            }
        }
    }

    /** APK files at the top of each root and in the APK folders of the rules. */
    private void scanApks() {
        List<File> apks = new ArrayList<File>();
        for (String root : roots) {
            findApks(new File(root), apks, 0);
            for (String folder : apkFolders)
                findApks(new File(root, folder), apks, 5);
        }
        PackageManager pm = service.getPackageManager();
        for (File apk : apks) {
            PackageInfo archive = null;
            try {
                archive = pm.getPackageArchiveInfo(apk.getPath(), 0);
            } catch (Exception e) {
            }
            if (archive == null) {
                post(1, 0, apk.getName(), apk.getName(), apk, null);
            } else if (isInstalledSince(pm, archive)) {
                post(1, 0, archive.packageName, apk.getName(), apk, null);
            }
        }
    }

    /** True when the APK's package is installed at its version or a newer one. */
    private boolean isInstalledSince(PackageManager pm, PackageInfo archive) {
        try {
            return pm.getPackageInfo(archive.packageName, 0).versionCode >= archive.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void findApks(File dir, List<File> apks, int depth) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length && !cancelled; i++) {
            if (files[i].isDirectory()) {
                if (depth > 0)
                    findApks(files[i], apks, depth - 1);
            } else if (files[i].getName().toLowerCase(Locale.US).endsWith(".apk")) {
                apks.add(files[i]);
            }
        }
    }

    /** The user's custom folders: the files they choose (category 41). */
    private void scanCustomFolders() {
        for (Object o : CustomFolderLoader.loadCustomFolders(service)) {
            JunkCategoryInfo info = (JunkCategoryInfo) o;
            List<String> bases = new ArrayList<String>();
            if (info.title.startsWith("/"))
                bases.add(info.title);
            else
                for (String root : roots)
                    bases.add(root + "/" + info.title);
            for (String base : bases) {
                File folder = new File(base);
                List<String> files = new ArrayList<String>();
                if (!info.checked) {
                    if (folder.isFile())
                        files.add(folder.getPath());
                } else {
                    collect(folder, info, files);
                }
                post(2, 41, info.title, info.summary, folder, files);
            }
        }
    }

    private void collect(File dir, JunkCategoryInfo info, List<String> files) {
        File[] children = dir.listFiles();
        for (int i = 0; children != null && i < children.length && !cancelled; i++) {
            if (children[i].isDirectory()) {
                if (!info.showIcon)
                    collect(children[i], info, files);
            } else if (matches(info, children[i].getName())) {
                files.add(children[i].getPath());
            }
        }
    }

    /** All types, or only the listed ones ("jpg", ".jpg" or "*.jpg") when custom types are set. */
    private static boolean matches(JunkCategoryInfo info, String name) {
        if (info.expandable || !info.locked || info.children == null)
            return true;
        for (String type : info.children) {
            String ext = type.toLowerCase(Locale.US).replace("*", "");
            if (name.toLowerCase(Locale.US).endsWith(ext.startsWith(".") ? ext : "." + ext))
                return true;
        }
        return false;
    }

    /**
     * Posts one find unless it is cancelled, missing, already posted, empty or (not being a custom
     * folder's files) on a kept path. files: the files of a custom folder, deleted one by one.
     */
    private void post(int type, int category, String title, String name, File file, List<String> files) {
        String path = file.getAbsolutePath();
        if (cancelled || !file.exists() || !found.add(path) || files == null && isKept(path))
            return;
        long size = 0;
        if (files == null)
            size = sizeOf(file);
        else
            for (String f : files)
                size += new File(f).length();
        if (size == 0)
            return;
        JunkItem item = new JunkItem(type, title, size, name, 2, true, path, title, null, null);
        item.category = category;
        item.subType = category;
        item.category4Paths = files;
        if (type == 5)
            item.filePath = path;
        EventBus.getDefault().post(new JunkFoundEvent(item));
    }

    /** On a kept path, or holding one. */
    private boolean isKept(String path) {
        for (String kept : keptPaths) {
            if (path.equals(kept) || path.startsWith(kept + "/")
                    || kept.startsWith(path + "/") && new File(kept).exists())
                return true;
        }
        return false;
    }

    private long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null)
            return file.length();
        long size = 0;
        for (int i = 0; i < children.length && !cancelled; i++)
            size += sizeOf(children[i]);
        return size;
    }
}
