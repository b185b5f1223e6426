package com.umeng.socialize.shareboard;

/**
 * Stand-in for com.umeng.socialize.shareboard.ShareBoardConfig (the Umeng share SDK is not served):
 * the look of the share board. The stand-in board shows nothing, so the values are only kept.
 */
public class ShareBoardConfig {
    public static final int BG_SHAPE_NONE = 0;

    private int menuItemBackgroundShape;
    private int shareboardBackgroundColor;

    public ShareBoardConfig setMenuItemBackgroundShape(int shape) {
        menuItemBackgroundShape = shape;
        return this;
    }

    public ShareBoardConfig setShareboardBackgroundColor(int color) {
        shareboardBackgroundColor = color;
        return this;
    }
}
