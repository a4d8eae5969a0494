package com.torteren.antivirus.security.boost.bean;

/** One running app process with its memory, as BoostManager reports it. */
public class BoostScanInfo {
    int pid;
    String processName = "";
    String packageName = "";
    String appName = "";
    long sizeBytes;
    double weight;
    boolean systemApp;
    boolean disabled;

    /** The process id: KillProcessRequest(pid, 0) asks to stop this one process. */
    public int getPid() {
        return pid;
    }

    /** The package the process belongs to; rows of one package merge under it. */
    public String getPath() {
        return packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    /** Memory of the process (total PSS) in bytes. */
    public long getSizeBytes() {
        return sizeBytes;
    }

    public float getSize() {
        return sizeBytes;
    }

    /** Share of the device memory, in percent. */
    public double getWeight() {
        return weight;
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    public boolean isSpecial() {
        return systemApp;
    }

    /** System and protected apps are listed but not preselected. */
    public boolean isDisabled() {
        return disabled;
    }

    public int getTag() {
        return pid;
    }

    public String getExtra() {
        return processName;
    }
}
