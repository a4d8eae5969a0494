package com.torteren.antivirus.security.common.util;

import java.util.ArrayList;
import java.util.List;

public final class RuleValueParser {
    /**
     * A rule value is one or more folders relative to a storage root, split by '|'; "{pkg}" stands
     * for the rule's package. "Android/data/{pkg}/cache|{pkg}/.cache" for com.a gives
     * [Android/data/com.a/cache, com.a/.cache].
     */
    public static List<String> parse(String value, String pkg) {
        List<String> paths = new ArrayList<String>();
        for (String part : value.split("\\|")) {
            String path = part.trim().replace("{pkg}", pkg);
            while (path.startsWith("/"))
                path = path.substring(1);
            if (path.length() > 0)
                paths.add(path);
        }
        return paths;
    }
}
