package com.umeng.commonsdk;

import android.content.Context;

/** Plain stand-in for the Umeng analytics SDK (not served): it records that it was set up. */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static String appKey;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        appKey = appkey;
    }
}
