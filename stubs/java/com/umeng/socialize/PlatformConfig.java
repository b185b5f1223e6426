package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

/** Plain stand-in for the Umeng share SDK (not served): keeps the platform keys. */
public class PlatformConfig {
    private static final Map<String, String> KEYS = new HashMap<>();

    /**
     * The key is ignored here, while the real method keeps it as well.
     */
    public static void setQQZone(String id, String key) {
        KEYS.put("qq", id);
    }

    public static void setWeixin(String id, String secret) {
        KEYS.put("weixin", id);
    }
}
