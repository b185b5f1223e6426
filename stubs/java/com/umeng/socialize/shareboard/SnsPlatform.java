package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for com.umeng.socialize.shareboard.SnsPlatform (the Umeng share SDK is not served): one
 * entry of the share board.
 */
public class SnsPlatform {
    /** The word shown under the entry, e.g. "微信". */
    public String mShowWord;
    public SHARE_MEDIA mPlatform;
}
