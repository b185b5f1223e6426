package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for com.umeng.socialize.media.UMImage (the Umeng share SDK is not served): an image from
 * the app's resources, used as a share thumbnail.
 */
public class UMImage {
    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
