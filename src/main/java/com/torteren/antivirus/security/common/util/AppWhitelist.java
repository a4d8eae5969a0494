package com.torteren.antivirus.security.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.torteren.antivirus.security.common.a.WhitelistProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What cleaning leaves alone: the user's whitelist (preference "junk_whitelist": package names,
 * and absolute paths starting with '/'), the user's media folders on every storage root, and the
 * protected packages of WhitelistProvider.
 */
public class AppWhitelist {
    private static final String[] KEPT_FOLDERS = {"DCIM", "Pictures", "Music", "Movies", "Documents",
            "WhatsApp/Media"};
    private final Context context;
    private final SharedPreferences prefs;

    public AppWhitelist(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("com.cougarmobi.preferences", Context.MODE_PRIVATE);
    }

    private Set<String> userList() {
        return prefs.getStringSet("junk_whitelist", Collections.<String>emptySet());
    }

    /** The user's whitelisted packages, each mapped to true. */
    public Map loadWhitelist() {
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        for (String entry : userList()) {
            if (!entry.startsWith("/"))
                map.put(entry, true);
        }
        return map;
    }

    /** Absolute paths the scan leaves alone, with everything under them. */
    public List getWhitelist() {
        List<String> paths = new ArrayList<String>();
        for (String root : getStoragePaths()) {
            for (String folder : KEPT_FOLDERS)
                paths.add(root + "/" + folder);
        }
        for (String entry : userList()) {
            if (entry.startsWith("/"))
                paths.add(entry);
        }
        return paths;
    }

    /** The external storage roots: the primary one and any other volume's. */
    public List<String> getStoragePaths() {
        List<String> roots = new ArrayList<String>();
        roots.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        for (File dir : ContextCompat.getExternalFilesDirs(context, null)) {
            String path = dir == null ? "" : dir.getAbsolutePath();
            int end = path.indexOf("/Android/data/");
            if (end > 0 && !roots.contains(path.substring(0, end)))
                roots.add(path.substring(0, end));
        }
        return roots;
    }

    public boolean isWhitelisted(String pkg) {
        return userList().contains(pkg);
    }

    public boolean isProtected(String pkg) {
        return WhitelistProvider.getWhitelist().contains(pkg) || context.getPackageName().equals(pkg);
    }
}
