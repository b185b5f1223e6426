package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * Stand-in for com.umeng.socialize.ShareAction (the Umeng share SDK is not served; no network,
 * no other app is opened):
 * - open(config) plays the share board: it reports the first platform of the display list as
 *   chosen to the ShareBoardlistener;
 * - share() reports onStart at once and then onResult (a completed share) on the main thread, as
 *   the real one does once the platform app returns.
 */
public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private UMWeb media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    /**
     * 打开分享面板: the first platform of the display list is chosen.
     */
    public void open(ShareBoardConfig config) {
        if (boardListener != null && displayList.length > 0) {
            SHARE_MEDIA chosen = displayList[0];
            boardListener.onclick(chosen.toSnsPlatform(), chosen);
        }
    }

    /**
     * 关闭分享面板: the stand-in board is never left open.
     */
    public void close() {
    }

    public void share() {
        final UMShareListener listener = callback;
        final SHARE_MEDIA target = platform;
        // Without a callback nothing happens here, while the real share() still opens the platform
        // app.
        if (listener == null) {
            return;
        }
        listener.onStart(target);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(target);
            }
        });
    }
}
