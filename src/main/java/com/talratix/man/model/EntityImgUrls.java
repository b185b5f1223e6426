package com.talratix.man.model;

import zuo.biao.library.model.EntityBase;

/**
 * 多张图片上传结果
 * <p>
 * data is one String of comma-joined URLs.
 */
@SuppressWarnings("serial")
public class EntityImgUrls extends EntityBase {
    private String data;

    /**
     * Split on commas to get each URL. A single URL contains no comma.
     */
    public String getData() {
        return data;
    }
}
