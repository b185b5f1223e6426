package com.talratix.man.model;

import zuo.biao.library.model.EntityBase;

/**
 * 单张图片上传结果
 */
@SuppressWarnings("serial")
public class EntityImgUrl extends EntityBase {
    /**
     * Read at top level; the upload reply has no data object.
     */
    private String url;

    /**
     * Null when the reply has no top-level url key.
     */
    public String getUrl() {
        return url;
    }
}
