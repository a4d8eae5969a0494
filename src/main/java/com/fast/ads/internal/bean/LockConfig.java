package com.fast.ads.internal.bean;

import org.json.JSONObject;

/**
 * A lock window from the remote config, e.g. {"type":1,"start":8,"end":22}: type 0 never shows,
 * type 1 shows in the hours start..end, any other type (also a missing or bad config: -1) leaves it
 * to the fallback switch.
 */
public class LockConfig {
    public int type = -1;
    public int start;
    public int end;

    public LockConfig(String json) {
        try {
            JSONObject config = new JSONObject(json);
            type = config.optInt("type", -1);
            start = config.optInt("start", 0);
            end = config.optInt("end", 0);
        } catch (Exception e) {
            type = -1;
        }
    }
}
