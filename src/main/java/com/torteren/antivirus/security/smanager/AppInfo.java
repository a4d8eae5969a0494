/*
 * Holds one installed app's details for the app list: label, icon, package name, a combined size,
 * and user and uninstall flags. UserActivity fills these fields on its loading thread. The size is
 * written later by a package-stats callback, inside a block synchronized on this object.
 */
package com.torteren.antivirus.security.smanager;

import android.graphics.drawable.Drawable;

public class AppInfo {

    private String label;
    // 图标
    private Drawable icon;
    // 包名
    private String packageName;
    // 缓存大小
    private long cacheSize;
    // 用户应用
    private boolean isUserApp;
    // 是否可卸载
    private boolean canUninstall;
    // 当前版本
    private String versionName;

    /**
     * uid, versionName and isUserApp have setters only, so nothing reads them back through this
     * class.
     */
    private int uid;

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public boolean isCanUninstall() {
        return canUninstall;
    }

    public void setCanUninstall(boolean canUninstall) {
        this.canUninstall = canUninstall;
    }

    public void setUserApp(boolean userApp) {
        isUserApp = userApp;
    }
}
