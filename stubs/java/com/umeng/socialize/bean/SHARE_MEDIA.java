package com.umeng.socialize.bean;

/**
 * Stand-in for com.umeng.socialize.bean.SHARE_MEDIA (the Umeng share SDK is not served): the share
 * platforms the pages name, each with the word the share board shows for it.
 */
public enum SHARE_MEDIA {
    /**
     * This stub lists fewer platforms than the real enum.
     */
    QQ("QQ"),
    QZONE("QQ空间"),
    WEIXIN("微信"),
    WEIXIN_CIRCLE("微信朋友圈"),
    MORE("更多"),
    SMS("短信"),
    EMAIL("邮件"),
    FLICKR("Flickr"),
    FOURSQUARE("Foursquare"),
    TUMBLR("Tumblr"),
    POCKET("Pocket"),
    PINTEREST("Pinterest"),
    INSTAGRAM("Instagram"),
    GOOGLEPLUS("Google+"),
    YNOTE("有道云笔记"),
    EVERNOTE("印象笔记");

    private final String showWord;

    SHARE_MEDIA(String showWord) {
        this.showWord = showWord;
    }

    /** The share board's entry for this platform. */
    public com.umeng.socialize.shareboard.SnsPlatform toSnsPlatform() {
        com.umeng.socialize.shareboard.SnsPlatform platform = new com.umeng.socialize.shareboard.SnsPlatform();
        platform.mShowWord = showWord;
        platform.mPlatform = this;
        return platform;
    }
}
