package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/** Plain stand-in for the Umeng share SDK (not served): the share entry point. */
public class UMShareAPI {
    private static UMShareAPI instance;

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** The share screens hand their results on here; nothing is pending in this stand-in. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
