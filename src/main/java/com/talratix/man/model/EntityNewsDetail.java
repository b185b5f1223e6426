/*
 * Reply model for one news item, message or notice: title, source, publish time and HTML body
 * under data.
 */
package com.talratix.man.model;

import java.io.Serializable;

import zuo.biao.library.model.EntityBase;

/**
 * 新闻 / 消息 / 公告详情：三种详情接口返回同一结构
 */
@SuppressWarnings("serial")
public class EntityNewsDetail extends EntityBase {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The only setter here, so data can also be assigned without parsing a reply.
     */
    public void setData(Data data) {
        this.data = data;
    }

    public class Data implements Serializable {
        /**
         * Parsed but not exposed by any getter.
         */
        private int id;
        private String title;
        private String source;      //来源
        private String createTime;  //发布时间
        /**
         * HTML 正文
         */
        private String content;

        public String getTitle() {
            return title;
        }

        public String getSource() {
            return source;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getContent() {
            return content;
        }
    }
}
